/*
 * data stays an untyped JsonElement; success and msg report whether the request worked.
 */
package com.elnoren.mobile.office.bean;

import com.google.gson.JsonElement;

/**
 * Reply with a day's leave types and their counts, kept as the server sends it.
 */
public class LeaveTypeParams {

    public boolean success;
    public String msg;
    public JsonElement data;
}
