/*
 * Shows the posts of one category in a swipeable pager and opens map directions from the device's
 * fix to coordinates taken from the current post. Posts come either as a parcelled list from the
 * home screen or from a fetched JSON feed page when the screen is opened from a push. In the push
 * case, parseFeed turns the feed into HomeItem objects and setupViewPager then builds the pages.
 * onLocationReceived stores fixes in shared latitude and longitude fields, which openDirections
 * reads. The floating button checks GPS and permissions first, and onGpsStateChanged resumes a
 * request that was deferred while GPS was off.
 */
package com.miroren.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import app.main.feed.FeedFetcher;
import app.main.feed.FeedListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miroren.R;

import app.main.adapter.HomePagerAdapter;
import app.main.model.HomeItem;
import app.main.model.HomeItemDetail;
import app.main.network.NetworkChecker;
import app.main.prefs.PrefsHelper;
import app.main.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

public class ContentDetailsActivity extends LocationActivity implements FeedListener{

    private Toolbar toolbar;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Page data for the pager. Filled from the intent on the Home path, or by onFeedLoaded on the
     * push path. openDirections reads the entry at position.
     */
    private ArrayList<HomeItem> contents;
    private ProgressBar progressBar;
    /**
     * feedFetcher and prefs are created only on the push path in onCreate.
     */
    private FeedFetcher feedFetcher;
    private PrefsHelper prefs;
    /**
     * Index 0 to 5. It selects both the toolbar title and, on the push path, which feed host
     * loadFeed queries.
     */
    private int category;
    /**
     * Last fix from onLocationReceived. openDirections treats a pair that is still 0,0 as "no fix
     * yet".
     */
    private double latitude;
    private double longitude;
    /**
     * Index of the page currently shown. It starts from the intent's "position" and onPageSelected
     * keeps it current.
     */
    private int position;
    private ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the "isFrom" extra, which decides how the screen loads and how back
     * and up navigation exit.
     */
    private String source = "";
    /**
     * Set when the button sent the user to location settings, so onGpsStateChanged retries
     * directions only once GPS turns on.
     */
    private boolean waitingForLocation;

    /**
     * Picks the feed host by languageStatus (the "a" hosts when true, the "b" hosts when false)
     * and by category, and passes postId as the feed's start-index for a page of up to 10 entries.
     * The third fetch argument differs per category: 0→1, 1→2, 2→4, 3→3, 4→5, 5→6. A category
     * outside 0 to 5 fetches nothing and shows no message.
     */
    static void loadFeed(Context context, FeedFetcher feedFetcher, ProgressBar progressBar, int category, int postId, boolean languageStatus) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            if (!languageStatus) {
                if (category == 0) {
                    feedFetcher.fetch("https://site0b.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 1, true, progressBar);

                } else if (category == 1) {
                    feedFetcher.fetch("https://site1b.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 2, true, progressBar);

                } else if (category == 2) {
                    feedFetcher.fetch("https://site2b.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 4, true, progressBar);

                } else if (category == 3) {
                    feedFetcher.fetch("https://site3b.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 3, true, progressBar);

                } else if (category == 4) {
                    feedFetcher.fetch("https://site4b.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 5, true, progressBar);

                } else if (category == 5) {
                    feedFetcher.fetch("https://site5b.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 6, true, progressBar);

                }
            } else {
                if (category == 0) {
                    feedFetcher.fetch("https://site0a.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 1, true, progressBar);

                } else if (category == 1) {
                    feedFetcher.fetch("https://site1a.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 2, true, progressBar);

                } else if (category == 2) {
                    feedFetcher.fetch("https://site2a.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 4, true, progressBar);

                } else if (category == 3) {
                    feedFetcher.fetch("https://site3a.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 3, true, progressBar);

                } else if (category == 4) {
                    feedFetcher.fetch("https://site4a.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 5, true, progressBar);

                } else if (category == 5) {
                    feedFetcher.fetch("https://site5a.example/feeds/posts/default?max-results=10&alt=json&start-index=" + String.valueOf(postId), 0, 6, true, progressBar);
                }
            }
        } else {
            // Only the offline case gets this toast; a failed fetch goes to onFeedError instead.
            Toast.makeText(context, "Something went wrong: Check your internet connection or try back later", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Guards against calling dismiss before the dialog was ever created or after it was hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
            // After a push there is no caller to return to, so MainActivity is started instead of
            // returning a result.
            if (source.equals("FCMPushReceiver")) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                setResult(RESULT_OK, getIntent());
            }
            finish();

        return true;
    }
    @Override
    public void onLocationReceived(Location location) {
        // Overwrites the stored fix each time; openDirections uses whichever fix is current when
        // it runs.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    protected void onGpsStateChanged(boolean isOn) {
        // Clearing the flag first means a later GPS toggle will not reopen directions without a
        // new button press.
        if (isOn && waitingForLocation) {
            waitingForLocation = false;
            // We could try again now
            openDirections();
        }
    }

    @Override
    protected void onPermissionResult(int requestCode, boolean permissionGranted) {
        Log.e("result","Request Code : "+requestCode);
        // 101 is the request code the floating button passes to ensurePermissions. Other codes are
        // only logged here.
        if (requestCode == 101) {
            if (permissionGranted) {
                Toast.makeText(this, "Location", Toast.LENGTH_SHORT).show();
            }
        }
    }
    static List<String> extractFirstUrl(String input) {
        List<String> links=new ArrayList<>();
        String regex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        if (m.find()) {
            links.add(input.substring(m.start(0), m.end(0)));
        }
        return links;
    }

    @Override
    public void onFeedLoaded(String feed, int count) {
        // parseFeed returns null on malformed JSON. Both a null and an empty result leave the
        // pager unbuilt.
        contents = parseFeed(feed, this,false);
        if (contents != null && contents.size() > 0){
            setupViewPager();
        }
    }
    @Override
    public void onFeedError(VolleyError error) {
    }
    @Override
    public void onBackPressed() {
            // Same exit as onSupportNavigateUp, so the system back button and the toolbar's up
            // arrow behave alike.
            if (source.equals("FCMPushReceiver")) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                setResult(RESULT_OK, getIntent());
            }
            finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_details);
        // Runs before the intent is read so that progressBar exists when loadFeed receives it and
        // toolbar exists for the title below.
        setupViews();
        source = getIntent().getStringExtra("isFrom");
        // Home path: the list, category and start page all come from the intent, so the pager can
        // be built right away.
        if (source.equals("Home")) {
            category = getIntent().getIntExtra("positionTitle", 0);
            position = getIntent().getIntExtra("position", 0);
            contents = getIntent().getParcelableArrayListExtra("listHome");
            setupViewPager();
        } else if (source.equals("FCMPushReceiver")) {
            feedFetcher = new FeedFetcher(this, this);
            prefs = new PrefsHelper(this);
            boolean languageStatus = prefs.get("languageStatus", false);
            int postId = getIntent().getIntExtra("postId", 1);
            category = getIntent().getIntExtra("category", 1);
            loadFeed(this, feedFetcher, progressBar, category, postId, languageStatus);
        }
        // A category outside 0 to 5 leaves the toolbar title unset.
        if (category == 0) {
            toolbar.setTitle(getResources().getString(R.string.hill_stations));

        } else if (category == 1) {
            toolbar.setTitle(getResources().getString(R.string.historic_place));

        } else if (category == 2) {
            toolbar.setTitle(getResources().getString(R.string.pilgrimage));

        } else if (category == 3) {
            toolbar.setTitle(getResources().getString(R.string.beaches));

        } else if (category == 4) {
            toolbar.setTitle(getResources().getString(R.string.water_fall));

        } else if (category == 5) {
            toolbar.setTitle(getResources().getString(R.string.amazing));
        }
        // The title is set on the toolbar before it becomes the action bar; the up arrow shown
        // next routes to onSupportNavigateUp.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }
    private void setupViews() {


        toolbar = (Toolbar) this.findViewById(R.id.toolbar_content);
        LayoutInflater inflater = getLayoutInflater();
        // The custom toast view is inflated and shown on every creation of this screen as a swipe
        // hint.
        View view = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));

        // set a message
        TextView text = (TextView) view.findViewById(R.id.textToShow);
        text.setText("Swipe to Next");
        text.setTextColor(Color.RED);

        Toast toast1 = ToastHelper.makeToast(ContentDetailsActivity.this);
        toast1.setView(view);
        toast1.show();
        progressBar = findViewById(R.id.circular_progress1);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With GPS off, the click only opens the settings flow; the actual directions
                // request resumes in onGpsStateChanged.
                if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // It's off, take user to settings
                    // Start location settings page
                    waitingForLocation = true;
                    checkLocationSettings();
                } else {
                    // ensurePermissions returns false while the permission prompt is pending, and
                    // the result then arrives in onPermissionResult with code 101.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // First check if permissions are given else ask for permissions
                        if (ensurePermissions(101, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            // We have permission, so open the directions
                            openDirections();
                        }
                        // else: We are already waiting for user interaction, doing nothing
                    }
                }

            }
        });

    }
    /**
     * Destination is the current post's url. parseFeed sets that url to the text after the last
     * space, and it must look like "lat,lng". The local latitude and longitude shadow the fields,
     * hence the explicit this and ContentDetailsActivity.this references.
     */
    private void openDirections() {
        String latLong = contents != null && position < contents.size() ? contents.get(position).getUrl() : null;
        if (latLong!=null && latLong.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
            String[] parts = latLong.split(",");
            double latitude = Double.parseDouble(parts[0]);
            double longitude = Double.parseDouble(parts[1]);
            // No fix yet: a non-cancelable dialog waits 3500 ms for onLocationReceived, then tries
            // once more. If there is still no fix, it quietly does nothing and shows no toast.
            if (this.latitude == 0 && this.longitude == 0) {
                showLocationDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Runs later on the main thread, so it reads the fields again to pick up a
                        // fix that arrived during the wait.
                        if (ContentDetailsActivity.this.latitude != 0 && ContentDetailsActivity.this.longitude != 0 && latitude != 0 && longitude != 0) {
                            String uri = "http://maps.google.com/?saddr=" + ContentDetailsActivity.this.latitude + "," + ContentDetailsActivity.this.longitude + "&daddr=" + latitude + "," + longitude;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            startActivity(intent);
                        }
                    }
                }, 3500);
                return;
            } else if (this.latitude != 0 && this.longitude != 0 && latitude != 0 && longitude != 0) {
                String uri = "http://maps.google.com/?saddr=" + this.latitude + "," + this.longitude + "&daddr=" + latitude + "," + longitude;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
                return;
            }
        }
        // Reached before the posts load, when the url is not two numbers split by a comma, or
        // when a known fix or the destination has a zero coordinate.
        Toast.makeText(this,"Please try again after some time.",Toast.LENGTH_SHORT).show();
    }
    /**
     * Reads feed.entry[] and, for each entry, content.$t as HTML and updated.$t as a timestamp. A
     * missing "feed" or "entry" yields an empty list. Any JSONException, such as an entry without
     * "content", discards every parsed item and returns null.
     */
    static ArrayList<HomeItem> parseFeed(String content, Context context, boolean listOfRecycler) {
        JSONArray feedArray;
        ArrayList<HomeItem> categoryItems = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(content);
            if (response.has("feed")) {
                JSONObject feed = response.getJSONObject("feed");
                if (feed.has("entry")) {
                    feedArray = feed.getJSONArray("entry");
                    for (int i = 0; i < feedArray.length(); i++) {
                        HomeItem homeItem = new HomeItem();
                        JSONObject post = feedArray.getJSONObject(i);
                        String html = post.getJSONObject("content").getString("$t");
                        String published = post.getJSONObject("updated").getString("$t");
                        // The updated timestamp is stored through setSource.
                        homeItem.setSource(published);

                        Document doc = Jsoup.parse(html);
                        Document.OutputSettings outputSettings = new Document.OutputSettings();
                        // Pretty printing puts line breaks into the serialised HTML before the
                        // tags are stripped.
                        outputSettings.prettyPrint(true);
                        doc.outputSettings(outputSettings);
                        // Appends the literal two-character text backslash-n after every h2, so
                        // the heading's end can still be found once all tags are removed.
                        doc.select("h2").append("\\n");
                        String markedHtml = doc.html();

                        Document.OutputSettings cleanSettings = new Document.OutputSettings();
                        cleanSettings.prettyPrint(false);
                        // Whitelist.none() drops every tag and keeps only the text. prettyPrint is
                        // off here so the cleaner adds no formatting of its own.
                        String text = Jsoup.clean(markedHtml, "", Whitelist.none(), cleanSettings);

                        // Each &nbsp; becomes three spaces, and any run of three or more spaces
                        // then becomes a blank line. For example, "a&nbsp;b" becomes "a   b" and
                        // then "a\n\nb". Trimming happens before the collapse, so leading or
                        // trailing &nbsp; leave no blank lines.
                        String data = text.replaceAll("&nbsp;", "   ").trim().replaceAll("   +", "\n\n");

                        /*
                         * To get Title and Description separately.
                         */
                        if(data.contains("\\n")) {
                            // Title is the text before the first backslash-n marker, which is the
                            // first h2 heading. The description runs from two characters past the
                            // first real newline up to and including the last space.
                            String title = data.substring(0, data.indexOf("\\n"));
                            String description = data.substring(data.indexOf("\n") + 2, data.lastIndexOf(" ") + 1);
                            // Everything after the last space becomes the url. A post ending in
                            // "12.97,77.59" therefore gets a destination that openDirections
                            // accepts.
                            String url = data.substring(data.lastIndexOf(" ") + 1);

                            homeItem.setUrl(url);
                            homeItem.setTitle(title);
                            homeItem.setBody(description);
                        }

                        // With no "src" in the content, the split gives one part and the first URL
                        // anywhere is used. Otherwise each piece after a "src" gives its first URL.
                        String[] parts = html.split("src");
                        List<String> list = null;
                        // String.split never returns null or an empty array for a non-empty input,
                        // so in practice one of the two branches below runs.
                        if (parts != null && parts.length > 0) {
                            if (parts.length > 1) {
                                list = new ArrayList<>();
                                for (int k = 1; k < parts.length; k++) {
                                    String part = parts[k];
                                    List<String> link = extractFirstUrl(part);
                                    // A piece with no absolute URL after its "src" adds nothing.
                                    if (!link.isEmpty()) {
                                        list.add(link.get(0));
                                    }
                                }
                            } else if (parts.length == 1) {
                                String str1 = parts[0];
                                List<String> link = extractFirstUrl(str1);
                                list = link;
                            }
                            // setItems is called only when at least one URL was found. Otherwise
                            // the item keeps whatever items HomeItem starts with.
                            ArrayList<HomeItemDetail> items = new ArrayList<>();
                            if (list != null && list.size() > 0) {
                                for (String str1 : list) {
                                    HomeItemDetail itemDetail = new HomeItemDetail();
                                    itemDetail.setName(str1);
                                    items.add(itemDetail);
                                }
                                homeItem.setItems(items);
                            }
                        }
                        // Every entry is added, including ones whose text had no heading marker
                        // and so got no title, body or url.
                        categoryItems.add(homeItem);
                    }
                }
            }
            return categoryItems;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    private void setupViewPager() {
        ViewPager pager = (ViewPager) findViewById(R.id.vpPager);
        // Callers must ensure contents is non-null. onFeedLoaded checks for that, while the Home
        // path relies on the intent's list.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), contents);
        pager.setAdapter(pagerAdapter);
        // Opens on the item tapped on the home screen. On the push path this is page 0.
        pager.setCurrentItem(position);
        // Keeps every page alive, so swiping never recreates fragments, at a memory cost that
        // grows with the list size.
        pager.setOffscreenPageLimit(contents.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int page) {
                // Keeps position on the visible page so the floating button asks for directions to
                // the post on screen.
                position = page;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void showLocationDialog() {
        // Created once and reused. Being non-cancelable, it stays up until the delayed handler in
        // openDirections dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }

        progressDialog.setMessage("Fetching Location");

        // Skips show when the dialog is already up, for example after a second button press during
        // the 3.5 s wait.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

}
