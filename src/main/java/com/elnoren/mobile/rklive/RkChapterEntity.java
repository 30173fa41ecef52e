/*
 * Maps one chapter row from a cursor into public fields and derives the tag that names its
 * download. enable is not a column and is left to callers.
 */
package com.elnoren.mobile.rklive;

import android.database.Cursor;

/**
 * One row of tb_cc_chapter: a live-course chapter download of an account.
 */
public class RkChapterEntity {
    public int id;
    public int courseId;
    public String chapterName;
    public long currentSize;
    public long totalSize;
    public String filePath;
    /**
     * Kept as the text stored in the column; nothing here parses it.
     */
    public String expiryTime;
    public int isStartDownload;
    /**
     * Whether the row may still be deleted; false once its download completed.
     */
    public boolean enable = true;

    /**
     * Looks up each column by name, so column order does not matter, but a missing column throws
     * IllegalArgumentException.
     */
    public static RkChapterEntity from(Cursor c) {
        RkChapterEntity entity = new RkChapterEntity();
        entity.id = c.getInt(c.getColumnIndexOrThrow(ChapterTable.COL_ID));
        entity.courseId = c.getInt(c.getColumnIndexOrThrow(ChapterTable.COL_COURSE_ID));
        entity.chapterName = c.getString(c.getColumnIndexOrThrow(ChapterTable.COL_CHAPTER_NAME));
        entity.currentSize = c.getLong(c.getColumnIndexOrThrow(ChapterTable.COL_CURRENT_SIZE));
        entity.totalSize = c.getLong(c.getColumnIndexOrThrow(ChapterTable.COL_TOTAL_SIZE));
        entity.filePath = c.getString(c.getColumnIndexOrThrow(ChapterTable.COL_FILE_PATH));
        entity.expiryTime = c.getString(c.getColumnIndexOrThrow(ChapterTable.COL_EXPIRY_TIME));
        entity.isStartDownload = c.getInt(c.getColumnIndexOrThrow(ChapterTable.COL_IS_START_DOWNLOAD));
        return entity;
    }

    /**
     * The download and unzip tag of the chapter: "courseId_id".
     */
    public String getTag() {
        // For courseId 12 and id 3, the tag is "12_3".
        return courseId + "_" + id;
    }

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    /**
     * Returns the stored int flag as read from the row, not a boolean.
     */
    public int isStartDownload() {
        return isStartDownload;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Changes only this object; nothing here writes the row back.
     */
    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
