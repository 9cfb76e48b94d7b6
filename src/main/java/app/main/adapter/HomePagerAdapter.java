package app.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.m;

import app.main.fragment.HomeDetailFragment;
import app.main.model.HomeItem;

import java.util.ArrayList;

public class HomePagerAdapter extends m {
    private ArrayList<HomeItem> items;

    public HomePagerAdapter(i fm, ArrayList<HomeItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int d() {
        // One page per item, so an empty list yields no pages.
        return items.size();
    }

    @Override
    public Fragment p(int i) {
        // Each page gets the whole list plus its own index and picks item i itself.
        return HomeDetailFragment.newInstance("page" + i, i, items);
    }
}
