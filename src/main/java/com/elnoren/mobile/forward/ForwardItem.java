/*
 * Draws one grid tile from a ForwardOption: its label, a text colour chosen by availability, and a
 * top drawable looked up by name from the option's icon or disabledIcon. Label and icon are
 * resolved by resource name at runtime, so a missing resource shows the raw key or no icon instead
 * of failing.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tile of the forward grid: the option's icon over its name, greyed when it can't be used.
 */
public class ForwardItem extends TextView {

    public ForwardOption data;

    public ForwardItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setData(ForwardOption option) {
        this.data = option;
        setText(label(getContext(), option.getOption()));
        setTextColor(option.isAvailable() ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
        String icon = option.isAvailable() ? option.icon : option.disabledIcon;
        // getIdentifier returns 0 for an unknown name, and 0 leaves the tile with no top drawable,
        // as a null icon name also does.
        int id = icon == null ? 0 : getResources().getIdentifier(icon, "drawable", getContext().getPackageName());
        setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0);
    }

    /**
     * The name of an option key (string "forward_" + key); the "more" tile's key is its name already.
     */
    public static String label(Context context, String option) {
        int id = context.getResources().getIdentifier("forward_" + option, "string", context.getPackageName());
        // For example, key "copy_link" looks up string forward_copy_link; when no such string
        // exists, the key itself is shown.
        return id == 0 ? option : context.getString(id);
    }
}
