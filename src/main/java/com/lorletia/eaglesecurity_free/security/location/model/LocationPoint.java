/*
 * Pairs a map coordinate with a text label, read through getters only. LocationEstimator averages
 * the coordinates of a list of these.
 */
package com.lorletia.eaglesecurity_free.security.location.model;

import com.google.android.gms.maps.model.LatLng;

public class LocationPoint {
    protected LatLng location;
    protected String label;

    public LocationPoint(LatLng location, String label) {
        this.location = location;
        this.label = label;
    }      

    public String getLabel() {
        return label;
    }      

    public LatLng getLocation() {
        return location; 
    }
       
}
