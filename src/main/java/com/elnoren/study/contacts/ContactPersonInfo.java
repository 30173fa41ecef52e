package com.elnoren.study.contacts;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A person of the address book. cata 1: unit member, 2: self-built group member.
 */
public class ContactPersonInfo {

    public String uid;
    public String puid;
    public String name;
    public String nick;
    public String pic;
    public String phone;
    public String fullpinyin;
    public String description;
    public String deptDesc;
    public String unitFid;
    public String fid;
    public int cata;
    public int type;
    public int showType;
    public int status;
    /** Unit fid to department description, gathered when duplicates are merged. */
    public transient Map<String, String> deptMap;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /**
     * The nickname when there is one, else the name.
     */
    public String getShowName(Context context) {
        return TextUtils.isEmpty(nick) ? name : nick;
    }

    public String getPic() {
        return pic;
    }

    public String getPhone() {
        return phone;
    }

    public String getFullpinyin() {
        return fullpinyin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeptDesc() {
        return deptDesc;
    }

    public String getUnitFid() {
        return unitFid;
    }

    public void setUnitFid(String unitFid) {
        this.unitFid = unitFid;
    }

    public String getFid() {
        return fid;
    }

    public int getCata() {
        return cata;
    }

    public void setCata(int cata) {
        this.cata = cata;
    }

    public int getType() {
        return type;
    }

    public int getShowType() {
        return showType;
    }

    public int getStatus() {
        return status;
    }

    public Map<String, String> getDeptMap() {
        if (deptMap == null) {
            deptMap = new HashMap<>();
        }
        return deptMap;
    }

    public void setDeptMap(Map<String, String> deptMap) {
        this.deptMap = deptMap;
    }
}
