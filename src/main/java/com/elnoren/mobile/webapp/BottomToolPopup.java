/*
 * Shows a bottom popup that holds a list of BottomTool entries split into pages of eight, each
 * page a four-column grid inside a ViewPager with a circle indicator, plus an optional toolbar
 * with a cancel button and a right-side button. A click on a tool or on the right button goes to
 * the ItemOperateListener, and closing the window goes to the DismissListener. Listeners and
 * config have to be set before show, which creates popupWindow; dismiss3 and isShowing handle a
 * popup that was never shown.
 */
package com.elnoren.mobile.webapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.core.util.DialogHelper;
import com.elnoren.mobile.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import listener.RecyclerItemClickListener;
import common.ImageLoader;

/**
 * 更多操作底部弹出框
 */
public class BottomToolPopup implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * showToolBar controls the top bar; showBackground chooses a full-screen dimmed window over a
     * transparent window only as tall as its content.
     */
    public boolean showToolBar, showBackground;
    public RightConfig rightConfig;
    public PopupWindow popupWindow;
    public ItemOperateListener itemOperateListener;
    public DismissListener dismissListener;

    public BottomToolPopup(boolean showToolBar, RightConfig rightConfig, boolean showBackground) {
        this.showToolBar = showToolBar;
        this.showBackground = showBackground;
        this.rightConfig = rightConfig;
    }

    /**
     * Does nothing when show was never called or the window is already closed.
     */
    public void dismiss3() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null )
            return popupWindow.isShowing();
        return false;
    }
    public void setItemOperateListener(ItemOperateListener itemOperateListener) {
        this.itemOperateListener = itemOperateListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Returns without creating a window for a null or empty list, so popupWindow keeps its
     * previous value.
     */
    public void show(Context context, View parent, final List<BottomTool> optionList) {
        if (optionList == null || optionList.isEmpty()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.pw_options_panel, null);
        // A click on the panel's root view closes the popup; popupWindow is assigned further down,
        // before the window can receive touches.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        View toolBar = view.findViewById(R.id.toolBar);
        if (showToolBar) {
            final ImageButton btnCancle = (ImageButton) view.findViewById(R.id.btn_dismiss);
            btnCancle.setOnClickListener(this);
            toolBar.setVisibility(View.VISIBLE);
            ImageView btnRight = (ImageView) view.findViewById(R.id.btn_right);
            //设置右侧按钮
            if (rightConfig != null && rightConfig.getShow() == 1) {
                ImageLoader.displayImage(context, rightConfig.getIcon(), btnRight, 0);
                btnRight.setOnClickListener(this);
            } else {
                btnRight.setVisibility(View.GONE);
            }
            toolBar.setVisibility(View.VISIBLE);
        } else {
            toolBar.setVisibility(View.GONE);
        }

        final ImageButton btnCancle = (ImageButton) view.findViewById(R.id.btn_dismiss);
        btnCancle.setOnClickListener(this);
        ViewPager optionsPager = (ViewPager) view.findViewById(R.id.vp_operation);
        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        // Each page holds eight tools. For 10 tools, index 1 takes subList(0, 8) and 10 > 8 loops
        // again; index 2 takes subList(8, 10) and 10 > 16 ends the loop, giving two pages. The
        // do-while always builds at least one page, which the empty-list check above makes valid.
        int index = 0;
        List<SwipeRecyclerView> pagers = new ArrayList<>();
        do {
            index++;
            final List<BottomTool> tools;
            if (optionList.size() >= 8 * index) {
                tools = optionList.subList(8 * (index - 1), 8 * index);
            } else {
                tools = optionList.subList(8 * (index - 1), optionList.size());
            }
            SwipeRecyclerView swipeRecyclerView = new SwipeRecyclerView(context);
            swipeRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            swipeRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            BottomToolAdapter adapter = new BottomToolAdapter(context, tools);
            swipeRecyclerView.setOnItemClickListener(new RecyclerItemClickListener(){
                @Override
                public void onItemClick(View itemview, int position) {
                    // position is relative to this page's own sublist, captured per iteration, so
                    // position 0 on the second page is the ninth tool.
                    BottomTool tool = tools.get(position);
                    if (itemOperateListener != null) {
                        itemOperateListener.onToolSelected(tool);
                    }
                }
            });
            swipeRecyclerView.setAdapter(adapter);
            pagers.add(swipeRecyclerView);
        } while (optionList.size() > 8 * index);


        ScheduleLabelDao pagerAdapter = new ScheduleLabelDao(pagers);
        optionsPager.setAdapter(pagerAdapter);
        indicator.setViewPager(optionsPager);
        // A single page needs no indicator.
        if (pagers.size() == 1) {
            indicator.setVisibility(View.GONE);
        }
        // With a background the window fills the screen behind a translucent black; otherwise it
        // wraps its content on a transparent background.
        if (showBackground) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
            popupWindow.setAnimationStyle(com.fanzhou.R.style.popup_window);
        } else {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources()
                    .getColor(android.R.color.transparent)));
            popupWindow.setAnimationStyle(com.fanzhou.R.style.popupwindow_bottom_anmation);
        }
        // The window is focusable and outside-touchable, so a touch outside it dismisses it, which
        // in turn calls onDismiss.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Registers the window with DialogHelper's shared instance.
        DialogHelper.getInstance().add(popupWindow);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // btn_dismiss closes the window; btn_right hands the current rightConfig to the listener
        // and leaves the window open.
        if (i == R.id.btn_dismiss) {
            popupWindow.dismiss();
        } else if (i == R.id.btn_right) {
            if (itemOperateListener != null) {
                itemOperateListener.onRightClick(rightConfig);
            }
        }
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    public interface ItemClickListener {
        public void onItemClick(View v, int position);
    }

    public interface ItemOperateListener {
        void onToolSelected(BottomTool designerTool);

        void onRightClick(RightConfig rightConfig);
    }

    public interface DismissListener {
        void onDismissed();
    }
}
