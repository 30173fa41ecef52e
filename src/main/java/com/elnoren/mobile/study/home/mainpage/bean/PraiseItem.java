/*
 * Room entity for table praiseTable, one row per praise, linking a recommendation id to the
 * praising user's puid.
 */
package com.elnoren.mobile.study.home.mainpage.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A recommendation the user praised.
 */
@Entity(tableName = "praiseTable")
public class PraiseItem {

    /**
     * With autoGenerate, an id left at 0 on insert lets Room assign the next key.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long recommendId;
    public String puid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(long recommendId) {
        this.recommendId = recommendId;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }
}
