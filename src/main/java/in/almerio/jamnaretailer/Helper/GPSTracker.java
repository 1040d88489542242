/*
 * All the work happens in the constructor. The first enabled provider with a cached location, in
 * the order getProviders returns them, supplies the stored values, and the getters just return
 * those fields.
 */
package in.almerio.jamnaretailer.Helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Reads the device's last known location from its enabled providers. Without one it asks each
 * provider for a single fix, so a later GPSTracker finds it; until then both values are 0.
 */
public class GPSTracker implements LocationListener {
    double latitude;
    double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers; with none enabled both loops are
            // skipped and both values stay 0.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            }
            for (String provider : locationManager.getProviders(true)) {
                // The updates are delivered on the main looper to onLocationChanged, which ignores
                // them, so this instance's values do not change when a fix arrives.
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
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
