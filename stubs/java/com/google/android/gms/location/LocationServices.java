// Stand-in for Google Play services' LocationServices (the Play services host does not exist here):
// the settings check answers from the device's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocationServices {
    public static final Object API = new Object();
    public static final Settings SettingsApi = new Settings();

    public static class Settings {
        /**
         * SUCCESS when a location provider is on, RESOLUTION_REQUIRED otherwise.
         */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            int code = gps || network ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            return new PendingResult<>(new LocationSettingsResult(new Status(code), new LocationSettingsStates()));
        }
    }
}
