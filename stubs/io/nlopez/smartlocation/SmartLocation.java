// Stand-in for Smart Location (io.nlopez.smartlocation.SmartLocation): hands location requests on to
// android.location.LocationManager.
package io.nlopez.smartlocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

public class SmartLocation {
    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    /** One provider per context, so that a later control of the same context stops what an earlier one started. */
    public static class LocationControl {
        private static final Map<Context, Provider> MAPPING = new WeakHashMap<>();
        private final LocationManager manager;
        private final Provider provider;
        private LocationParams params = new LocationParams.Builder().build();

        LocationControl(Context context) {
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            synchronized (MAPPING) {
                if (!MAPPING.containsKey(context))
                    MAPPING.put(context, new Provider());
                provider = MAPPING.get(context);
            }
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        /** Updates come on the main looper from the best enabled provider for the accuracy asked. */
        @SuppressLint("MissingPermission")
        public void start(OnLocationUpdatedListener listener) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(params.getAccuracy() == LocationAccuracy.HIGH ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE);
            String provider = manager.getBestProvider(criteria, true);
            if (provider == null)
                return;
            this.provider.listener = listener;
            // Interval (2500 ms) and minimum distance (0) are fixed in this stub, unlike Smart
            // Location, which takes them from the LocationParams given to config.
            manager.requestLocationUpdates(provider, 2500, 0, this.provider, Looper.getMainLooper());
        }

        public void stop() {
            manager.removeUpdates(provider);
        }
    }

    static class Provider implements LocationListener {
        OnLocationUpdatedListener listener;

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationUpdated(location);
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
    }

    public interface OnLocationUpdatedListener {
        void onLocationUpdated(Location location);
    }
}
