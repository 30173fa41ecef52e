/*
 * Renders approval items that the current user applied for, and whose status type id is not 1, as
 * simple cards showing the title and update time. isMatch selects the item, createViewHolder
 * inflates the message layout, and bind sets the text, a click that opens the item's link through
 * the router's web service, and a highlight when a task flag is present. isMatch excludes status
 * type id 1, which ApprovalAbsenceDelegate claims, so the two delegates never match the same item.
 */
package com.elnoren.mobile.mobileoa.approval;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.webkit.WebLink;
import com.elnoren.mobile.R;

import java.util.Date;

import router.Router;
import util.StringUtils2;

public class ApprovalMsgDelegate implements ApprovalDelegate {
    @Override
    public boolean isMatch(ApprovalInfo item) {
        // Both conditions must hold: an item with matching user ids but status type id 1 goes to
        // the absence card instead, and an item applied for by another user is not matched here.
        return (StringUtils2.isEqual(item.getCurrentUserId(), item.getApplicantUserId()))
                && item.getAprvStatusTypeId() != 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oa_approval_msg, parent, false);
        return new MsgViewHolder(inflate);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, int position, final ApprovalInfo info) {
        MsgViewHolder msgViewHolder = (MsgViewHolder) holder;
        msgViewHolder.titleView.setText(info.getApproveTitle());
        msgViewHolder.timeView.setText(DateUtils.formatTime(new Date(info.getUpdatetime())));
        // Reassigned on every bind, so a recycled card follows the link of the item bound now.
        msgViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = info.getLinkUrl();
                Router.getInstance().getWebService().open(v.getContext(), new WebLink().setUrl(url));
            }
        });
        //有新消息
        if (!StringUtils2.isEmpty(info.getTaskFlag())) {
            msgViewHolder.cardLayout.setBackgroundColor(Color.YELLOW);
        } else {
            // Setting transparent explicitly clears a yellow highlight left on a recycled card by
            // an earlier item.
            msgViewHolder.cardLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * Holds the message card's views, found once when the layout is inflated.
     */
    public static class MsgViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLayout;
        public TextView titleView;
        public TextView timeView;
        public TextView goView;

        public MsgViewHolder(View itemView) {
            super(itemView);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.approval_msg_ll_card);
            titleView = (TextView) itemView.findViewById(R.id.approval_msg_title);
            timeView = (TextView) itemView.findViewById(R.id.approval_msg_info_time);
            goView = (TextView) itemView.findViewById(R.id.approval_msg_go);
        }
    }
}
