package com.elnoren.mobile.rklive;

import android.content.Context;
import android.os.SystemClock;

import com.elnoren.study.account.AccountManager;

import common.LabelSelectDialog;

/**
 * 回放跳转到指定时间  本地存储类
 */
public final class ReplayJumpTimeStore {

    public static final String KEY_JUMP_TIME_PREFIX = "rk_live_replay_jump_time_";
    public static final String KEY_INSERT_TIME_PREFIX = "rk_live_replay_insert_time_";

    /**
     * 通过liveId来获取本地存储的值，如果没有，默认值是0
     *
     * @param context context对象
     * @param id      liveId
     * @return id对应的值，通过id来标记 区别
     */
    public static long getJumpTime(Context context, String id) {
        // Returns 0 when nothing has been saved for this id.
        return LabelSelectDialog.getLong(context, getPrefsName(),
                KEY_JUMP_TIME_PREFIX + id,
                0);
    }

    /**
     * The prefs file name carries the current account's puid, so each account keeps its own jump
     * times.
     */
    public static String getPrefsName() {
        return "rk_sp_live_replay_jump_time_" + AccountManager.getInstance().getAccount().getPuid();
    }

    /**
     * Expired once more than 6 minutes (1000 * 60 * 6 = 360000 ms of elapsedRealtime) have passed
     * since saveJumpTime. With no stored insert time (0), it counts as expired as soon as uptime
     * passes 6 minutes. A stamp later than the current uptime (saved before a reboot) counts as
     * expired.
     */
    public static boolean isInsertTimeExpired(Context context, String id) {
        long insertTime = LabelSelectDialog.getLong(context, getPrefsName(),
                KEY_INSERT_TIME_PREFIX + id, 0);
        /*
            insertTime表示在精准播放的时候，插入或者更新对应的jumpTime的时间
         */
        long age = SystemClock.elapsedRealtime() - insertTime;
        return age < 0 || age > 1000 * 60 * 6;
    }

    /**
     * 保存跳转时间
     */
    public static void saveJumpTime(Context context, String id, long jumpTime) {
        //标记时间
        LabelSelectDialog.putLong(context, getPrefsName(), KEY_JUMP_TIME_PREFIX + id, jumpTime);
        // Saved next to the jump time so that isInsertTimeExpired can age it. elapsedRealtime is
        // not affected by changes to the wall clock.
        LabelSelectDialog.putLong(context, getPrefsName(), KEY_INSERT_TIME_PREFIX + id,
                SystemClock.elapsedRealtime());
    }
}
