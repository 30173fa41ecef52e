/*
 * Each getInstance call builds a new wrapper around the shared RkChapterDao singleton. delete
 * removes the course row that matches both the account puid and the course id.
 */
package com.elnoren.mobile.rklive;

import android.content.Context;

/**
 * The downloaded live courses (tb_cc_course) of each account.
 */
public class ScheduleLabelDao {

    public final RkChapterDao db;

    public static ScheduleLabelDao getInstance(Context context) {
        return new ScheduleLabelDao(RkChapterDao.getInstance(context));
    }

    private ScheduleLabelDao(RkChapterDao db) {
        this.db = db;
    }

    public void delete(String puid, String courseId) {
        db.getWritableDatabase().delete(CourseTable.TABLE_NAME, "puid=? and id=?", new String[]{puid, courseId});
    }
}
