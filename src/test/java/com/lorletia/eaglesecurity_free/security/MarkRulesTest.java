/*
 * Checks the pieces CellDataService relies on, each without starting the service. They cover
 * per-API-level cell readers and serving-cell deduplication, mark evaluation and statistics
 * against station parameters saved as defaults, and LocationDao storage through a real
 * EagleContentProvider. The cell builders are reused from CellDataServiceTest. StationManager
 * holds state beyond one test, so the marks test resets it in a finally block.
 */
package com.lorletia.eaglesecurity_free.security;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.content.EagleContentProvider;
import com.lorletia.eaglesecurity_free.content.LocationDao;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CellSummary;
import com.lorletia.eaglesecurity_free.security.cell2.CellInfoReader;
import com.lorletia.eaglesecurity_free.security.cell3.CellDataProvider;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate.Provider;
import com.lorletia.eaglesecurity_free.security.mark.DefaultsMark;
import com.lorletia.eaglesecurity_free.security.mark.Mark;
import com.lorletia.eaglesecurity_free.security.mark.MarkChecker;
import com.lorletia.eaglesecurity_free.util.enums.security.ProbabilityLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorletia.eaglesecurity_free.security.CellDataServiceTest.gsm;
import static com.lorletia.eaglesecurity_free.security.CellDataServiceTest.lte;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarkRulesTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readersAddTheFieldsOfTheirApiLevel() {
        CellInfo serving = lte(true, 7700, 123456);
        // The API 18 reader leaves the EARFCN at 0, giving "456/0"; the 25 reader adds the EARFCN
        // (1300) and registration but no RSRP; only 26 adds RSRP.
        assertEquals("456/0", CellInfoReader.forApiLevel(18).convertCellInfo(serving).getLocalIdString());
        Cell api24 = CellInfoReader.forApiLevel(25).convertCellInfo(serving);
        assertEquals("456/1300", api24.getLocalIdString());
        assertTrue(api24.isRegistered());
        assertNull(api24.getSignal().getValue(R.string.cp_RSRP));
        assertNotNull(CellInfoReader.forApiLevel(26).convertCellInfo(serving).getSignal().getValue(R.string.cp_RSRP));
        // Level 13 has no reader, while 14 has one whose conversion throws
        // UnsupportedOperationException.
        assertNull(CellInfoReader.forApiLevel(13));
        try {
            CellInfoReader.forApiLevel(14).convertCellInfo(serving);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // An unregistered entry with the serving cell's local id is dropped.
        assertEquals(2, new CellDataProvider().parseCells(Arrays.asList(serving, lte(false, 1, 123456), gsm(31, 4242))).size());
    }

    @Test
    public void marksFailOnRoamingForeignSimLoneBadCellOldNetworkAndChangedDefaults() {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION");
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager phone = shadowOf(tm);
        phone.setNetworkOperatorName("Beeline");
        phone.setSimOperatorName("Beeline");
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        phone.setAllCellInfo(Arrays.asList(lte(true, 7700, 5)));
        CellGroup group = new CellDataProvider().getCellData(tm);
        // Saves this group's parameters as the station defaults before any stats are computed, so
        // DefaultsMark compares later reads against them.
        StationManager.getInstance().saveParameters(new StationParameterFactory().buildParameters(group, app), app);
        try {
            CellStats stats = new CellDataManager(group).getStats();
            // With one cell, the station-count mark is the only failure, which leaves the level
            // LOW.
            assertEquals(1, stats.getFailedCount());  // failed marks: only the station count, one cell
            assertEquals(ProbabilityLevel.LOW, stats.getLevel());

            // Roaming, another SIM operator, a GPRS network and TAC Integer.MAX_VALUE together
            // make every mark fail.
            phone.setIsNetworkRoaming(true);
            phone.setSimOperatorName("Other");
            phone.setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
            phone.setAllCellInfo(Arrays.asList(lte(true, Integer.MAX_VALUE, 5)));
            CellGroup bad = new CellDataProvider().getCellData(tm);
            for (Mark mark : new MarkChecker().evaluateAll(bad)) {
                assertFalse(mark.getTitle(), mark.isPassed());
                // The defaults mark's message names the SIM operator parameter, the one that
                // differs from the saved defaults.
                if (mark instanceof DefaultsMark)
                    assertTrue(mark.getFailMessage().contains(app.getString(R.string.cp_SimOperatorName)));
            }
            CellDataManager manager = new CellDataManager(bad);
            manager.getStats();
            // The second computation must not double the counts: still 6 failed marks, not 12.
            manager.computeStats();  // a second evaluation, as the service makes, counts the same marks
            stats = manager.getStats();
            assertEquals(6, stats.getFailedCount());
            // The sum of the six failed marks' priorities, which here reaches the HIGH level.
            assertEquals(125, stats.getPrioritySum());
            assertEquals(ProbabilityLevel.HIGH, stats.getLevel());

            // Without the location permission the defaults can't be read: that mark stays unchecked.
            shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
            for (Mark mark : new MarkChecker().evaluateAll(bad))
                if (mark instanceof DefaultsMark)
                    assertFalse(mark.isChecked());
        } finally {
            // Resets the saved defaults to an empty list even when an assertion fails, so
            // StationManager's stored parameters do not reach other tests.
            StationManager.getInstance().saveParameters(new ArrayList<>(), app);
        }
    }

    @Test
    public void storageLoadsOnlyFullCellsWithTheirExternalEstimates() {
        List<Cursor> cursors = new ArrayList<>();
        // Subclass that keeps every cursor that query returns, so the end of the test can check
        // that each was closed.
        EagleContentProvider provider = new EagleContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String orderBy) {
                Cursor cursor = super.query(uri, columns, selection, args, orderBy);
                cursors.add(cursor);
                return cursor;
            }
        };
        provider.attachInfo(app, null);
        // Registered under the authority LocationDao resolves, so its content resolver calls reach
        // this instance.
        ShadowContentResolver.registerProviderInternal("EagleContentProvider", provider);
        LocationDao dao = new LocationDao(app);
        Cell cell = CellInfoReader.forApiLevel(26).convertCellInfo(lte(true, 7700, 99));
        cell.setDetail(Cell.Detail.BASIC);
        dao.storeCell(cell);
        assertTrue(dao.cellExists(cell));
        // A BASIC cell is stored and counts as existing, yet loadCell returns null: loading
        // returns only FULL cells.
        assertNull(dao.loadCell(cell.getGlobalIdString()));

        cell.addLocation(new LocationEstimate(Provider.Yandex, new LatLng(55.1, 37.2), 500, "Tverskaya 1", "gsm", true));
        // Of the two estimates only the Yandex one comes back on loading; the Local one is not
        // returned.
        cell.addLocation(new LocationEstimate(Provider.Local, new LatLng(55.0, 37.0), 1500, "a", "b", true));
        cell.setDetail(Cell.Detail.FULL);
        dao.storeCell(cell);
        // Storing the same cell twice still leaves one cell for loadFullCells.
        dao.storeCell(cell);
        Cell loaded = dao.loadCell(cell.getGlobalIdString());
        assertEquals(1, loaded.getLocations().size());
        LocationEstimate estimate = loaded.getLocations().get(0);
        assertEquals(Provider.Yandex, estimate.getProvider());
        assertEquals("gsm", estimate.getTitle());
        assertEquals("Tverskaya 1", estimate.getDescription());
        assertEquals(37.2, estimate.getLocation().longitude, 1e-9);
        assertTrue(new CellSummary(loaded).isExternallyLocated());
        assertEquals(1, dao.loadFullCells().size());
        // Storing and loading close every cursor they open.
        for (Cursor cursor : cursors)
            assertTrue(cursor.isClosed());
    }
}
