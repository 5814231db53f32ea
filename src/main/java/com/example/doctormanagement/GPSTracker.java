/*
 * Takes one snapshot of the GPS provider's last known position in the constructor and exposes it
 * through two getters. An existing instance never sees later position changes, so a fresh one is
 * needed to read a newer fix.
 */
package com.example.doctormanagement;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Reads the device's last known fix once, when created. Latitude and longitude stay 0.0 when
 * there is no fix or no location permission.
 */
public class GPSTracker {

    double latitude;
    double longitude;

    public GPSTracker(Context context) {
        // Either location permission is enough, because the early return happens only when fine
        // and coarse are both missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is asked, so a fix held only by another provider is ignored.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
