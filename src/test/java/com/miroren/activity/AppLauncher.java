/*
 * Runs the home screen once against the feed served by TestFeeds and prints what a user would see
 * first, one numbered line per row.
 */
package com.miroren.activity;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.miroren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): serves the feed stand-in, starts MainActivity under Robolectric as the
 * launcher does, waits for the list and prints the toolbar title and each row's title.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        TestFeeds.serve();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // Waits up to ten seconds for the first page; on timeout only the title line is printed.
        TestFeeds.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + " ==");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are numbered from 1; rowTitle scrolls each row into view so rows below the
            // screen get bound too.
            System.out.println((i + 1) + ". " + TestFeeds.rowTitle(list, i));
        }
    }
}
