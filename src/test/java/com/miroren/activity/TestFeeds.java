/*
 * Helpers shared by the activity tests: serve registers the feed server once per JVM, idleUntil
 * pumps the main looper until a condition holds, and rowTitle reads one bound row's title.
 */
package com.miroren.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miroren.R;

import feedserver.FeedServer;

import java.io.IOException;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Points the app at the feed stand-in and waits for Volley's answers on the main looper. */
final class TestFeeds {
    static void serve() throws IOException {
        if (System.getProperty("feed.server") == null) {
            // The system property outlives each test, so later calls reuse the first server and
            // FeedFetcher keeps rewriting URLs to it.
            System.setProperty("feed.server", FeedServer.start());
        }
    }

    static void idleUntil(BooleanSupplier done) {
        // Ten-second cap; on timeout it returns quietly and the caller's own assertion reports the
        // failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Pauses 10 ms between idles so Volley's background threads can finish and post their
            // results.
            LockSupport.parkNanos(10_000_000);
        }
    }

    static String rowTitle(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A row has a view holder only once it has been laid out after the scroll.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_titlle)).getText().toString();
    }
}
