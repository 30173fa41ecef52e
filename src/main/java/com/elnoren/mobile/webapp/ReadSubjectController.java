/*
 * Manages a floating shortcut view that opens a stored URL for the logged-in account. The float's
 * logo URL, open URL and enabled flag live in PreferenceStore under keys ending in the account
 * puid, and the two URLs are also cached in static fields. showFloat creates and shows the view
 * and registers activityCallback, which hides the view in the background and restores it in the
 * foreground. hideFloatView removes the view and unregisters that callback. The singleton is its
 * own always-resumed LifecycleOwner for registering accountListener.
 */
package com.elnoren.mobile.webapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.ui.ReadSubjectFloatView;
import com.elnoren.study.account.AccountChangeListener;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountStateListener;

import app.AppContextProvider;
import appstate.AccountManager2;
import appstate.AppStateListener;
import appstate.SimpleAppStateListener;
import permission.OverlayPermission;
import app.media.PreferenceStore;
import util.StringUtils2;
import web.WebLauncher;

public class ReadSubjectController implements LifecycleOwner {
    public final static String FLOAT_OPEN_URL_KEY = "readSubjectFloatOpenUrl";//存储悬浮窗打开URL的Key
    public final static String FLOAT_LOGO_URL_KEY = "readSubjectFloatLogoUrl";//存储悬浮窗Logo的Key
    public final static String FLOAT_STATUS_KEY = "readSubjectFloatStatus";//存储悬浮窗显示状态的Key
    /**
     * Caches of the stored URLs; the load methods read preferences only while a cache is empty.
     */
    public static String floatLogoUrl, floatOpenUrl;
    public LifecycleRegistry lifecycleRegistry;
    public ReadSubjectFloatView floatView;
    /**
     * Whether the float should come back when the app returns to the foreground; it is captured on
     * background and cleared by hideFloatView.
     */
    public boolean floatVisible;

    public AccountStateListener accountListener = new AccountChangeListener() {
        @Override
        public void onAccountUpdate() {
            // Only acts on a float that is meant to be visible: the float is removed if the new
            // account has it disabled, and shown otherwise.
            if (floatView != null && floatVisible) {
                if (!isFloatEnabled(floatView.getContext())) {
                    hideFloatView();
                } else {
                    floatView.show();
                    floatVisible = true;
                }
            }
        }

        @Override
        public void onAccountClear() {
            //刷新界面信息
            refreshFloatView();
        }
    };
    public AppStateListener activityCallback = new SimpleAppStateListener() {
        @Override
        public void onForeground(Activity mActivity) {
            if (floatView != null && floatVisible && !AccountManager.getInstance().isNotLoggedIn()) {
                if (isFloatEnabled(floatView.getContext())) {
                    floatView.show();
                    floatVisible = true;
                }
            }
        }

        @Override
        public void onBackground(Activity mActivity) {
            if (floatView != null) {
                // Records whether the float was showing before hiding it, so onForeground restores
                // only a float that was visible.
                floatVisible = floatView.isShowing();
                floatView.hide();
            }
        }
    };

    public static ReadSubjectController instance = new ReadSubjectController();

    public static ReadSubjectController getInstance() {
        return instance;
    }

    private ReadSubjectController() {
        lifecycleRegistry = new LifecycleRegistry(this);
        // The registry goes straight to RESUMED and this class does not move it again, so the
        // account listener registered with this owner stays active.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        AccountManager.getInstance().addAccountListener(this, accountListener);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    //获取显示图片
    public static String loadFloatLogoUrl(Context context) {
        // E.g. for puid 42 this reads key readSubjectFloatLogoUrl42. An empty stored value leaves
        // the cache empty, so the next call reads preferences again.
        if (StringUtils2.isEmpty(floatLogoUrl)) {
            floatLogoUrl = PreferenceStore.getString(context, FLOAT_LOGO_URL_KEY + AccountManager.getInstance().getAccount().getPuid(), "");
            return floatLogoUrl;
        }
        return floatLogoUrl;
    }

    //获取打开的URL
    public static String loadFloatOpenUrl(Context context) {
        if (StringUtils2.isEmpty(floatOpenUrl)) {
            floatOpenUrl = PreferenceStore.getString(context, FLOAT_OPEN_URL_KEY + AccountManager.getInstance().getAccount().getPuid(), "");
            return floatOpenUrl;
        }
        return floatOpenUrl;
    }

    //获取悬浮窗的状态
    public static boolean isFloatEnabled(Context context) {
        // Any failure reading or casting the stored value counts as disabled.
        try {
            return (boolean) PreferenceStore.get(context, FLOAT_STATUS_KEY + AccountManager.getInstance().getAccount().getPuid(), false);
        } catch (Exception e) {
            return false;
        }
    }

    //存储悬浮窗状态
    public static void saveFloatConfig(Context context, String logoUrl, String openUrl, boolean enabled) {
        // Updates the static caches as well as the current account's preferences, so later loads
        // return the new values without reading preferences.
        floatLogoUrl = logoUrl;
        floatOpenUrl = openUrl;
        PreferenceStore.putString(context, FLOAT_OPEN_URL_KEY + AccountManager.getInstance().getAccount().getPuid(), openUrl);
        PreferenceStore.putString(context, FLOAT_LOGO_URL_KEY + AccountManager.getInstance().getAccount().getPuid(), logoUrl);
        PreferenceStore.putBoolean(context, FLOAT_STATUS_KEY + AccountManager.getInstance().getAccount().getPuid(), enabled);
    }

    //隐藏悬浮窗
    public void hideFloatView() {
        // After this the view has to be rebuilt by showFloat, and app foreground or background
        // events no longer affect it.
        floatVisible = false;
        if (floatView != null) {
            floatView.remove();
            floatView = null;
        }
        AccountManager2.getInstance().removeListener(activityCallback);
    }

    //悬浮窗刷新展示
    public void refreshFloatView() {
        // Only hides the view; it stays attached and registered, and floatVisible is unchanged.
        if (floatView != null) {
            floatView.hide();
        }
    }

    //显示悬浮窗
    public void showFloat(final Activity context) {
        // Showing needs the overlay permission, the enabled flag and a non-empty open URL; a
        // missing URL removes any existing float.
        if (!OverlayPermission.isGranted(context)) {
            return;
        }
        if (!isFloatEnabled(AppContextProvider.getContext())) {
            return;
        }
        floatOpenUrl = loadFloatOpenUrl(context);
        if (StringUtils2.isEmpty(floatOpenUrl)) {
            hideFloatView();
            return;
        }
        floatLogoUrl = loadFloatLogoUrl(AppContextProvider.getContext());
        AccountManager2.getInstance().addListener(activityCallback);
        // The view is created once with the application context and reused across calls.
        if (floatView == null) {
            floatView = new ReadSubjectFloatView(AppContextProvider.getContext());
            floatView.attach();
        }
        floatView.setLogo(floatLogoUrl);
        floatView.setOnClickListener(new ReadSubjectFloatView.FloatClickListener() {
            @Override
            public void onClick() {
                floatOpenUrl = loadFloatOpenUrl(AppContextProvider.getContext());
                if (!StringUtils2.isEmpty(floatOpenUrl)) {
                    WebLauncher.open(AppContextProvider.getContext(), null, floatOpenUrl);
                }
                //刷新界面信息
                refreshFloatView();
            }
        });
        // Stays hidden while logged out, even when enabled.
        if (!floatView.isShowing() && !AccountManager.getInstance().isNotLoggedIn()) {
            floatView.show();
        }
    }

    public final void showPermissionDialog(final Activity context) {
        // Skipped for a null or finishing activity, where a dialog cannot be shown.
        if (context == null || context.isFinishing()) {
            return;
        }
        CustomerDialog dialog = new CustomerDialog(context);
        dialog.setMessage(R.string.comon_permission_system_alert_window);
        dialog.setPositiveButton(R.string.camera_no_pression_open_setting, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(context);
            }
        }).setNegativeButton(R.string.comment_cancle, null);
        dialog.show();
    }

    /**
     * 打开应用设置
     */
    public final void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // Opens the system details screen of this app, identified by the application context's
        // package name.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", AppContextProvider.getContext().getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
