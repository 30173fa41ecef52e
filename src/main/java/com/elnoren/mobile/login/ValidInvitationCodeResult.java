/*
 * A plain data object filled from the invitation-code reply's data; its fields are public and also
 * exposed through getters.
 */
package com.elnoren.mobile.login;

/**
 * The next field an invitation code asks for: its description, the field's hint and the code.
 */
public class ValidInvitationCodeResult {
    public String des;

    public String field;

    public String invitecode;

    public String getDes() {
        return des;
    }

    public String getField() {
        return field;
    }

    public String getInvitecode() {
        return invitecode;
    }
}
