/*
 * Gives a ViewPager one HomeDetailFragment per HomeItem, with the page count equal to the list
 * size.
 */
package app.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.main.fragment.HomeDetailFragment;
import app.main.model.HomeItem;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<HomeItem> items;

    public HomePagerAdapter(FragmentManager fm, ArrayList<HomeItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Every page gets the whole list along with its index, and the fragment picks its own item
        // by that index.
        return HomeDetailFragment.newInstance("page" + i, i, items);
    }
}
