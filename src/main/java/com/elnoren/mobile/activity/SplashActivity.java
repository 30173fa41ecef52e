/*
 * Runs the launch screen, which gates startup on the privacy policy and login and then routes to a
 * push message, a cached promotion or the main tab. When the policy is not accepted and no one is
 * logged in, it shows the privacy dialog. After acceptance it requests five runtime permissions
 * before the launch continues. onResume calls continueLaunch, which starts the login flow once and
 * afterwards replays actions deferred while paused. The login flow schedules launchNextScreen one
 * second later. launchNextScreen and onPromotionSkipped queue themselves in pendingActions when
 * the screen is not resumed.
 */
package com.elnoren.mobile.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.account.ThirdPartyLoginActivity;
import com.elnoren.mobile.chat.manager.PushChatHandler;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.messagecenter.MessageProfile;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.push.PushNotificationActivity;
import com.elnoren.mobile.study.account.LoginMethodHelper;
import com.elnoren.mobile.study.account.LoginLinkHelper;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;

import appinit.AppInitializer;
import notification.NotificationChannelHelper;
import permission.PermissionRequester;
import permission.PermissionResult;
import push.PushIntentHelper;
import push.RemindSetDialog;
import settings.AccountManager2;
import statusbar.StatusBarHelper;
import util.StringUtils2;
import app.message.SystemBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements PromotionView.OnPromotionListener {

    /**
     * Holds navigation steps deferred while the activity is paused. continueLaunch posts them in
     * insertion order on a later resume, once the login flow has started.
     */
    public List<Runnable> pendingActions = new ArrayList<>();

    public PromotionView promotionView;
    public SplashViewModel viewModel;
    /**
     * Set by startLoginFlow, so auto-login, config refresh and initialisation run at most once per
     * instance, even though onResume calls continueLaunch every time.
     */
    public boolean loginStarted;
    /**
     * True between onResume and onPause. Navigation methods check it and queue themselves instead
     * of starting activities in the background.
     */
    public boolean resumed;
    /**
     * While true, onResume skips continueLaunch, so the launch does not go on behind the privacy
     * dialog.
     */
    public boolean privacyDialogShowing;

    public PermissionRequester permissionRequester;

    /**
     * Receives the privacy dialog outcome. Rejection ends the process, acceptance starts the
     * permission request, and the updated case opens the main tab directly.
     */
    public PrivacyPolicyListener privacyListener = new PrivacyPolicyListener() {
        @Override
        public void onPolicyRejected() {
            exitApp();
        }

        @Override
        public void onPolicyAccepted() {
            privacyDialogShowing = false;
            // Clearing the flag first lets later onResume calls continue the launch. The
            // permission results then either continue it or finish the screen.
            startPermissionFlow();
        }

        @Override
        public void onPolicyUpdated() {
            Intent intent = createMainTabIntent();
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android 6.0 and later the layout extends under the system bars. The bars take either
        // the account's custom color or transparency.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            if (AccountManager2.getInstance().hasCustomColor()) {
                SystemBarUtil.setColors(getWindow(), AccountManager2.getInstance().getCustomColor(), getResources().getColor(android.R.color.transparent), true);
            } else {
                SystemBarUtil.setColor(getWindow(), getResources().getColor(android.R.color.transparent), true);
            }
        }
        setContentView(R.layout.n_activity_splash);
        // It is obtained through ViewModelProvider, so the same SplashViewModel survives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(SplashViewModel.class);

        StatusBarHelper.with(this).setEnabled(false);

        // When the system only brought an existing task to the front, this extra instance closes
        // at once, and the launch sequence below does not run for it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        promotionView = findViewById(R.id.promotion_view);
        promotionView.setPromotionCallback(this);
        checkPrivacyPolicy();
    }

    @Override
    public int getBaseStatusBarColor() {
        return Color.BLACK;
    }

    /**
     * Left empty so the back key cannot leave the splash partway through the launch sequence.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // onResume also runs right after onCreate, so this is the usual first entry into
        // continueLaunch when no privacy dialog is pending.
        if (!privacyDialogShowing) {
            continueLaunch();
        }
    }

    /**
     * Prepares the account manager and shows a reminder dialog when there is a message_body extra.
     * On a later handler turn it passes the extras to the push chat handler, but only if the
     * policy is accepted or someone is logged in. If the jump or main tab activity is already
     * running, the splash finishes instead of stacking a second launch.
     */
    public final void dispatchIncomingIntent() {
        AccountManager.getInstance().prepare();
        Intent intent = getIntent();
        if (intent != null) {
            String messageBody = intent.getStringExtra("message_body");
            if (!TextUtils.isEmpty(messageBody)) {
                RemindSetDialog.getInstance().show(this, null, null, messageBody);
            }
            getWeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (PrivacyPolicyHelper.isAccepted(SplashActivity.this) || !AccountManager.getInstance().isNotLoggedIn()) {
                        PushChatHandler.getInstance(SplashActivity.this).handleExtras(getIntent().getExtras());
                    }
                }
            });
        }

        if (JumpActivity.isRunning() || MainTabActivity.isRunning()) {
            finish();
        }
    }

    public final void continueLaunch() {
        if (!loginStarted) {
            // dispatch login status
            startLoginFlow();
        } else {
            // do pending action
            if (!pendingActions.isEmpty()) {
                // Copying and then clearing posts each queued action once. An action that runs
                // while the screen is still paused queues itself again into the emptied list.
                List<Runnable> copiedActions = new ArrayList<>(pendingActions);
                pendingActions.clear();
                for (Runnable runnable : copiedActions) {
                    getWeakHandler().post(runnable);
                }
            }
        }
    }

    public final void checkPrivacyPolicy() {
        // The dialog is skipped when the policy was accepted earlier or a user is logged in.
        // Otherwise the flag holds back onResume and the listener drives the rest.
        if (PrivacyPolicyHelper.isAccepted(this) || !AccountManager.getInstance().isNotLoggedIn()) {
            dispatchIncomingIntent();
            return;
        }
        // show privacy policy dialog
        privacyDialogShowing = true;
        PrivacyPolicyHelper.addListener(this, privacyListener);
        showPrivacyDialog();
    }

    public final void scheduleSplashTimeout() {
        // Waits 1000 ms before launchNextScreen, so the splash stays visible for at least that
        // long after the login flow starts.
        getWeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                launchNextScreen();
            }
        }, 1000);
    }

    public final Intent createAccountHomeIntent() {
        return AccountManager.getInstance().getLoginIntent();
    }

    /**
     * Most routes here put this intent first, so the main tab sits at the bottom of the back stack
     * they build.
     */
    public final Intent createMainTabIntent() {
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Maps the ad type to a target: 0 opens the link in the web viewer, 1 opens a group topic and
     * 2 opens a note. Types 1 and 2 need a logged-in user and both ids. Any other type or a
     * missing field yields null. A topic id such as "12a" that fails Long.parseLong is caught and
     * also yields null. onPromotionClicked treats null as a plain trip to the main screen.
     */
    public final Intent createPromotionIntent(Ad promotion) {
        Intent intent = null;
        if (promotion.getAdType() == 0) {
            String link = promotion.getLink();
            String title = promotion.getTitle();
            if (!StringUtils2.isEmpty(link)) {
                WebViewerParams webViewerParams = new WebViewerParams();
                webViewerParams.setUrl(link);
                // A blank title is left unset rather than passed to the viewer.
                if (!StringUtils2.isBlank(title)) {
                    webViewerParams.setTitle(title);
                }
                webViewerParams.setUseClientTool(1);
                intent = new Intent(this, WebAppViewerActivity.class);
                intent.putExtra("webViewerParams", webViewerParams);
            }
        } else if (promotion.getAdType() == 1) {
            String groupId = promotion.getGroupId();
            String topicId = promotion.getTopicId();

            try {
                if (!StringUtils2.isEmpty(groupId) && !StringUtils2.isEmpty(topicId) && !AccountManager.getInstance().isNotLoggedIn()) {
                    Bundle args = new Bundle();
                    args.putString("groupId", groupId);
                    args.putLong("topicId", Long.parseLong(topicId));
                    args.putInt("from", 2);
                    intent = new Intent(this, TopicBodyActivity.class);
                    intent.putExtra("args", args);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (promotion.getAdType() == 2) {
            String uId = promotion.getNoteUid();
            String noteId = promotion.getNoteCid();
            if (!StringUtils2.isEmpty(uId) && !StringUtils2.isEmpty(noteId) && !AccountManager.getInstance().isNotLoggedIn()) {
                intent = new Intent(this, ShowNoteActivity.class);
                intent.putExtra("uId", uId);
                intent.putExtra("noteId", noteId);
                intent.putExtra("edit", 1);
            }
        }
        return intent;
    }

    public final Intent createPushIntent() {
        // Returns null unless the intent carries isFromPush. Custom messages go through
        // PushIntentHelper, and any other push shows its title and message in
        // PushNotificationActivity.
        boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        if (isFromPush) {
            //是否是自定义消息
            boolean isCustomMessage = getIntent().getBooleanExtra("isCustomMessage", false);
            if (isCustomMessage) {
                // A missing pushMessage extra becomes null here, and createCustomMessageIntent
                // then returns null, so launchNextScreen falls through to the promotion step.
                MessageProfile pushMessage = (MessageProfile)
                        getIntent().getSerializableExtra("pushMessage");
                return createCustomMessageIntent(pushMessage);
            } else {
                String title = getIntent().getStringExtra("title");
                String message = getIntent().getStringExtra("message");
                Intent intent = new Intent(this, PushNotificationActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                return intent;
            }
        }
        return null;
    }

    public final Intent createCustomMessageIntent(@Nullable MessageProfile messageProfile) {
        if (messageProfile != null) {
            return PushIntentHelper.createIntent(this, messageProfile);
        }
        return null;
    }

    public final void requestRuntimePermissions() {
        permissionRequester = new PermissionRequester(this);
        // Requests storage, camera, microphone and fine location together. Each result arrives as
        // a separate emission into the shared list below.
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // The lambda captures this list, so the results accumulate across emissions.
        List<PermissionResult> results = new ArrayList<>(permissions.length);
        permissionRequester.request(permissions)
                .subscribe(permissionResult -> onPermissionResult(results, permissionResult));
    }

    private void onPermissionResult(List<PermissionResult> results, PermissionResult result) throws Exception {
        results.add(result);
        // Must equal the length of the permissions array, because nothing is decided until every
        // result has arrived. After the third emission the size is 3 and the method does nothing.
        int permissionSize = 5;
        // The launch continues only when all five are granted: the promotion config is fetched,
        // the intent is dispatched and continueLaunch is called. If any permission is denied, a
        // toast is shown and the screen closes.
        if (results.size() == permissionSize) {
            // get all permission request
            if (results.get(0).granted && results.get(1).granted
                    && results.get(2).granted && results.get(3).granted
                    && results.get(4).granted) {
                // 进入主页
                PromotionPreloader.fetchPromotionData(this, null);
                dispatchIncomingIntent();
                continueLaunch();
            } else {
                // Each toast also checks the result name, so it shows only when the denied
                // permission at that position is the one expected there.
                if (!results.get(0).granted && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(results.get(0).name)) {
                    ToastUtils.makeText(this, R.string.public_permission_external_storage_failed).show();
                }
                if (!results.get(1).granted && Manifest.permission.READ_EXTERNAL_STORAGE.equals(results.get(1).name)) {
                    ToastUtils.makeText(this, R.string.public_permission_external_storage_failed).show();
                }
                if (!results.get(2).granted && Manifest.permission.CAMERA.equals(results.get(2).name)) {
                    ToastUtils.makeText(this, R.string.public_permission_camera).show();
                }
                if (!results.get(3).granted && Manifest.permission.RECORD_AUDIO.equals(results.get(3).name)) {
                    ToastUtils.makeText(this, R.string.public_permission_record_audio).show();
                }
                if (!results.get(4).granted && Manifest.permission.ACCESS_FINE_LOCATION.equals(results.get(4).name)) {
                    ToastUtils.makeText(this, R.string.public_permission_get_location_failed).show();
                }
                finish();
            }
        }
    }

    /**
     * Finishes and removes every task of this app, then ends the process, so rejecting the policy
     * leaves none of the app's tasks or its process running.
     */
    public void exitApp() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                appTask.finishAndRemoveTask();
            }
        }
        System.exit(0);
    }

    public final void startPermissionFlow() {
        requestRuntimePermissions();
    }

    /**
     * Records manual or automatic login from the current login state. A login link in the intent
     * data replaces the usual path. A signed-out user gets the link login above the account home,
     * and a signed-in user gets the main tab unless it is already running. In both cases the
     * splash finishes. Otherwise the method auto-logs in, refreshes the promotion config,
     * initialises the app and notification channels, and schedules the one-second timeout.
     */
    public final void startLoginFlow() {
        if (loginStarted) {
            // 重复启动登录流程，防止重复login
            return;
        }
        loginStarted = true;
        LoginMethodHelper.getInstance().setLoginMethod(AccountManager.getInstance().isNotLoggedIn()
                ? LoginMethodHelper.LoginMethod.ManualLogin
                : LoginMethodHelper.LoginMethod.AutoLogin);
        // 检查是否是外链登录行为
        if (LoginLinkHelper.isLoginLink(getIntent().getData())) {
            if (AccountManager.getInstance().isNotLoggedIn()) {
                // Clears AccountManager2's stored state before the link login starts.
                AccountManager2.getInstance().clear();
                Intent loginIntent = new Intent(this, ThirdPartyLoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginIntent.setData(getIntent().getData());
                Intent mainTabIntent = createAccountHomeIntent();
                // The account home intent goes first, so backing out of the link login returns to
                // it.
                startActivities(new Intent[]{mainTabIntent, loginIntent});
            } else {
                if (!MainTabActivity.isRunning()) {
                    Intent mainTabIntent = createMainTabIntent();
                    startActivity(mainTabIntent);
                    AccountManager.getInstance().setForceLogin(false);
                }
            }
            finish();
            return;
        }

        AccountManager.getInstance().autoLogin();
        AccountManager.getInstance().setForceLogin(false);

        // The promotion shown after the timeout reads the store, which this fetch may or may not
        // have updated by then.
        viewModel.refreshPromotionConfig();

        AppInitializer.getInstance(this).init();
        // Notification channels exist only from Android 8.0, which is why there is a version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.setup(getApplicationContext());
        }
        scheduleSplashTimeout();
        if (!PrivacyPolicyHelper.isAccepted(this) && AccountManager.getInstance().isNotLoggedIn()) {
            // 未登录 需要同意隐私政策
        }
    }

    public final void showPrivacyDialog() {
        // Any earlier dialog under the same tag is removed first, so only one copy is shown.
        // commitAllowingStateLoss lets the removal go through even after state was saved.
        try {
            Fragment oldFragment = getSupportFragmentManager().findFragmentByTag("PrivacyPolicyDialog");
            if (oldFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(oldFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PrivacyPolicyDialogFragment dialogFragment = new PrivacyPolicyDialogFragment();
        // Not cancelable, so only the dialog's own choices close it.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "PrivacyPolicyDialog");
    }

    @Override
    public void onPromotionClicked(ImageView view, Ad promotion) {
        // Signed-out users get the main tab, then the account home, then the promotion target, so
        // backing out of the target lands on the account home. Signed-in users skip that step.
        // Transitions are disabled, so the switch away from the splash shows no animation.
        Intent linkIntent = createPromotionIntent(promotion);
        if (linkIntent != null) {
            if (AccountManager.getInstance().isNotLoggedIn()) {
                Intent mainTabIntent = createMainTabIntent();
                Intent accountHomePageIntent = createAccountHomeIntent();
                startActivities(new Intent[]{mainTabIntent, accountHomePageIntent, linkIntent});
                overridePendingTransition(0, 0);
            } else {
                Intent mainTabIntent = createMainTabIntent();
                startActivities(new Intent[]{mainTabIntent, linkIntent});
                overridePendingTransition(0, 0);
            }
            finish();
        } else {
            startMainScreen();
        }
    }

    public final void showPromotionImage(Ad promotion) {
        // Hides the navigation bar on top of the flags set in onCreate. It then hands the ad to
        // the promotion view, which reports back through onPromotionClicked or onPromotionSkipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            if (window != null && window.getDecorView() != null) {
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility()
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
        promotionView.setData(promotion);
        promotionView.setVisibility(View.VISIBLE);
    }

    /**
     * The priority is push, then promotion, then the main screen. When paused, the call queues
     * itself for the next resume. A promotion is shown only when loadSplashAd returns an ad with
     * at least one image. Any exception ends in startMainScreen, so an error does not leave the
     * splash open.
     */
    public final void launchNextScreen() {
        if (!resumed) {
            pendingActions.add(() -> launchNextScreen());
            return;
        }
        // screen launch sequence push > promotion > main tab > ...
        try {
            Intent pushIntent = createPushIntent();
            if (pushIntent != null) {
                Intent mainTabIntent = createMainTabIntent();
                startActivities(new Intent[]{mainTabIntent, pushIntent});
                finish();
                return;
            }
            Ad promotion = viewModel.loadSplashAd();
            if (promotion == null
                    || promotion.getImgs() == null
                    || promotion.getImgs().isEmpty()) {
                startMainScreen();
                return;
            }
            showPromotionImage(promotion);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            startMainScreen();
        }
    }

    public final void startMainScreen() {
        // Signed-out users get the account home above the main tab. In either case the splash
        // finishes, so it is not kept in the back stack.
        if (AccountManager.getInstance().isNotLoggedIn()) {
            Intent mainTabIntent = createMainTabIntent();
            Intent accountHomePageIntent = createAccountHomeIntent();
            startActivities(new Intent[]{mainTabIntent, accountHomePageIntent});
        } else {
            Intent mainTabIntent = createMainTabIntent();
            startActivity(mainTabIntent);
        }
        finish();
    }

    @Override
    public void onPromotionSkipped() {
        // Deferred like launchNextScreen when paused, so the main screen is started only from the
        // foreground.
        if (!resumed) {
            pendingActions.add(this::onPromotionSkipped);
            return;
        }
        startMainScreen();
    }

}
