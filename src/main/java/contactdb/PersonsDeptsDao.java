/*
 * Stores person-to-department links in person_dept, with uid, deptid and fid columns and the link
 * as JSON. It answers lookups by unit, uid and department, and counts links. Several methods take
 * fid as an int and bind it as text, because values are bound as strings and the fid column is
 * TEXT. The DAO instance follows the helper like the other DAOs.
 */
package contactdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.PersonsDeptsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.HttpJsonClient;

/**
 * Which person is in which department of which unit.
 */
public class PersonsDeptsDao {

    private static PersonsDeptsDao instance;
    private final ContactsDbHelper helper;

    private PersonsDeptsDao(Context context) {
        helper = ContactsDbHelper.getInstance(context);
    }

    public static synchronized PersonsDeptsDao getInstance(Context context) {
        if (instance == null || instance.helper != ContactsDbHelper.getInstance(context)) {
            instance = new PersonsDeptsDao(context);
        }
        return instance;
    }

    public boolean insert(PersonsDeptsInfo relation, String fid) {
        // Sets the unit fid on the caller's object before it is serialised.
        relation.setUnitFid(fid);
        ContentValues values = new ContentValues();
        values.put("uid", relation.getUid());
        values.put("deptid", relation.getDeptid());
        values.put("fid", fid);
        values.put("json", HttpJsonClient.toJson(relation));
        return helper.getWritableDatabase().insert("person_dept", null, values) != -1;
    }

    /**
     * inTransaction is not read; a transaction is always opened. The first failed insert returns
     * false before setTransactionSuccessful, so every row added by this call is rolled back.
     */
    public boolean insertAll(List<PersonsDeptsInfo> relations, String fid, boolean inTransaction) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (PersonsDeptsInfo relation : relations) {
                if (!insert(relation, fid)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The relations of a unit, of one uid when uid is not empty.
     */
    public List<PersonsDeptsInfo> query(String uid, String fid) {
        // A null or empty uid gives all links of the unit. Otherwise fid must be a decimal
        // integer: "-1" works, but a non-number makes Integer.parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(uid)) {
            return helper.query(PersonsDeptsInfo.class, "SELECT json FROM person_dept WHERE fid = ?", fid);
        }
        // Parsing and rebinding changes non-canonical text: "0456" becomes "456" and no longer
        // matches a stored "0456".
        return getByUid(uid, Integer.parseInt(fid));
    }

    public List<PersonsDeptsInfo> getByUid(String uid, int fid) {
        return helper.query(PersonsDeptsInfo.class, "SELECT json FROM person_dept WHERE uid = ? AND fid = ?",
                uid, String.valueOf(fid));
    }

    public List<PersonsDeptsInfo> getByDeptId(String deptId) {
        // The text argument is compared against the INTEGER-affinity deptid column, so SQLite
        // converts it and "12" matches a stored 12.
        return helper.query(PersonsDeptsInfo.class, "SELECT json FROM person_dept WHERE deptid = ?", deptId);
    }

    public List<PersonsDeptsInfo> getByDepartments(List<ContactsDepartmentInfo> depts) {
        List<PersonsDeptsInfo> list = new ArrayList<>();
        for (ContactsDepartmentInfo dept : depts) {
            // One query per department, with results appended in the order of depts; an empty list
            // gives an empty result.
            list.addAll(helper.query(PersonsDeptsInfo.class, "SELECT json FROM person_dept WHERE deptid = ? AND fid = ?",
                    dept.getId(), dept.getFid()));
        }
        return list;
    }

    public boolean deleteByDepartments(List<ContactsDepartmentInfo> depts) {
        for (ContactsDepartmentInfo dept : depts) {
            // No transaction is opened, so each department's delete commits on its own.
            helper.getWritableDatabase().delete("person_dept", "deptid = ? AND fid = ?", new String[]{dept.getId(), dept.getFid()});
        }
        return true;
    }

    public boolean contains(String uid, int deptid, int fid) {
        return helper.count("SELECT COUNT(*) FROM person_dept WHERE uid = ? AND deptid = ? AND fid = ?",
                uid, String.valueOf(deptid), String.valueOf(fid)) > 0;
    }

    public int countByUid(String uid) {
        // Counts the uid's links across every unit.
        return helper.count("SELECT COUNT(*) FROM person_dept WHERE uid = ?", uid);
    }

    public boolean delete(PersonsDeptsInfo relation, int fid) {
        return helper.getWritableDatabase().delete("person_dept", "uid = ? AND deptid = ? AND fid = ?",
                new String[]{relation.getUid(), String.valueOf(relation.getDeptid()), String.valueOf(fid)}) > 0;
    }

    /**
     * Returns true whatever was deleted.
     */
    public boolean deleteByFid(int fid) {
        helper.getWritableDatabase().delete("person_dept", "fid = ?", new String[]{String.valueOf(fid)});
        return true;
    }

    public boolean deleteNotInFids(String fids) {
        return helper.deleteNotInFids("person_dept", fids);
    }

    public boolean deleteAll() {
        helper.getWritableDatabase().delete("person_dept", null, null);
        return true;
    }

    /**
     * Members per department id of a unit.
     */
    public Map<String, Integer> countDeptPersons(String fid) {
        // Keys are deptid read back as strings, so 12 becomes "12". A department with no links is
        // absent from the map rather than mapped to 0.
        Map<String, Integer> counts = new HashMap<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT deptid, COUNT(*) FROM person_dept WHERE fid = ? GROUP BY deptid", new String[]{fid})) {
            while (cursor.moveToNext()) {
                counts.put(cursor.getString(0), cursor.getInt(1));
            }
        }
        return counts;
    }
}
