/*
 * Holds one location result for display: a provider, a LatLng, an accuracy radius, a description,
 * a title and a recent flag. The full constructor sets all of them. The empty one leaves the
 * references null, accuracy at 0 and recent false, and only the location can be changed after
 * construction.
 */
package com.lorletia.eaglesecurity_free.security.location.model;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;

public class LocationEstimate {

    public enum Provider {
        OpenCellId("OpenCellId"),
        Yandex("Yandex"),
        Local("Local"),
        Eagle("Eagle");

        private Provider(String name) {
            this.name = name;
        }

        private String name;

        /**
         * Each provider other than Local returns its literal name, which here matches the
         * constant's own name.
         */
        public String getName() {
            //tricky :) if local provider then get name of provider from string resources
            if (name.equals(Local.name))
                return EagleApp.getLocalizedString(R.string.LOCATION_NOT_DEFINED);
            else
                return name;
        }
    }

    /**
     * provider and recent have no access modifier, so subclasses outside this package cannot reach
     * them the way they reach the protected fields.
     */
    Provider provider;
    protected double accuracy;
    protected LatLng location;
    protected String description;
    protected String title;
    boolean recent;


    public LocationEstimate() {
    }

    public LocationEstimate(Provider provider, LatLng location, double accuracy, String description, String title, boolean recent) {
        this.provider = provider;
        this.location = location;
        this.accuracy = accuracy;
        this.description = description;
        this.title = title;
        this.recent = recent;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * Rounds to a whole number using the default locale: 1499.6 gives "1500 m".
     */
    public String getAccuracyText() {
        return String.format("%.0f m", accuracy);
    }

    public String getDescription() {
        return description;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRecent() {
        return recent;
    }

    public Provider getProvider() {
        return provider;
    }
}
