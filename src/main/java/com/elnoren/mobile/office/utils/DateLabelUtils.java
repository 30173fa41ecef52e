/*
 * Turns a Calendar weekday number into the short weekday name of the device's locale.
 */
package com.elnoren.mobile.office.utils;

import java.text.DateFormatSymbols;

/**
 * The label put before a date: its weekday's short name in the device's language.
 */
public class DateLabelUtils {

    /**
     * @param dayType a Calendar.DAY_OF_WEEK, as DateUtils.getDayType gives it
     */
    public static String getLabel(int dayType) {
        // The short-weekday array is indexed by Calendar's day constants, 1 (Sunday) to 7
        // (Saturday).
        return DateFormatSymbols.getInstance().getShortWeekdays()[dayType];
    }
}
