/*
 * A ViewPager that ignores touch for paging while noScroll is set. With the flag on, both touch
 * hooks return false without calling ViewPager, so no swipe starts and touches go on to the pages'
 * children.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipe can be switched off, so pages change only through code or tabs.
 */
public class NoScrollViewPager extends ViewPager {

    public boolean noScroll;

    /**
     * Layout inflation uses this attribute-set constructor; there is no code-only constructor.
     */
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
