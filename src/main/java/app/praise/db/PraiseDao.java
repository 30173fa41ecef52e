/*
 * Room DAO over praiseTable. An insert replaces any row it conflicts with. A read returns every
 * row for one puid. A delete removes rows that match both puid and recommendId and returns how
 * many it removed.
 */
package app.praise.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elnoren.mobile.study.home.mainpage.bean.PraiseItem;

import java.util.List;

@Dao
public interface PraiseDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PraiseItem praiseItem);

    @Query("SELECT * FROM praiseTable WHERE puid = :puid")
    List<PraiseItem> getPraiseItemsByPuid(String puid);

    @Query("DELETE FROM praiseTable WHERE puid = :puid AND recommendId = :recommendId")
    int deleteByPuidAndRecommendId(String puid, int recommendId);

}
