/*
 * Getter-only holder of a unit code and an integer active flag; nothing here reads the flag's
 * value.
 */
package com.elnoren.mobile.study.home.invitecode;

/**
 * A unit's home configuration that an invite code brings: its code and whether it is active.
 */
public class InviteCode {

    private String dwcode;
    private int isActive;

    public String getDwcode() {
        return dwcode;
    }

    public int getIsActive() {
        return isActive;
    }
}
