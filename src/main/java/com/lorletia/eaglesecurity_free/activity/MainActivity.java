/*
 * Runs the app's main screen, a two-tab activity: the main tab shows scan marks, a tower icon and
 * stats, and the map tab shows cell pins, circles and a sliding panel for one selected cell or a
 * list of all cells. Scan results arrive through showSecurityResult and updateSecurityState and
 * are moved onto the UI thread. From there they flow into updateActivity or updateCellInfo, which
 * keep the shared CellPanel in markerManager in sync and then rebuild the marks through
 * updateMarks and showMarks. cellSnapshot holds the last scan group, which later single-cell
 * updates and finished mark streams read. Mark and cell-list views are built on an io worker and
 * added on the main thread, and random ids make sure only the newest request's views are added.
 * onCreate must bind the views and create promptScheduler before the first tab switch.
 */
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorletia.eaglesecurity_free.AboutActivity;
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

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends MapActivity implements ProgressFragment.ProgressHost, AppBarLayout.OnOffsetChangedListener {
    @BindView(R.id.slider) SlidingUpPanelLayout slider;
    @BindView(R.id.btnShowAllCellsBottom) Button btnShowAllCellsBottom;
    @BindView(R.id.mainTab) ViewGroup mainTab;
    @BindView(R.id.mapTab) ViewGroup mapTab;
    @BindView(R.id.drawer) DrawerLayout drawer;
    @BindView(R.id.appBarLayout) AppBarLayout appBarLayout;
    @BindView(R.id.bottom_navigation) BottomNavigationView bottomNavigation;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.panelCellList) ViewGroup panelCellList;
    @BindView(R.id.layoutCellList) ViewGroup layoutCellList;
    @BindView(R.id.swipe) SwipeRefreshLayout swipe;
    @BindView(R.id.circlesSwitch) SwitchMaterial circlesSwitch;
    /**
     * Time in ms when showMarks last started a paced run, or -1 before any. A call less than 10 s
     * after that time streams its marks with no delay and leaves the time unchanged.
     */
    private long lastMarksTime = -1L;
    private boolean isMapTab = false;
    /**
     * Last group passed to updateActivity, and it may be null. updateSecurityState replaces cells
     * inside it, and showMarks reads its values when a stream completes.
     */
    private CellGroup cellSnapshot;
    /**
     * Set once showLocation has moved the camera, so later location fixes never move it again.
     */
    boolean initialCameraSet = false;
    /**
     * Time when clearMarkers last opened the subscription screen, or -1 before that. clearMarkers
     * uses it to keep at least 60 s between openings.
     */
    private long lastSubscriptionTime = -1L;
    /**
     * Set by clearMarkers just before it opens the subscription screen. While it is true,
     * clearMarkers returns at once.
     */
    private boolean subscriptionPending = false;
    boolean settingsPanelOpen = false;
    /**
     * Set after updateActivity has handled a non-null group. Until then, towerClick asks the
     * service for a refresh.
     */
    private boolean hasScanResult = false;
    /**
     * True while the app bar's vertical offset is 0. On the main tab, swipe-to-refresh is enabled
     * only while this holds.
     */
    private boolean appBarExpanded = true;
    private FragmentTransaction fragmentTransaction;
    private ProgressFragment infoFragment;
    /**
     * Overlay whose details fill the bottom panel and whose pin and circle use the selected look,
     * or null when nothing is selected. clearSelectedCell restores its normal look.
     */
    CellOverlay selectedCell;
    /**
     * View of selectedCell inside the bottom panel. updateActivity rebinds it to the selected
     * cell's latest data after each scan.
     */
    private View singleCellView;
    /**
     * True while the cell list panel is open. updateActivity rebuilds the list when this is set,
     * and onBackPressed closes the list first.
     */
    private boolean cellListShown = false;
    /**
     * Id of the newest showMarks call. Each stream compares it with its own copy before it hands
     * on or adds a view.
     */
    private UUID requestId;
    /**
     * Id of the newest showCellList call. Views from an older list stream are dropped when they
     * reach the main thread.
     */
    private UUID cellListId;
    /**
     * Created in onCreate before the first tab switch. switchTab uses it to schedule the FAQ offer
     * or the rate offer.
     */
    private PromptScheduler promptScheduler;
    private View settingsButton;
    /**
     * Map objects drawn for the selected cell's observations: one marker, one dashed polyline and
     * two circles per observation. clearOverlays removes them from the map and empties the lists.
     */
    private List<Marker> cellMarkers;
    private List<Polyline> cellPolylines;
    private List<Circle> circleOverlays;
    Marker selectedCellMarker;

    /**
     * Moves the camera only on the first call made after the map exists. Later calls do nothing,
     * so new fixes never undo the user's panning.
     */
    @Override
    public void showLocation(LatLng center) {
        if (googleMap != null && !initialCameraSet) {
            zoomToLocation(center);
            initialCameraSet = true;
        }
    }

    /**
     * Passing null to setItemIconTintList keeps the drawer icons' own colours rather than tinting
     * them.
     */
    protected void setupNavigation() {
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
    }

    /**
     * Once the location client connects, checks the device location settings and, if the service
     * is bound, asks it for a refresh.
     */
    @Override
    public void onConnected(Bundle bundle) {
        checkLocationSettings();
        if (cellDataService != null) {
            cellDataService.refreshAsync(true);
        }
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * On binding, first tells the service how many cells the panel holds. It starts listening only
     * when both phone-state and fine-location permissions are granted; otherwise onGranted can
     * start it later.
     */
    @Override
    public void onCellServiceConnected() {
        Log.d("StationActivityTAG", "doOnServiceConnected");

        if (cellDataService != null) {
            cellDataService.setAvailableCellCount(markerManager.getCellCount());
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            cellDataService.startListening();
        }
    }

    /**
     * Closes the drawer first, then opens the activity for the chosen item, and an item with no
     * case opens nothing. Returning true in every case marks the item as selected.
     */
    private boolean onNavigationItemSelected(MenuItem menuItem) {
        drawer.closeDrawers();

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

        return true;
    }

    @Override
    public void onCellServiceDisconnected() {

    }

    /**
     * The offset listener is added on resume and removed on pause, so it is never registered twice
     * and updates swipe enabling only while the screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();

        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Clears the mark list and hides the key-value grid, then streams one view per mark from an io
     * thread. A new random requestId makes any older stream that is still running stop at its next
     * check.
     */
    private void showMarks(List<Mark> items) {
        Log.d("StationActivityTAG", "showMarks");
        LinearLayout marksLayout = findViewById(R.id.marks_layout);
        marksLayout.removeAllViews();
        findViewById(R.id.keyValueListLayout).setVisibility(View.GONE);

        requestId = UUID.randomUUID();
        // This call's id, so a stream whose call has been replaced stops at its next check.
        final String currentRequestId = requestId.toString();

        // Pacing: if a paced run started less than 10 s ago, this run uses no delay; otherwise it
        // records the time and waits 250 ms per item. For example, a call 4 s after a paced run
        // shows all marks at once, while a call 12 s after it is paced and resets the time.
        final int itemDelay;
        if (lastMarksTime > 0 && new Date().getTime() - lastMarksTime < 1000 * 10)
            itemDelay = 0;
        else {
            lastMarksTime = new Date().getTime();
            itemDelay = 250;
        }

        // Each item is built on the stream's worker and handed on one at a time. Reading
        // cellSnapshot at completion means the key-value grid shows whatever snapshot is current
        // then, not necessarily the one these marks came from, and stays hidden when it is null.
        Observable
                .create((ObservableOnSubscribe<Object>) e -> {
                    // A single bundle collects each mark's title mapped to "true", "false" or
                    // "unchecked", plus its messages under keys details<index>_<j>. The bundle is
                    // logged once per item, so each event also carries every earlier item's keys.
                    Bundle eventParams = new Bundle();

                    MarkAdapter adapter = new MarkAdapter(MainActivity.this, items);

                    // Clears the list and grid again on the UI thread, because views can be
                    // changed only there and an older stream may have added views after the first
                    // clear.
                    runOnUiThread(() -> {
                        marksLayout.removeAllViews();
                        ((GridLayout) findViewById(R.id.keyValueListLayout)).removeAllViews();
                    });

                    for (int index = 0; index < adapter.getCount(); index++) {
                        Mark mark = (Mark) adapter.getItem(index);
                        String markLog = mark.isChecked() ? String.valueOf(mark.isPassed()) : "unchecked";

                        eventParams.putString(mark.getTitle(), markLog);

                        List<String> propNames = mark.getMessages();
                        int jSize = propNames.size();
                        for (int j = 0; j < jSize; j++) {
                            String name = propNames.get(j);
                            eventParams.putString("details" + index + "_" + j, name);
                        }

                        // The sleep runs on the io worker, so pacing never blocks the UI. If the
                        // sleep is interrupted, the stream ends through the error handler.
                        Thread.sleep(itemDelay);

                        // The view is created here on the io thread and is attached to marksLayout
                        // only later, on the main thread.
                        final View view = adapter.getView(index, null, marksLayout);

                        //a newer request was started meanwhile
                        if (!currentRequestId.equals(requestId.toString()))
                            return;

                        // The cast below needs this. An item of any other type ends the stream
                        // through the error handler.
                        if (index == 0) { //first item is the base station mark

                            Button locateBtn = view.findViewById(R.id.locate_station);

                            BaseStationMark baseStationMark = (BaseStationMark)adapter.getItem(index);
                            // A checked station shows the bottom buttons. An unchecked one whose
                            // location is approved shows the subscription button instead, and
                            // otherwise neither appears.
                            if (baseStationMark.isChecked()) {
                                view.findViewById(R.id.layout_bottom_buttons).setVisibility(View.VISIBLE);
                            } else if (baseStationMark.isLocationApproved()) {
                                Button subBtn = view.findViewById(R.id.btn_subscription);
                                subBtn.setVisibility(View.VISIBLE);
                                subBtn.setOnClickListener(v -> {
                                    openSubscription();
                                });
                            }

                            // Locate asks the panel to refresh the registered cell. Show-all opens
                            // the cell list and then switches to the map tab.
                            locateBtn.setOnClickListener(view1 -> {
                                markerManager.refreshRegistered();
                            });

                            view.findViewById(R.id.btn_show_all_cells).setOnClickListener(view1 -> {
                                showCellList(view1);
                                selectTab(R.id.station_map);
                            });
                        }

                        firebaseAnalytics.logEvent("Mark", eventParams);
                        e.onNext(view);
                    }
                    // Reached only if the id check never failed, because the early return above
                    // skips onComplete. A replaced stream therefore never shows the key-value
                    // grid.
                    e.onComplete();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((view) -> {
                    // A view that a replaced stream handed on before its check failed is dropped.
                    if (currentRequestId.equals(requestId.toString()))
                        marksLayout.addView((View) view);
                }, throwable -> {
                    // Errors, such as a failed cast or an interrupted sleep, are only printed.
                    // Views already added stay in the list.
                    throwable.printStackTrace();
                }, () -> {
                    if (cellSnapshot != null)
                        showKeyValues(cellSnapshot.getValues());
                });
    }

    /**
     * Rebuilds the grid as key and value columns, with keys in sorted order and null values
     * skipped. The row number is the key's sorted position, so for {a=null, b=1, c=2} key b gets
     * row 1, key c gets row 2, and row 0 gets no labels.
     */
    private void showKeyValues(Map<String, Object> values) {
        Log.d("StationActivityTAG", "showMap");
        GridLayout keyValueLayout = findViewById(R.id.keyValueListLayout);
        keyValueLayout.setVisibility(View.VISIBLE);
        keyValueLayout.removeAllViews();

        List<String> keys = new ArrayList<>(values.keySet());
        Collections.sort(keys);

        for (int row = 0; row < keys.size(); row++) {
            String key = keys.get(row);
            if (values.get(key) != null) {
                TextView keyView = CellPinHelper.createCellLabel(key, row, 0, this);
                keyView.setTextColor(getResources().getColor(R.color.white));
                TextView valueView = CellPinHelper.createCellLabel(values.get(key).toString(), row, 1, this);
                valueView.setTextColor(getResources().getColor(R.color.white));
                keyValueLayout.addView(keyView);
                keyValueLayout.addView(valueView);
            }
        }
    }

    /**
     * onActivityResult matches request code 123 and, for any result code, starts a background
     * request when this screen returns.
     */
    private void openSubscription() {
        startActivityForResult(new Intent(this, SubscriptionActivity.class), 123);
    }

    /**
     * For a known cell, the older data is merged into the new summary before it replaces the
     * overlay's cell, and a marker is drawn only if the overlay had none and a location now
     * exists. An unknown detected cell is added with a state chosen by its location and
     * registration; an unknown undetected cell is added as History.
     */
    private void updateCellInfo(CellSummary summary, boolean isDetected) {
        final CellOverlay overlay = markerManager.findByCell(summary);

        if (overlay != null) {
            Log.d("StationActivityTAG", "updateCellInfo - exists");

            summary.mergeFrom(overlay.cell);
            overlay.cell = summary;

            if (overlay.marker == null && overlay.cell.getBestLocation() != null) { //no prev location
                markerManager.drawCell(overlay);
                loadCirclesSwitch();
            }
        }
        else if (isDetected) { //new - add it to the map
            CellState cellState;
            // A cell that is located but not externally located is added as NoLocation. Otherwise
            // registration decides between Registered and Detected.
            if (summary.isLocated() && !summary.isExternallyLocated()) {
                cellState = CellState.NoLocation;
            } else {
                cellState = summary.isCellRegistered()
                        ? CellState.Registered
                        : CellState.Detected;
            }
            markerManager.addCell(summary, cellState);
        }
        else {
            markerManager.addCell(summary, CellState.History);
        }
    }

    /**
     * setContentView runs before super.onCreate, so the layout is already in place when
     * MapActivity's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_drawer);

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // startService keeps the service running on its own, apart from any binding.
        Intent serviceIntent = new Intent(this, CellDataService.class);

        startService(serviceIntent);

        Menu menu = bottomNavigation.getMenu();

        // promptScheduler must exist before the first tab switch, or switchTab skips scheduling
        // the offers.
        promptScheduler = new PromptScheduler(this);

        // Shows the first bottom-navigation tab before the listener is set, so this first
        // selection runs switchTab directly.
        selectMenuItem(menu.getItem(0));

        bottomNavigation
                .setOnNavigationItemSelectedListener(item -> {
                    selectMenuItem(item);
                    return true;
                });

        // Adds the progress fragment to its container once per onCreate. updateMarks later resets
        // it and feeds it stats.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        infoFragment = ProgressFragment.newInstance();
        fragmentTransaction.add(R.id.circular_progress_bar_container, infoFragment, null);
        fragmentTransaction.commit();

        markerManager = new CellPanel(this);

        // The spinner is stopped right after the request is made, not when results arrive.
        swipe.setOnRefreshListener(() -> {
            logEvent("SwipeRefresh");
            // Without both permissions the pull forces no update.
            try {
                swipeForceUpdate(swipe);
            } catch (SecurityException e) {
            }
            swipe.setRefreshing(false);
        });

        // Stores the switch state under the hide_circles key. loadCirclesSwitch reads that value
        // back and uses it directly as the circles' visibility.
        circlesSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            markerManager.setCirclesVisible(isChecked);
            PreferenceStore.putBoolean(this, "hide_circles", isChecked);
        });

        // Swipe refresh is disabled while the drawer is dragged, slides or is open, so a drag
        // cannot also start a refresh. Once the drawer is at rest, swipe refresh follows the app
        // bar state again.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int i) {
                switch (i) {
                    case DrawerLayout.STATE_DRAGGING: {
                        swipe.setEnabled(false);
                        break;
                    }

                    // At idle or settling, swipe refresh is re-enabled only when the app bar is
                    // expanded and the map tab is not shown.
                    case DrawerLayout.STATE_IDLE:
                    case DrawerLayout.STATE_SETTLING: {
                        swipe.setEnabled(appBarExpanded & !isMapTab);
                    }
                }
            }

            @Override
            public void onDrawerSlide(View view, float v) {
                swipe.setEnabled(false);
            }

            @Override
            public void onDrawerOpened(View view) {
                swipe.setEnabled(false);
            }

            @Override
            public void onDrawerClosed(View view) {
                swipe.setEnabled(appBarExpanded);
            }
        });

        setupNavigation();
        setupToolbar();
    }

    /**
     * Marks the item as checked, then shows its tab. The bottom-navigation listener and onCreate
     * both route through here.
     */
    public void selectMenuItem(MenuItem menuItem) {
        menuItem.setChecked(true);
        switchTab(menuItem.getItemId());
    }

    /**
     * Replaces the action bar's title area with the bar_main custom view. Setting zero insets on
     * its parent Toolbar lets the view span the full width.
     */
    private void setupToolbar() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_name);
        actionBar.setSubtitle(R.string.app_subtitle);
        actionBar.setCustomView(R.layout.bar_main);
        actionBar.setDisplayShowCustomEnabled(true);

        ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);

        actionBar.getCustomView().findViewById(R.id.hamburger).setOnClickListener(v -> {
            toggleDrawer();
        });

        settingsButton = actionBar.getCustomView().findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(view -> {
            settingsClick(settingsButton);
        });
    }

    /**
     * Only the home button is handled, and it acts as back. Other items return false and get the
     * default handling.
     */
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


    /**
     * Jumps without animation. If the current zoom is below 10 it also sets zoom 15 (for example
     * from 4 to 15); otherwise it only recentres and keeps the user's zoom.
     */
    private void zoomToLocation(LatLng location) {
        com.google.android.gms.maps.GoogleMap map = googleMap;
        if (map == null) {
            return;
        }
        com.google.android.gms.maps.CameraUpdate update;

        float zoom = map.getCameraPosition().zoom;
        if (zoom < 10) {
            update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(location, 15);
        } else {
            update = com.google.android.gms.maps.CameraUpdateFactory.newLatLng(location);
        }
        map.moveCamera(update);
    }

    /**
     * Setting the selected item fires the bottom-navigation listener, which runs selectMenuItem
     * and therefore switchTab.
     */
    private void selectTab(int id) {
        bottomNavigation.setSelectedItemId(id);
    }

    @Override
    public void updateSecurityState(Cell cell, boolean isDetected) {
        // The summary is built on the calling thread; the map update and the snapshot check are
        // posted to the UI thread, after the snapshot that a background refresh posted before.
        final CellSummary summary = new CellSummary(cell);

        runOnUiThread(() -> {
            updateCellInfo(summary, isDetected);

        // Only a registered cell can change the marks. replaceCell reports whether the snapshot
        // really changed, and only then are stats rebuilt from the snapshot.
        if (cell.isRegistered() && cellDataService != null) //registered
        {
            if (cellSnapshot != null) {
                boolean isRealUpdate = cellSnapshot.replaceCell(cell);
                if (isRealUpdate) {
                    Log.d("StationActivityTAG", "doOnCellUpdated - registered -> update marks");
                    final CellDataManager manager = new CellDataManager(cellSnapshot);
                    // This code already runs on the UI thread, so runOnUiThread calls updateMarks
                    // at once.
                    runOnUiThread(() -> {
                        updateMarks(manager);
                    });
                }
            }
        }
        });
    }

    @Override
    public void onConnectionSuspended(int state) {

    }

    /**
     * Refreshes the main tab from one manager: marks, tower icon, and the progress fragment's
     * stats. The fragment also gets the panel's cell count and the stored available count, read as
     * a long and narrowed to int.
     */
    private void updateMarks(CellDataManager manager) {
        showMarks(manager.computeStats());
        setTowerIcon(manager);

        infoFragment.resetProgress();
        infoFragment.updateStats(manager.getStats(), markerManager.getCellCount(),
                (int) PreferenceStore.getLong2(this, "available_cell_count_long"));
        infoFragment.bindClickActions(new Intent(this, SubscriptionActivity.class));
    }
    /**
     * After the base class handles the grant, and only if coarse location is granted: if the map
     * was ready before location permission was recorded, onMapReady runs again so its
     * permission-gated listeners get set; the service also starts listening.
     */
    @Override
    public void onGranted() {
        super.onGranted();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mapReady && !locationPermissionGranted) {
                com.google.android.gms.maps.GoogleMap map = googleMap;
                if (map != null) {
                    onMapReady(map);
                }
            }

            if (cellDataService != null) {
                cellDataService.startListening();
            }
        }
    }


    /**
     * Empties and hides the cell list panel and brings back the bottom show-all button.
     * onBackPressed, settingsClick and showSelectedCell all use it.
     */
    private void clearCellList() {
        cellListShown = false;
        layoutCellList.removeAllViews();
        panelCellList.setVisibility(View.GONE);
        btnShowAllCellsBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the threat level to a gray, green, yellow or red tower. For any other level the icon
     * keeps its old image, but it is still made visible and the progress bar is still hidden.
     */
    private void setTowerIcon(CellDataManager manager) {
        Log.d("StationActivityTAG", "setMarksMeta");
        ImageView towerImageView = findViewById(R.id.main_tower);
        towerImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        int res;
        switch (manager.getStats().getLevel()) {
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

            default: return;
        }
        towerImageView.setImageResource(res);
    }

    /**
     * Returns early while subscriptionPending is set, or when less than 60 s have passed since the
     * last opening. Otherwise it records the time, sets the pending flag and opens the
     * subscription screen.
     */
    @Override
    public void clearMarkers() {
        if (subscriptionPending)
            return;

        if (lastSubscriptionTime != -1 && new Date().getTime() - lastSubscriptionTime < 60 * 1000) {
            return;
        }

        lastSubscriptionTime = new Date().getTime();
        subscriptionPending = true;
        openSubscription();
    }

    /**
     * On the map tab the offset is ignored and appBarExpanded keeps its last value. On the main
     * tab, swipe refresh is enabled only while the bar is fully expanded (offset 0).
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (isMapTab) {
            return;
        }

        appBarExpanded = verticalOffset == 0;
        swipe.setEnabled(!isMapTab & appBarExpanded);
    }

    /**
     * Tabs are swapped by visibility rather than by fragments, so both keep their views. An id
     * that matches neither tab changes nothing.
     */
    public void switchTab(int menuTabId) {
        switch (menuTabId) {
            case R.id.station_main: {
                mainTab.setVisibility(View.VISIBLE);
                mapTab.setVisibility(View.INVISIBLE);
                findViewById(R.id.main_tower).setVisibility(View.VISIBLE);
                if (swipe != null) {
                    swipe.setEnabled(appBarExpanded);
                }
                isMapTab = false;
                if (settingsButton != null)
                    settingsButton.setVisibility(View.GONE);
                logEvent("MainTabClick");
                // The main tab schedules the FAQ offer; the map tab schedules the rate offer with
                // the cells known at switch time.
                if (promptScheduler != null) {
                    promptScheduler.scheduleFaqOffer();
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

                if (promptScheduler != null)
                    promptScheduler.scheduleRateOffer(markerManager.getCellCount());
                break;
            }
        }
    }

    /**
     * Turns off swipe refresh and sets the parallax offset to half the sum of the bottom panel's
     * height and the show-all button's height (200 and 60 px give 130) before collapsing the
     * slider.
     */
    private void collapsePanel() {
        swipe.setEnabled(false);
        slider.setParallaxOffset((findViewById(R.id.bottomPanelLayout).getHeight()
                + btnShowAllCellsBottom.getHeight()) / 2);
        slider.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Code 123 comes from openSubscription and triggers a background request. Every other result
     * goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            cellDataService.requestInBackground(true);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void hideCellList(View view) {
        clearCellList();
    }

    /**
     * Back unwinds the map tab one step at a time: first the open cell list, then an expanded
     * panel, then the selection, then an expanded panel on either tab. exitOnDoubleBack runs only
     * when nothing is open.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * Disconnects the location client only if it is still connected when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    /**
     * Toggles the map settings panel. Opening it also collapses the sliding panel and closes the
     * cell list, so these don't stack on top of it.
     */
    public void settingsClick(final View view) {
        final View panel = findViewById(R.id.mapSettingsPanel);
        if (settingsPanelOpen) {
            hideSettingsPanel();
        }
        else {
            panel.setVisibility(View.VISIBLE);
            collapsePanel();
            settingsPanelOpen = true;
            if (cellListShown)
                clearCellList();
        }
    }

    /**
     * Applies the stored flag to both the panel and the switch. If the switch state changes, its
     * listener writes the same value back to the store.
     */
    private void loadCirclesSwitch() {
        boolean circlesShown = PreferenceStore.getBoolean(this, "hide_circles");
        markerManager.setCirclesVisible(circlesShown);
        circlesSwitch.setChecked(circlesShown);
    }

    private void hideSettingsPanel() {
        final View panel = findViewById(R.id.mapSettingsPanel);
        panel.setVisibility(View.GONE);
        settingsPanelOpen = false;
    }


    /**
     * Opens the left drawer, or closes all drawers if it is already open.
     */
    private void toggleDrawer() {
        if (drawer.isDrawerOpen(Gravity.LEFT)) drawer.closeDrawers();
        else drawer.openDrawer(Gravity.LEFT);
    }

    /**
     * Restores the selected overlay's normal look: circle colours and visibility follow the
     * circles setting, the marker gets z-index 999, and the pin matches its state. A cell that is
     * not externally located becomes NoLocation. Then the observation overlays are removed and the
     * selection is cleared.
     */
    private void clearSelectedCell() {
        if (selectedCell != null) {
            if (selectedCell.circle != null) {
                selectedCell.circle.setFillColor(getResources().getColor(R.color.circle_color));
                selectedCell.circle.setStrokeColor(getResources().getColor(R.color.circle_stroke_color));
                selectedCell.circle.setVisible(markerManager.areCirclesVisible());
            }

            if (selectedCellMarker != null) {
                selectedCellMarker.remove();
            }
            if (selectedCell.marker != null) {
                selectedCell.marker.setZIndex(999);
            }

            if (selectedCell != null && selectedCell.marker != null) {
                if (!selectedCell.cell.isExternallyLocated()) {
                    selectedCell.state = CellState.NoLocation;
                }
                selectedCell.marker.setIcon(CellPinHelper.getPinDescriptor(selectedCell.state));
            }

            clearOverlays();
            selectedCell = null;
        }
    }

    /**
     * Each list stays null until the first selection draws observations. Every object is removed
     * from the map before its list is cleared.
     */
    private void clearOverlays() {
        if (cellMarkers != null) {
            for (Marker marker : cellMarkers) {
                marker.remove();
            }
            cellMarkers.clear();
        }

        if (cellPolylines != null) {
            for (Polyline polyline : cellPolylines) {
                polyline.remove();
            }
            cellPolylines.clear();
        }

        if (circleOverlays != null) {
            for (Circle circle: circleOverlays) {
                circle.remove();
            }
            circleOverlays.clear();
        }
    }

    /**
     * Needs both phone-state and fine-location permissions. Without them it throws
     * SecurityException, which the swipe listener catches.
     */
    public void swipeForceUpdate(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            cellDataService.requestInBackground(true);
        } else {
            throw new SecurityException();
        }
    }

    /**
     * May be called off the UI thread, so the group is handed to updateActivity on the UI thread.
     */
    @Override
    public void showSecurityResult(final CellGroup cellGroup) {
        runOnUiThread(() -> updateActivity(cellGroup));
    }

    /**
     * Stores the group as cellSnapshot even when it is null. For a non-null group, each summary
     * first takes older data from its matching overlay and the panel is then synced with the scan.
     * If nothing is selected, the station's own cell becomes selected. The cell list and the
     * selected cell's view are refreshed even for a null group.
     */
    private void updateActivity(CellGroup cellGroup) {
        checkLocationSettings();
        this.cellSnapshot = cellGroup;

        if (cellGroup != null) {
            Log.d("StationActivityTAG", "updateActivity");
            CellDataManager manager = new CellDataManager(cellGroup);

            List<CellSummary> cellSummaries = manager.getCells();

            for (CellSummary summary : cellSummaries) {
                CellOverlay overlay = markerManager.findByCell(summary);
                if (overlay != null) {
                    summary.mergeFrom(overlay.cell);
                }
            }

            progressBar.setVisibility(View.GONE);
            markerManager.syncWithScan(manager);

            loadCirclesSwitch();

            if (cellGroup.getSummary() != null) {
                CellSummary stationSummary = cellGroup.getSummary();
                if (stationSummary != null && selectedCell == null) {
                    CellOverlay overlay = markerManager.findByCell(stationSummary);
                    if (overlay != null)
                        showSelectedCell(overlay);
                }
            }

            updateMarks(manager);

            hasScanResult = true;

            cellDataService.setAvailableCellCount(markerManager.getCellCount());

            // Records this check's stats with the shared event manager.
            EventManager.getInstance().addStationCheck(manager.getStats(), MainActivity.this);
        }

        // Rebuilds the open cell list from the updated panel.
        if (cellListShown) {
            showCellList(null);
        }

        if (selectedCell != null) {
            markerManager.bindCellView(singleCellView, selectedCell.cell, selectedCell.state, selectedCell.marker != null);
        }
    }

    /**
     * Lists cells grouped by state, with Registered first, then Detected, then History. Three
     * passes over the panel's cells run on the io thread, and NoLocation cells never appear.
     */
    public void showCellList(View view) {
        cellListShown = true;
        panelCellList.setVisibility(View.VISIBLE);
        layoutCellList.removeAllViews();
        // Only the latest list adds its views; one still coming from an earlier call is dropped.
        final UUID listId = cellListId = UUID.randomUUID();
        Observable
                .create((ObservableOnSubscribe<Object>) e -> {
                    for (CellOverlay overlay : markerManager.getCells()) {
                        if (overlay.state == CellState.Registered) {
                            View item = markerManager.createCellView(overlay);
                            e.onNext(item);
                        }
                    }

                    for (CellOverlay overlay : markerManager.getCells()) {
                        if (overlay.state == CellState.Detected) {
                            View item = markerManager.createCellView(overlay);
                            e.onNext(item);
                        }
                    }

                    for (CellOverlay overlay : markerManager.getCells()) {
                        if (overlay.state == CellState.History) {
                            View item = markerManager.createCellView(overlay);
                            e.onNext(item);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(cellView -> {
                    if (listId == cellListId)
                        layoutCellList.addView((View) cellView);
                });
        cellListShown = true;
        btnShowAllCellsBottom.setVisibility(View.GONE);
    }

    /**
     * If the service reports enough cells, this may open the subscription screen through
     * clearMarkers. It requests a refresh if no scan has been handled yet, and in every case
     * switches to the map tab.
     */
    public void towerClick(View view) {
        if (cellDataService != null && cellDataService.hasEnoughCells()) {
            clearMarkers();
        }

        if (!hasScanResult) {
            if (cellDataService != null) {
                cellDataService.refreshAsync(true);
            }
        }

        selectTab(R.id.station_map);
    }

    /**
     * Listeners are set only when phone-state permission is granted. A marker tap selects its cell
     * and returns true, which suppresses the default info window and camera move. A map tap hides
     * the settings panel and clears the selection, and any camera move hides the settings panel.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        super.onMapReady(googleMap);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setOnMarkerClickListener(marker -> {
                CellOverlay overlay = markerManager.findByMarker(marker);
                if (overlay != null)
                    showSelectedCell(overlay);
                return true;
            });
            googleMap.setOnMapClickListener(latlng -> {
                hideSettingsPanel();
                clearSelectedCell();
            });
            googleMap.setOnCameraMoveStartedListener(reason -> {
                hideSettingsPanel();
            });
        }
    }

    /**
     * Clears the old selection and the cell list first, then gives this overlay its selected look,
     * fills the bottom panel with its view, collapses the slider and draws its observations.
     */
    public void showSelectedCell(final CellOverlay overlay) {
        clearSelectedCell();
        clearCellList();

        findViewById(R.id.bottomPanelLayout).setVisibility(View.VISIBLE);

        if (overlay != null) {
            selectedCell = overlay;
            if (overlay.circle != null) {
                overlay.circle.setFillColor(getResources().getColor(R.color.circle_color_selected));
                overlay.circle.setStrokeColor(getResources().getColor(R.color.circle_stroke_color_selected));
                overlay.circle.setVisible(true);
            }

            // Icons change only for overlays that have a circle. A cell that is not externally
            // located gets the NoLocation selected pin whatever its earlier state.
            if (overlay.circle != null) {
                if (!overlay.cell.isExternallyLocated()) {
                    overlay.state = CellState.NoLocation;
                }
                switch (overlay.state) {
                    case Registered: {
                        overlay.marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.cell_active_selected));
                        break;
                    }

                    case Detected: {
                        overlay.marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.cell_pin_selected));
                        break;
                    }

                    case History: {
                        overlay.marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.cell_inactive_selected));
                        break;
                    }

                    case NoLocation: {
                        overlay.marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.cell_nolocation_selected));
                        break;
                    }
                }
            }

            //updateBottomPanel
            LinearLayout singleCellHolder = findViewById(R.id.bottomPanelSingleCellPlaceholder);
            singleCellHolder.removeAllViews();
            singleCellView = markerManager.inflateCellView(overlay, false);
            singleCellHolder.addView(singleCellView);

            slider.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            clearOverlays();

            // Fresh lists are made for each selection. Each observation gets a 75 m outer circle,
            // a 5 m inner circle, a user-location marker, and a dashed line from the cell's best
            // location to the point.
            cellMarkers = new LinkedList<>();
            cellPolylines = new LinkedList<>();
            circleOverlays = new LinkedList<>();
            for (final LocationPoint point : overlay.cell.getObservations()) {
                final com.google.android.gms.maps.model.CircleOptions pointOuterCircleOptions =
                        new com.google.android.gms.maps.model.CircleOptions();
                final com.google.android.gms.maps.GoogleMap map = googleMap;
                pointOuterCircleOptions
                        .center(point.getLocation())
                        .strokeColor(getResources()
                                .getColor(R.color.cell_green_alpha))
                        .fillColor(getResources()
                                .getColor(R.color.cell_green_alpha))
                        .radius(75.0) //Radius in meters
                        .strokeWidth(3.0F);

                final Circle circleOverlay =
                        map.addCircle(pointOuterCircleOptions);


                final com.google.android.gms.maps.model.CircleOptions pointInnerCircleOptions =
                        new com.google.android.gms.maps.model.CircleOptions();

                pointInnerCircleOptions
                        .center(point.getLocation())
                        .strokeColor(getResources()
                                .getColor(R.color.cell_green))
                        .fillColor(getResources()
                                .getColor(R.color.cell_green))
                        .radius(5.0); //Radius in meters

                final Circle innerCircle =
                        map.addCircle(pointInnerCircleOptions);

                final com.google.android.gms.maps.model.MarkerOptions pointMarkerOptions =
                        new com.google.android.gms.maps.model.MarkerOptions();
                pointMarkerOptions
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.user_location))
                        .anchor(0.5f, 0.5f)
                        .position(point.getLocation());

                final Marker pointMarker = map.addMarker(pointMarkerOptions);
                // The z-index rises with each marker: the first gets the outer circle's z-index
                // plus 10, the second plus 11, and so on. This keeps the markers above the circles
                // and in draw order.
                pointMarker.setZIndex(circleOverlay.getZIndex() + cellMarkers.size() + 10);

                // Each line runs from the cell's best location to this observation's point.
                LatLng firstPoint = overlay.cell.getBestLocation().getLocation();
                LatLng secondPoint = point.getLocation();

                final com.google.android.gms.maps.model.PolylineOptions polylineOptions =
                        new com.google.android.gms.maps.model.PolylineOptions();
                polylineOptions
                        .width(3.0F)
                        .color(getResources().getColor(R.color.cell_green))
                        .add(firstPoint)
                        .add(secondPoint);

                final Polyline polyline =
                        map.addPolyline(polylineOptions);
                // In the Maps API, dash and gap lengths are in pixels: 30 px of dash, then 10 px
                // of gap.
                polyline.setPattern(Arrays.asList(new PatternItem[]{
                        new com.google.android.gms.maps.model.Dash(30.0F),
                        new com.google.android.gms.maps.model.Gap(10.0F)}));


                cellMarkers.add(pointMarker);
                cellPolylines.add(polyline);

                // Both circles go into circleOverlays so that clearOverlays removes them together
                // with the marker and line.
                circleOverlays.add(circleOverlay);
                circleOverlays.add(innerCircle);
            }
        }
    }
}
