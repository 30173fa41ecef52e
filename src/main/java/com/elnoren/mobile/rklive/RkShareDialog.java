/*
 * Shows a full-screen popup offering four share targets, two WeChat and two QQ, plus close and
 * cancel. The constructor inflates the layout, configures the PopupWindow, finds the buttons and
 * registers this object as their click listener; show then centers the popup. A target click turns
 * the stored RkShareParams into a WXShareBean, then into a UMWeb link with title, description and
 * thumbnail, and hands it to ShareHelper for the chosen platform. If the params carry no web URL,
 * a share error toast appears instead.
 */
package com.elnoren.mobile.rklive;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.ForwardHeader;
import com.elnoren.mobile.forward.ShareHelper;
import com.elnoren.mobile.forward.WXShareBean;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import util.StringUtils2;

/**
 * 直播分享 对话框
 */
public class RkShareDialog implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Created once in the constructor and reused for every show and dismiss.
     */
    public PopupWindow popupWindow;

    public Activity activity;
    public TextView wxZoneButton, wxFriendButton, qqZoneButton, qqFriendButton, cancelButton;
    public FrameLayout closeButton;
    public ShareHelper shareHelper;
    public RkShareParams shareParams;

    public RkShareDialog(Activity context, RkShareParams shareParams) {
        this.activity = context;
        this.shareParams = shareParams;
        shareHelper = new ShareHelper(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_rk_share, null);
        // Passing true makes the popup focusable, so it takes key input while shown. MATCH_PARENT
        // in both directions lets it cover the whole screen.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(com.fanzhou.R.style.popup_window);
        popupWindow.setOnDismissListener(this);
        // bindViews must run before bindClickListeners, which calls setOnClickListener on the
        // fields bindViews fills. Reversing the two throws NullPointerException.
        bindViews(root);
        bindClickListeners();
    }

    /**
     * Looks up a drawable by resource name in the app's own package. getIdentifier returns 0 when
     * no drawable has that name.
     */
    public static final int getDrawableId(Context paramContext, String paramString) {
        return paramContext.getResources().getIdentifier(paramString, "drawable",
                paramContext.getPackageName());
    }

    public final void onCancelClick() {
        onDismiss();
    }

    public final void onCloseClick() {
        onDismiss();
    }

    /**
     * All four share methods follow one pattern. Each builds the link with isFrients false and, if
     * the link is null, shows cc_share_error and stops. Otherwise it passes the link to the
     * ShareHelper method for its target.
     */
    public final void shareToQqFriend() {
        UMWeb umWeb = buildUmWeb(buildShareBean(shareParams, false));
        if (umWeb == null) {
            ToastUtils.makeText(activity, R.string.cc_share_error).show();
            return;
        }
        shareHelper.shareToQqFriend(activity, umWeb, null);
    }

    public final void shareToQqZone() {
        UMWeb umWeb = buildUmWeb(buildShareBean(shareParams, false));
        if (umWeb == null) {
            ToastUtils.makeText(activity, R.string.cc_share_error).show();
            return;
        }
        shareHelper.shareToQqZone(activity, umWeb, null);
    }

    public final void shareToWxFriend() {
        UMWeb umWeb = buildUmWeb(buildShareBean(shareParams, false));
        if (umWeb == null) {
            ToastUtils.makeText(activity, R.string.cc_share_error).show();
            return;
        }
        shareHelper.shareToWxFriend(activity, umWeb, null);
    }

    public final void shareToWxZone() {
        UMWeb umWeb = buildUmWeb(buildShareBean(shareParams, false));
        if (umWeb == null) {
            ToastUtils.makeText(activity, R.string.cc_share_error).show();
            return;
        }
        shareHelper.shareToWxZone(activity, umWeb, null);
    }

    public final WXShareBean buildShareBean(RkShareParams shareParams, boolean isFrients) {
        WXShareBean shareBean = new WXShareBean();
        shareBean.setIsFrients(isFrients);
        //分享标题
        shareBean.setTitleText(shareParams.getTitle());
        //分享内容
        shareBean.setWithText(shareParams.getContent());
        //分享内容 logo或者 图片 URL地址
        shareBean.setWithMedia(shareParams.getCover());
        //跳转的URL地址
        shareBean.setWithTargetUrl(shareParams.getWebUrl());
        return shareBean;
    }

    /**
     * Returns null when the bean is null or its target URL is empty; the share methods turn that
     * null into the error toast.
     */
    public final UMWeb buildUmWeb(WXShareBean wXShareBean) {
        //如果为空或者网页地址为空就不进行分享
        if (wXShareBean == null || StringUtils2.isEmpty(wXShareBean.getWithTargetUrl())) {
            return null;
        }

        //添加appId
        String url = ForwardHeader.appendAppId(wXShareBean.getWithTargetUrl(), -1);
        UMWeb localUMWeb = new UMWeb(url);
        // Title and description are set only when non-blank, so a whitespace-only title leaves the
        // link without one.
        if (!StringUtils2.isBlank(wXShareBean.getTitleText())) {
            localUMWeb.setTitle(wXShareBean.getTitleText());
        }
        if (!StringUtils2.isBlank(wXShareBean.getWithText())) {
            localUMWeb.setDescription(wXShareBean.getWithText());
        }

        //缩略图  可以为null
        if (wXShareBean.getWithMedia() != null) {
            String image = wXShareBean.getWithMedia();
            // Lowercasing first means both http and HTTPS prefixes load the thumbnail from the
            // network. Any other value is taken as a drawable name, for example cover_a, and a
            // name with no matching drawable falls back to ic_share_logo.
            if (image.toLowerCase().startsWith("http")) {
                localUMWeb.setThumb(new UMImage(this.activity, wXShareBean.getWithMedia()));
            } else {
                int i = getDrawableId(activity, wXShareBean.getWithMedia());
                if (i == 0) {
                    i = R.drawable.ic_share_logo;
                }
                if (i != 0) {
                    localUMWeb.setThumb(new UMImage(this.activity, i));
                }
            }
        } else {
            // With no media at all, the thumbnail is always the app's ic_share_logo.
            int i = R.drawable.ic_share_logo;
            if (i != 0) {
                //如果为空，就设置为项目里的图片
                localUMWeb.setThumb(new UMImage(this.activity, i));
            }
        }
        return localUMWeb;
    }

    public final void bindClickListeners() {
        closeButton.setOnClickListener(this);
        wxZoneButton.setOnClickListener(this);
        wxFriendButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        qqFriendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public final void bindViews(View root) {
        closeButton = root.findViewById(R.id.close);
        wxZoneButton = root.findViewById(R.id.wx_zone);
        wxFriendButton = root.findViewById(R.id.wx_friend);
        qqZoneButton = root.findViewById(R.id.qq_zone);
        qqFriendButton = root.findViewById(R.id.qq_friend);
        cancelButton = root.findViewById(R.id.cancel);
    }

    public void show() {
        // closeButton serves only as the parent view whose window the popup attaches to. CENTER
        // with zero offsets places the full-screen popup over the activity.
        popupWindow.showAtLocation(closeButton, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; clicks from any view not listed here are ignored.
        int id = v.getId();
        if (id == R.id.close) {
            onCloseClick();
        } else if (id == R.id.wx_zone) {
            shareToWxZone();
        } else if (id == R.id.wx_friend) {
            shareToWxFriend();
        } else if (id == R.id.qq_zone) {
            shareToQqZone();
        } else if (id == R.id.qq_friend) {
            shareToQqFriend();
        } else if (id == R.id.cancel) {
            onCancelClick();
        }
    }

    /**
     * Serves both as the handler for close and cancel and as the popup's own dismiss callback
     * registered in the constructor.
     */
    @Override
    public void onDismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
