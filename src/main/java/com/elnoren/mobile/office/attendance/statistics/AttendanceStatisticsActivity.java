/*
 * Shows attendance statistics as two tabs, daily and monthly, in a pager that can't be swiped, so
 * the only way to switch pages is the tabs. initContent finds the views and sets up the title bar
 * first, then builds the two fragments, their adapter and the tab labels. WindowHelper.refresh is
 * called both when the views are bound and when the activity is destroyed.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.NoScrollViewPager;
import com.elnoren.mobile.office.PunchBaseActivity;
import com.elnoren.mobile.office.widget.PunchTopTitleLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import wh.WindowHelper;

/**
 * 考勤统计页面活动
 * 主要功能：
 * 1. 展示考勤统计数据的Tab页面
 * 2. 集成每日统计和每月统计两个子页面
 * 3. 处理页面导航和标题展示
 */
public class AttendanceStatisticsActivity extends PunchBaseActivity {

    // 存储Fragment列表，包含每日统计和每月统计两个页面
    public final List<Fragment> fragments = new ArrayList<>();

    // UI组件声明
    public TabLayout tabLayout;    // 标签行，用于切换每日/每月视图
    public NoScrollViewPager viewPager;    // 禁止滑动的ViewPager，管理Fragment切换

    @Override
    public int getLayoutId() {
        // 返回考勤统计页面的布局ID
        return R.layout.activity_attendance_statistics;
    }

    @Override
    public void bindEvents() {
        WindowHelper.refresh();

        // 初始化UI组件
        PunchTopTitleLayout titleLayout = findViewById(R.id.titleLayout);
        viewPager = findViewById(R.id.viewPager);
        // With swiping disabled, a page changes only when a tab is tapped.
        viewPager.setNoScroll(true);    // 禁止ViewPager滑动
        tabLayout = findViewById(R.id.tabLayout);

        // 配置标题栏
        titleLayout.setTitleRes(R.string.attendance_statistics)
                .setRightVisibility(View.GONE)
                .setLeftClickListener();
    }

    @Override
    public void initViews() {
        // 页面特定的View初始化（当前为空实现）
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // 初始化页面内容：绑定事件、加载数据
        bindEvents();
        // initData uses tabLayout and viewPager, so it must run after bindEvents has looked them
        // up, or it throws a NullPointerException.
        initData();
        initViews();
    }

    @Override
    public void initData() {
        // 获取Tab标题数组
        String[] titles = getResources().getStringArray(R.array.attendance_statistics_tab_title);

        // 将TabLayout与ViewPager关联
        tabLayout.setupWithViewPager(viewPager);

        // 创建两个Fragment实例
        DailyStatisticsFragment dailyStatisticsFragment = DailyStatisticsFragment.newInstance();     // 每日统计页面
        MonthlyStatisticsFragment monthlyStatisticsFragment = MonthlyStatisticsFragment.newInstance();     // 每月统计页面

        // 将Fragment添加到列表中
        fragments.add(dailyStatisticsFragment);
        // The order of the list is the order of the tabs: index 0 is daily and index 1 is monthly,
        // and each gets the title at the same index of the string array.
        fragments.add(monthlyStatisticsFragment);

        // 设置ViewPager适配器
        viewPager.setAdapter(new FragmentAdapter(fragments, getSupportFragmentManager()));

        // 设置TabLayout的标题
        for (int i = 0; i < titles.length; i++) {
            // setupWithViewPager made one tab per adapter page when the adapter was set, so these
            // lookups run after setAdapter. If the array has more titles than there are pages,
            // getTabAt returns null and that title is skipped.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(titles[i]);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WindowHelper.refresh();
    }
}
