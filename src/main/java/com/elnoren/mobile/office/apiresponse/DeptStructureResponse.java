/*
 * Holds only the outcome of the call: the success flag and msg.
 */
package com.elnoren.mobile.office.apiresponse;

/**
 * Reply with the unit's department tree.
 */
public class DeptStructureResponse {

    public boolean success;
    public String msg;
}
