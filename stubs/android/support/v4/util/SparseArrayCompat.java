package android.support.v4.util;

import android.util.SparseArray;

/**
 * Stand-in for the old support library's SparseArrayCompat, used by material-calendarview 1.4.3:
 * the platform's SparseArray.
 */
public class SparseArrayCompat<E> extends SparseArray<E> {
}
