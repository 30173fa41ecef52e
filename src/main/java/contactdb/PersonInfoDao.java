/*
 * Stores contact persons in the person table with uid, fid and cata columns and the record as
 * JSON. insert stamps the fid on the record before serialising it, so the JSON read back carries
 * the unit it was stored under. insertAll reuses insert inside one transaction.
 */
package contactdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.List;

import json.HttpJsonClient;

/**
 * The persons of each unit (cata 1) and of the self-built groups (cata 2, fid "-1").
 */
public class PersonInfoDao {

    private static PersonInfoDao instance;
    private final ContactsDbHelper helper;

    private PersonInfoDao(Context context) {
        helper = ContactsDbHelper.getInstance(context);
    }

    public static synchronized PersonInfoDao getInstance(Context context) {
        if (instance == null || instance.helper != ContactsDbHelper.getInstance(context)) {
            instance = new PersonInfoDao(context);
        }
        return instance;
    }

    public boolean insert(ContactPersonInfo person, String fid, int cata) {
        // This changes the caller's object: its unit fid becomes the fid stored in the row.
        person.setUnitFid(fid);
        ContentValues values = new ContentValues();
        values.put("uid", person.getUid());
        values.put("fid", fid);
        values.put("cata", cata);
        values.put("json", HttpJsonClient.toJson(person));
        // SQLite insert returns -1 on failure instead of throwing, and that becomes false here.
        return helper.getWritableDatabase().insert("person", null, values) != -1;
    }

    /**
     * Each insert uses the same writable database, so it joins this transaction. On the first
     * failed insert the method returns before setTransactionSuccessful, and endTransaction rolls
     * back the rows already added. For example, a failure on the third of five persons leaves none
     * stored, though the first three objects already carry the new unit fid.
     */
    public boolean insertAll(List<ContactPersonInfo> persons, String fid, int cata) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContactPersonInfo person : persons) {
                if (!insert(person, fid, cata)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public boolean contains(String uid, String fid) {
        // True when at least one row matches; duplicate rows make no difference.
        return helper.count("SELECT COUNT(*) FROM person WHERE uid = ? AND fid = ?", uid, fid) > 0;
    }

    public boolean deletePerson(String uid, int fid) {
        // The int fid is bound as text, so 456 is compared as "456" against the TEXT column.
        return helper.getWritableDatabase().delete("person", "uid = ? AND fid = ?", new String[]{uid, String.valueOf(fid)}) > 0;
    }

    public boolean deleteTeamPerson(String uid, String fid) {
        return helper.getWritableDatabase().delete("person", "uid = ? AND fid = ?", new String[]{uid, fid}) > 0;
    }

    /**
     * Returns true whatever was deleted.
     */
    public boolean deleteByCata(String fid, int cata) {
        helper.getWritableDatabase().delete("person", "fid = ? AND cata = ?", new String[]{fid, String.valueOf(cata)});
        return true;
    }

    /**
     * Deletes the persons of a comma list of uids.
     */
    public boolean deleteByUids(String uids) {
        // Each uid is deleted in its own statement, across every unit and cata; "1,2" removes rows
        // of uid 1 and of uid 2. An empty string splits to one empty uid and matches only rows
        // whose uid is empty.
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String uid : uids.split(",")) {
            db.delete("person", "uid = ?", new String[]{uid});
        }
        return true;
    }

    public boolean deleteNotInFids(String fids) {
        return helper.deleteNotInFids("person", fids);
    }

    public boolean deleteAllContactPerson() {
        helper.getWritableDatabase().delete("person", null, null);
        return true;
    }

    public boolean deleteUnitContactPerson() {
        // Only unit persons (cata 1) go; self-built group persons (cata 2) stay.
        helper.getWritableDatabase().delete("person", "cata = 1", null);
        return true;
    }
}
