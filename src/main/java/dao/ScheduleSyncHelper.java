/*
 * Room interface for download records in cloud_down. insert stores one record and overwrites any
 * with the same key, and get looks one up by id.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elnoren.mobile.clouddisk.bean.DownCloudData;

/**
 * The cloud_down table: local records of cloud-disk downloads.
 */
@Dao
public interface ScheduleSyncHelper {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownCloudData data);

    @Query("SELECT * FROM cloud_down WHERE id = :id")
    DownCloudData get(String id);
}
