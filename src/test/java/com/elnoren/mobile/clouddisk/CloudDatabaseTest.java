/*
 * Exercises two databases kept in static instance fields. A download record is written and read
 * back, also round-tripped through a Parcel, and sorted newest first. The listing database is
 * opened over a hand-built version 8 table to check that opening it brings the schema to version 9
 * with the new columns. DAO reads and writes run on separate threads that are joined before any
 * assertion. tearDown closes and clears both singletons, so each test opens its databases afresh.
 */
package com.elnoren.mobile.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.DownCloudData;
import com.elnoren.mobile.clouddisk.persistence.db.CloudDownDatabase;
import com.elnoren.mobile.clouddisk.persistence.db.CloudListDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (CloudDownDatabase.instance != null) {
            CloudDownDatabase.instance.close();
            CloudDownDatabase.instance = null;
        }
        if (CloudListDatabase.instance != null) {
            CloudListDatabase.instance.close();
            CloudListDatabase.instance = null;
        }
    }

    /**
     * Every record gets the same name, puid, size and paused state; only the id and lastInsertTime
     * vary, and lastInsertTime decides the sort order.
     */
    private static DownCloudData download(String id, long time) {
        DownCloudData data = new DownCloudData();
        data.setId(id);
        data.setName("a.pdf");
        data.setPuid("42");
        data.setTotalSize(100);
        data.setLastInsertTime(time);
        data.setDownState(DownCloudData.DownState.STATE_PAUSE.ordinal());
        return data;
    }

    @Test
    public void downloadRecordsAreKeptAndSortedNewestFirst() throws Exception {
        DownCloudData data = download("1", 5);
        Thread writer = new Thread(() -> CloudDownDatabase.getInstance(context).getDao().insert(data));
        writer.start();
        writer.join();
        // A one-element array carries the result out of the lambda, because a captured local
        // variable must be effectively final.
        DownCloudData[] read = new DownCloudData[1];
        Thread reader = new Thread(() -> read[0] = CloudDownDatabase.getInstance(context).getDao().get("1"));
        reader.start();
        reader.join();
        assertEquals("a.pdf", read[0].getName());
        assertEquals(DownCloudData.DownState.STATE_PAUSE.ordinal(), read[0].getDownState());

        // speed is set only after the insert, so this checks that writeToParcel carries it;
        // setDataPosition(0) rewinds the parcel before createFromParcel reads it.
        Parcel parcel = Parcel.obtain();
        data.setSpeed("1KB/s");
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DownCloudData copy = DownCloudData.CREATOR.createFromParcel(parcel);
        assertEquals("1KB/s", copy.getSpeed());
        assertEquals(5, copy.getLastInsertTime());

        List<DownCloudData> list = new ArrayList<>(Arrays.asList(download("2", 1), data, download("3", 9)));
        // Ids 2, 1 and 3 have times 1, 5 and 9, so natural ordering puts id 3 (time 9) first and
        // id 2 (time 1) last.
        Collections.sort(list);
        assertEquals("3", list.get(0).getId());
        assertEquals("2", list.get(2).getId());
    }

    @Test
    public void aVersion8ListingIsMigratedToVersion9() throws Exception {
        // The file is created directly at the listing database's path with the old table and one
        // row, then marked as version 8. getInstance must therefore migrate it rather than create
        // a fresh schema.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(CloudListDatabase.databaseName), null);
        old.execSQL("CREATE TABLE cloud_disk (objectId TEXT NOT NULL, sort INTEGER NOT NULL DEFAULT 0, topsort INTEGER NOT NULL DEFAULT 0, extinfo TEXT, duration INTEGER NOT NULL DEFAULT 0, restypevalue TEXT, creator TEXT, deleteDate TEXT, expireDate TEXT, PRIMARY KEY(objectId))");
        old.execSQL("INSERT INTO cloud_disk (objectId) VALUES ('o1')");
        old.setVersion(8);
        old.close();
        CloudDiskFile1[] read = new CloudDiskFile1[1];
        Thread reader = new Thread(() -> read[0] = CloudListDatabase.getInstance(context).getDao().get("o1"));
        reader.start();
        reader.join();
        assertEquals("o1", read[0].getObjectId());
        // The migrated row keeps its key, and the newly added upload column reads back as null.
        assertNull(read[0].unitFolderUpload);
        Cursor cursor = CloudListDatabase.getInstance(context).getOpenHelper().getReadableDatabase().query("PRAGMA table_info(cloud_disk)");
        List<String> columns = new ArrayList<>();
        while (cursor.moveToNext()) {
            columns.add(cursor.getString(1));
        }
        cursor.close();
        assertTrue(columns.containsAll(Arrays.asList("unit_folder_create", "unit_folder_roleStr", "unit_folder_upload")));
    }
}
