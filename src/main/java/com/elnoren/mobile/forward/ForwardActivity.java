/*
 * Builds the forward screen from ForwardParams parsed from the "forwardParams" JSON extra, or from
 * empty params when the extra is missing. onCreate makes one ForwardOption per key, all
 * unavailable at first, and lets ForwardHeader decide which are available and render them; the
 * header then becomes the content view. The header calls back into a ForwardListenerAdapter whose
 * overrides are the only targets handled here. The more screen returns a chosen option through
 * onActivityResult, which passes it back to the header. Sharing and copying both go through
 * shareBean, which adds the app id to the link.
 */
package com.elnoren.mobile.forward;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderChooser;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.study.account.AccountManager;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

import app.resource.table.ResourceDbHelper;
import json.HttpJsonClient;

/**
 * The forward screen: the grid of forward targets (ForwardHeader) for the ForwardParams (JSON) of
 * extra "forwardParams". "More" lists the other targets; "resource" saves the item into a folder of
 * the user's library; "course" picks classes of the course of extra "course"; WeChat, QQ and Weibo
 * share the item's share card, "copy_link" copies its link. The other targets have nothing here.
 */
public class ForwardActivity extends BaseActivity {

    /**
     * Option keys; onCreate builds the options from these strings in the order of its key array.
     */
    public static final String OPTION_FRIEND = "friend";
    public static final String OPTION_GROUP = "group";
    public static final String OPTION_RESOURCE = "resource";
    public static final String OPTION_WECHAT = "wechat";
    public static final String OPTION_ALBUM = "album";
    public static final String OPTION_MESSAGE = "message";
    public static final String OPTION_COURSE = "course";
    public static final String OPTION_COPY_LINK = "copy_link";
    public static final String OPTION_PICTURE = "picture";
    public static final String OPTION_TOPIC = "topic";
    public static final String OPTION_SAVE_DEVICE = "save_device";
    public static final String OPTION_SEND_CHAT = "send_chat";
    public static final String OPTION_SAVE_CLOUD = "save_cloud";
    public static final String OPTION_NOTE = "note";
    public static final String OPTION_DISK = "disk";
    public static final String OPTION_QQ = "qq";
    public static final String OPTION_WEIBO = "weibo";
    public static final String OPTION_FORWARD_MULTIPLE = "forward_multiple";
    public static final String OPTION_PDF = "pdf";
    public static final String OPTION_WORD = "word";
    public static final String OPTION_COLLECTION = "collection";
    /**
     * Keys that the more-options list never shows.
     */
    public static final String EXCLUDED_OPTION = "excluded";
    public static final String HIDDEN_OPTION = "hidden";
    public static final String RESERVED_OPTION = "reserved";

    /**
     * Request code for ForwardOptionSortActivity; onActivityResult acts only on a result with this
     * code.
     */
    public static final int REQUEST_MORE = 1;

    /**
     * Both the content view and the source of share cards and resources, so it is built before any
     * callback can run.
     */
    public ForwardHeader header;
    public ForwardParams params;
    /**
     * Filled once in onCreate, in the key array's order, and that order reaches the header and the
     * more screen.
     */
    public ArrayList<ForwardOption> options = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("forwardParams");
        // A missing extra gives default params instead of null, so the header always has params to
        // read.
        params = json == null ? new ForwardParams() : HttpJsonClient.fromJson(json, ForwardParams.class);
        for (String key : new String[]{OPTION_FRIEND, OPTION_GROUP, OPTION_RESOURCE, OPTION_WECHAT, OPTION_ALBUM,
                OPTION_MESSAGE, OPTION_COURSE, OPTION_COPY_LINK, OPTION_PICTURE, OPTION_TOPIC, OPTION_SAVE_DEVICE,
                OPTION_SEND_CHAT, OPTION_SAVE_CLOUD, OPTION_NOTE, OPTION_DISK, OPTION_QQ, OPTION_WEIBO,
                OPTION_FORWARD_MULTIPLE, OPTION_PDF, OPTION_WORD, OPTION_COLLECTION}) {
            // Each option starts unavailable; updateOptionAvailability below decides which can be
            // used, so it must run before renderOptions draws them.
            options.add(new ForwardOption(key, false));
        }
        header = new ForwardHeader(this);
        header.setOnForwardListener(new ForwardListenerAdapter() {
            @Override
            public void onShowMore() {
                Bundle args = new Bundle();
                // The full list, including unavailable options, goes to the more screen inside a
                // Bundle under "args".
                args.putParcelableArrayList("forwardOptionList", options);
                startActivityForResult(new Intent(ForwardActivity.this, ForwardOptionSortActivity.class)
                        .putExtra("args", args), REQUEST_MORE);
            }

            @Override
            public void onForwardToResource() {
                // The resource is taken from the header when the chooser opens, not when a folder
                // is picked.
                new ResourceFolderChooser(ForwardActivity.this)
                        .show(new FolderSelectListener(new ChooseFolderListener(ForwardActivity.this, header.getResource(params))));
            }

            @Override
            public void onForwardToCourse() {
                Course course = getIntent().getParcelableExtra("course");
                // Nothing happens when the intent carries no course.
                if (course != null) {
                    startActivity(new Intent(ForwardActivity.this, ClazzSelectorActivity.class)
                            .putExtra("course", course).putParcelableArrayListExtra("clazzList", course.clazzList));
                }
            }

            @Override
            public void onShareToWeChat() {
                share(OPTION_WECHAT);
            }

            @Override
            public void onShareToQQ() {
                share(OPTION_QQ);
            }

            @Override
            public void onShareToWeibo() {
                share(OPTION_WEIBO);
            }

            @Override
            public void onCopyLink() {
                // false asks for no QQ cover; a null bean has already shown the error toast, so
                // nothing is copied.
                WXShareBean bean = shareBean(false);
                if (bean != null) {
                    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, bean.getWithTargetUrl()));
                    ToastUtils.makeText(ForwardActivity.this, R.string.copy_success_tip).show();
                }
            }
        });
        header.updateOptionAvailability(options, params);
        header.renderOptions(options, params);
        setContentView(header);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result that names an option is passed on; backing out of the more
        // screen changes nothing.
        if (requestCode == REQUEST_MORE && resultCode == RESULT_OK && data != null && data.hasExtra("option")) {
            header.onOptionClicked(data.getParcelableExtra("option"));
        }
    }

    /**
     * The item's share card with the app id on its link, or null (with a toast) when it has none.
     */
    public WXShareBean shareBean(boolean coverQQ) {
        // The second argument is always false here; only coverQQ varies with the target.
        WXShareBean bean = header.buildShareBean(params, false, coverQQ);
        if (bean == null) {
            ToastUtils.makeText(this, R.string.cc_share_error).show();
        } else {
            // The app id is added according to the card's attachmentType, and the link is replaced
            // on the same bean.
            bean.setWithTargetUrl(ForwardHeader.appendAppId(bean.getWithTargetUrl(), bean.attachmentType));
        }
        return bean;
    }

    public void share(String target) {
        // Only QQ asks for the QQ cover; WeChat and Weibo share the plain card.
        WXShareBean bean = shareBean(OPTION_QQ.equals(target));
        if (bean == null) {
            return;
        }
        UMWeb web = new UMWeb(bean.getWithTargetUrl());
        web.setTitle(bean.getTitleText());
        web.setDescription(bean.getWithText());
        if (OPTION_WECHAT.equals(target)) {
            new ShareHelper(this).shareToWxFriend(this, web, null);
        } else if (OPTION_QQ.equals(target)) {
            new ShareHelper(this).shareToQqFriend(this, web, null);
        } else {
            new ShareHelper(this).shareToWeibo(this, web, null);
        }
    }

    /**
     * Saves the forwarded resource into the chosen folder of the user's library.
     */
    public static void handleFolderSelected(ForwardActivity activity, Resource resource, Resource folder) {
        // A null resource does nothing, and the screen stays open.
        if (resource == null) {
            return;
        }
        // The resource is put under the chosen folder's cfid and given the current account's puid
        // as owner before it is stored.
        resource.setCfid(ResourceUtils.getFolderInfo(folder).getCfid());
        resource.setOwner(AccountManager.getInstance().getAccount().getPuid());
        // It is inserted into the local resource table first, then ResourceManager is told about
        // the new item; only then do the toast and finish follow.
        ResourceDbHelper.getInstance(activity).insert(resource);
        ResourceManager.getInstance().notifyItemAdded(resource);
        ToastUtils.make(activity, activity.getString(R.string.forward_saved)).show();
        activity.finish();
    }

    /**
     * What a chosen folder is for: the resource being forwarded from this screen.
     */
    public static class ChooseFolderListener {

        public final ForwardActivity activity;
        public final Resource resource;

        public ChooseFolderListener(ForwardActivity activity, Resource resource) {
            this.activity = activity;
            this.resource = resource;
        }
    }
}
