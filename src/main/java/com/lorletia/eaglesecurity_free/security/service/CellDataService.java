/*
 * Reads the device's current cell group, logs how it differs from the last one, records the user's
 * position against cells, and reports each step to registered MapEventListeners. onCreate builds
 * storage and the listener set and, with phone permission, calls startListening, which starts
 * location fixes and registers CellStateListener. Telephony events are debounced into
 * requestCellData, which saves positions, may post a notification, and calls processCellData.
 * processCellData stores a new cell and fetches its locations, and the results go through
 * saveCellAsync and resolveSources. The location callback writes lastLocation and provider while
 * refresh threads read them.
 */
package com.lorletia.eaglesecurity_free.security.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.content.LocationDao;
import com.lorletia.eaglesecurity_free.geolocation.LocationRepository;
import com.lorletia.eaglesecurity_free.geolocation.ServerApiClient;
import com.lorletia.eaglesecurity_free.security.CellDataManager;
import com.lorletia.eaglesecurity_free.security.CellStats;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CellSummary;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;
import com.lorletia.eaglesecurity_free.security.location.model.LocationPoint;
import com.lorletia.eaglesecurity_free.security.cell3.CellDataProvider;
import com.lorletia.eaglesecurity_free.util.DistanceCalculator;
import com.lorletia.eaglesecurity_free.util.NotificationHelper;
import com.lorletia.eaglesecurity_free.util.PreferenceStore;
import com.lorletia.eaglesecurity_free.util.permission.MapEventListener;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CellDataService extends Service
{
    /**
     * Provider name of the latest location fix, or null before the first one; requestCellData
     * checks it before saving the previous cell's position.
     */
    private String provider;

    /**
     * Each of its four callbacks calls scheduleRefresh, so a burst of telephony events ends in one
     * requestCellData call rather than one per event.
     */
    public class CellStateListener extends PhoneStateListener
    {
        /**
         * True while a wait thread runs; a further event then only moves delayUntil.
         */
        boolean pending;
        /**
         * Moved forward by each event; the wait thread reads this same Date object.
         */
        Date delayUntil;
        /**
         * Set once when a wait starts and not moved afterwards, which caps the wait.
         */
        Date maxUntil;

        // Debounces refreshes: runs once no change arrived for 5 s, at the latest after 50 s
        private void scheduleRefresh()
        {
            Log.d("CDService", "onSignalStrengthsChanged");

            if (pending)
            {
                // Changes the Date that the running loop reads, so the wait is extended without
                // starting a second thread. Example: an event at 0 s sets delay 5 s and cap 50 s,
                // and an event at 3 s moves delay to 8 s. The loop then checks at 5 s (before 8,
                // keep waiting) and at 10 s (past 8, stop).
                delayUntil.setTime(new Date().getTime() + 5000);
                Log.d("CDService", "delayed");
            }
            else
            {
                Log.d("CDService", "started");
                delayUntil = new Date(new Date().getTime() + 5000);
                maxUntil = new Date(new Date().getTime() + 50000);
                pending = true;

                // A Single delivers only its first onSuccess, so the subscriber runs once per
                // wait. It runs at the first pass if no cell data is held, and otherwise when the
                // loop ends.
                Single.create((SingleOnSubscribe<Object>) e -> {
                    Date now;
                    do
                    {
                        // While no cell data is held, onSuccess is called on every pass, not only at the end
                        // of the wait.
                        if(currentCellData == null)
                        {
                            e.onSuccess(CellStateListener.this);
                        }
                        Thread.sleep(5000);
                        now = new Date();
                    }
                    while (now.before(delayUntil) && now.before(maxUntil));

                    // Cleared before emitting, so an event that arrives during the refresh starts
                    // a new wait instead of extending a finished one.
                    pending = false;

                    e.onSuccess(CellStateListener.this);
                })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(v -> {
                    // requestCellData is synchronized, so this call waits for any refresh already
                    // running on another thread.
                    requestCellData("onSignalStrengthsChanged");
                    Log.d("CDService", "RUN!");
                });
            }
        }

        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfo)
        {
            super.onCellInfoChanged(cellInfo);

            scheduleRefresh();
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType)
        {
            super.onDataConnectionStateChanged(state, networkType);

            scheduleRefresh();
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState)
        {
            super.onServiceStateChanged(serviceState);

            scheduleRefresh();
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength)
        {
            super.onSignalStrengthsChanged(signalStrength);

            scheduleRefresh();
        }
    }

    /**
     * Null until startListening runs; refreshCellData and onDestroy check it before use.
     */
    protected CellStateListener signalListener;
    IBinder binder = new CellDataBinder();

    /**
     * Last group read by requestCellData. While it is null, a non-forced request never returns
     * early and refreshCellData moves on to scheduling a read.
     */
    protected CellGroup currentCellData;
    protected LocationDao cellStorage;
    /**
     * Changed only through setAvailableCellCount and compared with the stored limit in
     * processCellData and hasEnoughCells.
     */
    protected int availableCellCount;
    /**
     * Created in onCreate. A CopyOnWriteArraySet notifies in registration order, ignores a second
     * add of the same listener, and may change while a refresh thread notifies.
     */
    protected Set<MapEventListener> listeners;

    /**
     * Latest fix, or null until the first one arrives; saveIfFarEnough and saveCellAsync skip the
     * position while it is null.
     */
    protected LatLng lastLocation;

    private void notifyListenersLocation(LatLng location)
    {
        for (MapEventListener listener : listeners)
        {
            listener.showLocation(location);
        }
    }

    /**
     * Stores the user's position tagged with the cell's global id when the cell has no
     * observations yet, or when none lies within 60 m. The upload check uses the summary's
     * observation count as passed in, so it sends only when that count is exactly 10.
     */
    private void saveIfFarEnough(CellSummary summary)
    {
        if (lastLocation == null)
        {
            return;
        }

        // Example: observations 100 m and 40 m away make isNearby true, so nothing is stored; if
        // both were 100 m away, a point would be stored.
        if ( summary.getObservations().size() == 0
          || isNearby(summary, lastLocation) == false)
        {
            cellStorage.saveUserLocation(new LocationPoint(lastLocation, summary.getGlobalId()));

            if(summary.getObservations().size() == 10)
            {
                ServerApiClient server = new ServerApiClient();
                server.upload(summary);
            }
        }
    }

    /**
     * Returns true at the first observation closer than 60 m, and false for an empty list.
     */
    private boolean isNearby(CellSummary summary, LatLng location)
    {
        for(LocationPoint loc : summary.getObservations())
        {
            double distance = DistanceCalculator.distanceMeters(
                    loc.getLocation().latitude,
                    loc.getLocation().longitude,
                    location.latitude,
                    location.longitude);

            if(distance < 60.0)
                return true;
        }

        return false;
    }

    /**
     * Notifies only when more than one mark failed. The message names the first failed mark's title
     * and counts the rest: 3 failed gives that title and 2.
     */
    private void showMarksNotification(CellGroup currentCellData)
    {
        CellDataManager manager = new CellDataManager(currentCellData);

        CellStats stats = manager.getStats();

        if(stats.getFailedCount() > 1)
        {
            String message = String.format(getResources().getString(R.string.notification_marks_text), manager.getFailedMarks().get(0).getTitle(), stats.getFailedCount() - 1);
            NotificationHelper.showNotification(this,  message);
        }

        // Runs after the notification check, so the check uses the stats as getStats returned
        // them.
        manager.computeStats();
    }

    TelephonyManager telephonyManager;

    /**
     * Synchronized on the service, which is the same lock requestCellData holds, so calls from
     * there re-enter it. Listeners always see the raw group first. The steps stop at the first of
     * these: no registered cell; an incomplete cell; a stored copy that is externally located; or
     * the cell limit reached. Otherwise the cell is stored and its locations are looked up.
     */
    protected synchronized void processCellData(CellGroup cellData)
    {
        notifyListenersCellData(cellData);

        Cell cell = cellData.getRegisteredCell();

        if(cell == null)
            return;

        // Runs for any registered cell, including incomplete ones, before the completeness check.
        saveIfFarEnough(new CellSummary(cell));

        if (cell.isComplete() == false)
        {
            return;
        }

        // A stored cell that is not externally located falls through and is stored and looked up
        // again.
        Cell fromDb = cellStorage.loadCell(cell.getGlobalIdString());

        if(fromDb != null)
        {
            if(new CellSummary(fromDb).isExternallyLocated())
            {
                notifyListenersCellSaved(fromDb);
                return;
            }
        }

        // Stop once the allowed number of cells is reached
        if(availableCellCount >= PreferenceStore.getLong2(this, "available_cell_count_long"))
        {
            // Listeners get the group a second time, now marked forced, and then clearMarkers is
            // called on each.
            cellData.setForced(true);
            notifyListenersCellData(cellData);
            notifyListenersFinished();
            return;
        }

        // Stored with BASIC detail before the lookup, so the cell is in storage whatever the
        // lookup returns; saveCellAsync stores it again with FULL detail.
        cell.setDetail(Cell.Detail.BASIC);
        cellStorage.storeCell(cell);

        LocationRepository repository = new LocationRepository(this);
        // The lookup runs on an io thread and its result arrives on the main thread, where
        // saveCellAsync notifies listeners.
        repository
                .fetchLocations(cell)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveCellAsync);
    }

    private void notifyListenersCellData(CellGroup cellData)
    {
        for (MapEventListener listener : listeners)
        {
            listener.showSecurityResult(cellData);
        }
    }

    private void notifyListenersCellSaved(Cell cellData)
    {
        for (MapEventListener listener : listeners)
        {
            listener.updateSecurityState(cellData, true);
        }
    }

    /**
     * Runs on the main thread: it marks the cell FULL and tells listeners first. The observation,
     * the store and resolveSources then run on an io thread.
     */
    private void saveCellAsync(Cell enriched)
    {
        enriched.setDetail(Cell.Detail.FULL);
        notifyListenersCellSaved(enriched);

        Single.create((SingleOnSubscribe<Object>) e -> {
            try
            {
                if(lastLocation != null)
                {
                    enriched.addObservation(new LocationPoint(lastLocation, enriched.getGlobalIdString()));
                }

                enriched.setLocated(true);
                cellStorage.storeCell(enriched);

                resolveSources(enriched);
            }
            catch (Exception ex)
            {
                e.onError(ex);
            }
            // Once onError has ended the Single, this onSuccess has no effect, so a failure is
            // only logged by the error handler.
            e.onSuccess(enriched);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> { Log.d("CDService","Cell saved to DB : " + enriched.getGlobalIdString()); },
            error -> { Log.d("CDService","Saving Error : " + error); error.printStackTrace(); }
        );
    }

    /**
     * Does nothing when any estimate comes from Eagle. Otherwise it sends the first OpenCellId
     * estimate or, if there is none, the first Yandex estimate; with neither, nothing is sent.
     * Example: estimates [Yandex, OpenCellId] set both flags, and the OpenCellId one is sent. Any
     * exception ends the method without reaching the caller.
     */
    protected void resolveSources(Cell cell)
    {
        try
        {
            boolean eagle = false;
            boolean open = false;
            boolean yandex = false;

            for(LocationEstimate loc : cell.getLocations())
            {
                if(LocationEstimate.Provider.Eagle.equals(loc.getProvider()))
                {
                    eagle = true;
                    break;
                }

                if(LocationEstimate.Provider.OpenCellId.equals(loc.getProvider()))
                {
                    open = true;
                    continue;
                }

                if(LocationEstimate.Provider.Yandex.equals(loc.getProvider()))
                {
                    yandex = true;
                    continue;
                }
            }

            if(eagle) return;

            ServerApiClient client = new ServerApiClient();
            LocationEstimate loc = null;

            if(open)
            {
                for(LocationEstimate estimate : cell.getLocations())
                {
                    if(LocationEstimate.Provider.OpenCellId.equals(estimate.getProvider()))
                    {
                        loc = estimate;
                        break;
                    }
                }
            }
            else if(yandex)
            {
                for(LocationEstimate estimate : cell.getLocations())
                {
                    if(LocationEstimate.Provider.Yandex.equals(estimate.getProvider()))
                    {
                        loc = estimate;
                        break;
                    }
                }
            }
            else
            {
                return;
            }

            client.send(cell, loc);
        }
        catch (Exception e)
        {

        }
    }

    public class CellDataBinder extends Binder
    {
        public CellDataService getService()
        { return CellDataService.this; }
    }

    /**
     * Read by processCellData and hasEnoughCells against the available_cell_count_long preference.
     */
    public void setAvailableCellCount(int count)
    {
        this.availableCellCount = count;
    }

    /**
     * Returns the field when it is set; otherwise it asks the system each time and may return
     * null, which callers check.
     */
    private TelephonyManager getTelephonyManager()
    {
        if(telephonyManager != null)
            return telephonyManager;

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if(manager == null)
            Log.d("CDService","getSystemService(Context.TELEPHONY_SERVICE) returned null");

        return manager;
    }

    private void notifyListenersFinished()
    {
        for(MapEventListener listener : listeners)
        {
            listener.clearMarkers();
        }
    }

    public synchronized CellGroup requestCellData(String tag)
    {
        return requestCellData(tag, false);
    }

    /**
     * Reads a fresh group through CellDataProvider. Without force, an equal group ends the call
     * and returns the held one unchanged. Otherwise it logs whether this is the first read, a
     * change in the whole description, or only a change in detected cells. It saves positions,
     * replaces currentCellData, and runs the notification and processCellData. It returns null
     * only when no TelephonyManager is available.
     */
    public synchronized CellGroup requestCellData(String tag, boolean force)
    {
        TelephonyManager manager = getTelephonyManager();

        if(manager == null)
        {
            Log.d("CDService","getTelephonyManager() returned null");
            cellStorage.saveLog("CDService", tag, "TelephonyManager null");
            return null;
        }

        CellDataProvider cellDataProvider = new CellDataProvider();

        CellGroup newCellData = cellDataProvider.getCellData(manager);

        if(force == false)
            if(currentCellData != null)
            {
                if(currentCellData.equals(newCellData))
                {
                    Log.d("CDService", "requestNewCellData() : actualCellData.equals(newCellData)");
                    cellStorage.saveLog("CDService", tag, "equals previous");
                    return currentCellData;
                }
            }

        if(currentCellData == null)
            cellStorage.saveLog("CDService", tag, "first CellData set");
        else
        {
            // Equal descriptions while equals failed are logged as a change in detected cells
            // only.
            if(currentCellData.describe().equals(newCellData.describe()))
            {
                cellStorage.saveLog("CDService", tag, "updated detected only");
            }
            else
            {
                cellStorage.saveLog("CDService", tag, "updated registered");
            }
        }

        // Record the previous cell's position unless the fix came from the network provider
        if(currentCellData != null)
        {
            // A fix from "gps" saves the previous cell's position, while a "network" fix or no fix
            // yet skips it.
            if(provider != null && provider.equals("network") == false)
            {
                if(currentCellData.getSummary() != null)
                {
                    if(currentCellData.getSummary().isExternallyLocated() == false)
                    {
                        saveIfFarEnough(currentCellData.getSummary());
                    }
                }
            }
        }

        if(newCellData.getSummary() != null)
        {
            if (newCellData.getSummary().isExternallyLocated() == false)
            {
                saveIfFarEnough(newCellData.getSummary());
            }
        }

        currentCellData = newCellData;
        showMarksNotification(currentCellData);

        processCellData(currentCellData);
        return currentCellData;
    }

    public void addListener(MapEventListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Uses the same comparison as the limit check in processCellData.
     */
    public boolean hasEnoughCells()
    {
        return availableCellCount >= PreferenceStore.getLong2(this, "available_cell_count_long");
    }

    @SuppressLint("MissingPermission")
    public void refreshNow()
    {
        refreshAsync(true);
    }

    public void removeListener(MapEventListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Starts a non-forced read on a new thread; the caller does not wait for it.
     */
    public synchronized void refresh()
    {
        requestInBackground(false);
    }

    @SuppressLint("MissingPermission")
    public void refreshAsync(boolean forced)
    {
        new Thread(() -> { refreshCellData(forced); }).start();
    }

    /**
     * Missing phone or fine location permission throws on the worker thread before any read. With
     * held data and no force, it only sends that data to listeners again. Otherwise a forced call
     * reads at once, and in both cases a debounced refresh is scheduled, or an already pending one
     * is extended.
     */
    private void refreshCellData(boolean forced)
    {
        boolean noPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
        boolean noLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        if(noPhone || noLocation)
        {
            throw new SecurityException();
        }

        if(forced == false && currentCellData != null)
        {
            notifyListenersCellData(currentCellData);
            return;
        }
        // Getting fresh data
        if(forced) requestInBackground(true);
        // Start refresh cycle if it wasnt started so
        if(signalListener != null) signalListener.scheduleRefresh();
    }

    @Override
    public void onLowMemory()
    {
        stopSelf();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
    }

    /**
     * Location updates start even if no TelephonyManager is available. A missing READ_PHONE_STATE
     * permission throws before any registration.
     */
    public void startListening()
    {
        TelephonyManager manager = getTelephonyManager();

        startLocationUpdates();

        if(manager == null)
        {
            Log.d("CDService", "startListener() : telephonyManager == null");
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            throw new SecurityException();
        }

        // A second call listens again with the same listener, so one stays registered.
        if(signalListener == null) signalListener = new CellStateListener();

        manager.listen(signalListener
                ,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                | PhoneStateListener.LISTEN_CELL_INFO
                | PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
        );
    }

    /**
     * The empty tag is what appears in the saved log entries for these reads.
     */
    public synchronized void requestInBackground(boolean force)
    {
        new Thread(() ->
        {
            requestCellData("", force);
        }).start();
    }

    /**
     * Each fix first sets provider and lastLocation and then sends the point to listeners, so
     * readers see the new provider together with the new location.
     */
    protected void startLocationUpdates()
    {
        LocationAccuracy accuracy = LocationAccuracy.HIGH;

        LocationParams.Builder paramsBuilder = new LocationParams.Builder();
        paramsBuilder.setAccuracy(accuracy);

        SmartLocation.LocationControl locationControl = SmartLocation.with(getApplicationContext()).location();
        locationControl.config(paramsBuilder.build());

        locationControl.start(location ->
        {
            provider = location.getProvider();

            lastLocation = new LatLng(
                    location.getLatitude(),
                    location.getLongitude());

            notifyListenersLocation(lastLocation);
        });
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Storage and the listener set must exist before startListening, because telephony events
        // and location fixes use both.
        cellStorage = new LocationDao(this);

        listeners = new CopyOnWriteArraySet<>();

        boolean permitted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        if(permitted)
        {
            startListening();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // LISTEN_NONE ends the telephony callbacks; getTelephonyManager is assumed non-null
        // whenever a listener was registered.
        if(signalListener != null) getTelephonyManager().listen(signalListener, PhoneStateListener.LISTEN_NONE);
        SmartLocation.with(getApplicationContext()).location().stop();

        // Sent on every destroy, whatever caused it.
        Intent intent = new Intent("RestartCellDataService");

        sendBroadcast(intent);
    }
}
