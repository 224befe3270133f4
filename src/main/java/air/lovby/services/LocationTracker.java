/*
 * Holds the single fix picked by the most recent updateLocation call. The coordinate getters read
 * that fix, so they reflect only what was cached at that call and never request a new one.
 */
package air.lovby.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position from Android's LocationManager. updateLocation takes a
 * fresh reading; isLocationAvailable tells whether it found one.
 */
public class LocationTracker {

    private final LocationManager locationManager;
    private Location location;

    public LocationTracker(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Takes the newest last-known fix of the enabled providers (GPS, then network). */
    @SuppressLint("MissingPermission")
    public void updateLocation() {
        // Clearing first means a refresh that finds nothing reports no location, instead of
        // keeping the previous fix.
        location = null;
        if (locationManager == null) return;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!locationManager.isProviderEnabled(provider)) continue;
                Location fix = locationManager.getLastKnownLocation(provider);
                // Keeps the newer fix by time. On a tie the GPS fix stays, since it is read first
                // and the test is strictly greater. Example: GPS at time 1000 and network at 2000
                // picks network.
                if (fix != null && (location == null || fix.getTime() > location.getTime())) {
                    location = fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider
            }
        }
    }

    public boolean isLocationAvailable() {
        return location != null;
    }

    public double getLatitude() {
        // 0.0 is a real latitude, so check isLocationAvailable to tell it apart from having no
        // fix.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
