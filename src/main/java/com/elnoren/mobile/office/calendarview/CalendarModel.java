/*
 * Holds the per-day marks that CalendarPunchView draws; only SchemeModel carries data.
 */
package com.elnoren.mobile.office.calendarview;

/**
 * Data of the punch calendar.
 */
public class CalendarModel {

    /**
     * A mark on one day: key is the day ("yyyy-MM-dd"), result its punch result, and the dot is drawn
     * in signSymbolColor when signSymbol is set.
     */
    public static class SchemeModel {

        /**
         * Must use a zero-padded month and day, as in 2024-03-05, because CalendarPunchView
         * matches keys by exact text and by a "yyyy-MM-" prefix.
         */
        public String key;
        public boolean signSymbol;
        /**
         * Stored for callers only; decorateDay reads just signSymbol, key and signSymbolColor.
         */
        public int result;
        public int signSymbolColor;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean isSignSymbol() {
            return signSymbol;
        }

        public void setSignSymbol(boolean signSymbol) {
            this.signSymbol = signSymbol;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getSignSymbolColor() {
            return signSymbolColor;
        }

        public void setSignSymbolColor(int signSymbolColor) {
            this.signSymbolColor = signSymbolColor;
        }
    }
}
