/*
 * Builds a popup list in code. init lays out an optional grey title row, one row per BottomItem
 * and a blue cancel row in a white vertical LinearLayout, then sizes the popup to full width. init
 * must be called before the popup is shown, because it sets the content view. An item tap reports
 * the item's text to the listener, and cancel always dismisses before it calls onCancel.
 */
package bottomdialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.view.BottomItem;

import java.util.List;

/**
 * A list of choices over the screen, with an optional title and a cancel row.
 */
public class BottomListDialog extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(String item);

        void onCancel();
    }

    /**
     * Read when a row is tapped, not when init runs, so it may be set before or after init; while
     * it is null, taps only dismiss.
     */
    private OnItemClickListener listener;
    /**
     * When false, item taps leave the popup open; the cancel row still dismisses.
     */
    private boolean autoDismiss = true;

    public void init(Activity activity, List<BottomItem> items, String title, boolean outsideCancel) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        if (!TextUtils.isEmpty(title)) {
            // The title row gets no click listener, so it only displays text.
            list.addView(row(activity, title, 0xFF999999));
        }
        for (BottomItem item : items) {
            TextView row = row(activity, item.text, 0xFF333333);
            row.setOnClickListener(v -> {
                // Dismissing before the callback means the listener already sees the popup closed.
                if (autoDismiss) {
                    dismiss();
                }
                if (listener != null) {
                    // The item's text, not its index, identifies the choice, so two items with the
                    // same text report the same value.
                    listener.onItemClick(item.text);
                }
            });
            list.addView(row);
        }
        TextView cancel = row(activity, activity.getString(R.string.cancel), 0xFF0099FF);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        list.addView(cancel);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key events, so the back key dismisses it.
        setFocusable(true);
        // With outsideCancel, a touch outside the content dismisses the popup without calling
        // onCancel.
        setOutsideTouchable(outsideCancel);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    private static TextView row(Activity activity, String text, int color) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        // Sets a minimum height of 50 dp converted to pixels; for example, 150 px at density 3.0.
        row.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        return row;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
