/*
 * Sends one approval submission as a GET request on a background thread and reports the outcome to
 * a callback on the main thread. The constructor or the setters supply the department, approver
 * user, type and approval ids. doInBackground reads these to build the URL, so they must be set
 * before execute, and the varargs passed to execute are ignored. onPostExecute turns the Boolean
 * result into onSuccess or onFailure.
 */
package com.elnoren.mobile.mobileoa.approval;

import android.os.AsyncTask;

import org.json.JSONObject;

import util.HttpUtils;
import util.StringUtils2;

public class ApprovalSubmitTask extends AsyncTask<String, Integer, Boolean> {
    private ApprovalSubmitCallback callback;
    private String deptId;
    private String aprvUserId;
    private int aprvTypeId;
    private int aprvId;

    public ApprovalSubmitTask(ApprovalSubmitCallback callback, String deptId, String aprvUserId, int aprvTypeId, int aprvId) {
        this.callback = callback;
        this.deptId = deptId;
        this.aprvUserId = aprvUserId;
        this.aprvTypeId = aprvTypeId;
        this.aprvId = aprvId;
    }

    public void setAprvId(int aprvId) {
        this.aprvId = aprvId;
    }

    public void setAprvTypeId(int aprvTypeId) {
        this.aprvTypeId = aprvTypeId;
    }

    public void setAprvUserId(String aprvUserId) {
        this.aprvUserId = aprvUserId;
    }

    public void setCallback(ApprovalSubmitCallback callback) {
        this.callback = callback;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    @Override
    public Boolean doInBackground(String... strings) {
        String url = ApprovalApi.buildSubmitUrl(deptId, aprvUserId, aprvTypeId, aprvId);
        String result = HttpUtils.get(url);
        boolean updateSuccess = false;
        // An empty response counts as success.
        if (StringUtils2.isEmpty(result)) {
            updateSuccess = true;
        } else {
            // Only an explicit success of false or a body that cannot be parsed gives failure:
            // {"success":true} and {} both succeed, {"success":false} fails, and text that is not
            // JSON throws and leaves updateSuccess false.
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    updateSuccess = true;
                } else if (!jsonObject.has("success")) {
                    updateSuccess = true;
                } else if (jsonObject.getBoolean("success")) {
                    updateSuccess = true;
                }
            } catch (Exception e) {

            }
        }

        return updateSuccess;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        // With no callback set, the result is dropped without notice.
        if (aBoolean && callback != null) {
            callback.onSuccess();
            return;
        }
        if (callback != null && !aBoolean) {
            callback.onFailure("更新失败");
        }

    }
}
