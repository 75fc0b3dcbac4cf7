/*
 * Runs CellDataService under Robolectric against a LocalServer on a free local port, with the
 * app's server, UnwiredLabs and Yandex URLs pointed at it through shared preferences. The phone is
 * faked through ShadowTelephonyManager cells built by lte and gsm. A Recorder registered through
 * the service's binder captures what the service pushes to its listeners. Because results arrive
 * from background work and main-looper posts, await idles the main looper between polls. Cases
 * cover reading, judging, saving and locating cells, parsing look-up replies, listening with
 * notifications and teardown, and the main screen showing the result.
 */
package com.lorletia.eaglesecurity_free.security;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.activity.MainActivity;
import com.lorletia.eaglesecurity_free.content.LocationDao;
import com.lorletia.eaglesecurity_free.geolocation.UnwiredLabsLocationProvider;
import com.lorletia.eaglesecurity_free.geolocation.YandexLocationProvider;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell2.CellInfoReader;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;
import com.lorletia.eaglesecurity_free.security.service.CellDataService;
import com.lorletia.eaglesecurity_free.util.permission.MapEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CellDataServiceTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own server, started in setUp
     * and stopped in tearDown.
     */
    LocalServer server = new LocalServer();
    Application app;
    ShadowTelephonyManager phone;
    /**
     * The tests poll its size while the service works, so this is the list the server keeps
     * filling with bodies posted to /appserver/rest/api/save.
     */
    List<String> saves;

    /**
     * Listener that only records calls; thread is volatile because showSecurityResult can run on a
     * worker thread while the test thread reads it inside await.
     */
    static class Recorder implements MapEventListener {
        List<CellGroup> results = new ArrayList<>();
        List<Cell> located = new ArrayList<>();
        LatLng location;
        volatile Thread thread;
        int cleared;
        public void onStoredCellsLoaded(int cellCount) { }
        public void clearMarkers() { cleared++; }
        public void showLocation(LatLng l) { location = l; }
        public void updateSecurityState(Cell c, boolean safe) { located.add(c); }
        public void showSecurityResult(CellGroup cg) { results.add(cg); thread = Thread.currentThread(); }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; the port that start returns goes into the base
        // URL.
        String url = "http://127.0.0.1:" + server.start(0) + "/";
        // The suffixes match the server routes the tests use: /appserver/rest/api/save,
        // /v2/process.php and /geolocation.
        app.getSharedPreferences("pref", 0).edit().putString("server_url", url + "appserver/rest/")
                .putString("unwiredlabs_url", url + "v2/process.php").putString("yandex_url", url + "geolocation").commit();
        saves = server.stored.get("/appserver/rest/api/save");
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        // The network and SIM operator names match, which the last test expects to see as a passed
        // SIM-operator check.
        phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setNetworkOperatorName("Beeline");
        phone.setSimOperatorName("Beeline");
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The PCI is ci % 500, so ci 123456 gives PCI 456 and, with EARFCN 1300, local id "456/1300";
     * the global id is "250-99-tac-ci".
     */
    static CellInfo lte(boolean registered, int tac, int ci) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                .setMcc("250").setMnc("99").setTac(tac).setCi(ci).setPci(ci % 500).setEarfcn(1300).build()).build();
    }

    static CellInfo gsm(int lac, int cid) {
        return CellInfoGsmBuilder.newBuilder().setCellIdentity(CellIdentityGsmBuilder.newBuilder()
                .setMcc("250").setMnc("99").setLac(lac).setCid(cid).setBsic(5).setArfcn(60).build()).build();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s in all. Idling the paused main looper
     * runs tasks posted to it, which would otherwise never run. The final assert fails the test on
     * timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    CellDataService startService(Recorder recorder) {
        // The listener is added only after create and startCommand, so the Recorder can miss
        // results produced during onCreate.
        CellDataService service = Robolectric.buildService(CellDataService.class).create().startCommand(0, 1).get();
        ((CellDataService.CellDataBinder) service.onBind(new Intent(app, CellDataService.class))).getService().addListener(recorder);
        return service;
    }

    @Test
    public void readsJudgesStoresAndLocatesTheServingCell() throws Exception {
        // Registers the tower that the LTE serving cell below identifies (250-99-7700-123456) with
        // the server.
        server.tower(250, 99, 7700, 123456, 55.7512, 37.6184, 900.0);
        // One registered LTE cell plus a GSM neighbour; the forced read later counts both.
        phone.setAllCellInfo(Arrays.asList(lte(true, 7700, 123456), gsm(31, 4242)));
        // GPS is enabled so the service registers for location updates; the simulated fix reaches
        // showLocation once the looper is idled.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Recorder recorder = new Recorder();
        CellDataService service = startService(recorder);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.62);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(55.75, recorder.location.latitude, 1e-9);

        // Listening from onCreate already read, judged, stored and located the cells.
        await(() -> saves.size() == 1);
        // Both public services knew the tower; the OpenCellId answer is the one sent to /api/save.
        assertTrue(saves.get(0).contains("\"query\":\"OpenCellId\"") && saves.get(0).contains("\"rating\":55.7512"));

        // A forced read of a cell already located comes from storage, unfetched; equal data later is not shown again.
        CellGroup group = service.requestCellData("forced", true);
        assertEquals(2, group.getCells().size());
        Cell serving = group.getRegisteredCell();
        assertEquals("250-99-7700-123456", serving.getGlobalIdString());
        assertSame(group, recorder.results.get(recorder.results.size() - 1));
        Cell stored = recorder.located.get(recorder.located.size() - 1);
        assertEquals(2, stored.getLocations().size());
        // Counts are snapshotted so the repeat read and the relocation can be measured against
        // them.
        int shown = recorder.results.size(), located = recorder.located.size();
        assertSame(group, service.requestCellData("again"));
        assertEquals(shown, recorder.results.size());

        // What /api/save received is what /api/find answers: the app's own locator now locates the cell first.
        app.getContentResolver().delete(new LocationDao(app).buildUri("CELL"), null, null);
        service.requestCellData("fresh", true);
        await(() -> recorder.located.size() == located + 1);
        List<LocationEstimate> found = recorder.located.get(located).getLocations();
        // Eagle comes first because the server answers /api/find from what it received at
        // /api/save.
        assertEquals(LocationEstimate.Provider.Eagle, found.get(0).getProvider());
        assertEquals(55.7512, found.get(0).getLocation().latitude, 1e-4);
        // Waits half a second, then checks that the cell located by the app's own service caused
        // no second save.
        Thread.sleep(500);
        assertEquals(1, saves.size());
    }

    @Test
    public void lookUpsTakeWholeNumbersAndRepliesWithoutMessage() {
        // Replies carry whole numbers (55, 900), and neither reply has a message field.
        server.on("/geolocation", (m, q, body) -> "{\"position\":{\"latitude\":55,\"longitude\":37,\"precision\":900,\"type\":\"gsm\"}}");
        server.on("/v2/process.php", (m, q, body) -> "{\"status\":\"ok\",\"lat\":55.75,\"lon\":37.62,\"accuracy\":900,\"address\":\"Tverskaya 1\"}");
        Cell cell = CellInfoReader.forApiLevel(26).convertCellInfo(lte(true, 7700, 123456));
        LocationEstimate yandex = new YandexLocationProvider().locate(cell);
        assertEquals(900, yandex.getAccuracy(), 1e-9);
        assertEquals(55.0, yandex.getLocation().latitude, 1e-9);
        assertEquals("Tverskaya 1", new UnwiredLabsLocationProvider().locate(cell).getDescription());
    }

    @Test
    public void listensNotifiesFailedMarksAndStopsListeningWhenDestroyed() throws Exception {
        // Roaming, a SIM operator unlike the network and a single cell set up the failing marks
        // behind the notification text.
        phone.setIsNetworkRoaming(true);
        phone.setSimOperatorName("Other");
        phone.setAllCellInfo(Arrays.asList(lte(true, 7700, 5)));
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Recorder recorder = new Recorder();
        CellDataService service = startService(recorder);
        // The service listens for four phone events at once, combined as one bit mask.
        assertEquals(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO
                | PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE, phone.getEventFlags());
        PhoneStateListener listening = phone.getListener();
        // Calling startListening again keeps the same phone listener and a single location
        // listener, so repeated starts do not stack registrations.
        service.startListening();  // as the main screen does on each start
        assertSame(listening, phone.getListener());
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        service.requestCellData("test");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("notify_001", shadowOf(nm).getNotificationChannels().get(0).getId());
        // The notification names the first failed mark and counts the others as failed.
        assertEquals("Station count and 2 more checks failed",
                shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A refresh asked for on the main thread reads on a thread of its own.
        recorder.thread = null;
        service.refreshNow();
        await(() -> recorder.thread != null);
        assertNotSame(Thread.currentThread(), recorder.thread);

        // Destroying drops the phone listener to LISTEN_NONE and removes the location listener;
        // after idling, the service has asked to be started again.
        service.onDestroy();
        assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(CellDataService.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsTheServiceResult() throws Exception {
        server.tower(250, 99, 7700, 123456, 55.7512, 37.6184, 900.0);
        phone.setAllCellInfo(Arrays.asList(lte(true, 7700, 123456), gsm(31, 4242)));
        // Created but not started; the binding below hands this instance to MainActivity's
        // bindService call.
        CellDataService service = Robolectric.buildService(CellDataService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CellDataService.class), service.onBind(null));
        // setup drives the activity through create, start and resume, so it binds to the service.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> saves.size() == 1);
        // The service judged the cells before the screen bound; the tower's forced refresh brings them to it.
        main.findViewById(R.id.main_tower).performClick();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.station_main);
        // Six of six passing fits this setup: the known tower, two cells, matching operators and
        // LTE.
        await(() -> texts(main.getWindow().getDecorView()).contains("Checks passed 6/6"));
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Base station is known") && shown.contains("SIM operator Beeline matches the network"));
    }

    /**
     * Depth-first walk that joins the text of every TextView with a trailing space; other views
     * add only their children's text.
     */
    static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }
}
