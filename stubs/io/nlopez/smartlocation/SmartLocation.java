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

    public static class LocationControl {
        private final LocationManager manager;
        private LocationParams params = new LocationParams.Builder().build();

        LocationControl(Context context) {
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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
            manager.requestLocationUpdates(provider, 2500, 0, new LocationListener() {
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
            }, Looper.getMainLooper());
        }
    }

    public interface OnLocationUpdatedListener {
        void onLocationUpdated(Location location);
    }
}
