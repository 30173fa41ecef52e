/*
 * Keys a last-punch time by unit and user, so it can serve in hash maps and sets.
 */
package com.elnoren.mobile.office.bean;

import java.util.Objects;

/**
 * The last punch time of one user in one unit; two entities are equal when unit and user are.
 */
public class LastPunchTimeEntity {

    public final int deptId;
    public final String uid;
    public long time;

    public LastPunchTimeEntity(int deptId, String uid) {
        this.deptId = deptId;
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * time is left out of equality and hashing, so updating it keeps the entity in the same hash
     * bucket. Objects.equals and Objects.hash accept a null uid, and a null argument fails
     * instanceof and returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LastPunchTimeEntity)) {
            return false;
        }
        LastPunchTimeEntity other = (LastPunchTimeEntity) o;
        return deptId == other.deptId && Objects.equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deptId, uid);
    }
}
