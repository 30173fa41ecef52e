/*
 * Custom search bar that inflates its own layout into itself and colors its outer container, its
 * centered box and its text according to a theme mode and a style. Every constructor runs
 * initView, which finds the three child views and then applies the current mode, so styling calls
 * rely on those views being found first. Callers change the look with setMode plus setStyle, which
 * repaints, or with applyMode directly, and can then override backgrounds, margins and the
 * displayed text.
 */
package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fanzhou.R;

import common.ThemeUtils;

public class SearchBar extends FrameLayout {
    public View container;
    public View centerContainer;
    public TextView searchText;
    /**
     * Theme mode passed to ThemeUtils; it is 0 until set, and that is the value initView applies.
     */
    public int mode;
    /**
     * Style 1 selects a fixed light-gray container color; any other value uses themed drawables
     * for both backgrounds.
     */
    public int style;

    public SearchBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setViewlineVisible(int visible) {
    }

    /**
     * Stores the mode and restyles all three views, so colors set earlier through
     * setContainerColor or the setCenterContainer methods are overwritten whenever this runs
     * again, for example through setStyle.
     */
    public void applyMode(int mode) {
        this.mode = mode;
        searchText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.color.CommentSearchTextColor, mode));
        if (style == 1) {
            container.setBackgroundColor(0xfff9f9f9);
            centerContainer.setBackgroundResource(ThemeUtils.getThemeDrawable(getContext(), R.drawable.search_bg_white, mode));
        } else {
            container.setBackgroundResource(ThemeUtils.getThemeDrawable(getContext(), R.drawable.search_bar_rect_bg_1, mode));
            centerContainer.setBackgroundResource(ThemeUtils.getThemeDrawable(getContext(), R.drawable.search_bg_night, mode));
        }
    }

    public void hideContainer() {
        this.container.setVisibility(GONE);
    }

    public final void initView(Context context) {
        inflate(context, R.layout.widget_search_bar, this);
        searchText = findViewById(R.id.tvSearchText);
        container = findViewById(R.id.container);
        centerContainer = findViewById(R.id.cneterContainer);
        // The fields still hold their defaults here, so the first styling uses mode 0 and the
        // non-1 style branch.
        applyMode(mode);
    }

    /**
     * Arguments run top, right, bottom, left, not Android's usual left-first order. When the view
     * has no layout params yet, new MATCH_PARENT by WRAP_CONTENT params are created before the
     * margins are set.
     */
    public void setCenterContainerMargin(int top, int right, int bottom, int left) {
        MarginLayoutParams centerParams = (MarginLayoutParams) centerContainer.getLayoutParams();
        if (centerParams == null) {
            centerParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
        }
        centerParams.topMargin = top;
        centerParams.rightMargin = right;
        centerParams.bottomMargin = bottom;
        centerParams.leftMargin = left;
        centerContainer.setLayoutParams(centerParams);
    }

    public void showContainer() {
        this.container.setVisibility(VISIBLE);
    }

    public void setCenterContainerColor(int color) {
        centerContainer.setBackgroundColor(color);
    }

    public void setCenterContainerResource(int res) {
        centerContainer.setBackgroundResource(res);
    }

    public void setContainerColor(int color) {
        container.setBackgroundColor(color);
    }

    /**
     * Only records the mode; nothing is repainted until applyMode or setStyle runs.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSearchText(int res) {
        // Returns without effect if the text view was not found in the inflated layout.
        if (this.searchText == null) {
            return;
        }
        this.searchText.setText(res);
    }

    public void setSearchText(CharSequence text) {
        if (this.searchText == null) {
            return;
        }
        this.searchText.setText(text);
    }

    public void setStyle(int style) {
        this.style = style;
        applyMode(mode);
    }
}
