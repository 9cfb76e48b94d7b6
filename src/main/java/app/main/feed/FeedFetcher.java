/*
 * Fetches a feed over HTTP with Volley and hands the text back through a FeedListener. fetch may
 * rewrite the URL and show the progress bar, then queues a StringRequest on the RequestManager
 * queue. The success callback and the error callback both hide the bar before calling the
 * listener, so exactly one listener method runs per fetch.
 */
package app.main.feed;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.main.network.RequestManager;

public class FeedFetcher {
    private Context context;
    private FeedListener listener;

    public FeedFetcher(Context context, FeedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * When the system property feed.server is set, "https://host/path" goes to
     * "feed.server/host/path" instead.
     */
    public void fetch(String url, int method, final int count, boolean showProgress, final ProgressBar progressBar) {
        String server = System.getProperty("feed.server");
        if (server != null) {
            url = url.replaceFirst("^https?://", server + "/");
        }
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The bar is hidden even when showProgress was false, so progressBar must never be
                // null.
                progressBar.setVisibility(View.GONE);
                listener.onFeedLoaded(response, count);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                listener.onFeedError(error);
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(request);
    }
}
