/*
 * Holds only the outcome of the call: the success flag and msg.
 */
package com.elnoren.mobile.office.apiresponse;

/**
 * Reply with the unit's departments.
 */
public class DepartmentResponse {

    public boolean success;
    public String msg;
}
