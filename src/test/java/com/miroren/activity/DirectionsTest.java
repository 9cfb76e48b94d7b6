/*
 * Drives the directions button (fab) of ContentDetailsActivity under Robolectric with a shadow
 * LocationManager. Each test opens a one-post screen with a chosen GPS and permission state and
 * feeds a fixed location when needed. It then checks the map URI started, the toast shown, the
 * permission request made or the settings screen opened.
 */
package com.miroren.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.miroren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {
    /**
     * Both location permissions are granted or answered together, matching the array handed to
     * onRequestPermissionsResult.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final ShadowLocationManager locationManager = shadowOf((LocationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));

    /**
     * GPS state and permissions are set before the activity is built so they hold from its first
     * resume.
     */
    private ContentDetailsActivity open(boolean gpsOn, boolean permitted, String url) {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        // The post's url carries the destination as "lat,lng".
        return PostScreenTest.openFromHome(0, PostScreenTest.post("Nandi Hills", url));
    }

    private static Location fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        return location;
    }

    private static String mapUri(ContentDetailsActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void opensTheMapFromTheFixToThePost() {
        ContentDetailsActivity activity = open(true, true, "13.37,77.68");
        locationManager.simulateLocation(fix());
        // Idling the main looper delivers the simulated fix before the click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fab).performClick();
        // saddr comes from the simulated fix and daddr from the post's url text.
        assertEquals("http://maps.google.com/?saddr=12.97,77.59&daddr=13.37,77.68", mapUri(activity));
    }

    @Test
    public void withoutAFixWaitsForOneAndWithoutCoordinatesAsksToRetry() {
        ContentDetailsActivity activity = open(true, true, "13.37,77.68");
        // Here the click comes before any fix; the fix follows, and 3.5 s of looper time is enough
        // for the map to open once it arrives.
        activity.findViewById(R.id.fab).performClick();
        locationManager.simulateLocation(fix());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("http://maps.google.com/?saddr=12.97,77.59&daddr=13.37,77.68", mapUri(activity));

        // Text without coordinates and a place-name pair without numbers both end in the retry
        // toast.
        open(true, true, "no coordinates").findViewById(R.id.fab).performClick();
        assertEquals("Please try again after some time.", ShadowToast.getTextOfLatestToast());
        open(true, true, "Bangalore,Karnataka").findViewById(R.id.fab).performClick();
        assertEquals("Please try again after some time.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForLocationAndAGrantShowsTheToast() {
        ContentDetailsActivity activity = open(true, false, "13.37,77.68");
        activity.findViewById(R.id.fab).performClick();
        // Without permission the click asks for it with request code 101.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Plays the user's answer granting both permissions, after which the screen shows the
        // "Location" toast.
        activity.onRequestPermissionsResult(101, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsOffOpensTheSettingsAndDirectionsFollowWhenItComesOn() {
        ContentDetailsActivity activity = open(false, true, "13.37,77.68");
        activity.findViewById(R.id.fab).performClick();
        // With GPS off the click opens the location settings screen instead of the map.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Turning GPS on and idling lets the provider-change broadcast arrive, after which a fix
        // leads to the map URI without a second click.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        locationManager.simulateLocation(fix());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("http://maps.google.com/?saddr=12.97,77.59&daddr=13.37,77.68", mapUri(activity));
    }
}
