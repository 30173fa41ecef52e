/*
 * Room data-access interface for cached cloud-disk entries. insert writes a CloudDiskFile1 and
 * replaces any row that clashes on a key, and get reads one back by objectId.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;

/**
 * The cloud_disk table: the cached cloud-disk listing.
 */
@Dao
public interface CloudDiskDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudDiskFile1 file);

    /**
     * Returns null when no row has this objectId.
     */
    @Query("SELECT * FROM cloud_disk WHERE objectId = :objectId")
    CloudDiskFile1 get(String objectId);
}
