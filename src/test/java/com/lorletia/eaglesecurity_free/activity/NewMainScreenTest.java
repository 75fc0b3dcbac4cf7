/*
 * Robolectric tests that drive LauncherActivity and MainActivity through their own views and
 * listeners, then check which screens start, which panels show and what lands in preferences.
 * phone() sets up the shared fixture: the telephony shadow reports three LTE cells, the first
 * parsed cell is stored as already located, and a CellDataService binder is registered so the
 * screen's bindService reaches that instance. scanned() builds the screen on that fixture, fires
 * the swipe listener and waits for six marks and the grid. The fields carry state between these
 * helpers: offers decides whether phone() turns the prompts off, and screen and service stay
 * reachable for later checks.
 */
package com.lorletia.eaglesecurity_free.activity;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.gun0912.tedpermission.TedPermission;
import com.lorletia.eaglesecurity_free.AboutActivity;
import com.lorletia.eaglesecurity_free.FaqActivity;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.content.LocationDao;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell3.CellDataProvider;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;
import com.lorletia.eaglesecurity_free.security.service.CellDataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The newer program's start, main screen, drawer and prompts, driven through their own views. */
@RunWith(RobolectricTestRunner.class)
public class NewMainScreenTest {
    static Application app() { return RuntimeEnvironment.getApplication(); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
    /**
     * getNextStartedActivity consumes the queue, so consecutive calls return the screens in the
     * order they were started; null means nothing was started since the last call.
     */
    static String started() { Intent i = shadowOf(app()).getNextStartedActivity(); return i == null ? null : i.getComponent().getClassName(); }
    /**
     * Only the view's own visibility counts, not its parents', unlike View.isShown used for the
     * settings button below.
     */
    static boolean shown(MainActivity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    /**
     * The condition is tested first, so a condition that already holds returns without idling.
     * Otherwise each round checks the 40 s limit, runs the main looper and sleeps 50 ms, so
     * results posted from background threads get processed.
     */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 40000; !cond.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Timers of earlier tests' screens show dialogs too: keep those of this test's screen. */
    static Context owner(AlertDialog d) {
        // A dialog's context may be a chain of ContextWrappers (a theme wrapper, for example)
        // around its activity, so it is unwrapped down to the first Activity or the first context
        // that is not a wrapper.
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    /** Sliding panels and the drawer move as they are drawn. */
    static void frames(Activity a) {
        // Forty steps of 20 ms advance the looper clock by 800 ms. Each step draws the decor view
        // into a 480x800 bitmap, because these animations only advance when drawn.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Every cell shares MCC 250, MNC 01 and TAC 321; the registered one with CI 12345 shows as
     * "250-1-321-12345", the MNC printed without its leading zero.
     */
    static CellInfo lte(boolean registered, int ci, int pci) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                .setMcc("250").setMnc("01").setCi(ci).setPci(pci).setTac(321).build()).build();
    }

    /**
     * Read by phone(): while false, the FAQ and rate prompts are switched off. The prompt test
     * sets it before calling scanned().
     */
    boolean offers;
    /**
     * Set by phone(); the pull-to-refresh test reads its private listeners set after the screen
     * stops.
     */
    CellDataService service;
    /**
     * Set by scanned() so a test can pause and stop the same screen later.
     */
    ActivityController<MainActivity> screen;

    /** CellServiceActivity ends the process when no handler is set; the service's threads may outlive a test. */
    @Before
    public void keepProcess() {
        // Runs before each test, so it also undoes the recording handler that the pull-to-refresh
        // test installs partway through.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
    }

    /** The prompts' timers outlive a test and would fire into the next one: only the prompt test lets them run. */
    static void noOffers() {
        // Both flags are stored as the string "true", not as booleans; the prompt test reads them
        // back with getString.
        app().getSharedPreferences("com.lorletia.eaglesecurity_free", 0).edit()
                .putString("faq_offer_never", "true").putString("rate_offer_never", "true").commit();
    }

    /** A phone with three cells around, the serving one located earlier, and CellDataService running. */
    void phone(boolean granted) {
        if (!offers) noOffers();
        // Without the grant, MainActivity has to ask, which the permission test relies on.
        if (granted)
            shadowOf(app()).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // "25001" is MCC 250 followed by MNC 01, matching the cells below.
        shadowOf(tm).setNetworkOperator("25001");
        List<CellInfo> cells = Arrays.asList(lte(true, 12345, 7), lte(false, 12346, 8), lte(false, 12347, 9));
        shadowOf(tm).setAllCellInfo(cells);
        // The stored cell is parsed from the same list the phone reports, so it matches what the
        // scan later reads. It gets an Eagle estimate at 55.75, 37.62, is marked located and given
        // full detail before LocationDao stores it.
        Cell known = new CellDataProvider().parseCells(cells).get(0);
        known.addLocation(new LocationEstimate(LocationEstimate.Provider.Eagle, new LatLng(55.75, 37.62), 300, "t", "d", true));
        known.setLocated(true);
        known.setDetail(Cell.Detail.FULL);
        new LocationDao(app()).storeCell(known);
        // The service is created without an intent. Its binder is registered for the
        // CellDataService component, so the screen's bind returns this same instance, the one the
        // service field holds.
        service = Robolectric.buildService(CellDataService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CellDataService.class), service.onBind(null));
    }

    /** Main screen after a pull to refresh has brought the marks in. */
    MainActivity scanned() throws InterruptedException {
        phone(true);
        MainActivity a = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Lets work posted during setup run before the refresh starts.
        idle();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(a.swipe, "mListener")).onRefresh();
        ViewGroup marks = a.findViewById(R.id.marks_layout);
        // The scan is done once all six marks are in and the key-value grid is visible.
        waitFor(() -> marks.getChildCount() == 6 && shown(a, R.id.keyValueListLayout));
        return a;
    }

    @Test
    public void launcherAnimationOpensMainScreen() {
        // left before the animation ends: nothing opens
        Robolectric.buildActivity(LauncherActivity.class).create().start().stop().destroy();
        // Both halves idle the same 1.5 s. A start appears only in the second half, so the first
        // half shows that destroying the screen early cancels the pending start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(started());
        Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void pullToRefreshShowsMarksProgressAndServingCell() throws Exception {
        MainActivity a = scanned();
        View first = ((ViewGroup) a.findViewById(R.id.marks_layout)).getChildAt(0);
        assertEquals("Base station", text(first, R.id.markTitle));
        assertTrue(text(first, R.id.markSubTitle).contains("250-1-321-12345"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_bottom_buttons).getVisibility());
        assertTrue(shown(a, R.id.main_tower));
        assertFalse(shown(a, R.id.progressBar));
        // The station and app counts arrive after the marks, so they are polled rather than
        // asserted at once.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.station_count).startsWith("3/"));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.app_count).endsWith("/6"));
        assertTrue(text(a.getWindow().getDecorView(), R.id.probability).endsWith("%"));
        assertEquals(3, a.markerManager.getCellCount());
        // started() consumes each start, so the SubscriptionActivity and HintActivity checks each
        // see only the click just made.
        a.findViewById(R.id.station_count).performClick();
        assertEquals(SubscriptionActivity.class.getName(), started());
        first.findViewById(R.id.markTitle).performClick();
        assertEquals(HintActivity.class.getName(), started());
        // the serving cell is selected into the single-cell panel
        assertTrue(shown(a, R.id.bottomPanelLayout));
        assertEquals("ID: 250-1-321-12345", text(a.findViewById(R.id.bottomPanelSingleCellPlaceholder), R.id.cellIdTextView));
        // the mark's "All cells" opens the map tab with the list, Registered first
        first.findViewById(R.id.btn_show_all_cells).performClick();
        ViewGroup list = a.findViewById(R.id.layoutCellList);
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(shown(a, R.id.mapTab) && shown(a, R.id.panelCellList));
        assertFalse(shown(a, R.id.mainTab));
        assertTrue(text(list.getChildAt(0), R.id.cellLocalId).startsWith("Registered"));
        // a new scan while the list is open refills it
        ViewGroup marks = a.findViewById(R.id.marks_layout);
        // The screen's last CellGroup, read by reflection, is passed in again as if a second scan
        // had produced it.
        CellGroup scan = ReflectionHelpers.getField(a, "cellSnapshot");
        a.showSecurityResult(scan);
        waitFor(() -> marks.getChildCount() == 6 && shown(a, R.id.keyValueListLayout));
        // The pause and the idle give a refill of the list time to finish. Three rows rather than
        // six shows it was replaced, not appended to.
        Thread.sleep(300);
        idle();
        assertEquals(3, list.getChildCount());
        a.onBackPressed();
        assertFalse(shown(a, R.id.panelCellList));
        assertTrue(shown(a, R.id.btnShowAllCellsBottom));
        // a result with no cell group while the marks are coming leaves them without the grid
        Thread main = Thread.currentThread();
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { if (t == main) crashes.add(e); });
        a.showSecurityResult(scan);
        a.showSecurityResult(null);
        waitFor(() -> marks.getChildCount() == 6);
        Thread.sleep(300);
        idle();
        // Comparing with an empty list prints the recorded exceptions if any occurred.
        assertEquals(new ArrayList<>(), crashes);
        assertFalse(shown(a, R.id.keyValueListLayout));
        // the stopped screen no longer listens to the running service
        screen.pause().stop();
        // Reads the service's private listeners set directly to check that the stopped screen is
        // gone from it.
        assertFalse(((Set<?>) ReflectionHelpers.getField(service, "listeners")).contains(a));
    }

    @Test
    public void tabsSettingsPanelAndCirclesSwitch() throws Exception {
        MainActivity a = scanned();
        View settings = a.findViewById(R.id.settingsButton);
        // isShown also looks at the parents, so the button counts as hidden while the main tab is
        // shown.
        assertFalse(settings.isShown());
        a.findViewById(R.id.station_map).performClick();
        assertTrue(shown(a, R.id.mapTab));
        assertFalse(a.swipe.isEnabled());
        settings.performClick();
        assertTrue(shown(a, R.id.mapSettingsPanel));
        a.circlesSwitch.performClick();
        assertTrue(a.markerManager.areCirclesVisible());
        // The preference is asserted true right after the switch made the circles visible.
        assertTrue(app().getSharedPreferences("com.lorletia.eaglesecurity_free", 0).getBoolean("hide_circles", false));
        settings.performClick();
        assertFalse(shown(a, R.id.mapSettingsPanel));
        a.findViewById(R.id.station_main).performClick();
        assertTrue(shown(a, R.id.mainTab));
        assertFalse(shown(a, R.id.mapTab));
        assertFalse(settings.isShown());
        assertTrue(a.swipe.isEnabled());
        // "Locate station" selects the serving cell on the map tab
        a.findViewById(R.id.locate_station).performClick();
        assertTrue(shown(a, R.id.mapTab));
        assertTrue(text(a.findViewById(R.id.bottomPanelSingleCellPlaceholder), R.id.cellLocalId).startsWith("Registered"));
        // back clears the selection, then asks for a second press before it closes the screen
        frames(a);
        // Three presses take three steps: the first clears the selection, the second only shows a
        // toast, the third finishes the screen.
        a.onBackPressed();
        assertNull(a.selectedCell);
        a.onBackPressed();
        assertEquals(a.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // This test builds the screen without phone(), so it turns the prompts off itself.
        noOffers();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = a.findViewById(R.id.navigation_view);
        // The hamburger sits in the action bar's custom view, not in the activity layout.
        a.getSupportActionBar().getCustomView().findViewById(R.id.hamburger).performClick();
        // The drawer only finishes opening once frames have been drawn.
        frames(a);
        assertTrue(a.drawer.isDrawerOpen(nav));
        int[] items = {R.id.drawer_spyware, R.id.drawer_locks, R.id.drawer_faq, R.id.drawer_about};
        Class<?>[] screens = {AppListActivity.class, AdminActivity.class, FaqActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true when a listener handled the item; each
            // started() call then takes the start made by that one item.
            assertTrue(nav.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(screens[i].getName(), started());
        }
    }

    @Test
    public void permissionsAreAskedThenTheServiceIsBound() throws Exception {
        // No permissions are granted, so the screen must request them before it binds.
        phone(false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // a pull to refresh and a tap on the tower before the grant do nothing yet
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(a.swipe, "mListener")).onRefresh();
        a.findViewById(R.id.main_tower).performClick();
        // Robolectric records a permission request as a started-for-result intent that carries the
        // names; their order is asserted too.
        String[] asked = shadowOf(a).getNextStartedActivityForResult().intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), Arrays.asList(asked));
        // Before the grant, neither the pull nor the tap on the tower binds the service.
        assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
        // The shadow grant comes first, so permission checks pass once the result arrives. The
        // result is then delivered straight to TedPermission's fragment, found in the platform
        // fragment manager, with request code 1.
        shadowOf(app()).grantPermissions(asked);
        TedPermission.Request request = null;
        for (Object f : a.getFragmentManager().getFragments()) if (f instanceof TedPermission.Request) request = (TedPermission.Request) f;
        int[] granted = new int[3];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        request.onRequestPermissionsResult(1, asked, granted);
        idle();
        assertEquals(1, shadowOf(app()).getBoundServiceConnections().size());
        // After binding, the scan runs: the progress bar goes away and the grid appears.
        waitFor(() -> !shown(a, R.id.progressBar) && shown(a, R.id.keyValueListLayout));
    }

    @Test
    public void faqAndRateOffersComeAfterStartAndOnTheMap() throws Exception {
        // Set before scanned(), so phone() leaves the prompts enabled.
        offers = true;
        MainActivity a = scanned();
        a.findViewById(R.id.station_map).performClick();
        // The prompts run on real timers, so the test sleeps 25.5 s of wall time and then polls up
        // to 40 s more.
        Thread.sleep(25500);
        List<AlertDialog> offers = new ArrayList<>();
        waitFor(() -> {
            offers.clear();
            // Dialogs from earlier tests stay in ShadowDialog's list, so only those owned by this
            // screen are counted.
            for (Object d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && owner((AlertDialog) d) == a) offers.add((AlertDialog) d);
            return offers.size() == 2;
        });
        // The FAQ prompt is taken to be the first of the two shown.
        AlertDialog faq = offers.get(0), rate = offers.get(1);
        assertEquals(a.getString(R.string.dialog_faq_message), ((TextView) faq.findViewById(android.R.id.message)).getText().toString());
        faq.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FaqActivity.class.getName(), started());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After the FAQ prompt's positive button and the rate prompt's negative button, both
        // never-again flags hold "true".
        assertEquals("true", app().getSharedPreferences("com.lorletia.eaglesecurity_free", 0).getString("faq_offer_never", null));
        assertEquals("true", app().getSharedPreferences("com.lorletia.eaglesecurity_free", 0).getString("rate_offer_never", null));
    }
}
