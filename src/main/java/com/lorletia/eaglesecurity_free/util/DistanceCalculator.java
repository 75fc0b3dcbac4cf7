/*
 * Computes the great-circle distance in meters between two latitude/longitude points given in
 * degrees.
 */
package com.lorletia.eaglesecurity_free.util;

public class DistanceCalculator {

    // Haversine distance with the earth radius in miles, converted to meters
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double earthRadiusMiles = 3958.75;

        double dLat = Math.toRadians((lat2 - lat1));
        double dLon = Math.toRadians((lng2 - lng1));

        double sind = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);

        double x = 2 * Math.atan2(Math.sqrt(sind), Math.sqrt(1 - sind));
        // Example: from (0,0) to (1,0), dLat is 0.017453 rad, so x is 0.017453, dist is about
        // 69.09 miles and the result is about 111,170 meters.
        double dist = x * earthRadiusMiles;

        float meterConversion = 1609;
        return (float) (dist * meterConversion);
    }
}
