/*
 * Fetches the latest approval tips for a department and user id on a background thread and hands
 * the parsed result to a callback on the main thread. deptId and puid are read only in
 * doInBackground, so they must be set before execute.
 */
package com.elnoren.mobile.mobileoa.approval;

import android.os.AsyncTask;

import util.HttpUtils;

public class LatestApprovalTipsTask extends AsyncTask<String, Integer, LastedApprovalTips> {
    private LatestApprovalTipsCallback callback;
    private String deptId;
    private String puid;

    public LatestApprovalTipsTask(String deptId, String puid, LatestApprovalTipsCallback callback) {
        this.callback = callback;
        this.deptId = deptId;
        this.puid = puid;
    }

    public void setCallback(LatestApprovalTipsCallback callback) {
        this.callback = callback;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    @Override
    public LastedApprovalTips doInBackground(String... strings) {
        // The response body goes straight to ApprovalApi.parseTips, and whatever it returns
        // decides success or failure.
        String url = ApprovalApi.buildTipsUrl(deptId, puid);
        String result = HttpUtils.get(url);
        return ApprovalApi.parseTips(result);
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(LastedApprovalTips lastedApprovalTips) {
        if (lastedApprovalTips != null && callback != null) {
            callback.onSuccess(lastedApprovalTips);
            return;
        }
        // A null parse result is reported as failure, and without a callback nothing happens.
        if (callback != null && lastedApprovalTips == null) {
            callback.onFailure("请求失败");
        }
    }
}
