/*
 * Home screen that lists the posts of one category at a time. showCategory stores the category,
 * sets the title, empties the shared items list and loads from index 1. The endless scroll
 * listener loads later pages, and every fetched page comes back through onFeedLoaded, which
 * appends it to the same list the adapter draws. The options menu either switches category or
 * flips the language flag, and both restart the list. A row tap hands the whole loaded list to
 * ContentDetailsActivity.
 */
package com.miroren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.miroren.R;

import app.main.adapter.HomeListAdapter;
import app.main.feed.FeedFetcher;
import app.main.feed.FeedListener;
import app.main.listener.ItemClickListener;
import app.main.model.HomeItem;
import app.main.prefs.PrefsHelper;
import app.main.util.EndlessScrollListener;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements FeedListener, ItemClickListener {
    /**
     * Category titles in category order; the menu item ids are these indexes.
     */
    private static final int[] CATEGORY_TITLES = {R.string.hill_stations, R.string.historic_place,
            R.string.pilgrimage, R.string.beaches, R.string.water_fall, R.string.amazing};
    /**
     * Equals 6 with six categories, one past the last category id, so the language item never
     * shares an id with a category.
     */
    private static final int MENU_LANGUAGE = CATEGORY_TITLES.length;

    private ProgressBar progressBar;
    private HomeListAdapter adapter;
    private ArrayList<HomeItem> items = new ArrayList<>();
    private FeedFetcher feedFetcher;
    private PrefsHelper prefs;
    /**
     * Index into CATEGORY_TITLES; it picks the feed to load and is sent to the detail screen as
     * positionTitle.
     */
    private int category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        progressBar = findViewById(R.id.progress);
        RecyclerView list = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new HomeListAdapter(this, this, items, this);
        list.setAdapter(adapter);
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Start indexes count from 1, so after 10 rows the next request starts at 11.
                loadFeed(totalItemsCount + 1);
            }
        });
        feedFetcher = new FeedFetcher(this, this);
        prefs = new PrefsHelper(this);
        showCategory(0);
    }

    private void showCategory(int category) {
        this.category = category;
        setTitle(CATEGORY_TITLES[category]);
        // The list is emptied and the adapter told before the new request goes out, so rows of the
        // previous category never mix with the new ones.
        items.clear();
        adapter.notifyDataSetChanged();
        loadFeed(1);
    }

    private void loadFeed(int startIndex) {
        // The language flag is read on every load, so a toggle also applies to every later page.
        ContentDetailsActivity.loadFeed(this, feedFetcher, progressBar, category, startIndex, prefs.get("languageStatus", false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < CATEGORY_TITLES.length; i++) {
            menu.add(Menu.NONE, i, i, CATEGORY_TITLES[i]);
        }
        menu.add(Menu.NONE, MENU_LANGUAGE, MENU_LANGUAGE, R.string.language)
                .setCheckable(true).setChecked(prefs.get("languageStatus", false));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_LANGUAGE) {
            boolean languageStatus = !prefs.get("languageStatus", false);
            prefs.put("languageStatus", languageStatus);
            item.setChecked(languageStatus);
            // Reloads the current category from the start so every shown row uses the new
            // language.
            showCategory(category);
        } else {
            // Any other id is a category index, because onCreateOptionsMenu gave each category its
            // index as item id.
            showCategory(item.getItemId());
        }
        return true;
    }

    @Override
    public void onFeedLoaded(String feed, int count) {
        ArrayList<HomeItem> loaded = ContentDetailsActivity.parseFeed(feed, this, true);
        // parseFeed gives null for malformed JSON, as PushedPostTest checks, and the list is then
        // left as it was.
        if (loaded != null) {
            items.addAll(loaded);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFeedError(VolleyError error) {
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ContentDetailsActivity.class);
        intent.putExtra("isFrom", "Home");
        intent.putExtra("positionTitle", category);
        intent.putExtra("position", position);
        // Passes every loaded row, not just the tapped one, with position marking where the detail
        // screen starts; the request code is 1.
        intent.putParcelableArrayListExtra("listHome", items);
        startActivityForResult(intent, 1);
    }
}
