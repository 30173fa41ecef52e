/*
 * Builds a horizontal row in code: a title that takes the spare width, and a delete button that
 * stays hidden until the swipe list calls setOpened(true). setNotice also closes the row, so a
 * recycled row never shows the delete button left open for an earlier notice. The button reports
 * whichever notice is bound at the time of the click.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.widget.SwipeListView;

/**
 * One row of a notice list: the title, and a delete button once the row is swiped open.
 */
public class ViewNoticeItem extends LinearLayout implements SwipeListView.SwipeItem {

    /**
     * Only onDeleteNotice is called from within this row; the other callbacks are left to the
     * list's owner.
     */
    public interface NoticeItemListener {
        void onDeleteNotice(NoticeInfo notice);

        void onCopyNotice(NoticeInfo notice);

        void onSubmitNotice(NoticeInfo notice);

        void onSendNotice(NoticeInfo notice);

        void onOpenCourse(NoticeInfo notice);

        void onOpenClassNotice(NoticeInfo notice);

        void onReplyNotice(NoticeInfo notice);
    }

    private final TextView titleView;
    private final Button deleteButton;
    private NoticeInfo notice;

    public ViewNoticeItem(Context context, NoticeItemListener listener) {
        super(context);
        titleView = new TextView(context);
        deleteButton = new Button(context);
        deleteButton.setText(R.string.something_xuexitong_delete);
        deleteButton.setVisibility(GONE);
        // The lambda reads the notice field at click time, so it reports the notice bound last,
        // not the one present at construction.
        deleteButton.setOnClickListener(v -> listener.onDeleteNotice(notice));
        // Zero width with weight 1 lets the title fill whatever space the button leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(deleteButton);
    }

    public void setNotice(NoticeInfo notice) {
        this.notice = notice;
        titleView.setText(notice.title);
        setOpened(false);
    }

    @Override
    public void setOpened(boolean opened) {
        deleteButton.setVisibility(opened ? VISIBLE : GONE);
    }
}
