/*
 * Gson leaves data as an untyped JsonElement, so readers must check its shape before parsing it.
 */
package com.elnoren.mobile.office.bean;

import com.google.gson.JsonElement;

/**
 * Reply with a day's leave list, kept as the server sends it.
 */
public class LeaveParams {

    public boolean success;
    public String msg;
    public JsonElement data;
}
