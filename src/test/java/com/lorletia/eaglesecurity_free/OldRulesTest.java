/*
 * Robolectric tests for the rules and branches behind the app's jobs. They cover when first run
 * ends, learning and odds thresholds, switch state taken from running services, and the shared
 * notification. They also cover judging cells, non-GSM networks, widget listener sharing, module
 * scan results, log updates and failed uploads. They reuse the helpers of OldProgramTest through a
 * static import. They add a way to fake the running-service list and to count timer threads and
 * cell-location listeners.
 */
package com.lorletia.eaglesecurity_free;

import static android.Manifest.permission.*;
import static com.lorletia.eaglesecurity_free.OldProgramTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.telephony.PhoneStateListener;
import android.telephony.cdma.CdmaCellLocation;
import android.widget.ListView;
import android.widget.Switch;

import com.lorletia.eaglesecurity_free.entity.Cell;
import com.lorletia.eaglesecurity_free.entity.CellChangeLog;
import com.lorletia.eaglesecurity_free.service.CameraBlockService;
import com.lorletia.eaglesecurity_free.service.CellCheckingService;
import com.lorletia.eaglesecurity_free.service.MicBlockService;
import com.lorletia.eaglesecurity_free.utils.DBHelper;
import com.lorletia.eaglesecurity_free.utils.DBServerHelper;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Rules and branches the jobs of the older program rest on. */
@RunWith(RobolectricTestRunner.class)
public class OldRulesTest {

    /**
     * Replaces the shadow activity manager's running-service list with exactly the given classes,
     * so app code that asks which services run sees these and no others.
     */
    static void running(Class<?>... services) {
        ActivityManager.RunningServiceInfo[] infos = new ActivityManager.RunningServiceInfo[services.length];
        for (int i = 0; i < services.length; i++) {
            infos[i] = new ActivityManager.RunningServiceInfo();
            infos[i].service = new ComponentName(app(), services[i]);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(infos));
    }

    static int timers() {
        int n = 0;
        // java.util.Timer names its threads "Timer-" plus a number, so this counts live timers
        // across the process.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) n++;
        return n;
    }

    @Test
    public void splashSendsLaterRunsToTheMainScreenWithOneUploadTimer() throws Exception {
        pref().edit().putBoolean("first_launch", false).commit();
        int timers = timers();
        for (int i = 0; i < 2; i++) {
            build(SplashScreenActivity.class);
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), started());
        }
        // Two splash runs may start at most one upload timer between them.
        assertTrue(timers() - timers <= 1);
    }

    @Test
    public void declinedReadingEndsFirstRunAndLaterBackLeadsToMain() {
        label(build(ApplicationActivity.class)).performClick();
        // Declining the dialog skips tracking types, goes straight to the main screen and still
        // ends first run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), started());
        assertFalse(pref().getBoolean("first_launch", true));
        ApplicationActivity a = build(ApplicationActivity.class);
        // After first run the screen shows its plain title, and the back box leads to the main
        // screen and finishes this one.
        assertEquals("Apps with access", label(a).getText().toString());
        a.getActionBar().getCustomView().findViewById(R.id.back_box).performClick();
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(a.isFinishing());
    }

    @Test
    public void oddsWaitForTwentyFiveStationsAreUnknownWithoutCellsTodayAndAllSuspiciousGivesFortyTwo() {
        DBHelper d = db();
        for (int i = 0; i < 24; i++) d.updateStatistic("bs_count");
        // Twenty-four stations keep the app in its learning text; the twenty-fifth ends it.
        assertEquals("Learning your cells…", text(build(MainActivity.class), R.id.percent));
        d.updateStatistic("bs_count");
        assertEquals("unknown", text(build(MainActivity.class), R.id.percent));
        d.saveCell(cell(1, 0, System.currentTimeMillis()));
        // One suspicious cell seen today is expected to give "42%", the same value the statistics
        // screen showed for its all-suspicious day.
        assertEquals("42%", text(build(MainActivity.class), R.id.percent));
    }

    @Test
    public void switchesShowRunningServicesWithoutRestartingOrLogging() {
        running(CellCheckingService.class, MicBlockService.class);
        MainActivity m = build(MainActivity.class);
        assertTrue(((Switch) m.findViewById(R.id.gsm_service_switch)).isChecked());
        assertFalse(((Switch) m.findViewById(R.id.camera_service_switch)).isChecked());
        assertTrue(((Switch) m.findViewById(R.id.mic_service_switch)).isChecked());
        // Switches that only reflect running services neither start anything nor write log rows.
        assertNull(startedService());
        assertEquals(0, ((ListView) m.findViewById(R.id.log)).getAdapter().getCount());
    }

    @Test
    public void cellCheckNotificationGoesWhenTheServiceStopsAloneOrASwitchShowingItRunningIsTurnedOff() {
        phone();
        build(MainActivity.class).findViewById(R.id.gsm_service_switch).performClick();
        // The service is created, started and destroyed on its own, with no switch click.
        Robolectric.buildService(CellCheckingService.class).create().startCommand(0, 1).destroy();
        assertNull(notification());
        // A new main screen sees no running service, so this click turns the check on again.
        build(MainActivity.class).findViewById(R.id.gsm_service_switch).performClick();
        running(CellCheckingService.class);
        // With the service recorded as running, this screen's switch shows it on, and the click
        // turns it off and must cancel the notification.
        build(MainActivity.class).findViewById(R.id.gsm_service_switch).performClick();
        assertNull(notification());
    }

    @Test
    public void sharedNotificationStaysWhileAnotherProtectionServiceRuns() {
        ServiceController<CameraBlockService> c = Robolectric.buildService(CameraBlockService.class).create().startCommand(0, 1);
        running(MicBlockService.class);
        // The mic block is recorded as running, so destroying the camera block must leave the
        // shared notification posted.
        c.destroy();
        assertEquals("Protection is on", title(notification()));
    }

    @Test
    public void cellsAreLegalWhileLearningAndSuspiciousWithoutOperatorDataLater() {
        ShadowTelephonyManager tm = phone();
        moveTo(tm, 7, 1);
        Robolectric.buildService(CellCheckingService.class).create().startCommand(0, 1);
        DBHelper d = db();
        // The first cell seen while learning is stored as legal.
        assertEquals(1, d.loadCellList().get(0).getIsLegal());
        for (int i = 0; i < 30; i++) d.saveCell(cell(20000 + i, 1, 0));
        pref().edit().putStringSet("trustedParam", new HashSet<>(Arrays.asList("5"))).commit();
        moveTo(tm, 55555, 2);
        // Index 31 is the new cell: the first stored one at 0, then the thirty seeded ones.
        Cell last = d.loadCellList().get(31);
        assertEquals(55555, last.getCellId());
        // No operator or country data were set on the phone, so after learning the new cell is
        // judged suspicious.
        assertEquals(0, last.getIsLegal());
        assertEquals(1, (int) d.loadStatisticValue("spy_bs_count"));
    }

    @Test
    public void cellServiceStartsAndFollowsChangesOnANonGsmNetwork() {
        ShadowTelephonyManager tm = phone();
        // A CDMA location has no GSM cell id, so neither the start nor the later change should
        // store a cell.
        tm.setCellLocation(new CdmaCellLocation());
        Robolectric.buildService(CellCheckingService.class).create().startCommand(0, 1);
        tm.setCellLocation(new CdmaCellLocation());
        idle();
        assertTrue(db().loadCellList().isEmpty());
    }

    static int cellListeners(ShadowTelephonyManager tm) {
        int n = 0;
        // Calls the shadow's getListenersForFlags through reflection to get the listeners
        // registered for cell-location changes.
        for (Object l : (Iterable<?>) ReflectionHelpers.callInstanceMethod(tm, "getListenersForFlags",
                ClassParameter.from(int.class, PhoneStateListener.LISTEN_CELL_LOCATION))) n++;
        return n;
    }

    @Test
    public void widgetsWithoutACellShowZeroAndShareOneListenerUntilDisabled() {
        ShadowTelephonyManager tm = phone();
        ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app()));
        int[] ids = {wm.createWidget(Widget.class, R.layout.widget_layout), wm.createWidget(Widget.class, R.layout.widget_layout)};
        assertEquals("0", text(wm.getViewFor(ids[0]), R.id.cell_id));
        // Two widgets register a single cell-location listener between them.
        assertEquals(1, cellListeners(tm));
        moveTo(tm, 222, 7);
        // One cell change updates every widget.
        for (int id : ids) assertEquals("cell ID: 222", text(wm.getViewFor(id), R.id.cell_id));
        new Widget().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // The disabled broadcast removes the shared listener.
        assertEquals(0, cellListeners(tm));
    }

    @Test
    public void moduleScansHandTheirListsToTheViewWhenDoneAndTheHeldCameraGoesWithTheScreen() {
        install("Cam", CAMERA);
        install("Mic", RECORD_AUDIO);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the scan runs at once, its result waits for the looper
        ActivityController<CameraModuleActivity> c = Robolectric.buildActivity(CameraModuleActivity.class).setup();
        for (Activity a : Arrays.asList(c.get(), build(MicModuleActivity.class))) {
            ListView lv = a.findViewById(R.id.listView);
            a.findViewById(R.id.refresh).performClick();
            // Right after the click the ListView and its adapter agree on the row count; the new
            // list arrives only after the looper runs.
            assertEquals(lv.getCount(), lv.getAdapter().getCount());
            idle();
            // Each screen lists its installed app and the app itself.
            assertEquals(2, lv.getCount());
        }
        c.get().findViewById(R.id.start_service).performClick();
        Camera camera = c.get().camera;
        c.pause().stop().destroy();
        // Destroying the screen must release the camera it took when the service was started.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void updatingOneLogLeavesTheOtherLogsOfItsCell() {
        DBHelper d = db();
        d.saveLog(new CellChangeLog(4242, 1, 1, 55.75, 37.61, 0));
        d.saveLog(new CellChangeLog(4242, 1, 0, 59.93, 30.31, 0));
        // Updating the first log with 1 as its last value takes only that log out of the unsent
        // list; the other log of cell 4242 stays.
        d.updateLog(new CellChangeLog(4242, 1, 1, 55.75, 37.61, 1));
        List<CellChangeLog> left = d.loadLimitLogList(9);
        assertEquals(1, left.size());
        assertEquals(59.93, left.get(0).getLatitude(), 0);
    }

    @Test
    public void uploadKeepsRowsUnsentWhenTheServerRefusesOrIsGone() throws Exception {
        LocalServer server = new LocalServer();
        int port = server.start(0);
        db().saveCell(cell(4242, 1, 5));
        pref().edit().putString("server_url", "http://127.0.0.1:" + port + "/missing/").commit();
        // The path is not served, so the server refuses the post.
        new DBServerHelper(app()).sendCell();
        server.stop();
        pref().edit().putString("server_url", "http://127.0.0.1:" + port + "/appserver/rest/").commit();
        // The server is stopped, so the connection fails.
        new DBServerHelper(app()).sendCell();
        // Both failures leave the cell unsent, and the server stored nothing under the cells path.
        assertEquals(1, db().loadLimitCellList(9).size());
        assertTrue(server.stored.get("/appserver/rest/cells").isEmpty());
    }
}
