/*
 * Builds and recognizes a course group created on the device rather than received from the server,
 * and stores a per-account integer order in shared preferences. The group is recognized only by
 * its fixed id, so createCourseGroup and isCourseGroup must keep using the same value.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;

import util.StringUtils2;

public class CourseGroupUtils {
    // 自定义的“我的课程”的ID
    public static final String COURSE_GROUP_ID = "-1000";

    public static final String PREFS_NAME = "course_group";
    public static final String ORDER_KEY = "order";

    /**
     * Matches on the id alone; the name and other fields are not checked.
     */
    public static boolean isCourseGroup(Group g) {
        return StringUtils2.isEqual(g.getId(), COURSE_GROUP_ID);
    }

    /**
     * Returns a new folder group with an empty list and top set to 1; its literal id equals
     * COURSE_GROUP_ID, which is what lets isCourseGroup recognize it.
     */
    public static Group createCourseGroup() {
        Group courseGroup = new Group();
        courseGroup.setId("-1000");
        courseGroup.setName("我的课程");
        courseGroup.setIsFolder(1);
        courseGroup.setList(new ArrayList<>());
        courseGroup.setTop(1);
        return courseGroup;
    }

    /**
     * The key is the account puid plus "_order", so each account keeps its own value; -1 comes
     * back when nothing was saved. Unlike saveOrder, no guest check is made here.
     */
    public static int getSavedOrder(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = AccountManager.getInstance().getAccount().getPuid() + "_" + ORDER_KEY;
        return sp.getInt(key, -1);
    }

    public static void saveOrder(Context context, int order) {
        // Guests never store an order.
        if (AccountManager.getInstance().isGuest() == true) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = AccountManager.getInstance().getAccount().getPuid() + "_" + ORDER_KEY;
        // commit writes synchronously on the calling thread.
        sp.edit().putInt(key, order).commit();
    }
}
