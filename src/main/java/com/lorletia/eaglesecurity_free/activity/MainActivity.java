package com.lorletia.eaglesecurity_free.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.n;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.e_2;
import com.google.android.gms.maps.model.j;
import com.google.android.gms.maps.model.l;
import com.google.android.gms.maps.model.m;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorletia.eaglesecurity_free.FaqActivity;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.activity.prompt.PromptScheduler;
import com.lorletia.eaglesecurity_free.activity.map.CellOverlay;
import com.lorletia.eaglesecurity_free.activity.map.CellPanel;
import com.lorletia.eaglesecurity_free.activity.map.CellPinHelper;
import com.lorletia.eaglesecurity_free.activity.map.CellState;
import com.lorletia.eaglesecurity_free.event.EventManager;
import com.lorletia.eaglesecurity_free.fragment.ProgressFragment;
import com.lorletia.eaglesecurity_free.security.CellDataManager;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CellSummary;
import com.lorletia.eaglesecurity_free.security.location.model.LocationPoint;
import com.lorletia.eaglesecurity_free.security.mark.BaseStationMark;
import com.lorletia.eaglesecurity_free.security.mark.Mark;
import com.lorletia.eaglesecurity_free.security.service.CellDataService;
import com.lorletia.eaglesecurity_free.util.MarkAdapter;
import com.lorletia.eaglesecurity_free.util.PreferenceStore;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import e.c.g_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends MapActivity implements ProgressFragment.ProgressHost, AppBarLayout.e_2 {
    SlidingUpPanelLayout slider;
    Button btnShowAllCellsBottom;
    ViewGroup mainTab;
    ViewGroup mapTab;
    DrawerLayout drawer;
    AppBarLayout appBarLayout;
    BottomNavigationView bottomNavigation;
    ProgressBar progressBar;
    ViewGroup panelCellList;
    ViewGroup layoutCellList;
    SwipeRefreshLayout swipe;
    SwitchMaterial circlesSwitch;
    private long lastMarksTime = -1L;
    private boolean isMapTab = false;
    private CellGroup cellSnapshot;
    boolean initialCameraSet = false;
    private long lastSubscriptionTime = -1L;
    private boolean subscriptionPending = false;
    boolean settingsPanelOpen = false;
    private boolean hasScanResult = false;
    private boolean appBarExpanded = true;
    private n fragmentManager;
    private ProgressFragment infoFragment;
    CellOverlay selectedCell;
    private View singleCellView;
    private boolean cellListShown = false;
    private UUID requestId;
    private PromptScheduler tabController;
    private View settingsButton;
    private List<j> cellMarkers;
    private List<m> cellPolylines;
    private List<e_2> circleOverlays;
    j selectedCellMarker;

    @Override
    public void showLocation(LatLng center) {
        // Only the first location moves the camera. A location that arrives before the map is
        // ready is not consumed, so the next one gets a chance.
        if (googleMap != null && !initialCameraSet) {
            zoomToLocation(center);
            initialCameraSet = true;
        }
    }

    protected void setupNavigation() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // A null tint shows drawer icons in their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
    }

    @Override
    public void a(Bundle bundle) {
        checkLocationSettings();
        if (cellDataService != null) {
            cellDataService.refreshAsync(true);
        }
    }

    @Override
    public void a(com.google.android.gms.common.b_2 connectionResult) {

    }

    @Override
    public void onCellServiceConnected() {
        Log.d("StationActivityTAG", "doOnServiceConnected");

        if (cellDataService != null) {
            cellDataService.setKnownCells(markerManager.getKnownCells());
        }

        // Updates start only when both phone state and fine location are granted. Otherwise
        // onGranted starts them later.
        if (b.h.e.a_2.a(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                &&
                b.h.e.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            cellDataService.startUpdates();
        }
    }

    private boolean onNavigationItemSelected(MenuItem menuItem) {
        drawer.b();

        Intent intent = null;
        switch (menuItem.getItemId()) {
            case R.id.drawer_locks: {
                intent = new Intent(this, AdminActivity.class);
                break;
            }

            case R.id.drawer_about: {
                intent = new Intent(this, AboutActivity.class);
                break;
            }

            case R.id.drawer_faq: {
                intent = new Intent(this, FaqActivity.class);
                break;
            }


            case R.id.drawer_spyware: {
                intent = new Intent(this, AppListActivity.class);
                break;
            }
        }

        if (intent != null) {
            startActivity(intent);
        }

        // The item is always reported as handled. Unknown ids open nothing.
        return true;
    }

    @Override
    public void onCellServiceDisconnected() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        appBarLayout.a(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        appBarLayout.b(this);
    }

    private void showMarks(List<Mark> items) {
        Log.d("StationActivityTAG", "showMarks");
        LinearLayout marksLayout = (LinearLayout) findViewById(R.id.marks_layout);
        marksLayout.removeAllViews();
        findViewById(R.id.keyValueListLayout).setVisibility(View.GONE);

        // A fresh id per call lets an older, still-running stream notice it has been replaced and
        // stop emitting.
        requestId = UUID.randomUUID();

        final int hicImageWait;
        // The 250 ms per-item pacing applies only when more than 10 s (10,000 ms) have passed
        // since the last paced render. For example, a call at t=0 s is paced and stores t=0, a
        // call at t=4 s is not paced, and a call at t=12 s is paced again and stores t=12 s.
        // Unpaced calls never move the timestamp.
        if (lastMarksTime > 0 && new Date().getTime() - lastMarksTime < 1000 * 10)
            hicImageWait = 0;
        else {
            lastMarksTime = new Date().getTime();
            hicImageWait = 250;
        }

        // Each item is built on the stream's worker and handed on one at a time. Reading
        // cellSnapshot at completion means the key-value grid shows whatever snapshot is current
        // then, not necessarily the one these marks came from.
        e.c.e_2
                .a((g_2<Object>) e -> {
                    Bundle eventParams = new Bundle();

                    // This id is read when the worker starts, not when showMarks was called. A
                    // later showMarks that replaces requestId makes the check after each item
                    // fail.
                    final String currentRequestId = requestId.toString();

                    MarkAdapter adapter = new MarkAdapter(MainActivity.this, items);

                    // The views are cleared again on the UI thread, because an earlier stream may
                    // have added items after the clear done at the top of showMarks.
                    runOnUiThread(() -> {
                        marksLayout.removeAllViews();
                        ((GridLayout) findViewById(R.id.keyValueListLayout)).removeAllViews();
                    });

                    for (int index = 0; index < adapter.getCount(); index++) {
                        Mark mark = (Mark) adapter.getItem(index);
                        String markLog = mark.isChecked() ? String.valueOf(mark.getScore()) : "unchecked";

                        eventParams.putString(mark.getName(), markLog);

                        List<String> propNames = mark.getDetails();
                        int jSize = propNames.size();
                        for (int j = 0; j < jSize; j++) {
                            String name = propNames.get(j);
                            eventParams.putString("details" + index, name);
                        }

                        Thread.sleep(hicImageWait);

                        final View view = adapter.getView(index, null, marksLayout);

                        //a newer request was started meanwhile
                        if (!currentRequestId.equals(requestId.toString()))
                            return;

                        // The adapter's first item must be a BaseStationMark, or the cast below
                        // throws.
                        if (index == 0) { //first item is the base station mark

                            Button locateBtn = (Button) view.findViewById(R.id.locate_station);

                            BaseStationMark baseStationMark = (BaseStationMark)adapter.getItem(index);
                            // A checked station shows the bottom buttons. An unchecked one shows
                            // the subscription button only when it requires a subscription.
                            if (baseStationMark.isChecked()) {
                                view.findViewById(R.id.layout_bottom_buttons).setVisibility(View.VISIBLE);
                            } else if (baseStationMark.requiresSubscription()) {
                                Button subBtn = (Button) view.findViewById(R.id.btn_subscription);
                                subBtn.setVisibility(View.VISIBLE);
                                subBtn.setOnClickListener(v -> {
                                    openSubscription();
                                });
                            }

                            locateBtn.setOnClickListener(view1 -> {
                                markerManager.locateStation();
                            });

                            view.findViewById(R.id.btn_show_all_cells).setOnClickListener(view1 -> {
                                showCellList(view1);
                                selectTab(R.id.station_map);
                            });
                        }

                        firebaseAnalytics.a("Mark", eventParams);
                        e.a(view);
                    }
                    e.a();
                })
                .a(e.c.p.b.a_2.a())
                .b(e.c.w.b_2.b())
                .a((view) -> {
                    marksLayout.addView((View) view);
                }, throwable -> {
                    throwable.printStackTrace();
                }, () -> {
                    showKeyValues(cellSnapshot.getProperties());
                });
    }

    private void showKeyValues(Map<String, Object> values) {
        Log.d("StationActivityTAG", "showMap");
        GridLayout keyValueLayout = (GridLayout) findViewById(R.id.keyValueListLayout);
        keyValueLayout.setVisibility(View.VISIBLE);
        keyValueLayout.removeAllViews();

        // Keys are shown sorted. A null value is skipped, but its row index in the sorted list is
        // left unused.
        List<String> keys = new ArrayList<>(values.keySet());
        Collections.sort(keys);

        for (int row = 0; row < keys.size(); row++) {
            String key = keys.get(row);
            if (values.get(key) != null) {
                TextView keyView = CellPinHelper.createGridCell(key, row, 0, this);
                keyView.setTextColor(getResources().getColor(R.color.white));
                TextView valueView = CellPinHelper.createGridCell(values.get(key).toString(), row, 1, this);
                valueView.setTextColor(getResources().getColor(R.color.white));
                keyValueLayout.addView(keyView);
                keyValueLayout.addView(valueView);
            }
        }
    }

    private void openSubscription() {
        // Request code 123 is matched in onActivityResult.
        startActivityForResult(new Intent(this, SubscriptionActivity.class), 123);
    }

    private void updateCellInfo(CellSummary summary, boolean isDetected) {
        final CellOverlay overlay = markerManager.findByCell(summary);

        if (overlay != null) {
            Log.d("StationActivityTAG", "updateCellInfo - exists");

            // History from the overlay's current summary is merged into the new summary before the
            // new one replaces it, so earlier points survive the update.
            summary.mergeHistory(overlay.summary);
            overlay.summary = summary;

            // A marker is drawn only once, when an existing cell first gains a location.
            if (overlay.marker == null && overlay.summary.getLocation() != null) { //no prev location
                markerManager.drawCell(overlay);
                loadCirclesSwitch();
            }
        }
        else if (isDetected) { //new - add it to the map
            CellState cellState;
            // An active cell with no location is NoLocation. Otherwise it is Registered or
            // Detected by its registered flag.
            if (summary.isActive() && !summary.hasLocation()) {
                cellState = CellState.NoLocation;
            } else {
                cellState = summary.isRegistered()
                        ? CellState.Registered
                        : CellState.Detected;
            }
            markerManager.addCell(summary, cellState);
        }
        else {
            markerManager.addCell(summary, CellState.History);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        super.onCreate(savedInstanceState);

        ButterKnife.a(this);

        Intent serviceIntent = new Intent(this, CellDataService.class);

        startService(serviceIntent);

        Menu menu = bottomNavigation.getMenu();

        // tabController must exist before the first tab switch, or switchTab skips starting or
        // stopping it.
        tabController = new PromptScheduler(this);

        // Menu item 0 must not be the map tab here. Switching to the map reads markerManager,
        // which is assigned only further down. settingsButton is also still null until
        // setupToolbar runs.
        selectMenuItem(menu.getItem(0));

        bottomNavigation
                .setOnNavigationItemSelectedListener(item -> {
                    selectMenuItem(item);
                    return true;
                });

        fragmentManager = i().a();
        infoFragment = ProgressFragment.newInstance();
        fragmentManager.a(R.id.circular_progress_bar_container, infoFragment, null);
        fragmentManager.a();

        markerManager = new CellPanel(this);

        swipe.setOnRefreshListener(() -> {
            logEvent("SwipeRefresh");
            swipeForceUpdate(swipe);
            // The spinner is turned off right away. It does not wait for the forced update to
            // finish.
            swipe.setRefreshing(false);
        });

        circlesSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            markerManager.setCirclesVisible(isChecked);
            // The stored value is the switch state, the same value passed to setCirclesVisible, so
            // true means circles are shown.
            PreferenceStore.putBoolean2(this, "hide_circles", isChecked);
        });

        drawer.setDrawerListener(new DrawerLayout.d_2() {
            @Override
            public void a(int i) {
                // While the drawer is dragged, pull-to-refresh stays off. When it settles, refresh
                // is allowed only on the main tab with the app bar fully expanded.
                switch (i) {
                    case DrawerLayout.STATE_DRAGGING: {
                        swipe.setEnabled(false);
                        break;
                    }

                    case DrawerLayout.STATE_IDLE:
                    case DrawerLayout.STATE_SETTLING: {
                        swipe.setEnabled(appBarExpanded & !isMapTab);
                    }
                }
            }

            @Override
            public void a(View view, float v) {
                swipe.setEnabled(false);
            }

            @Override
            public void a(View view) {
                swipe.setEnabled(false);
            }

            @Override
            public void b(View view) {
                swipe.setEnabled(appBarExpanded);
            }
        });

        setupNavigation();
        setupToolbar();
    }

    public void selectMenuItem(MenuItem menuItem) {
        menuItem.setChecked(true);
        switchTab(menuItem.getItemId());
    }

    private void setupToolbar() {
        androidx.appcompat.app.a_2 actionBar = m();
        actionBar.c(R.string.app_name);
        actionBar.b(R.string.app_subtitle);
        actionBar.a(R.layout.bar_main);
        actionBar.e(true);

        ((Toolbar) actionBar.g().getParent()).a(0, 0);

        actionBar.g().findViewById(R.id.hamburger).setOnClickListener(v -> {
            toggleDrawer();
        });

        settingsButton = actionBar.g().findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(view -> {
            settingsClick(settingsButton);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return false;
        }
    }


    private void zoomToLocation(LatLng location) {
        com.google.android.gms.maps.c_2 map = googleMap;
        if (map == null) {
            return;
        }
        com.google.android.gms.maps.a_2 update;

        float zoom = map.a().c;
        // Zoomed-out views below level 10 jump to level 15. Otherwise only the centre moves, so a
        // zoom of 12 stays 12.
        if (zoom < 10) {
            update = com.google.android.gms.maps.b_2.a(location, 15);
        } else {
            update = com.google.android.gms.maps.b_2.a(location);
        }
        map.a(update);
    }

    private void selectTab(int id) {
        bottomNavigation.setSelectedItemId(id);
    }

    @Override
    public void updateSecurityState(Cell cell, boolean isDetected) {
        // The summary is built on the calling thread, and only the map update is posted to the UI
        // thread.
        final CellSummary summary = new CellSummary(cell);

        runOnUiThread(() -> {
            updateCellInfo(summary, isDetected);
        });

        // Marks are rebuilt only for the registered cell and only when replaceCell reports an
        // actual change. The manager is built here, so the UI step uses this snapshot.
        if (cell.isRegistered() && cellDataService != null) //registered
        {
            if (cellSnapshot != null) {
                boolean isRealUpdate = cellSnapshot.replaceCell(cell);
                if (isRealUpdate) {
                    Log.d("StationActivityTAG", "doOnCellUpdated - registered -> update marks");
                    final CellDataManager manager = new CellDataManager(cellSnapshot);
                    runOnUiThread(() -> {
                        updateMarks(manager);
                    });
                }
            }
        }
    }

    @Override
    public void c(int state) {

    }

    private void updateMarks(CellDataManager manager) {
        showMarks(manager.getMarks());
        setTowerIcon(manager);

        infoFragment.resetProgress();
        infoFragment.showStats(manager.getStats(), markerManager.getKnownCells(),
                (int) PreferenceStore.getLong(this, "available_cell_count_long"));
        infoFragment.setSubscriptionIntent(new Intent(this, SubscriptionActivity.class));
    }
    @Override
    public void onGranted() {
        super.onGranted();

        // Here only coarse location is checked before starting updates.
        if (b.h.e.a_2.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Map setup is rerun once permission arrives, if the map became ready before location
            // permission was granted.
            if (mapReady && !locationPermissionGranted) {
                com.google.android.gms.maps.c_2 map = googleMap;
                if (map != null) {
                    a(map);
                }
            }

            if (cellDataService != null) {
                cellDataService.startUpdates();
            }
        }
    }


    /**
     * Resetting cellListShown stops updateActivity from rebuilding the list.
     */
    private void clearCellList() {
        cellListShown = false;
        layoutCellList.removeAllViews();
        panelCellList.setVisibility(View.GONE);
        btnShowAllCellsBottom.setVisibility(View.VISIBLE);
    }

    private void setTowerIcon(CellDataManager manager) {
        Log.d("StationActivityTAG", "setMarksMeta");
        ImageView towerImageView = (ImageView) findViewById(R.id.main_tower);
        towerImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        int res;
        switch (manager.getStats().getThreatLevel()) {
            case NO_CONNECTION: {
                res = R.drawable.tower_gray;
                break;
            }

            case LOW: {
                res = R.drawable.tower_green;
                break;
            }

            case MEDIUM: {
                res = R.drawable.tower_yellow;
                break;
            }

            case HIGH: {
                res = R.drawable.tower_red;
                break;
            }

            // An unknown threat level leaves the previous icon, though the tower is already shown
            // and the progress bar hidden.
            default: return;
        }
        towerImageView.setImageResource(res);
    }

    @Override
    public void clearMarkers() {
        if (subscriptionPending)
            return;

        // The subscription screen opens at most once per 60,000 ms, and not while a previous
        // prompt is pending. For example, a call 30 s after the last opening is ignored, and one
        // after 61 s opens it again if nothing is pending.
        if (lastSubscriptionTime != -1 && new Date().getTime() - lastSubscriptionTime < 60 * 1000) {
            return;
        }

        lastSubscriptionTime = new Date().getTime();
        subscriptionPending = true;
        openSubscription();
    }

    @Override
    public void a(AppBarLayout appBarLayout, int verticalOffset) {
        // On the map tab the offset is ignored, so appBarExpanded keeps its last main-tab value
        // for when that tab returns.
        if (isMapTab) {
            return;
        }

        // Only offset 0 counts as expanded. Any scroll of the bar disables refresh.
        appBarExpanded = verticalOffset == 0;
        swipe.setEnabled(!isMapTab & appBarExpanded);
    }

    public void switchTab(int menuTabId) {
        switch (menuTabId) {
            case R.id.station_main: {
                mainTab.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the hidden tab laid out at full size, unlike GONE.
                mapTab.setVisibility(View.INVISIBLE);
                findViewById(R.id.main_tower).setVisibility(View.VISIBLE);
                if (swipe != null) {
                    swipe.setEnabled(appBarExpanded);
                }
                isMapTab = false;
                if (settingsButton != null)
                    settingsButton.setVisibility(View.GONE);
                logEvent("MainTabClick");
                // The scheduler runs only while the map tab is shown. It starts with the cells
                // known at switch time.
                if (tabController != null) {
                    tabController.stop();
                }
                break;
            }

            case R.id.station_map: {
                mainTab.setVisibility(View.INVISIBLE);
                mapTab.setVisibility(View.VISIBLE);
                findViewById(R.id.main_tower).setVisibility(View.INVISIBLE);
                if (swipe != null) {
                    swipe.setEnabled(false);
                }
                if (settingsButton != null) {
                    settingsButton.setVisibility(View.VISIBLE);
                }
                isMapTab = true;
                logEvent("MapTabClick");

                if (tabController != null)
                    tabController.start(markerManager.getKnownCells());
                break;
            }
        }
    }

    private void collapsePanel() {
        swipe.setEnabled(false);
        // The parallax offset is half of the bottom panel plus button height, using integer
        // division. For example, 201 + 48 = 249 gives 124 px.
        slider.setParallaxOffset((findViewById(R.id.bottomPanelLayout).getHeight()
                + btnShowAllCellsBottom.getHeight()) / 2);
        slider.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the subscription screen forces an update whatever resultCode is.
        if (requestCode == 123) {
            cellDataService.forceUpdate(true);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void hideCellList(View view) {
        clearCellList();
    }

    @Override
    public void onBackPressed() {
        // Back closes things innermost first. It closes the cell list, then collapses or clears
        // the selected cell, then collapses an expanded panel, and only then goes to the
        // double-back exit.
        if (cellListShown && mapTab.getVisibility() == View.VISIBLE) {
            clearCellList();
        } else if (selectedCell != null && mapTab.getVisibility() == View.VISIBLE) {
            if (slider.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED))
                collapsePanel();
            else
                clearSelectedCell();
        } else if (slider.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            collapsePanel();
        } else {
            exitOnDoubleBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (apiClient.d()) {
            apiClient.b();
        }
    }

    public void settingsClick(final View view) {
        final View panel = findViewById(R.id.mapSettingsPanel);
        if (settingsPanelOpen) {
            hideSettingsPanel();
        }
        else {
            panel.setVisibility(View.VISIBLE);
            // Opening settings collapses the bottom panel and closes the cell list, so they do not
            // overlap.
            collapsePanel();
            settingsPanelOpen = true;
            if (cellListShown)
                clearCellList();
        }
    }

    /**
     * This reapplies the saved circle setting after new overlays are drawn, so new circles follow
     * the switch.
     */
    private void loadCirclesSwitch() {
        Boolean hideCircles = PreferenceStore.getBoolean2(this, "hide_circles");
        markerManager.setCirclesVisible(hideCircles);
        circlesSwitch.setChecked(hideCircles);
    }

    private void hideSettingsPanel() {
        final View panel = findViewById(R.id.mapSettingsPanel);
        panel.setVisibility(View.GONE);
        settingsPanelOpen = false;
    }


    private void toggleDrawer() {
        if (drawer.d(Gravity.LEFT)) drawer.b();
        else drawer.e(Gravity.LEFT);
    }

    private void clearSelectedCell() {
        if (selectedCell != null) {
            if (selectedCell.circle != null) {
                selectedCell.circle.a(getResources().getColor(R.color.circle_color));
                selectedCell.circle.b(getResources().getColor(R.color.circle_stroke_color));
                // Deselected circles go back to default colours and follow the circles setting
                // again.
                selectedCell.circle.a(markerManager.areCirclesVisible());
            }

            if (selectedCellMarker != null) {
                selectedCellMarker.b();
            }
            if (selectedCell.marker != null) {
                selectedCell.marker.a(999);
            }

            // The pin icon is restored from state, downgrading to NoLocation when the summary has
            // no location.
            if (selectedCell != null && selectedCell.marker != null) {
                if (!selectedCell.summary.hasLocation()) {
                    selectedCell.state = CellState.NoLocation;
                }
                selectedCell.marker.a(CellPinHelper.getPinIcon(selectedCell.state));
            }

            clearOverlays();
            selectedCell = null;
        }
    }

    /**
     * The lists are emptied but kept, so showSelectedCell's new lists or later clears work either
     * way.
     */
    private void clearOverlays() {
        if (cellMarkers != null) {
            for (j marker : cellMarkers) {
                marker.b();
            }
            cellMarkers.clear();
        }

        if (cellPolylines != null) {
            for (m polyline : cellPolylines) {
                polyline.a();
            }
            cellPolylines.clear();
        }

        if (circleOverlays != null) {
            for (e_2 circle: circleOverlays) {
                circle.b();
            }
            circleOverlays.clear();
        }
    }

    public void swipeForceUpdate(View view) {
        // Callers must hold both permissions. Otherwise this throws SecurityException instead of
        // updating.
        if (b.h.e.a_2.a(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            &&
            b.h.e.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            cellDataService.forceUpdate(true);
        } else {
            throw new SecurityException();
        }
    }

    @Override
    public void onCellGroupUpdated(final CellGroup cellGroup) {
        runOnUiThread(() -> updateActivity(cellGroup));
    }

    private void updateActivity(CellGroup cellGroup) {
        checkLocationSettings();
        // The snapshot is stored even when it is null. The completion step of showMarks reads it
        // later.
        this.cellSnapshot = cellGroup;

        if (cellGroup != null) {
            Log.d("StationActivityTAG", "updateActivity");
            CellDataManager manager = new CellDataManager(cellGroup);

            List<CellSummary> cellSummaries = manager.getSummaries();

            // History is merged into the fresh summaries before syncWithScan, so the scan does not
            // drop what earlier scans collected.
            for (CellSummary summary : cellSummaries) {
                CellOverlay overlay = markerManager.findByCell(summary);
                if (overlay != null) {
                    summary.mergeHistory(overlay.summary);
                }
            }

            progressBar.setVisibility(View.GONE);
            markerManager.syncWithScan(manager);

            loadCirclesSwitch();

            // The serving cell is auto-selected only when nothing is selected, so a user's
            // selection is kept across scans.
            if (cellGroup.getServingCell() != null) {
                CellSummary stationSummary = cellGroup.getServingCell();
                if (stationSummary != null && selectedCell == null) {
                    CellOverlay overlay = markerManager.findByCell(stationSummary);
                    if (overlay != null)
                        showSelectedCell(overlay);
                }
            }

            updateMarks(manager);

            hasScanResult = true;

            cellDataService.setKnownCells(markerManager.getKnownCells());

            EventManager.getInstance().onStatsUpdated(manager.getStats(), MainActivity.this);
        }

        if (cellListShown) {
            showCellList(null);
        }

        // The open single-cell view is refreshed with the merged summary and current state.
        if (selectedCell != null) {
            markerManager.updateCellView(singleCellView, selectedCell.summary, selectedCell.state, selectedCell.marker != null);
        }
    }

    public void showCellList(View view) {
        cellListShown = true;
        panelCellList.setVisibility(View.VISIBLE);
        e.c.e_2
                .a((g_2<Object>) e -> {
                    // The list is ordered Registered, then Detected, then History. NoLocation
                    // cells are not listed.
                    for (CellOverlay overlay : markerManager.getOverlays()) {
                        if (overlay.state == CellState.Registered) {
                            View item = markerManager.createCellListItem(overlay);
                            e.a(item);
                        }
                    }

                    for (CellOverlay overlay : markerManager.getOverlays()) {
                        if (overlay.state == CellState.Detected) {
                            View item = markerManager.createCellListItem(overlay);
                            e.a(item);
                        }
                    }

                    for (CellOverlay overlay : markerManager.getOverlays()) {
                        if (overlay.state == CellState.History) {
                            View item = markerManager.createCellListItem(overlay);
                            e.a(item);
                        }
                    }
                })
                .a(e.c.p.b.a_2.a())
                .b(e.c.w.b_2.b())
                .b(cellView -> {
                    layoutCellList.addView((View) cellView);
                });
        cellListShown = true;
        btnShowAllCellsBottom.setVisibility(View.GONE);
    }

    public void towerClick(View view) {
        // With enough cells, tapping the tower may open the subscription screen, throttled by
        // clearMarkers.
        if (cellDataService.hasEnoughCells()) {
            clearMarkers();
        }

        // Before the first scan result, tapping the tower also requests a refresh.
        if (!hasScanResult) {
            if (cellDataService != null) {
                cellDataService.refreshAsync(true);
            }
        }

        selectTab(R.id.station_map);
    }

    @Override
    public void a(com.google.android.gms.maps.c_2 googleMap) {
        super.a(googleMap);

        // Map click handlers are set only when phone-state permission is already granted at
        // map-ready time.
        if (b.h.e.a_2.a(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            googleMap.a(marker -> {
                CellOverlay overlay = markerManager.findByMarker(marker);
                if (overlay != null)
                    showSelectedCell(overlay);
                return true;
            });
            googleMap.a((com.google.android.gms.maps.c_2.b_2) latlng -> {
                hideSettingsPanel();
                clearSelectedCell();
            });
            googleMap.a((com.google.android.gms.maps.c_2.a_2) reason -> {
                hideSettingsPanel();
            });
        }
    }

    public void showSelectedCell(final CellOverlay overlay) {
        // Clearing first ensures only one cell is highlighted, and it drops the previous cell's
        // point overlays.
        clearSelectedCell();
        clearCellList();

        findViewById(R.id.bottomPanelLayout).setVisibility(View.VISIBLE);

        if (overlay != null) {
            selectedCell = overlay;
            if (overlay.circle != null) {
                overlay.circle.a(getResources().getColor(R.color.circle_color_selected));
                overlay.circle.b(getResources().getColor(R.color.circle_stroke_color_selected));
                overlay.circle.a(true);
            }

            if (overlay.circle != null) {
                // A selected cell without a location is shown with the NoLocation pin.
                if (!overlay.summary.hasLocation()) {
                    overlay.state = CellState.NoLocation;
                }
                switch (overlay.state) {
                    case Registered: {
                        overlay.marker.a(com.google.android.gms.maps.model.b_2.a(R.drawable.cell_active_selected));
                        break;
                    }

                    case Detected: {
                        overlay.marker.a(com.google.android.gms.maps.model.b_2.a(R.drawable.cell_pin_selected));
                        break;
                    }

                    case History: {
                        overlay.marker.a(com.google.android.gms.maps.model.b_2.a(R.drawable.cell_inactive_selected));
                        break;
                    }

                    case NoLocation: {
                        overlay.marker.a(com.google.android.gms.maps.model.b_2.a(R.drawable.cell_nolocation_selected));
                        break;
                    }
                }
            }

            //updateBottomPanel
            LinearLayout singleCellHolder = (LinearLayout) findViewById(R.id.bottomPanelSingleCellPlaceholder);
            singleCellHolder.removeAllViews();
            singleCellView = markerManager.createCellView(overlay, false);
            singleCellHolder.addView(singleCellView);

            slider.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            clearOverlays();

            cellMarkers = new LinkedList<>();
            cellPolylines = new LinkedList<>();
            circleOverlays = new LinkedList<>();
            // Each location point adds one marker, one polyline and two circles, 75 m and 5 m.
            // clearOverlays removes them all on the next selection or deselection.
            for (final LocationPoint point : overlay.summary.getLocationPoints()) {
                final com.google.android.gms.maps.model.f_2 pointOuterCircleOptions =
                        new com.google.android.gms.maps.model.f_2();
                final com.google.android.gms.maps.c_2 map = googleMap;
                pointOuterCircleOptions
                        .a(point.getLatLng())
                        .i(getResources()
                                .getColor(R.color.cell_green_alpha))
                        .h(getResources()
                                .getColor(R.color.cell_green_alpha))
                        .a(75.0) //Radius in meters
                        .a(3.0F);

                final e_2 circleOverlay =
                        map.a(pointOuterCircleOptions);


                final com.google.android.gms.maps.model.f_2 pointInnerCircleOptions =
                        new com.google.android.gms.maps.model.f_2();

                pointInnerCircleOptions
                        .a(point.getLatLng())
                        .i(getResources()
                                .getColor(R.color.cell_green))
                        .h(getResources()
                                .getColor(R.color.cell_green))
                        .a(5.0); //Radius in meters

                final e_2 innerCircle =
                        map.a(pointInnerCircleOptions);

                final com.google.android.gms.maps.model.k pointMarkerOptions =
                        new com.google.android.gms.maps.model.k();
                pointMarkerOptions
                        .a(com.google.android.gms.maps.model.b_2.a(R.drawable.user_location))
                        .a(0.5f, 0.5f)
                        .a(point.getLatLng());

                final j pointMarker = map.a(pointMarkerOptions);
                pointMarker.b();
                pointMarker.a(circleOverlay.a() + cellMarkers.size() + 10);

                // The cell must have a location whenever it has location points, since each line
                // runs from it to the point.
                LatLng firstPoint = overlay.summary.getLocation().getLatLng();
                LatLng secondPoint = point.getLatLng();

                final com.google.android.gms.maps.model.n polylineOptions =
                        new com.google.android.gms.maps.model.n();
                polylineOptions
                        .a(3.0F)
                        .h(getResources().getColor(R.color.cell_green))
                        .a(firstPoint)
                        .a(secondPoint);

                final m polyline =
                        map.a(polylineOptions);
                polyline.a(Arrays.asList(new l[]{
                        new com.google.android.gms.maps.model.g_2(30.0F),
                        new com.google.android.gms.maps.model.h(10.0F)}));


                cellMarkers.add(pointMarker);
                cellPolylines.add(polyline);

                circleOverlays.add(circleOverlay);
                circleOverlays.add(innerCircle);
            }
        }
    }
}
