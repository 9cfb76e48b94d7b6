/*
 * Base activity that holds the location plumbing for its subclasses. The LocationManager is
 * fetched in onCreate. Each onResume registers a provider-change receiver and starts GPS updates
 * if fine location is granted, and each onPause undoes both, so fixes and broadcasts only arrive
 * between those two calls. Subclasses ask for permissions through ensurePermissions and hear the
 * outcome only after a grant has already restarted updates.
 */
package com.miroren.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Feeds the device's location updates to onLocationReceived while resumed and permitted, the
 * GPS switch to onGpsStateChanged and the permission answer to onPermissionResult.
 */
public abstract class LocationActivity extends AppCompatActivity {
    /**
     * Null until onCreate, so the receiver and onPause depend on onCreate having run first.
     */
    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocationReceived(location);
        }
    };

    private final BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read back from the manager instead of the intent, so any provider
            // change, not only GPS, triggers a fresh GPS on/off report.
            onGpsStateChanged(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    };

    public abstract void onLocationReceived(Location location);

    protected abstract void onGpsStateChanged(boolean isOn);

    protected abstract void onPermissionResult(int requestCode, boolean permissionGranted);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(gpsReceiver);
        // Runs whether or not updates were requested, so a paused activity stops receiving fixes.
        locationManager.removeUpdates(locationListener);
        super.onPause();
    }

    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Asks for a GPS fix at most once a second (1000 ms) with no minimum distance; without
            // fine location permission nothing is requested and no prompt is shown here.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        }
    }

    /**
     * Returns true when every permission is held; otherwise asks for them and returns false.
     */
    protected boolean ensurePermissions(int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The loop stops at the first missing permission and then requests the whole
                // array, not only the missing one; an empty array returns true.
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as denied; otherwise every
        // entry must be granted, so {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // Restarts updates because the attempt in onResume was skipped while the permission
            // was missing.
            startLocationUpdates();
        }
        onPermissionResult(requestCode, granted);
    }

    protected void checkLocationSettings() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
