// Stand-in for Smart Location's accuracy setting (io.nlopez.smartlocation.location.config.LocationAccuracy).
package io.nlopez.smartlocation.location.config;

public enum LocationAccuracy {
    HIGH
}
