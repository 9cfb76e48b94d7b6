/*
 * Keeps one Volley RequestQueue for the process. It is backed by a disk cache in the app's cache
 * directory and an HTTP stack, and it is started as soon as it is created. Callers get the shared
 * instance through getInstance and submit requests with addToRequestQueue, which puts the same tag
 * on every request.
 */
package app.main.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.File;

public class RequestManager {

    private static RequestManager instance;
    private RequestQueue queue;
    private Context context;
    /**
     * All requests share this one tag, so cancelling by tag affects every request added through
     * this class.
     */
    public static final String tag = "b";

    private RequestManager(Context context) {
        this.context = context;
        // The cache holds at most 7 * 1024 * 1024 = 7,340,032 bytes.
        DiskBasedCache cache = new DiskBasedCache(getCacheDirectory(), 7 * 1024 * 1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        queue = new RequestQueue(cache, network);
        queue.start();
    }

    private File getCacheDirectory() {
        return context.getCacheDir();
    }

    /**
     * Synchronized so that two threads cannot both build a queue. Only the Context from the first
     * call is kept; later contexts are ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        RequestManager local = instance;
        if (local == null) {
            local = new RequestManager(context);
        }
        instance = local;
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    /**
     * The constructor always sets queue, so the fallback that creates a Volley default queue runs
     * only if queue has been cleared.
     */
    public RequestQueue getRequestQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }
}
