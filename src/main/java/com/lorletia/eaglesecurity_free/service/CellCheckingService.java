/*
 * Watches the serving GSM cell and signal strength, records each cell through DBHelper and flags
 * suspicious cells once a learning phase is over. cellCheck registers a PhoneStateListener. On
 * each cell change the listener logs a location fix from a one-shot LocationListener, updates
 * cellID and lac, and calls update. update treats the first 25 stored cells as trusted and then
 * learns which cell id lengths are common. From then on it flags a cell whose id length is not
 * among them or whose operator fields are empty, and the time spent on flagged cells is summed in
 * the "time" preference.
 */
package com.lorletia.eaglesecurity_free.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.lorletia.eaglesecurity_free.AppDataStorage;
import com.lorletia.eaglesecurity_free.entity.Cell;
import com.lorletia.eaglesecurity_free.entity.CellChangeLog;
import com.lorletia.eaglesecurity_free.utils.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CellCheckingService extends Service {
    AppDataStorage appData;
    TelephonyManager telephonyManager;
    CellStateListener cellStateListener;
    /**
     * GSM location read at start; null when the current location isn't GSM or none is known.
     */
    GsmCellLocation location;
    DBHelper dbHelper;
    /**
     * Serving cell id, location area code and last GSM signal strength; the listener and cellCheck
     * write them and update reads them.
     */
    int cellID, strength, lac;
    /**
     * Latest fix from locationListener; saveLog clears it once written, so each fix is logged at
     * most once.
     */
    Location mLocation;
    /**
     * Stays null until the first cell change, which is why onDestroy checks it.
     */
    private LocationManager locationManager;
    AudioManager am;
    Uri alarmSound;
    /**
     * Start time in ms of a stay on a flagged cell, 0 when none is being timed. Example: flagged
     * at 10,000 ms and left at 70,000 ms adds 60,000 to "time".
     */
    long startTime = 0;
    MediaPlayer mediaPlayer;
    SharedPreferences sPref;
    NotificationManager mNotifyMgr;

    @Override
    public IBinder onBind(Intent arg0) {
        // A plain Binder with no interface of its own, so a bound client gets no methods to call.
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The cast requires the application object to be an AppDataStorage.
        appData = ((AppDataStorage) getApplicationContext());
        sPref = getSharedPreferences("pref", MODE_PRIVATE);
        // Falls back from the notification sound to the ringtone and then to the alarm sound;
        // alarmSound can still end up null.
        alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (alarmSound == null) {
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (alarmSound == null) {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
        }
        cellCheck();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
        // LISTEN_NONE stops both the cell and the signal callbacks for this listener.
        telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_NONE);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(999);
        Boolean flag = false;
        for (int i = 0; i < rs.size(); i++) {
            ActivityManager.RunningServiceInfo rsi = rs.get(i);
            if (rsi.service.getClassName().equals("com.lorletia.eaglesecurity_free.service.CellCheckingService") ||
                    rsi.service.getClassName().equals("com.lorletia.eaglesecurity_free.service.CameraBlockService") ||
                    rsi.service.getClassName().equals("com.lorletia.eaglesecurity_free.service.MicBlockService"))
                flag = true;
        }
        // The shared notification goes when no protection service is left running.
        if (!flag)
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
    }

    private class CellStateListener extends PhoneStateListener {

        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Only stored for the next Cell record; a signal change alone doesn't call update.
            strength = signalStrength.getGsmSignalStrength();
        }

        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            // Only a GSM cell location carries a cell id and a LAC.
            if (!(location instanceof GsmCellLocation))
                return;
            // Assigned here, on the first GSM cell change, and reused on later ones.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            List<String> list = locationManager.getAllProviders();
            for (String p : list) {
                // Requests fixes from every provider at 1000 ms intervals with no minimum
                // distance. The first fix removes these updates again.
                locationManager.requestLocationUpdates(p, 1000, 0, locationListener);
            }
            // Runs before cellID and lac are overwritten, so a pending fix is logged with
            // showOnMap 0 against the cell being left. Because it clears mLocation, the saveLog(1)
            // inside update finds no fix for this change.
            saveLog(0);
            cellID = ((GsmCellLocation) location).getCid();
            lac = ((GsmCellLocation) location).getLac();
            // A nonzero startTime means the cell being left was flagged; its stay ends here and is
            // added to the running total.
            if (startTime != 0) {
                // The total in "time" is in milliseconds and only grows; commit writes it before
                // startTime is reset.
                sPref.edit().putLong("time", sPref.getLong("time", 0) + (Calendar.getInstance().getTime().getTime() - startTime)).commit();
                startTime = 0;
            }
            update();
        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
            // One listener is registered on every provider, so removing it after the first fix
            // from any of them stops all updates.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private void turnGPSOn() {
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
    }

    /**
     * Writes a row only when a fix is waiting and the database exists; showOnMap is stored as
     * given, 0 from a cell change and 1 from update.
     */
    private void saveLog(Integer showOnMap) {
        if (mLocation != null && dbHelper != null) {
            dbHelper.saveLog(new CellChangeLog(cellID, lac, showOnMap, mLocation.getLatitude(), mLocation.getLongitude(), 0));
            mLocation = null;
        }
    }

    /**
     * getCellLocation can return null, or another type than GSM's (location is null then); the
     * catch keeps the listener registered anyway. A later start command keeps the one listener.
     */
    void cellCheck() {
        // Runs on every start command, so the TelephonyManager and starting cell are read again
        // each time.
        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation cellLocation = telephonyManager.getCellLocation();
        location = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;
        if (cellStateListener == null)
            cellStateListener = new CellStateListener();
        telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION);
        try {
            cellID = location.getCid();
            lac = location.getLac();
            update();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the decimal length of cellID is one of the learned lengths; false before any
     * lengths are stored. Example: 12345 has length 5 and passes with {"4","5"}, while an unknown
     * id of -1 becomes "-1", length 2.
     */
    private boolean checkIDLength(int cellID) {
        Set<String> res = sPref.getStringSet("trustedParam", null);
        Boolean flag = false;
        if (res != null) {
            for (String s : res) {
                if (Integer.valueOf(s) == String.valueOf(cellID).length())
                    flag = true;
            }
            return flag;
        }
        return false;
    }

    private void update() {
        // The first call only opens the database; the cell seen then is not stored.
        if (dbHelper == null) {
            dbHelper = new DBHelper(getApplicationContext(), AppDataStorage.DATABASE_VERSION);
        } else {
            saveLog(1);
            // The number of cells already stored decides between the learning phase and checking.
            int sizeCellList = dbHelper.loadCellList().size();
            // With 25 or fewer stored cells every cell counts as trusted; only beyond that is it
            // checked.
            if (sizeCellList > 25) {

                // A cell with an untrusted id length or missing operator data is counted as suspicious
                if (!((checkIDLength(cellID) && !telephonyManager.getSimOperator().equals("") &&
                        !telephonyManager.getNetworkOperator().equals("") &&
                        !telephonyManager.getSimCountryIso().equals("") &&
                        !telephonyManager.getNetworkOperatorName().equals("") &&
                        !telephonyManager.getNetworkCountryIso().equals("") &&
                        !telephonyManager.getSimOperatorName().equals("") &&
                        !telephonyManager.getSimCountryIso().equals("")
                ))) {
                    // A cell not yet stored raises both counters; a known cell only has its record
                    // refreshed through updateCell.
                    if (dbHelper.countCells(cellID, lac) == 0) {
                        dbHelper.updateStatistic("spy_bs_count");
                        dbHelper.updateStatistic("bs_count");
                    }
                    // Status 0 marks the cell as flagged; status 1 in the other branches marks it
                    // as trusted.
                    dbHelper.updateCell(new Cell(cellID, lac, telephonyManager.getNetworkOperatorName(),
                            0, telephonyManager.getSimOperator(), telephonyManager.getSimOperatorName(),
                            telephonyManager.getSimCountryIso(), telephonyManager.getNetworkOperator(),
                            telephonyManager.getNetworkCountryIso(), strength, Calendar.getInstance().getTime().getTime()));
                    // Starts timing the stay on this flagged cell; the next cell change ends it.
                    startTime = Calendar.getInstance().getTimeInMillis();
                } else {
                    if (dbHelper.countCells(cellID, lac) == 0)
                        dbHelper.updateStatistic("bs_count");
                    dbHelper.updateCell(new Cell(cellID, lac, telephonyManager.getNetworkOperatorName(),
                            1, telephonyManager.getSimOperator(), telephonyManager.getSimOperatorName(),
                            telephonyManager.getSimCountryIso(), telephonyManager.getNetworkOperator(),
                            telephonyManager.getNetworkCountryIso(), strength, Calendar.getInstance().getTime().getTime()));
                }
            } else {
                // The trusted id lengths are learned whenever update sees exactly 25 stored cells,
                // before this cell is written.
                if (sizeCellList == 25)
                    saveTrustedIdLengths();
                if (dbHelper.countCells(cellID, lac) == 0)
                    dbHelper.updateStatistic("bs_count");
                dbHelper.updateCell(new Cell(cellID, lac, telephonyManager.getNetworkOperatorName(),
                        1, telephonyManager.getSimOperator(), telephonyManager.getSimOperatorName(),
                        telephonyManager.getSimCountryIso(), telephonyManager.getNetworkOperator(),
                        telephonyManager.getNetworkCountryIso(), strength, Calendar.getInstance().getTime().getTime()));
            }
        }
    }

    /**
     * Marks an id length as trusted when at least 5 stored cells have it, checking every length
     * from 1 to the longest stored. Example: lengths 3, 4 and 5 held by 2, 7 and 18 cells give
     * {"4","5"}.
     */
    private void saveTrustedIdLengths() {
        int maxLength = dbHelper.loadMaxLength();
        List<Integer> trustedParam = new ArrayList<>();
        Set<String> res = new TreeSet<>();
        for (int i = 1; i <= maxLength; i++) {
            if (dbHelper.countCellsByIdLength(String.valueOf(i)) >= 5) {
                trustedParam.add(i);
                res.add(String.valueOf(i));
            }
        }
        // Replaces any earlier set; TreeSet keeps the strings in sorted order.
        sPref.edit().putStringSet("trustedParam", res).commit();
        res = sPref.getStringSet("trustedParam", res);
    }
}
