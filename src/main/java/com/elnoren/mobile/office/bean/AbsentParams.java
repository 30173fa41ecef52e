/*
 * Holds one server reply as Gson parses it; data stays an untyped JsonElement, so whoever reads it
 * must check its shape.
 */
package com.elnoren.mobile.office.bean;

import com.google.gson.JsonElement;

/**
 * Reply with a day's late and absent list, kept as the server sends it.
 */
public class AbsentParams {

    public boolean success;
    public String msg;
    public JsonElement data;
}
