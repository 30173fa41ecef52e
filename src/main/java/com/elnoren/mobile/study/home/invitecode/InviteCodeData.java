/*
 * Getter-only payload of an invite code reply: the new unit's ids and name, a login id, and the
 * unit's home configuration. All fields stay null or 0 unless something outside this class sets
 * them.
 */
package com.elnoren.mobile.study.home.invitecode;

/**
 * What an invite code opens.
 */
public class InviteCodeData {
    private long newfid;

    private String newdxfid;

    private String newfname;

    private int loginid;

    /**
     * Callers pass this to InviteCodeManager.applyHomeConfig, which stores it and uses its dwcode.
     */
    private InviteCode homeConfig;

    public long getNewfid() {
        return newfid;
    }

    public String getNewdxfid() {
        return newdxfid;
    }

    public String getNewfname() {
        return newfname;
    }

    public int getLoginid() {
        return loginid;
    }

    public InviteCode getHomeConfig() {
        return homeConfig;
    }
}
