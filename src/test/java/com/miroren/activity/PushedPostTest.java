/*
 * Covers ContentDetailsActivity when it is opened from a push with a post index and category
 * instead of a list, its offline path, and the feed parser. The served feeds are registered before
 * each test. parseFeed is called directly with hand-made JSON to trace how one entry's HTML
 * becomes a HomeItem.
 */
package com.miroren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.miroren.R;

import app.main.model.HomeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushedPostTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        TestFeeds.serve();
    }

    private ContentDetailsActivity push(int postId, int category) {
        Intent intent = new Intent(context, ContentDetailsActivity.class)
                .putExtra("isFrom", "FCMPushReceiver").putExtra("postId", postId).putExtra("category", category);
        return Robolectric.buildActivity(ContentDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheFeedFromThePushedIndexAndBackGoesHome() {
        ContentDetailsActivity activity = push(11, 0);
        ViewPager pager = activity.findViewById(R.id.vpPager);
        // Waits up to ten seconds for the pager to get an adapter.
        TestFeeds.idleUntil(() -> pager.getAdapter() != null);
        // Starting at index 11 of Hill Stations yields two posts, the same two the home list
        // appends after its first ten.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Lonavala", PostScreenTest.shownTitle(activity));
        assertEquals("Hill Stations", ((Toolbar) activity.findViewById(R.id.toolbar_content)).getTitle());

        // Back from a pushed post starts MainActivity rather than only closing.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheErrorToastAndTheFabAsksToRetry() {
        // A null active network makes NetworkChecker report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // GPS on and permissions granted, so the retry toast below does not come from GPS or
        // permission state.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ContentDetailsActivity activity = push(1, 1);
        assertEquals("Something went wrong: Check your internet connection or try back later", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Please try again after some time.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parseSplitsTitleBodyCoordinatesAndImages() {
        // The escaped backslashes reach the JSON as \" so each src ends up in plain quotes inside
        // the HTML content string.
        String post = "<h2>Nandi Hills</h2><div>A hill fort.&nbsp;Old temples. 13.37,77.68</div>"
                + "<img src=\\\"c.jpg\\\"><img src=\\\"http://localhost/a.jpg\\\"><img src=\\\"http://localhost/b.jpg\\\">";
        ArrayList<HomeItem> items = ContentDetailsActivity.parseFeed(
                "{\"feed\":{\"entry\":[{\"content\":{\"$t\":\"" + post + "\"},\"updated\":{\"$t\":\"2020\"}}]}}", context, false);
        HomeItem item = items.get(0);
        assertEquals("Nandi Hills", item.getTitle());
        assertTrue(item.getBody().contains("A hill fort.") && item.getBody().contains("Old temples."));
        assertEquals("13.37,77.68", item.getUrl());
        assertEquals(2, item.getItems().size());
        assertEquals("http://localhost/b.jpg", item.getItems().get(1).getName());

        // A feed without entries gives an empty list, while truncated JSON gives null.
        assertEquals(0, ContentDetailsActivity.parseFeed("{\"feed\":{}}", context, false).size());
        assertNull(ContentDetailsActivity.parseFeed("{\"feed\":", context, false));
    }
}
