/*
 * Builds ContentDetailsActivity the way MainActivity opens it and checks the post pages, swiping,
 * up navigation and HomeItem's parcel round trip. post, openFromHome, shownPage and shownTitle are
 * package-level helpers that DirectionsTest and PushedPostTest reuse.
 */
package com.miroren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.miroren.R;
import com.miroren.slider.ui.Slider;

import app.main.model.HomeItem;
import app.main.model.HomeItemDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PostScreenTest {

    /**
     * The body is always the title plus " story", and each image string becomes one HomeItemDetail
     * name, so post("A", url) has no images.
     */
    static HomeItem post(String title, String url, String... images) {
        HomeItem item = new HomeItem();
        item.setTitle(title);
        item.setBody(title + " story");
        item.setUrl(url);
        ArrayList<HomeItemDetail> details = new ArrayList<>();
        for (String image : images) {
            HomeItemDetail detail = new HomeItemDetail();
            detail.setName(image);
            details.add(detail);
        }
        item.setItems(details);
        return item;
    }

    static ContentDetailsActivity openFromHome(int category, HomeItem... posts) {
        ArrayList<HomeItem> list = new ArrayList<>();
        for (HomeItem post : posts) {
            list.add(post);
        }
        // Same extras as MainActivity.onItemClick, always starting at position 0 with the given
        // category index.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDetailsActivity.class)
                .putExtra("isFrom", "Home").putExtra("positionTitle", category).putExtra("position", 0)
                .putParcelableArrayListExtra("listHome", list);
        // setup runs the lifecycle through resume, so the returned activity is already showing.
        return Robolectric.buildActivity(ContentDetailsActivity.class, intent).setup().get();
    }

    static Fragment shownPage(ContentDetailsActivity activity) {
        // The pager also holds neighbouring pages as fragments, so the shown one is found by
        // matching its "someInt" argument to the current item; null when none matches.
        int current = ((ViewPager) activity.findViewById(R.id.vpPager)).getCurrentItem();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("someInt") == current) {
                return fragment;
            }
        }
        return null;
    }

    static String shownTitle(ContentDetailsActivity activity) {
        return ((TextView) shownPage(activity).getView().findViewById(R.id.home_title)).getText().toString();
    }

    @Test
    public void showsThePostSwipesToTheNextAndUpReturnsOk() {
        ContentDetailsActivity activity = openFromHome(3,
                post("Gokarna", "14.55,74.32", "http://localhost/g1.jpg", "http://localhost/g2.jpg"),
                post("Varkala", "8.73,76.70", "http://localhost/v.jpg"));
        // Category 3 maps to the Beaches title.
        assertEquals("Beaches", ((Toolbar) activity.findViewById(R.id.toolbar_content)).getTitle());
        // The swipe hint is a toast with a custom view, so its text is read from textToShow.
        assertEquals("Swipe to Next", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToShow)).getText());
        assertEquals("Gokarna", shownTitle(activity));
        assertEquals("Gokarna story", ((TextView) shownPage(activity).getView().findViewById(R.id.home_story)).getText());
        // Two image URLs give two slider pages.
        assertEquals(2, ((Slider) shownPage(activity).getView().findViewById(R.id.slider)).getAdapter().getCount());

        ((ViewPager) activity.findViewById(R.id.vpPager)).setCurrentItem(1);
        assertEquals("Varkala", shownTitle(activity));

        // Up reports success, returns the launch intent itself as the result and finishes the
        // screen.
        assertTrue(activity.onSupportNavigateUp());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(activity.getIntent(), shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPostSurvivesTheParcelWithItsImages() {
        Parcel parcel = Parcel.obtain();
        post("Gokarna", "14.55,74.32", "http://localhost/g1.jpg", "http://localhost/g2.jpg").writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading back what writeToParcel wrote.
        parcel.setDataPosition(0);
        HomeItem read = HomeItem.CREATOR.createFromParcel(parcel);
        assertEquals("Gokarna", read.getTitle());
        assertEquals("Gokarna story", read.getBody());
        assertEquals("14.55,74.32", read.getUrl());
        // The second image name coming back shows the nested detail list is written and read in
        // order.
        assertEquals("http://localhost/g2.jpg", read.getItems().get(1).getName());
    }
}
