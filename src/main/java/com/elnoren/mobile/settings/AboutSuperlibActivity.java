/*
 * Shows the about page: the installed version, links to a features intro, an app-store rating
 * page, an upgrade check and an app QR code. An upgrade check runs in stages: fetchUpdateInfo
 * clears the shared Global update fields, then on a background thread lets parseUpdateResponse
 * refill them from the server and posts MSG_CHECK_DONE, so the main-thread handler either opens
 * the QR page or refreshes the version row and calls handleUpgradeClick. The paused flag, set by
 * onPause and by cancelling the loading overlay with back, and cleared by onResume and by each new
 * fetch, keeps late results from opening dialogs or pages.
 */
package com.elnoren.mobile.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.android.log.AppLogger;
import com.elnoren.android.util.DisplayUtil;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.core.DefaultActivity;
import com.elnoren.core.util.DialogHelper;
import com.elnoren.document.Global;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.ui.LoadingDialog;
import com.elnoren.mobile.main.ui.PrioritySelectDialog;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;

import api.ApiUrls;

import network.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import update.UpdateIgnoreHelper;

import common.BackGestureListener;
import util.HttpUtils;
import common.ScheduleManager;
import util.StringUtils2;

public class AboutSuperlibActivity extends DefaultActivity implements View.OnClickListener {
    public static final String TAG = AboutSuperlibActivity.class.getSimpleName();
    //UI
    public TextView versionText;
    public RelativeLayout functionLayout;
    public RelativeLayout scoreLayout;
    public View waitingView;

    //升级
    public RelativeLayout upgradeLayout;
    public TextView newVersionText;
    public ImageView redTag;
    public PrioritySelectDialog updateDialog;
    public LoadingDialog progressDialog;

    //通用
    public boolean paused;
    public GestureDetector gestureDetector;
    /**
     * Message codes for handler: MSG_SHOW_LOADING shows the loading overlay, MSG_CHECK_DONE ends a
     * fetch and acts on its result.
     */
    public static final int MSG_SHOW_LOADING = 0;
    public static final int MSG_CHECK_DONE = 1;
    public Context context;

    /**
     * 是否为分享二维码模式
     */
    public boolean shareMode = false;
    /**
     * 分享二维码布局
     */
    public RelativeLayout shareQRLayout;


    /**
     * Created with the no-argument constructor while the activity is built, so it is tied to the
     * main thread's looper and messages sent from the fetch thread are handled where views may be
     * changed. Both cases read shareMode, which the QR row sets to true and the upgrade row to
     * false before starting their work.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    if (shareMode) {
                        ((TextView) waitingView.findViewById(R.id.tvLoading)).setText("");
                    } else {
                        ((TextView) waitingView.findViewById(R.id.tvLoading)).setText(R.string.checking_version);
                    }
                    waitingView.setVisibility(View.VISIBLE);
                    break;
                case MSG_CHECK_DONE:
                    waitingView.setVisibility(View.GONE);
                    if (shareMode) {
                        // Share mode needs a download URL from the fetch; when there is none, a
                        // toast is shown instead of the QR page.
                        if (!StringUtils2.isEmpty(Global.downloadUrl)) {
                            openAppQRCode();
                        } else {
                            ToastUtils.makeText(AboutSuperlibActivity.this,"").show();
                        }
                    } else {
                        // The red tag and new-version text are refreshed first, then the switch
                        // page or version prompt follows.
                        updateVersionView();
                        handleUpgradeClick();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.setting_about);
        initViews();

        initGestureDetector();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    public final void initViews() {
        TextView title = findViewById(R.id.tvTitle);
        title.setText(R.string.about_us);
        Button btnDone = findViewById(R.id.btnDone);
        btnDone.setVisibility(View.GONE);
        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        versionText = findViewById(R.id.tvVersion);
        // Stays empty if the package lookup fails, leaving the version label blank; unlike
        // getLocalVersionName, the full versionName is shown here.
        String versionName = "";
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText(versionName);

        functionLayout = findViewById(R.id.rlFunction);
        scoreLayout = findViewById(R.id.rlScore);
        upgradeLayout = findViewById(R.id.rlUpgrade);
        newVersionText = findViewById(R.id.tvNewVersion);
        redTag = findViewById(R.id.ivRedTag);
        shareQRLayout = findViewById(R.id.rlSharedQRCode);
        waitingView = findViewById(R.id.vWaiting);
        functionLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        shareQRLayout.setOnClickListener(this);

        // Global may still hold the results of an earlier check, so the red tag can appear here
        // without a new fetch.
        updateVersionView();
    }

    public final void updateVersionView() {
        // This only turns the new-version indicator on; nothing in this method hides it again.
        if (!StringUtils2.isEmpty(Global.verName) && isNewerVersion(getLocalVersionName())) {
            newVersionText.setText(Global.verName);
            redTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开二维码
     */
    public final void openAppQRCode() {
        Intent qrIntent = new Intent(this, ShowAppQRCodeActivity.class);
        qrIntent.putExtra("appDownloadUrl", Global.downloadUrl);
        startActivity(qrIntent);
    }

    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new BackGestureListener(this) {
            @Override
            public void onSwipeBack() {
                finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is offered to the swipe detector before normal dispatch, so a swipe back
        // closes the page even when a child view handles the touch; the detector's return value is
        // ignored.
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // While a check is loading, back acts as cancel: paused makes the fetch thread only hide
        // the overlay instead of sending MSG_CHECK_DONE, and the page stays open.
        if (waitingView.getVisibility() == View.VISIBLE) {
            paused = true;
            waitingView.setVisibility(View.GONE);
        } else {
            finish();
            overridePendingTransition(com.fanzhou.R.anim.scale_in_left,
                    com.fanzhou.R.anim.slide_out_right);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlFunction) {
            Intent introFucntionIntent = new Intent(AboutSuperlibActivity.this,
                    IntroducedFunctionActivity.class);
            startActivity(introFucntionIntent);
        } else if (v.getId() == R.id.rlScore) {// 应用评分
            // Opens this app's page in whatever app handles market links; if none is installed the
            // exception is swallowed and nothing happens.
            String marketUrl = "market://details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 没有可打开应用市场的应用
            }
        } else if (v.getId() == R.id.btnCheckUpdate) {
            fetchUpdateInfo(AccountManager.getInstance().getAccount().getPuid());
            ScheduleManager.recordCheckUpdate(context);
        } else if (v.getId() == R.id.btnBack) {
            onBackPressed();
        } else if (v.getId() == R.id.rlUpgrade) {
            // shareMode has to be set before the call because handler reads it when a fetch
            // finishes.
            shareMode = false;
            checkUpgrade();
        } else if (v.getId() == R.id.rlSharedQRCode) {
            shareMode = true;
            shareAppQRCode();
        }
    }

    /**
     * 检查升级
     */
    public final void checkUpgrade() {
        // An empty version name means there is no usable earlier result, so the server is asked
        // again; otherwise the values already in Global are used.
        if (StringUtils2.isEmpty(Global.verName)) {
            fetchUpdateInfo(AccountManager.getInstance().getAccount().getPuid());
        } else {
            handleUpgradeClick();
        }
    }

    /**
     * 获取当前客户端版本信息
     */
    public final String getLocalVersionName() {
        String localVersion = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            localVersion = packageInfo.versionName;
            // Keeps the text before the first space, e.g. "5.3.1 beta" becomes "5.3.1", so
            // isNewerVersion sees only dot-separated numbers.
            localVersion = localVersion.split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 当前版本是否有新版本
     */
    public final boolean isNewerVersion(String localVersion) {
        // Compares Global.verName with localVersion segment by segment as integers and is true
        // only when the remote one is newer. Example: remote 5.10 against local 5.9 gives 10 > 9,
        // so true, unlike a string compare; remote 5.2.1 against local 5.2 matches both shared
        // segments, reaches i == 2 and wins on its extra segment; equal versions give false.
        boolean result = false;
        String[] nowVersion = localVersion.split("\\.");
        String[] newVersion = Global.verName.split("\\.");

        int minLength = Math.min(newVersion.length, nowVersion.length);
        int i;
        // 依次比较
        for (i = 0; i < minLength; i++) {
            if (Integer.parseInt(newVersion[i]) > Integer
                    .parseInt(nowVersion[i])) {
                result = true;
                break;
            } else if (Integer.parseInt(newVersion[i]) < Integer
                    .parseInt(nowVersion[i])) {
                result = false;
                break;
            }
        }
        // 共同部分全部相同时，段数更多的版本较新
        if (i == minLength) {
            if (newVersion.length > nowVersion.length)
                result = true;
        }
        return result;
    }

    /**
     * 检查版本并提示用户更新
     */
    public final void checkVersionAndPrompt() {
        // Skips all prompting if the page went to the background or the user cancelled the check.
        if (paused) {
            return;
        }

        String nowVersion = getLocalVersionName();
        // A blank version name after a fetch means no apkInfo came back; updateInfo then holds the
        // server's errorMsg if one was sent, otherwise the no-network message is shown.
        if (StringUtils2.isBlank(Global.verName)) {
            if (StringUtils2.isBlank(Global.updateInfo)) {
                ToastUtils.makeText(context, com.fanzhou.R.string.message_no_network)
                        .show();
            } else {
                ToastUtils.makeText(context, Global.updateInfo)
                        .show();
            }
            return;
        }
        AppLogger.getInstance().i(TAG, "version local:" + nowVersion + ", remote:" + Global.verName + ", ignore:" + UpdateIgnoreHelper.getIgnoredVersion(context));
        // The exact string match is tested before the numeric compare; an equal version and a
        // newer local build end in the same toast.
        if (Global.verName.equals(nowVersion)) {
            ToastUtils.makeText(context, R.string.no_need_to_update).show();
        } else if (isNewerVersion(nowVersion)) {
            showUpdateDialog();
        } else {// 不需要要更新，本地版本较高
            ToastUtils.makeText(context, R.string.no_need_to_update)
                    .show();
        }


    }

    /**
     * 处理升级点击事件
     */
    public final void handleUpgradeClick() {
        if (paused) {
            return;
        }

        // A switch-APK instruction from the server takes priority over any version comparison.
        if (Global.isSwitchApk) {
            openSwitchApkPage();
        } else {
            checkVersionAndPrompt();
        }
    }

    /**
     * 打开退套页
     */
    public final void openSwitchApkPage() {
        if (paused) {
            return;
        }
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUseClientTool(1);
        // The forced-switch value from the server drives both back-navigation settings of the web
        // page.
        webViewerParams.setShowBackBtnOnFrontPage(Global.isForcedSwitch);
        webViewerParams.setSystemBtnCanBack(Global.isForcedSwitch);
        webViewerParams.setUrl(Global.switchApkUrl);
        webViewerParams.setTitle(getResources().getString(R.string.switch_apk_title));
        intent.putExtra("webViewerParams", webViewerParams);
        startActivity(intent);
    }

    /**
     * 分享
     */
    public final void shareAppQRCode() {

        openAppQRCode();
    }

    /**
     * 显示升级提示框
     */
    public final void showUpdateDialog() {
        String msg = getString(R.string.update_tip1) + Global.verName
                + "\n\n" + getString(R.string.update_tip2) + "\n"
                + Global.updateInfo;

        int size = (int) DisplayUtil.dp2px(this, 12.0F);
        // The smaller text size covers everything from this offset to the end of the message; e.g.
        // a verName of 5.2.1 gives start 19.
        int start = Global.verName.length() + 14;

        SpannableString styledText = new SpannableString(msg);
        styledText.setSpan(new AbsoluteSizeSpan(size), start, msg.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        updateDialog = new PrioritySelectDialog(this);
        updateDialog
                .setTitle(getString(R.string.update_title))
                .setMessage(styledText)
                .setPositiveButton(getString(R.string.update_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(Global.downloadUrl);
                                intent.setData(content_url);
                                startActivity(intent);
                                ScheduleManager.recordUpdate(AboutSuperlibActivity.this);
                                // With a forced update the dialog is not dismissed, so the prompt
                                // is still on screen after the download link is opened.
                                if (!Global.isForcedUpdate) {
                                    updateDialog.dismiss();
                                }
                            }
                        });
        updateDialog
                .setNegativeButton(getString(R.string.update_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setNeutralButton(getString(R.string.update_ignore), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores this remote version through UpdateIgnoreHelper;
                        // checkVersionAndPrompt logs the stored value on later checks.
                        UpdateIgnoreHelper.ignoreVersion(AboutSuperlibActivity.this, Global.verName);
                        dialog.dismiss();
                    }
                });
        // Touches outside the dialog do not close it.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
        DialogHelper.getInstance().register(updateDialog);
    }

    /**
     * 获取升级信息
     */
    public final void fetchUpdateInfo(final String puid) {
        // Cleared first so that an earlier cancel does not suppress this fetch's result.
        paused = false;
        new Thread() {
            @Override
            public void run() {
                handler.obtainMessage(MSG_SHOW_LOADING).sendToTarget();
                // Clearing before the request means a failed or unparsable response leaves verName
                // blank, which checkVersionAndPrompt reports as a failure.
                Global.updateInfo = "";
                Global.verName = "";
                parseUpdateResponse(ApiUrls.getUpdateCheckUrl(NetworkUtils.getBaseUrl(), puid));
                // If the user cancelled or left in the meantime, only the overlay is hidden, on
                // the main thread through post.
                if (paused) {
                    handler.post(() -> waitingView.setVisibility(View.GONE));
                    return;
                }
                handler.obtainMessage(MSG_CHECK_DONE).sendToTarget();
            }
        }.start();
    }

    /**
     * 请求并解析服务器返回的升级配置信息
     */
    public static void parseUpdateResponse(String url) {
        // Blocking network call run on the fetch thread. On result 1 it copies msg.apkInfo fields
        // into Global, otherwise it stores errorMsg as updateInfo. A null response or a
        // JSONException returns without writing, so the fields keep the values fetchUpdateInfo
        // cleared them to.
        try {
            String responseString = HttpUtils.get(url);
            if (responseString == null) {
                return;
            }

            JSONObject jsonObject = new JSONObject(responseString);
            int r = jsonObject.optInt("result");
            if (r == 1) {
                JSONObject msgJson = jsonObject.optJSONObject("msg");
                if (msgJson != null) {
                    JSONObject apkInfo = msgJson.optJSONObject("apkInfo");
                    if (apkInfo != null) {
                        Global.downloadUrl = apkInfo.optString("downloadurl");
                        Global.verName = apkInfo.optString("version");
                        Global.updateInfo = apkInfo.optString("message");
                        // isForcedUpdate is compared as the string "1", while needTooltip is read
                        // as an int and must equal 1.
                        Global.isForcedUpdate = "1".equals(apkInfo
                                .optString("isForcedUpdate"));

                        Global.isSwitchApk = (1 == apkInfo
                                .optInt("needTooltip"));
                        Global.isForcedSwitch = apkInfo
                                .optInt("isForcedTooltip");
                        // switchApkUrl is written only when a switch is requested; otherwise it
                        // keeps any earlier value.
                        if (Global.isSwitchApk) {
                            Global.switchApkUrl = apkInfo
                                    .optString("tooltipUrl");
                        }
                    }
                }

            } else {
                Global.updateInfo = jsonObject.optString("errorMsg");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
