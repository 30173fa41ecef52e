/*
 * Fills a Result from its raw JSON reply. parseObject reads the envelope, parseResultStatus reuses
 * it with no data type, and processError records a failed request instead. All three write only
 * status, message and, on success, data into the Result passed in.
 */
package com.fanzhou.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import common.ImageLoader;

/**
 * Reads the server envelope {"result":1,"msg":"..","data":{..}} held in Result.rawData.
 */
public class DataParser {

    /**
     * Sets status from "result" and the message from "msg" (or "errorMsg"). On status 1, "data" is
     * parsed as clazz. A body that is not a JSON object leaves status 0.
     */
    public static void parseObject(Context context, Result result, Class<?> clazz) {
        try {
            JsonObject json = JsonParser.parseString(result.getRawData()).getAsJsonObject();
            // A missing "result" counts as 0, so no data is parsed; a value that is not a number
            // throws and lands in the catch.
            result.setStatus(json.has("result") ? json.get("result").getAsInt() : 0);
            // "msg" wins whenever the key exists, even when it holds JSON null; in that case the
            // message is left as it was and "errorMsg" is not read.
            JsonElement msg = json.has("msg") ? json.get("msg") : json.get("errorMsg");
            if (msg != null && !msg.isJsonNull()) {
                result.setMessage(msg.getAsString());
            }
            // Example: {"result":1,"msg":"ok","data":{...}} sets status 1, message "ok" and data;
            // with result 0 the data is skipped.
            if (clazz != null && result.getStatus() == 1 && json.has("data")) {
                result.setData(new Gson().fromJson(json.get("data"), clazz));
            }
        } catch (RuntimeException e) {
            // Any runtime failure, such as a body that is a JSON array or data Gson cannot map to
            // clazz, resets status to 0 and puts the exception's text in the message.
            result.setStatus(0);
            result.setMessage(e.getMessage());
        }
    }

    /**
     * Sets only status and message, as parseObject does.
     */
    public static void parseResultStatus(Context context, Result result) {
        parseObject(context, result, null);
    }

    /**
     * A failed request: status 0 and the given message, else the failure's text.
     */
    public static void processError(Context context, Result result, Throwable e, String message) {
        result.setStatus(0);
        result.setMessage(message != null ? message : ImageLoader.getErrorMessage(context, e));
    }
}
