// Stand-in for Smart Location's request settings (io.nlopez.smartlocation.location.config.LocationParams).
package io.nlopez.smartlocation.location.config;

/**
 * Carries only accuracy in this stub, whereas Smart Location's LocationParams also holds interval
 * and distance.
 */
public class LocationParams {
    private final LocationAccuracy accuracy;

    private LocationParams(LocationAccuracy accuracy) {
        this.accuracy = accuracy;
    }

    public LocationAccuracy getAccuracy() {
        return accuracy;
    }

    public static class Builder {
        private LocationAccuracy accuracy;

        public Builder setAccuracy(LocationAccuracy accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public LocationParams build() {
            return new LocationParams(accuracy);
        }
    }
}
