// Stand-in for Google Play services' LocationSettingsStates; the app reads none of it.
package com.google.android.gms.location;

public class LocationSettingsStates {
}
