/*
 * Gson keeps data as an untyped JsonElement, so its shape is checked by whoever reads it.
 */
package com.elnoren.mobile.office.bean;

import com.google.gson.JsonElement;

/**
 * Reply with a day's out and business-trip list, kept as the server sends it.
 */
public class OutParams {

    public boolean success;
    public String msg;
    public JsonElement data;
}
