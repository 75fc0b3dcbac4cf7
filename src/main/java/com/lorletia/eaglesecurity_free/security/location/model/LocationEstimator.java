package com.lorletia.eaglesecurity_free.security.location.model;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;

import java.util.List;

//LocationEstimator is simple algorithm that estimates your location from the given points
public class LocationEstimator {
    public LocationEstimator() {
    }

    //find center of points we got as a parameter
    public LocationEstimate estimate(List<LocationPoint> locations) {
        double lat = 0;
        double lng = 0;
        for (LocationPoint l : locations) {
            lat += l.getLocation().latitude;
            lng += l.getLocation().longitude;
        }
        return new LocationEstimate(LocationEstimate.Provider.Local,
                new LatLng(lat / locations.size(), lng / locations.size()), 1500,
                String.format(EagleApp.getLocalizedString(R.string.based_on_number_of_points),locations.size()),EagleApp.getLocalizedString(R.string.based_on_your_location), true);
    }
}
