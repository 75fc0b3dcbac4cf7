/*
 * Robolectric tests that drive each user-facing job of the app through its real screens, services,
 * widget and broadcasts, then check what the user would see and what was stored. The static
 * helpers at the top are shared with OldRulesTest through a static import. They give access to the
 * application object, the "pref" preferences and a fresh DBHelper, and they build activities. They
 * also pump the main looper, read view texts and pop started activities and services. Each test
 * sets up its state first: fake packages, preference values, database rows or a fake cell
 * location. It then acts through clicks, service controllers or location changes, pumps the looper
 * and asserts on views, notifications, preferences and database rows.
 */
package com.lorletia.eaglesecurity_free;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.lorletia.eaglesecurity_free.entity.App;
import com.lorletia.eaglesecurity_free.entity.Cell;
import com.lorletia.eaglesecurity_free.entity.CellChangeLog;
import com.lorletia.eaglesecurity_free.service.CellCheckingService;
import com.lorletia.eaglesecurity_free.service.MicBlockService;
import com.lorletia.eaglesecurity_free.utils.DBHelper;
import com.lorletia.eaglesecurity_free.utils.DBServerHelper;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** One test per job of the older program, reached as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class OldProgramTest {

    static AppDataStorage app() { return (AppDataStorage) RuntimeEnvironment.getApplication(); }
    static SharedPreferences pref() { return app().getSharedPreferences("pref", 0); }
    static DBHelper db() { return new DBHelper(app(), AppDataStorage.DATABASE_VERSION); }
    static <T extends Activity> T build(Class<T> c) { return Robolectric.buildActivity(c).setup().get(); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
    static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }
    static TextView label(Activity a) { return a.getActionBar().getCustomView().findViewById(R.id.label); }
    static String started() { Intent i = shadowOf(app()).getNextStartedActivity(); return i == null ? null : i.getComponent().getClassName(); }
    static String startedService() { Intent i = shadowOf(app()).getNextStartedService(); return i == null ? null : i.getComponent().getClassName(); }
    /**
     * Reads notification id 1, the one every protection service in these tests is expected to post
     * and cancel; it returns null once that id has been cancelled.
     */
    static Notification notification() { return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1); }
    static String title(Notification n) { return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(); }
    /**
     * Every test cell has the same operator and country fields ("25001", "ru", "Op") and signal
     * -70, so only the cell id, the legal flag (1 legal, 0 suspicious) and the timestamp differ
     * between rows.
     */
    static Cell cell(int id, int legal, long time) { return new Cell(id, 1, "Op", legal, "25001", "Op", "ru", "25001", "ru", -70, time); }

    /** Runs the main looper until cond holds, while background threads go on. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The condition is checked before each round; a false result runs the timeout assert, then
        // idles the looper, then sleeps 20 ms, so slow background work has 40 s before the test
        // fails with "timed out".
        for (long end = System.currentTimeMillis() + 40000; !cond.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /**
     * Registers a fake package named "test." plus the label, with the label as its display name
     * and the given permissions as requested ones, so an app scan reading installed packages finds
     * it under that label.
     */
    static void install(String label, String... permissions) {
        PackageInfo p = new PackageInfo();
        p.packageName = "test." + label;
        p.requestedPermissions = permissions;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(p);
    }

    /**
     * A set, so the order of the returned list and any repeated names do not affect the
     * comparisons.
     */
    static Set<String> names(List<App> apps) {
        Set<String> s = new HashSet<>();
        for (App a : apps) s.add(a.getApplicationName());
        return s;
    }

    /** The texts of the given views of each row, joined by spaces. */
    static Set<String> rows(ListView lv, int... ids) {
        Set<String> s = new HashSet<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Passing null as the convert view makes the adapter build each row fresh, so rows are
            // read independently of what the ListView has laid out.
            View row = lv.getAdapter().getView(i, null, lv);
            StringBuilder b = new StringBuilder();
            for (int id : ids) b.append(b.length() > 0 ? " " : "").append(text(row, id));
            // Equal row texts collapse into one element; for example, two rows that both show
            // "Microphone" give the single-element set asserted in the application screen test.
            s.add(b.toString());
        }
        return s;
    }

    /**
     * One second past local midnight, so a cell saved with this time counts as today's yet differs
     * from "now"; only hour, minute and second are reset, so the millisecond part keeps its
     * current value.
     */
    static long earlyToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        return c.getTimeInMillis();
    }

    static ShadowTelephonyManager phone() {
        // Grants location and phone-state permissions first, so code that checks them sees them as
        // held before the shadow telephony manager is handed back.
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_PHONE_STATE);
        return shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
    }

    static void moveTo(ShadowTelephonyManager tm, int cid, int lac) {
        GsmCellLocation l = new GsmCellLocation();
        // setLacAndCid takes the area code first, the reverse of this helper's parameter order.
        l.setLacAndCid(lac, cid);
        tm.setCellLocation(l);
        // Idling delivers the cell-location callbacks that listeners receive on the main looper,
        // so callers can assert right after the move.
        idle();
    }

    @Test
    public void splashScansAppsWithProgressAndSendsFirstRunToApplications() throws Exception {
        install("Cam", CAMERA);
        install("Mic", RECORD_AUDIO);
        install("Both", CAMERA, RECORD_AUDIO);
        SplashScreenActivity s = build(SplashScreenActivity.class);
        // The scan runs off the main thread, so the test waits until the splash screen has queued
        // its next activity.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(ApplicationActivity.class.getName(), started());
        assertTrue(s.isFinishing());
        assertEquals("Scanning apps 100%", text(s, R.id.scan));
        assertEquals("Scan done, starting", text(s, R.id.process));
        // The app itself ("Security") asks for the camera and the microphone too.
        assertEquals("Apps with access: 4", text(s, R.id.app_count));
        assertTrue(names(app().getCameraApps()).containsAll(Arrays.asList("Cam", "Both", "Security")));
        assertEquals(new HashSet<>(Arrays.asList("Mic", "Both", "Security")), names(app().getMicApps()));
        assertEquals(new HashSet<>(Arrays.asList("Both", "Security")), names(app().getCameraAndMicApps()));
        // A first splash run counts one launch.
        assertEquals(1, pref().getInt("launch_count", 0));
    }

    @Test
    public void applicationScreenListsEachGroupAndLeadsToTrackingTypes() {
        // Only the camera and mic lists are set; the camera-and-mic group is left empty and should
        // show "0".
        app().setCameraApps(new ArrayList<>(Arrays.asList(new App("Cam", null, "Camera"))));
        app().setMicApps(new ArrayList<>(Arrays.asList(new App("Mic", null, "Microphone"), new App("Talk", null, "Microphone"))));
        ApplicationActivity a = build(ApplicationActivity.class);
        ListView lv = a.findViewById(R.id.listView);
        assertEquals(Arrays.asList("1", "2", "0"), Arrays.asList(text(a, R.id.camera), text(a, R.id.mic), text(a, R.id.camera_and_mic)));
        // The camera group is shown first without any click.
        assertEquals(new HashSet<>(Arrays.asList("Cam")), rows(lv, R.id.app_label));
        a.findViewById(R.id.mic).performClick();
        assertEquals(new HashSet<>(Arrays.asList("Mic", "Talk")), rows(lv, R.id.app_label));
        assertEquals(new HashSet<>(Arrays.asList("Microphone")), rows(lv, R.id.permission_list));
        // During first run the back box is hidden and the title button reads "Next".
        assertEquals(View.INVISIBLE, a.getActionBar().getCustomView().findViewById(R.id.back_box).getVisibility());
        assertEquals("Next", label(a).getText().toString());
        label(a).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(TrackingTypeActivity.class.getName(), started());
        // Accepting the dialog moves on to tracking types but leaves first_launch true, because
        // first run is not over yet.
        assertTrue(pref().getBoolean("first_launch", true));
    }

    @Test
    public void trackingTypeNextStoresTheEndOfFirstRunAndIsReadBack() {
        TrackingTypeActivity t = build(TrackingTypeActivity.class);
        assertTrue(text(t, R.id.text).startsWith("Spy apps"));
        assertEquals("Next", label(t).getText().toString());
        label(t).performClick();
        assertEquals(MainActivity.class.getName(), started());
        // Only this Next ends first run; a rebuilt screen then shows the plain title and a visible
        // back box.
        assertFalse(pref().getBoolean("first_launch", true));
        t = build(TrackingTypeActivity.class);
        assertEquals("Tracking types", label(t).getText().toString());
        assertEquals(View.VISIBLE, t.getActionBar().getCustomView().findViewById(R.id.back_box).getVisibility());
    }

    @Test
    public void cellCheckSwitchStartsAndStopsServiceWithNotificationAndLog() {
        MainActivity m = build(MainActivity.class);
        View sw = m.findViewById(R.id.gsm_service_switch);
        sw.performClick();
        assertEquals(CellCheckingService.class.getName(), startedService());
        assertEquals("Protection is on", title(notification()));
        // The notification must be ongoing, so the user cannot swipe it away while the check runs.
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(pref().getBoolean("gsm_service_on", false));
        sw.performClick();
        assertEquals(CellCheckingService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Stopping the service through the switch also cancels the notification and stores the
        // switch off.
        assertNull(notification());
        assertFalse(pref().getBoolean("gsm_service_on", true));
        // Each switch change adds one log row, so one on and one off give two distinct texts.
        assertEquals(new HashSet<>(Arrays.asList("Base station check ON", "Base station check OFF")),
                rows((ListView) m.findViewById(R.id.log), R.id.text));
    }

    @Test
    public void cameraAndMicSwitchesRunBlockServicesThatNotify() throws Exception {
        MainActivity m = build(MainActivity.class);
        int[] ids = {R.id.camera_service_switch, R.id.mic_service_switch};
        String[] keys = {"camera_service_on", "mic_service_on"};
        for (int k = 0; k < 2; k++) {
            m.findViewById(ids[k]).performClick();
            Intent i = shadowOf(app()).getNextStartedService();
            assertTrue(pref().getBoolean(keys[k], false));
            @SuppressWarnings("unchecked")
            ServiceController<Service> c = Robolectric.buildService((Class<Service>) Class.forName(i.getComponent().getClassName()), i);
            c.create().startCommand(0, 1);
            assertEquals("Protection is on", title(notification()));
            // With no other protection service recorded as running, destroying this one cancels
            // the shared notification.
            c.destroy();
            assertNull(notification());
            m.findViewById(ids[k]).performClick();
            // The second click must stop the exact component the first click started.
            assertEquals(i.getComponent(), shadowOf(app()).getNextStoppedService().getComponent());
        }
        assertEquals(new HashSet<>(Arrays.asList("Camera block ON", "Camera block OFF", "Microphone block ON", "Microphone block OFF")),
                rows((ListView) m.findViewById(R.id.log), R.id.text));
    }

    @Test
    public void mainScreenShowsOddsFromTodaysCellsAndOpensStatistics() {
        DBHelper d = db();
        // Twenty-five counted stations are enough to leave the learning phase, so a percentage is
        // shown.
        for (int i = 0; i < 25; i++) d.updateStatistic("bs_count");
        for (int i = 0; i < 4; i++) d.saveCell(cell(10000 + i, i == 0 ? 0 : 1, System.currentTimeMillis()));
        // This suspicious cell is stamped at time 1000, long before today, so it should not move
        // the result; the test expects "20%" from the four cells saved now, one of which is
        // suspicious.
        d.saveCell(cell(20000, 0, 1000));
        MainActivity m = build(MainActivity.class);
        assertEquals("20%", text(m, R.id.percent));
        m.findViewById(R.id.percent).performClick();
        assertEquals(StatisticActivity.class.getName(), started());
    }

    @Test
    public void statisticsShowCountsAndClearingEmptiesThem() {
        DBHelper d = db();
        for (int i = 0; i < 25; i++) d.updateStatistic("bs_count");
        d.updateStatistic("spy_bs_count");
        d.saveCell(cell(1, 0, System.currentTimeMillis()));
        // Two cells today, both suspicious: one now and one just after midnight, which gives the
        // expected "2" for both today counts.
        d.saveCell(cell(2, 0, earlyToday()));
        // 5430000 ms is 5430 s, or 90.5 min, shown as "1 h 30 min" with the half minute dropped.
        pref().edit().putLong("time", 5430000).commit();
        StatisticActivity s = build(StatisticActivity.class);
        int[] ids = {R.id.bs, R.id.bs_today, R.id.spy_bs, R.id.spy_bs_today, R.id.time_text, R.id.spy_odds};
        List<String> shown = new ArrayList<>();
        for (int id : ids) shown.add(text(s, id));
        assertEquals(Arrays.asList("25", "2", "1", "2", "1 h 30 min", "42%"), shown);
        s.findViewById(R.id.drop_statistic_btn).performClick();
        shown.clear();
        for (int id : ids) shown.add(text(s, id));
        // Clearing resets every counter, the stored time and the cell table; with no data the odds
        // read "unknown".
        assertEquals(Arrays.asList("0", "0", "0", "0", "0 h 00 min", "unknown"), shown);
        assertTrue(d.loadCellList().isEmpty());
    }

    @Test
    public void settingsAreStoredReadBackAndTheIconSettingIsObeyed() {
        SettingsActivity s = build(SettingsActivity.class);
        View icon = s.findViewById(R.id.iconIndicator);
        icon.performClick();
        // Two clicks on the icon switch leave it stored as false, and the start-on-load switch is
        // stored as true.
        icon.performClick();
        s.findViewById(R.id.start_on_load).performClick();
        assertFalse(pref().getBoolean("icon_indicator", true));
        assertTrue(pref().getBoolean("start_on_load", false));
        // A rebuilt screen must show the stored values, not defaults.
        s = build(SettingsActivity.class);
        assertFalse(((android.widget.Switch) s.findViewById(R.id.iconIndicator)).isChecked());
        assertTrue(((android.widget.Switch) s.findViewById(R.id.start_on_load)).isChecked());
        Robolectric.buildService(MicBlockService.class).create().startCommand(0, 1);
        // With the icon indicator off, a started protection service posts no notification.
        assertNull(notification());
    }

    @Test
    public void aboutShowsVersionAndOpensStoreAndMail() {
        AboutActivity a = build(AboutActivity.class);
        assertEquals("Version 1.0", text(a, R.id.version));
        a.findViewById(R.id.opinion_link).performClick();
        assertEquals("market://details?id=com.lorletia.eaglesecurity_free", shadowOf(app()).getNextStartedActivity().getDataString());
        a.findViewById(R.id.problem_link).performClick();
        // The problem link starts a chooser, and the mail intent is carried inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Problem report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void mainScreenRateAndInfoDialogsAndPlainTextShare() {
        // A stored launch count of 3 makes this build the fourth launch, which shows both the
        // rating dialog and the info dialog.
        pref().edit().putInt("launch_count", 3).commit();
        MainActivity m = build(MainActivity.class);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(info).getMessage().toString().contains("Just keep the base station check on"));
        // The info dialog is the latest one shown; its positive button stores show_msg false so it
        // does not come back.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((AlertDialog) dialogs.get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(pref().getBoolean("show_msg", true));
        assertEquals(4, pref().getInt("launch_count", 0));
        assertEquals("market://details?id=com.lorletia.eaglesecurity_free", shadowOf(app()).getNextStartedActivity().getDataString());

        Menu menu = new MenuBuilder(m);
        m.onCreateOptionsMenu(menu);
        MenuItem share = menu.findItem(R.id.share);
        assertTrue(share.getActionProvider() instanceof ShareActionProvider);
        final Intent[] shared = new Intent[1];
        share.setActionProvider(new ShareActionProvider(m) { // Robolectric cannot run the chooser model behind it
            @Override public void setShareIntent(Intent i) { shared[0] = i; }
        });
        // Selecting share must hand a plain-text intent to the provider and report the item as
        // handled.
        assertTrue(m.onOptionsItemSelected(share));
        Intent sent = shared[0];
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Guard your phone"));
        m.onOptionsItemSelected(menu.findItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), started());
    }

    @Test
    public void widgetShowsTheCellAndWarnsAboutAnUnknownOne() {
        ShadowTelephonyManager tm = phone();
        moveTo(tm, 12345, 77);
        ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app()));
        // A new widget takes the current cell at once and shows bare numbers for the cell id and
        // area code.
        int id = wm.createWidget(Widget.class, R.layout.widget_layout);
        assertEquals("12345", text(wm.getViewFor(id), R.id.cell_id));
        assertEquals("77", text(wm.getViewFor(id), R.id.cell_area_code));
        moveTo(tm, 222, 7);
        moveTo(tm, 333, 8);
        moveTo(tm, 44444, 9);
        // After a cell change the widget shows labelled texts instead of bare numbers.
        assertEquals("cell ID: 44444", text(wm.getViewFor(id), R.id.cell_id));
        assertEquals("lac: 9", text(wm.getViewFor(id), R.id.cell_area_code));
        assertEquals("Unknown CELL", title(notification()));
        assertEquals("44444", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<String> stored = new ArrayList<>();
        for (Cell c : db().loadCellList()) stored.add(c.getCellId() + ":" + c.getIsLegal());
        // Only the three moves after the widget was created are stored: 222 and 44444 as
        // suspicious, 333 as legal; the notification names the last suspicious cell.
        assertEquals(Arrays.asList("222:0", "333:1", "44444:0"), stored);
    }

    @Test
    public void bootStartsTheServicesTheSettingsAskFor() {
        pref().edit().putBoolean("camera_service_on", true).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // A stored camera switch alone starts nothing at boot; start_on_load must also be set.
        assertNull(startedService());
        pref().edit().putBoolean("start_on_load", true).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Services are popped in start order: the cell check first, then the camera block, and
        // nothing else.
        assertEquals("com.lorletia.eaglesecurity_free.service.CellCheckingService", startedService());
        assertEquals("com.lorletia.eaglesecurity_free.service.CameraBlockService", startedService());
        assertNull(startedService());
    }

    @Test
    public void cellServiceJudgesEachCellChangeStoresAndLogsIt() {
        ShadowTelephonyManager tm = phone();
        tm.setSimOperator("25001");
        tm.setNetworkOperator("25001");
        tm.setSimCountryIso("ru");
        tm.setNetworkCountryIso("ru");
        tm.setNetworkOperatorName("Op");
        tm.setSimOperatorName("Op");
        DBHelper d = db();
        // Twenty-five legal cells (ids 10000 to 10024) with time 0 give the service enough history
        // to judge new cells.
        for (int i = 0; i < 25; i++) d.saveCell(cell(10000 + i, 1, 0));
        moveTo(tm, 10099, 1);
        Robolectric.buildService(CellCheckingService.class).create().startCommand(0, 1);
        // On start the service derives its trusted parameter set from the stored cells and saves
        // it as {"5"}.
        assertEquals(new HashSet<>(Arrays.asList("5")), pref().getStringSet("trustedParam", null));
        moveTo(tm, 123, 2);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.61);
        // A GPS fix after moving to the suspicious cell 123 is what fills the latitude of that
        // cell's change log.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        moveTo(tm, 10026, 3);
        List<String> legal = new ArrayList<>();
        // Keeps only cells outside the seeded range 10000 to 10024, which leaves the three cells
        // the phone visited.
        for (Cell c : d.loadCellList()) if (c.getCellId() > 10024 || c.getCellId() < 10000) legal.add(c.getCellId() + ":" + c.getIsLegal());
        assertEquals(Arrays.asList("10099:1", "123:0", "10026:1"), legal);
        // Three visited cells were counted as stations and one of them as suspicious.
        assertEquals(Arrays.asList(3, 1), Arrays.asList(d.loadStatisticValue("bs_count"), d.loadStatisticValue("spy_bs_count")));
        assertTrue(pref().contains("time"));
        List<CellChangeLog> logs = d.loadLimitLogList(9);
        // Only the suspicious cell gets a change log.
        assertEquals(1, logs.size());
        assertEquals(123, logs.get(0).getCellId());
        assertEquals(55.75, logs.get(0).getLatitude(), 0);
    }

    @Test
    public void uploadSendsUnsentRowsToTheServerAndMarksThemSent() throws Exception {
        LocalServer server = new LocalServer();
        // Port 0 lets the server pick a free port, which it returns for the URL.
        int port = server.start(0);
        try {
            pref().edit().putString("server_url", "http://127.0.0.1:" + port + "/appserver/rest/").commit();
            DBHelper d = db();
            d.saveCell(cell(4242, 1, 5));
            d.saveLog(new CellChangeLog(4242, 1, 1, 55.75, 37.61, 0));
            DBServerHelper h = new DBServerHelper(app());
            h.sendCell();
            h.sendLog();
            assertTrue(server.stored.get("/appserver/rest/cells").get(0).contains("\"cell_id\":4242"));
            assertTrue(server.stored.get("/appserver/rest/logs").get(0).contains("\"latitude\":55.75"));
            // Rows that were sent drop out of the unsent lists.
            assertTrue(d.loadLimitCellList(9).isEmpty());
            assertTrue(d.loadLimitLogList(9).isEmpty());
            h.sendCell();
            // A second send finds no unsent cell, so the server still holds one posted body.
            assertEquals(1, server.stored.get("/appserver/rest/cells").size());
        } finally {
            // Stopping in finally frees the port even when an assert fails.
            server.stop();
        }
    }

    @Test
    public void moduleScreensScanAppsHoldTheCameraAndListCells() throws Exception {
        install("Cam", CAMERA);
        install("Mic", RECORD_AUDIO);
        CameraModuleActivity c = build(CameraModuleActivity.class);
        c.findViewById(R.id.refresh).performClick();
        // The refresh button stays disabled while its scan runs, so its return marks the end of
        // the scan.
        waitFor(() -> c.findViewById(R.id.refresh).isEnabled());
        assertTrue(rows((ListView) c.findViewById(R.id.listView), R.id.app_label).contains("Cam"));
        c.findViewById(R.id.start_service).performClick();
        assertEquals("Работает", text(c, R.id.service_state));
        c.findViewById(R.id.stop_service).performClick();
        assertEquals("Остановлена", text(c, R.id.service_state));

        MicModuleActivity mic = build(MicModuleActivity.class);
        mic.findViewById(R.id.refresh).performClick();
        waitFor(() -> mic.findViewById(R.id.refresh).isEnabled());
        // The app itself asks for the microphone, so it appears beside the installed "Mic".
        assertEquals(new HashSet<>(Arrays.asList("Mic", "Security")), rows((ListView) mic.findViewById(R.id.listView), R.id.app_label));

        db().saveCell(cell(555, 1, 0));
        CellModuleActivity cm = build(CellModuleActivity.class);
        ListView cells = cm.findViewById(R.id.listView);
        assertEquals(new HashSet<>(Arrays.asList("legal")), rows(cells, R.id.is_legal));
        // The operator and country iso views of each row are joined with a space.
        assertEquals(new HashSet<>(Arrays.asList("25001 ru")), rows(cells, R.id.op, R.id.op_country_iso));
        shadowOf(cells).performItemClick(0);
        // Clicking a legal cell's row stores it as suspicious.
        assertEquals(0, db().loadCellList().get(0).getIsLegal());
        cm.findViewById(R.id.start_service).performClick();
        assertEquals(CellCheckingService.class.getName(), startedService());
        assertEquals("Работает", text(cm, R.id.service_state));
    }
}
