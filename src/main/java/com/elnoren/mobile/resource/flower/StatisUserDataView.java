/*
 * A LinearLayout with only the two standard constructors, so it can be built in code or inflated
 * from XML.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A user's activity figures beside a contact.
 */
public class StatisUserDataView extends LinearLayout {

    public StatisUserDataView(Context context) {
        super(context);
    }

    public StatisUserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
