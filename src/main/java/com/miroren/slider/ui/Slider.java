/*
 * ViewPager that shows one full-size image page per HomeItemDetail. setItems builds a fresh
 * adapter over the given list. instantiateItem creates an ImageView per page, loads the URL held
 * in getName with Glide and routes a tap to the stored item click listener. destroyItem removes
 * the view again.
 */
package com.miroren.slider.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.main.model.HomeItemDetail;

import com.bumptech.glide.Glide;
import com.miroren.R;

import java.util.ArrayList;

/**
 * Pages through a post's images; a tap on one goes to the item click listener with its position.
 */
public class Slider extends ViewPager {
    /**
     * May stay null; taps are then ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null list shows no images.
     */
    public void setItems(final ArrayList<HomeItemDetail> items) {
        // Each call installs a new adapter over the list reference it was given.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key is the ImageView itself, matching what instantiateItem returns and
                // what destroyItem removes.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The placeholder is shown until the image arrives.
                Glide.with(Slider.this).load(items.get(position).getName()).placeholder(R.drawable.ooti).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // No AdapterView exists here, so the parent argument is null and the
                            // id repeats the page position.
                            itemClickListener.onItemClick(null, v, position, position);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
