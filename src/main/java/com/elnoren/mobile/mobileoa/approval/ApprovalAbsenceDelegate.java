/*
 * Renders approval list items whose status type id is 1 as cards showing a title, an unread
 * marker, the update time and a parsed summary. A list adapter asks isMatch to choose this
 * delegate. createViewHolder then inflates the card layout once, and bind fills it for each item.
 * Because holders are recycled, bind resets every view it touches. Tapping a card opens the item's
 * link through the router's web service.
 */
package com.elnoren.mobile.mobileoa.approval;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.webkit.WebLink;
import com.elnoren.mobile.R;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

import json.HttpJsonClient;
import router.Router;
import util.StringUtils2;

public class ApprovalAbsenceDelegate implements ApprovalDelegate {
    @Override
    public boolean isMatch(ApprovalInfo item) {
        return item.getAprvStatusTypeId() == 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oa_approval_absence, parent, false);
        return new AbsenceViewHolder(inflate);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, int position, final ApprovalInfo info) {
        AbsenceViewHolder absenceViewHolder = (AbsenceViewHolder) holder;
        absenceViewHolder.titleView.setText(info.getApproveTitle());
        absenceViewHolder.unreadView.setVisibility(info.isReadStatus() ? View.GONE : View.VISIBLE);
        // The update time is passed to Date as epoch milliseconds before it is formatted.
        absenceViewHolder.timeView.setText(DateUtils.formatTime(new Date(info.getUpdatetime())));
        // The listener is replaced on every bind, so a recycled card opens the link of the item
        // bound now, captured through the final info parameter.
        absenceViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = info.getLinkUrl();
                Router.getInstance().getWebService().open(v.getContext(), new WebLink().setUrl(url));
            }
        });

        //有新消息
        if (!StringUtils2.isEmpty(info.getTaskFlag())) {
            absenceViewHolder.cardLayout.setBackgroundColor(Color.YELLOW);
        } else {
            // Both branches set a color, so a recycled card that was yellow for an earlier item
            // does not stay highlighted.
            absenceViewHolder.cardLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // Cleared first because a recycled holder still holds the summary rows of the item it
        // showed before.
        absenceViewHolder.summaryLayout.removeAllViews();
        if (!StringUtils2.isEmpty(info.getAprvSummary())) {
            // The summary is a JSON array of key/value entries, and each entry becomes one
            // TextView, so an entry with key Days and value 2 shows the row Days:2.
            List<ApprovalSummaryTips> summaryTips = HttpJsonClient.fromJson(info.getAprvSummary(), new TypeToken<List<ApprovalSummaryTips>>() {
            }.getType());
            for (int i = 0; i < summaryTips.size(); i++) {
                TextView textView = new TextView(absenceViewHolder.summaryLayout.getContext());
                textView.setText(summaryTips.get(i).getKey() + ":" + summaryTips.get(i).getValue());
                absenceViewHolder.summaryLayout.addView(textView);
            }
        }

    }

    /**
     * Finds the card's child views once, when the layout is inflated, so bind can reuse them
     * without searching again.
     */
    public static class AbsenceViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLayout;
        public TextView titleView;
        public ImageView unreadView;
        public TextView timeView;
        public LinearLayout summaryLayout;

        public AbsenceViewHolder(View itemView) {
            super(itemView);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.approval_normal_ll_card);
            titleView = (TextView) itemView.findViewById(R.id.absence_title);
            unreadView = (ImageView) itemView.findViewById(R.id.absence_unread_state);
            timeView = (TextView) itemView.findViewById(R.id.absence_info_time);
            summaryLayout = (LinearLayout) itemView.findViewById(R.id.item_oa_absence_summary);
        }
    }
}
