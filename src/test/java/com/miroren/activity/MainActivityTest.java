/*
 * Exercises MainActivity against the served feeds: the first page, the endless scroll append,
 * category and language switches from the menu, and the intent a row tap sends. The @Before method
 * serves the feed, builds the activity through its full lifecycle and waits until the first page
 * has rows, so each test starts with Hill Stations loaded.
 */
package com.miroren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.miroren.R;

import app.main.model.HomeItem;
import app.main.prefs.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        TestFeeds.serve();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
        TestFeeds.idleUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    private String rowTitle(int position) {
        return TestFeeds.rowTitle(list, position);
    }

    private String toolbarTitle() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void showsTheFirstTenPostsOfHillStations() {
        assertEquals("Hill Stations", toolbarTitle());
        // The first request returns ten posts, so the next one starts at index 11.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Nandi Hills", rowTitle(0));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPosts() {
        // A large scroll reaches the last row and triggers one more load; the served feed adds two
        // posts, giving 12.
        list.scrollBy(0, 100000);
        TestFeeds.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Mount Abu", rowTitle(11));
    }

    @Test
    public void categoryAndLanguageReloadFromTheirHost() {
        // Menu item 3 is the fourth category, Beaches.
        shadowOf(activity).clickMenuItem(3);
        TestFeeds.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Beaches", toolbarTitle());
        assertEquals("Gokarna", rowTitle(0));

        // Item 6 is the language toggle; it stores the flag and reloads Beaches, which then has
        // one post.
        shadowOf(activity).clickMenuItem(6);
        TestFeeds.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(new PrefsHelper(activity).get("languageStatus", false));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kovalam", rowTitle(0));
    }

    @Test
    public void tappingARowOpensThatPost() {
        // Called for its scrolling side effect, so row 1 has a view holder before the click.
        rowTitle(1);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relate_home).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContentDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Home", intent.getStringExtra("isFrom"));
        assertEquals(0, intent.getIntExtra("positionTitle", -1));
        assertEquals(1, intent.getIntExtra("position", -1));
        // The posts go through the intent as parcels without file descriptors.
        assertFalse(intent.hasFileDescriptors());
        ArrayList<HomeItem> listHome = intent.getParcelableArrayListExtra("listHome");
        // The passed list keeps the row order, so index 1 is the tapped post.
        assertEquals("Ooty", listHome.get(1).getTitle());
    }
}
