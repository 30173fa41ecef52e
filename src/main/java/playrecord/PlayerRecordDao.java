/*
 * Room DAO for record_video. insert and update both use REPLACE on conflict. findRecord returns
 * the single PlayerRecord whose video id and puid both match.
 */
package playrecord;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.elnoren.videoplayer.db.PlayerRecord;

@Dao
public interface PlayerRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PlayerRecord record);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(PlayerRecord record);

    @Query("SELECT * FROM record_video WHERE video_id = :videoId AND puid = :puid")
    PlayerRecord findRecord(String videoId, String puid);

}
