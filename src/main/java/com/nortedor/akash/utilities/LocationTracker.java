/*
 * Reads the device's last known position from the platform LocationManager. It never requests
 * updates, so it returns only a fix that some provider has already cached.
 */
package com.nortedor.akash.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's position, from its LocationManager; 0 when no provider knows it. */
public class LocationTracker {

    private LocationManager locationManager;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isLocationAvailable() {
        // True when either GPS or the network provider is switched on, even if no fix exists yet.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public double getLatitude() {
        Location location = lastLocation();
        // 0 stands for "no fix", so a real reading of exactly 0 cannot be told apart from no
        // reading.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = lastLocation();
        return location == null ? 0 : location.getLongitude();
    }

    // The splash screen asks for the location permissions.
    @SuppressLint("MissingPermission")
    private Location lastLocation() {
        // Enabled providers are tried in the order the manager lists them. The first cached fix
        // wins, whatever its age or accuracy.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
