/*
 * A single SQLite helper, created on first use, with two tables: schedule rows hold an account and
 * the schedule's JSON, and label rows hold name, creation time and account. The schedule and label
 * managers, dialogs and the deleter all reach the same instance through getInstance.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import json.HttpJsonClient;

/**
 * The local store of schedules and their labels. A schedule is kept as its JSON under its id.
 */
public class ScheduleLabelStore extends SQLiteOpenHelper {

    /**
     * Lazily created under the synchronized getInstance so all callers share one helper and one
     * database connection.
     */
    private static ScheduleLabelStore instance;

    private ScheduleLabelStore(Context context) {
        // The application context is used so the single instance never keeps an activity alive.
        super(context.getApplicationContext(), "schedule.db", null, 1);
    }

    public static synchronized ScheduleLabelStore getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleLabelStore(context);
        }
        return instance;
    }

    public static ScheduleLabelStore of(Context context) {
        return getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE schedule (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, data TEXT)");
        db.execSQL("CREATE TABLE label (sid INTEGER PRIMARY KEY AUTOINCREMENT, labelname TEXT, creattime INTEGER, account TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null when no row has the id; otherwise the JSON is parsed and its id replaced by the
     * row's id.
     */
    public ScheduleInfo querySchedule(int id) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, data FROM schedule WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ScheduleInfo info = HttpJsonClient.fromJson(cursor.getString(1), ScheduleInfo.class);
            info.id = cursor.getInt(0);
            return info;
        }
    }

    /**
     * Stores a new schedule and gives it its id.
     */
    public void insertSchedule(ScheduleInfo info) {
        ContentValues values = new ContentValues();
        values.put("account", info.account);
        // Step one stores only the account to obtain the row id; insert gives -1 on failure, and
        // then the update below matches no row.
        info.id = (int) getWritableDatabase().insert("schedule", null, values);
        // Step two writes the JSON after the id is set, so the stored data includes the same id as
        // its row.
        updateSchedule(info);
    }

    public void updateSchedule(ScheduleInfo info) {
        ContentValues values = new ContentValues();
        values.put("account", info.account);
        values.put("data", HttpJsonClient.toJson(info));
        getWritableDatabase().update("schedule", values, "id = ?", new String[]{String.valueOf(info.id)});
    }

    public List<ScheduleInfo> querySchedules(String account) {
        List<ScheduleInfo> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM schedule WHERE account = ?",
                new String[]{account})) {
            while (cursor.moveToNext()) {
                // One further query per id, each going through querySchedule so the id is taken
                // from the row.
                list.add(querySchedule(cursor.getInt(0)));
            }
        }
        return list;
    }

    /**
     * The account's labels, newest first.
     */
    public List<ScheduleLabelInfo> queryLabels(String account) {
        List<ScheduleLabelInfo> labels = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT sid, labelname, creattime, account FROM label WHERE account = ? ORDER BY creattime DESC",
                new String[]{account})) {
            while (cursor.moveToNext()) {
                // The constructor's cid argument is the sid column, so every label read back has
                // cid equal to sid.
                ScheduleLabelInfo label = new ScheduleLabelInfo(cursor.getInt(0), cursor.getString(1),
                        cursor.getLong(2), cursor.getString(3));
                label.sid = cursor.getInt(0);
                labels.add(label);
            }
        }
        return labels;
    }

    public ScheduleLabelInfo queryLabel(String labelName, String account) {
        for (ScheduleLabelInfo label : queryLabels(account)) {
            // Exact, case-sensitive match; list order is newest first, so with two labels of the
            // same name the newer one is returned.
            if (label.getLabelname().equals(labelName)) {
                return label;
            }
        }
        return null;
    }

    /**
     * Stores a new label and returns its sid.
     */
    public int insertLabel(ScheduleLabelInfo label) {
        ContentValues values = new ContentValues();
        values.put("labelname", label.labelname);
        values.put("creattime", label.creattime);
        values.put("account", label.account);
        // The new row id, or -1 if the insert fails, goes into both sid and cid, so the label
        // matches how queryLabels builds labels.
        label.sid = (int) getWritableDatabase().insert("label", null, values);
        label.cid = label.sid;
        return label.sid;
    }

    public void deleteLabel(int sid) {
        // Schedules keep their own label name in their JSON, so they are not touched here.
        getWritableDatabase().delete("label", "sid = ?", new String[]{String.valueOf(sid)});
    }
}
