/*
 * Keeps, in memory, the last punch time for each pair of department id and account puid, reached
 * through a lazily created shared instance. Both the read and the update build a probe entity from
 * DeptIdProvider and AccountManager and find the stored record through equals. clear empties the
 * list and drops the shared instance, so the next getInstance call builds a new, empty cache.
 */
package com.elnoren.mobile.office;

import com.elnoren.mobile.office.bean.LastPunchTimeEntity;
import com.elnoren.mobile.office.utils.ObjectUtils;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import dept.DeptIdProvider;

/**
 * 用来缓存 用户主体 在 每个机构下 最后一次打卡 的 时间
 */
public class LastPunchTimeCache {

    /**
     * volatile makes the double-checked locking in getInstance safe: another thread never sees a
     * reference to an instance that is only partly constructed.
     */
    public static volatile LastPunchTimeCache instance;

    public static LastPunchTimeCache getInstance(){
        if(ObjectUtils.isNull(instance)){
            synchronized (LastPunchTimeCache.class){
                if(ObjectUtils.isNull(instance)){
                    instance = new LastPunchTimeCache();
                }
            }
        }
        return instance;
    }

    public final List<LastPunchTimeEntity> records;

    public LastPunchTimeCache() {
        records = new ArrayList<>();
    }

    /**
     * When no record matches, the probe itself is returned unchanged, so the result is whatever
     * time a new entity starts with.
     */
    public long getLastPunchTime(){
        LastPunchTimeEntity entity = new LastPunchTimeEntity(DeptIdProvider.getDeptId(), AccountManager.getInstance().getAccount().getPuid());
        for (LastPunchTimeEntity item : records) {
            if (entity.equals(item)) {
                entity = item;
                break;
            }
        }
        return entity.getTime();
    }

    public void clear() {
        records.clear();
        instance = null;
    }

    /**
     * The first punch for a key stores the probe with its time set. Later punches go through
     * updateEntryTime, which rewrites the time on the record already in the list.
     */
    public void updateLastPunchTime(long value) {
        LastPunchTimeEntity entity = new LastPunchTimeEntity(DeptIdProvider.getDeptId(), AccountManager.getInstance().getAccount().getPuid());
        if (!records.contains(entity)) {
            entity.setTime(value);
            records.add(entity);
        } else {
            updateEntryTime(entity, value);
        }
    }

    public void updateEntryTime(LastPunchTimeEntity timeBean, long time) {
        for (LastPunchTimeEntity item : records) {
            if (Objects.equals(item, timeBean)) {
                item.setTime(time);
                break;
            }
        }
    }
}
