// Stand-in for Google Play services' LocationSettingsRequest.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {
        /**
         * Ignores the request, which the Play services builder keeps in the request it builds.
         */
        public Builder addLocationRequest(LocationRequest locationRequest) {
            return this;
        }

        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
