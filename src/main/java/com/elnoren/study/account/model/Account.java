package com.elnoren.study.account.model;

/**
 * The signed-in user, as the sign-in service returns it.
 */
public class Account {

    public String puid;
    public String fid;
    public String uid;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getFid() {
        return fid;
    }

    public String name;
    public String pic;
    public String invitecode;
    public String dxfid;
    public String schoolname;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDxfid(String dxfid) {
        this.dxfid = dxfid;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
