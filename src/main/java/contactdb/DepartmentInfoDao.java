/*
 * Stores and reads department records in the dept table of the shared contacts database. The id,
 * pid, fid and custom columns are kept beside the whole record as JSON. One instance is cached and
 * rebuilt when ContactsDbHelper.getInstance hands out a different helper, so it follows that
 * helper's per-application lifetime. Rows with custom 1 are self-built groups, and every other
 * value counts as a unit department; the delete and getDepartments methods split on that test.
 */
package contactdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.study.contacts.ContactsDepartmentInfo;

import java.util.List;

import json.HttpJsonClient;

/**
 * The departments of the units and the self-built groups (custom 1).
 */
public class DepartmentInfoDao {

    private static DepartmentInfoDao instance;
    private final ContactsDbHelper helper;

    private DepartmentInfoDao(Context context) {
        helper = ContactsDbHelper.getInstance(context);
    }

    public static synchronized DepartmentInfoDao getInstance(Context context) {
        // Compares with the current helper, so a new application context gives a new DAO rather
        // than one bound to an old database.
        if (instance == null || instance.helper != ContactsDbHelper.getInstance(context)) {
            instance = new DepartmentInfoDao(context);
        }
        return instance;
    }

    /**
     * One transaction: if an insert throws, none of the rows commit. An empty list commits nothing
     * and still returns true. The table has no key, so inserting the same department twice leaves
     * two rows.
     */
    public boolean insertAll(List<ContactsDepartmentInfo> depts) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContactsDepartmentInfo dept : depts) {
                db.insert("dept", null, values(dept));
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public boolean deleteUnitDept(String fid) {
        helper.getWritableDatabase().delete("dept", "fid = ?", new String[]{fid});
        return true;
    }

    public boolean deleteCustomDept() {
        helper.getWritableDatabase().delete("dept", "custom = 1", null);
        return true;
    }

    public boolean deleteUnitAllDept() {
        // A row whose custom is NULL matches neither this delete nor deleteCustomDept, since SQL
        // comparisons with NULL are never true.
        helper.getWritableDatabase().delete("dept", "custom != 1", null);
        return true;
    }

    public boolean deleteAll() {
        helper.getWritableDatabase().delete("dept", null, null);
        return true;
    }

    public boolean deleteNotInFids(String fids) {
        return helper.deleteNotInFids("dept", fids);
    }

    /**
     * The self-built groups when custom, else the units' departments.
     */
    public List<ContactsDepartmentInfo> getDepartments(boolean custom) {
        // custom picks one of two fixed operator strings; no caller text reaches the SQL.
        return helper.query(ContactsDepartmentInfo.class,
                "SELECT json FROM dept WHERE custom " + (custom ? "= 1" : "!= 1"));
    }

    /**
     * The departments of a unit whose members are shown (open is not 2).
     */
    public List<ContactsDepartmentInfo> queryVisibleDepts(String fid) {
        List<ContactsDepartmentInfo> depts = helper.query(ContactsDepartmentInfo.class,
                "SELECT json FROM dept WHERE fid = ?", fid);
        // Filtered in Java after reading, because open exists only in the JSON and not as a
        // column.
        depts.removeIf(dept -> dept.getOpen() == 2);
        return depts;
    }

    public List<ContactsDepartmentInfo> queryDeptsByPid(String pid) {
        return helper.query(ContactsDepartmentInfo.class, "SELECT json FROM dept WHERE pid = ?", pid);
    }

    public boolean updateDeptUserCount(ContactsDepartmentInfo dept) {
        // Matches on id and fid together, because a department id is paired with its unit's fid.
        // It rewrites every column and the JSON from the passed record, not only a count. True
        // when at least one row changed.
        return helper.getWritableDatabase().update("dept", values(dept), "id = ? AND fid = ?",
                new String[]{dept.getId(), dept.getFid()}) > 0;
    }

    /**
     * insertAll and update both build their values here, so the JSON and the lookup columns always
     * come from the same record.
     */
    private static ContentValues values(ContactsDepartmentInfo dept) {
        ContentValues values = new ContentValues();
        values.put("id", dept.getId());
        values.put("pid", dept.getPid());
        values.put("fid", dept.getFid());
        values.put("custom", dept.getCustom());
        values.put("json", HttpJsonClient.toJson(dept));
        return values;
    }
}
