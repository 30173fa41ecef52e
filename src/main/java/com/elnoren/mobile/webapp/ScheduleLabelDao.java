/*
 * PagerAdapter over a fixed list of ready-made views. Each page's key object is the view itself,
 * which is added to the container when the page is created and removed when it is destroyed.
 */
package com.elnoren.mobile.webapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages the given views in a ViewPager.
 */
public class ScheduleLabelDao extends PagerAdapter {

    /**
     * The list is stored by reference, so changing it afterwards needs notifyDataSetChanged on
     * this adapter.
     */
    private final List<? extends View> pages;

    public ScheduleLabelDao(List<? extends View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page's
        // key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        // A view can have only one parent, so a page must be destroyed before the pager
        // instantiates it again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
