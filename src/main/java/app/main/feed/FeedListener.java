/*
 * Callback pair through which FeedFetcher delivers either the fetched feed text or the Volley
 * failure.
 */
package app.main.feed;

import com.android.volley.VolleyError;

public interface FeedListener {
    /**
     * count is the value handed to FeedFetcher.fetch, given back unchanged.
     */
    void onFeedLoaded(String feed, int count);

    void onFeedError(VolleyError error);
}
