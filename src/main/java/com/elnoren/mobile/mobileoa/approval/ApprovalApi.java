/*
 * Builds request addresses under one base path and turns reply text into tips; the builders share
 * the base and differ only in endpoint and parameters.
 */
package com.elnoren.mobile.mobileoa.approval;

import android.net.Uri;

import com.google.gson.JsonParseException;

import json.HttpJsonClient;
import util.StringUtils2;

/**
 * Addresses of the approval server and the parsing of its replies.
 */
public class ApprovalApi {

    public static final String BASE_URL = "https://oa.example/apis/approval/";

    /**
     * appendQueryParameter encodes each value and keeps the order given; the ints go through
     * String.valueOf, so aprvTypeId 3 appears as aprvTypeId=3.
     */
    public static String buildSubmitUrl(String deptId, String aprvUserId, int aprvTypeId, int aprvId) {
        return Uri.parse(BASE_URL + "submit").buildUpon()
                .appendQueryParameter("deptId", deptId)
                .appendQueryParameter("aprvUserId", aprvUserId)
                .appendQueryParameter("aprvTypeId", String.valueOf(aprvTypeId))
                .appendQueryParameter("aprvId", String.valueOf(aprvId))
                .build().toString();
    }

    public static String buildTipsUrl(String deptId, String puid) {
        return Uri.parse(BASE_URL + "latestTips").buildUpon()
                .appendQueryParameter("deptId", deptId)
                .appendQueryParameter("puid", puid)
                .build().toString();
    }

    /**
     * The tips of a reply, or null when the reply is empty or not JSON.
     */
    public static LastedApprovalTips parseTips(String result) {
        if (!StringUtils2.isJson(result)) {
            return null;
        }
        // isJson filters text that is not JSON first; the catch then covers JSON that Gson cannot
        // map to the tips type, so both cases return null instead of throwing.
        try {
            return HttpJsonClient.fromJson(result, LastedApprovalTips.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
