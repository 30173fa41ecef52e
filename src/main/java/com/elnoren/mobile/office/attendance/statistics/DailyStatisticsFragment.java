package com.elnoren.mobile.office.attendance.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnoren.android.app.BaseFragment;
import com.elnoren.mobile.R;

/**
 * The daily tab of the attendance statistics. Only its page is in this build.
 */
public class DailyStatisticsFragment extends BaseFragment {

    public static DailyStatisticsFragment newInstance() {
        return new DailyStatisticsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_statistics, container, false);
    }
}
