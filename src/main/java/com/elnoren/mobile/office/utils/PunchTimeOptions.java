/*
 * Supplies the quick-punch bounds saved in PunchSharedPreferences and the fixed minute offsets for
 * rule-based windows. Each offset list is paired with a label list built from it in the same
 * order. A screen stores the chosen option string, finds its position with findIndex and shows the
 * label at that position with getLabel. The option and label lists must therefore keep the same
 * length and order.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The time windows offered for quick punching: morning (going to work) and afternoon (leaving),
 * and, for the automatic punch with rules, the minutes around each punch time ("manual" the
 * on-duty window, "auto" the off-duty one) with their labels, index for index.
 */
public class PunchTimeOptions {

    /**
     * The window bound the user chose before, from the old preferences ("" when none).
     */
    public static String getTimeOption(Context context, boolean morning, boolean start) {
        // morning selects the going-to-work pair of preferences, otherwise the leaving pair; start
        // selects the opening bound, otherwise the closing one.
        if (morning) {
            return start ? PunchSharedPreferences.getQuickPunchTimeStart(context)
                    : PunchSharedPreferences.getQuickPunchTimeEnd(context);
        }
        return start ? PunchSharedPreferences.getQuickPunchAfterWorkTimeStart(context)
                : PunchSharedPreferences.getQuickPunchAfterWorkTimeEnd(context);
    }

    public static List<String> getRuleManualStartOptions(Context context) {
        // Arrays.asList gives a fixed-size list built anew on each call, and adding to it throws
        // UnsupportedOperationException.
        return Arrays.asList("60", "30", "15");
    }

    public static List<String> getRuleManualEndOptions(Context context) {
        return Arrays.asList("15", "5", "0");
    }

    public static List<String> getRuleAutoStartOptions(Context context) {
        return Arrays.asList("0", "5", "15");
    }

    public static List<String> getRuleAutoEndOptions(Context context) {
        return Arrays.asList("15", "30", "60");
    }

    public static List<String> getManualStartLabels(Context context) {
        // Each label is R.string.minutes_before_punch filled with one option, so label i describes
        // option i.
        return labels(context, R.string.minutes_before_punch, getRuleManualStartOptions(context));
    }

    public static List<String> getManualEndLabels(Context context) {
        return labels(context, R.string.minutes_after_punch, getRuleManualEndOptions(context));
    }

    public static List<String> getAutoStartLabels(Context context) {
        return labels(context, R.string.minutes_after_punch, getRuleAutoStartOptions(context));
    }

    public static List<String> getAutoEndLabels(Context context) {
        return labels(context, R.string.minutes_after_punch, getRuleAutoEndOptions(context));
    }

    private static List<String> labels(Context context, int format, List<String> options) {
        List<String> labels = new ArrayList<>();
        for (String option : options) {
            // getString places the option text into the resource's format argument.
            labels.add(context.getString(format, option));
        }
        return labels;
    }

    /**
     * The index of option in options, 0 when it is not there.
     */
    public static int findIndex(String option, List<String> options) {
        // indexOf gives -1 for a missing value, which is raised to 0: "45" among "60", "30", "15"
        // yields 0, the "60" entry.
        return Math.max(0, options.indexOf(option));
    }

    /**
     * The label at index, "" when there is none.
     */
    public static String getLabel(int index, List<String> labels) {
        // An index out of range, negative or past the end, gives an empty label instead of
        // throwing.
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
