/*
 * An AsyncTask that checks an invitation code. start runs it on the parallel pool, and
 * onPreExecute tells the listener. doInBackground builds the query URL, fetches it and parses a
 * TMsgNew, and onPostExecute hands that message back on the main thread. The result is never null:
 * a failed or empty parse yields a fresh message that carries an error text.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.fanzhou.R;
import com.fanzhou.to.TMsgNew;

import net.rallalin.MsgTask;
import net.rallalin.TaskListener;

import json.HttpJsonClient;
import util.HttpUtils;

/**
 * Sends an invitation code with the account type and the value the user entered; the reply is a
 * TMsgNew whose msg, for result 4, names the next field to fill in.
 */
public class ValidateInvitationCodeTask extends AsyncTask<String, Void, TMsgNew<ValidInvitationCodeResult>> {

    public static final String URL = "https://passport.example/apis/right/verifyIncode.jspx";

    public final Context context;
    public TaskListener listener;

    public ValidateInvitationCodeTask(Context context) {
        // Only the application context is kept, so a task that outlives its screen does not hold
        // that screen.
        this.context = context.getApplicationContext();
    }

    public void setTaskListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * params: invitation code, account type, value.
     */
    public void start(String[] params) {
        // THREAD_POOL_EXECUTOR lets several tasks run at once instead of queuing on AsyncTask's
        // serial default. Set the listener before calling this, because onPreExecute fires during
        // this call.
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected TMsgNew<ValidInvitationCodeResult> doInBackground(String... params) {
        // params needs three entries in the order code, account type, value; fewer entries throw.
        // appendQueryParameter encodes each value.
        String url = Uri.parse(URL).buildUpon().appendQueryParameter("invitecode", params[0])
                .appendQueryParameter("accountType", params[1]).appendQueryParameter("value", params[2]).toString();
        String body = HttpUtils.get(url);
        TMsgNew<ValidInvitationCodeResult> msg = null;
        try {
            msg = HttpJsonClient.fromJson(body, MsgTask.type(TMsgNew.class, ValidInvitationCodeResult.class));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // A null body or a parse exception both end here, so the listener always receives a
        // message object.
        if (msg == null) {
            msg = new TMsgNew<>();
            msg.setErrorMsg(context.getString(R.string.exception_data_is_empty));
        }
        return msg;
    }

    @Override
    protected void onPostExecute(TMsgNew<ValidInvitationCodeResult> msg) {
        if (listener != null) {
            listener.onPostExecute(msg);
        }
    }
}
