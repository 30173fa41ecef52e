/*
 * Header row for a monthly late-arrival or early-leave list. It shows the date, the user's avatar
 * and name, a highlighted count and a highlighted duration, plus an error or no-data panel. bind
 * stores the params and then fills every field in one chain. setCount and setDuration read
 * params.isLateEntry, so params must be set through bind before they run. Tapping the name or
 * avatar opens the user's profile unless the account is a guest. setState toggles the error panel
 * and makes the header fill the list when no list header is shown.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.ASLateEarlyParams;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.mobile.widget.roundedimageview.RoundedImageView;
import com.elnoren.study.account.AccountManager;

import person.PersonInfoLauncher;

import util.StringUtils2;

/**
 * 月统计 用户迟到早退列表顶布局View
 */
public class MonthlyUserLateEarlyHeader extends RelativeLayout implements View.OnClickListener {

    //时间
    public TextView dateView;
    //迟到早退人次
    public TextView countView;
    //用户名
    public TextView nameView;
    //时长
    public TextView durationView;
    //用户头像
    public RoundedImageView headerIcon;
    //异常页面
    public ASErrorLayout errorLayout;

    //数据回显
    public ASLateEarlyParams params;

    /**
     * Shared Glide options that show the default head portrait both while loading and when loading
     * fails.
     */
    public RequestOptions requestOptions;

    public MonthlyUserLateEarlyHeader(Context context) {
        this(context, null);
    }

    public MonthlyUserLateEarlyHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthlyUserLateEarlyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_late_early_monthly_header, this);
        // RecyclerView layout params are set here because setState later casts getLayoutParams to
        // that type. Params of another type would make that cast fail.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        dateView = findViewById(R.id.dateTv);
        nameView = findViewById(R.id.userNameTv);
        headerIcon = findViewById(R.id.userHeaderIcon);
        errorLayout = findViewById(R.id.errorLayout);
        countView = findViewById(R.id.countTv);
        durationView = findViewById(R.id.durationTv);

        requestOptions = new RequestOptions();
        requestOptions.placeholder(com.fanzhou.R.drawable.icon_user_head_portrait)
                .error(com.fanzhou.R.drawable.icon_user_head_portrait);
        nameView.setOnClickListener(this);
        headerIcon.setOnClickListener(this);
    }

    /**
     * 跳转用户详情
     */
    public final void jumpToUserProfile(Context context, String uid) {
        // Guests get no profile screen; for them the call does nothing.
        if (!AccountManager.getInstance().isGuest()) {
            PersonInfoLauncher.launch(context, null, uid);
        }
    }

    public MonthlyUserLateEarlyHeader setCount(int count) {
        String string;
        // The late or early template is chosen from params, so params must not be null here.
        if (params.isLateEntry()) {
            string = getResources().getString(R.string.late_count, count);
        } else {
            string = getResources().getString(R.string.early_count, count);
        }
        // The highlight starts at the first occurrence of the count's digits in the formatted text
        // and ends two characters before the end. For example, count 12 found at index 5 in a
        // 10-character string colors indexes 5 to 7.
        int index = string.indexOf(String.valueOf(count));
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.elnoren_blue)),
                index, string.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(spannableString);
        return this;
    }

    public MonthlyUserLateEarlyHeader setDate(String date) {
        dateView.setText(date);
        return this;
    }

    public MonthlyUserLateEarlyHeader setDuration(int hour, int min) {
        String durationCon = "";
        String string;
        // Hours and minutes pick one of three formats. If neither is positive, durationCon stays
        // empty.
        if (hour > 0 && min > 0) {
            durationCon = getContext().getResources().getString(R.string.hour_min, hour, min);
        } else if (hour > 0) {
            durationCon = getContext().getResources().getString(R.string.only_hour, hour);
        } else if (min > 0){
            durationCon = getContext().getResources().getString(R.string.only_min, min);
        }
        if (params.isLateEntry()) {
            string = getContext().getResources().getString(R.string.late_duration, durationCon);
        } else {
            string = getContext().getResources().getString(R.string.early_duration, durationCon);
        }
        SpannableString spannableString = new SpannableString(string);
        // Colors the duration text plus the one character before it, measured from the end. For
        // example, a 12-character string with a 5-character duration colors indexes 6 to 11. With
        // an empty duration only the last character is colored.
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.elnoren_blue)),
                string.length() - durationCon.length() - 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        durationView.setText(spannableString);
        return this;
    }

    public MonthlyUserLateEarlyHeader loadHeader(String uid) {
        // The avatar address is built from the uid plus a fixed size suffix.
        String image = "https://photo.example/p/" + uid + "_50";
        com.bumptech.glide.Glide.with(this).applyDefaultRequestOptions(requestOptions).load(image).into(headerIcon);
        return this;
    }

    public MonthlyUserLateEarlyHeader bind(ASLateEarlyParams params) {
        // params is stored before the chain because setCount and setDuration read it.
        this.params = params;
        setDate(DateUtils.formatDate(params.getTime()))
                .loadHeader(params.getUid())
                .setUserName(params.getuName())
                .setCount(params.getCount())
                .setDuration(params.getHour(), params.getMin());
        return this;
    }

    public MonthlyUserLateEarlyHeader setUserName(String userName) {
        nameView.setText(userName);
        return this;
    }

    public MonthlyUserLateEarlyHeader setState(boolean isShowListHeader, boolean showErrorLayout, boolean isError) {

        // showErrorLayout controls visibility, and isError picks the data-error message over the
        // no-data message; both use the same icon.
        if (showErrorLayout) {
            if (isError) {
                errorLayout.setIcon(R.drawable.as_nodata_icon).setMessage(R.string.wf_data_error).setVisibility(VISIBLE);
            } else {
                errorLayout.setIcon(R.drawable.as_nodata_icon).setMessage(R.string.wf_no_data).setVisibility(VISIBLE);
            }
        } else {
            errorLayout.setVisibility(GONE);
        }
        // This cast relies on the RecyclerView params set in initView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        // Without a list header the view takes full height, so the error panel fills the list
        // area; with a header it wraps its content.
        layoutParams.height = isShowListHeader ? RecyclerView.LayoutParams.WRAP_CONTENT : RecyclerView.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view == nameView || view == headerIcon) {
            // When there are no params yet or the uid is empty, there is nothing to open.
            if (params != null && !StringUtils2.isEmpty(params.getUid())) {
                jumpToUserProfile(getContext(), params.getUid());
            }
        }
    }
}
