/*
 * On creation, installs the toolbar, adds a map fragment to R.id.map and requests the map
 * asynchronously. It also builds and connects a location API client whose connection callbacks the
 * subclass supplies. When the map arrives, onMapReady stores it, hands it to markerManager, and
 * turns on the my-location layer if fine location is already granted. checkLocationSettings and
 * exitOnDoubleBack are helpers for subclasses to call.
 */
package com.lorletia.eaglesecurity_free.activity;

import android.Manifest;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.activity.map.CellPanel;
import com.lorletia.eaglesecurity_free.activity.prompt.CellServiceActivity;

/**
 * Screen with the toolbar, the map in R.id.map and a Google API client for location. The
 * subclass sets the content view before calling onCreate and creates markerManager.
 */
public abstract class MapActivity extends CellServiceActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    protected GoogleMap googleMap;
    protected CellPanel markerManager;
    protected GoogleApiClient apiClient;
    /**
     * Set in onMapReady; googleMap stays null until then.
     */
    protected boolean mapReady;
    /**
     * Only ever set to true, and only when the permission was already granted at the moment the
     * map became ready.
     */
    protected boolean locationPermissionGranted;
    private boolean locationSettingsAsked;
    /**
     * Time of the last back press in epoch milliseconds. It starts at 0, so the first press always
     * falls outside the window.
     */
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.map, mapFragment).commit();
        // The map arrives later through onMapReady; nothing before that may use googleMap.
        mapFragment.getMapAsync(this);

        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Results come back through onConnected and onConnectionFailed, which this abstract class
        // leaves to the subclass.
        apiClient.connect();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        mapReady = true;
        // markerManager must already exist here, or this call throws a NullPointerException.
        markerManager.setMap(map);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            locationPermissionGranted = true;
        }
    }

    /**
     * Asks once per screen to switch on location when the settings do not allow high accuracy.
     */
    protected void checkLocationSettings() {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
                .build();
        // Only failures are handled; when the settings already allow high accuracy, nothing
        // happens. Passing this activity ties the listener to the screen's lifecycle.
        LocationServices.getSettingsClient(this).checkLocationSettings(request).addOnFailureListener(this, e -> {
            if (!locationSettingsAsked && e instanceof ResolvableApiException
                    && ((ResolvableApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                // Set before the dialog starts, so a later failure does not ask again even when
                // starting the dialog throws.
                locationSettingsAsked = true;
                try {
                    ((ResolvableApiException) e).startResolutionForResult(this, 1);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The first back press shows a hint; a second one within 2 s closes the screen.
     */
    protected void exitOnDoubleBack() {
        long now = System.currentTimeMillis();
        // Example: presses at 10,000 and 11,500 ms are 1,500 apart, under 2,000, so the second
        // press closes the screen; with the second press at 12,500 the gap is 2,500 and only the
        // toast shows.
        if (now - lastBackTime < 2000) {
            finish();
        } else {
            Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
        }
        // Updated on every press, so each toast restarts the two-second window.
        lastBackTime = now;
    }
}
