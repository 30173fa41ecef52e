/*
 * Shows the forward panel's option grid and decides, from a ForwardParams, which forward and share
 * options can be used. A caller registers a ForwardListener, runs updateOptionAvailability to set
 * each ForwardOption's available flag, then calls renderOptions. renderOptions copies and trims
 * the list with trimOptions, wraps each option in a ForwardItem, appends a "more" cell when eight
 * or more options were passed, and lays the items out in rows of four. Click handlers and
 * onOptionClicked send each available option to onOptionSelected and then to one matching
 * ForwardListener callback. The availability checks rely on static helpers that turn a single
 * Attachment into a Resource (buildResource, getResourceFromSubject) and on per-type builders that
 * turn it into a WXShareBean. The listener field is read at click time, so it must be set before
 * the user taps an available item.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.android.log.AppLogger;
import com.elnoren.android.util.DisplayUtil;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.bean.CardInfo;
import com.elnoren.mobile.attachment.bean.CourseList;
import com.elnoren.mobile.attachment.bean.SubjectSettings;
import com.elnoren.mobile.attachment.model.AppDownLoadObj;
import com.elnoren.mobile.attachment.model.AttBook;
import com.elnoren.mobile.attachment.model.AttChatCourse;
import com.elnoren.mobile.attachment.model.AttClassQRCodeInfo;
import com.elnoren.mobile.attachment.model.AttCloudDiskFile;
import com.elnoren.mobile.attachment.model.AttCourse;
import com.elnoren.mobile.attachment.model.AttGroupInfo;
import com.elnoren.mobile.attachment.model.AttNote;
import com.elnoren.mobile.attachment.model.AttNotice;
import com.elnoren.mobile.attachment.model.AttSubject;
import com.elnoren.mobile.attachment.model.AttTopic;
import com.elnoren.mobile.attachment.model.AttVideo;
import com.elnoren.mobile.attachment.model.AttWebPage;
import com.elnoren.mobile.attachment.model.MeetingNote;
import com.elnoren.mobile.attachment.model.MicroCourse;
import com.elnoren.mobile.attachment.model.Region;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.main.ui.UserAuthManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.ResLive;
import com.elnoren.mobile.resource.ResMicroCourse;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResNotice;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCategories;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;

import api.ApiUrls;
import clouddisk.CloudDiskFileUtils;
import clouddisk.FileSizeFormatter;
import common.AppConfig;
import config.FeatureFlags;
import json.HttpJsonClient;
import tools.ImageUrlUtils;
import tr.Md5Utils;
import util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vertical container holding one inflated header. initView runs from both constructors, and
 * renderOptions later rebuilds the grid rows inside llItems.
 */
public class ForwardHeader extends LinearLayout {

    /**
     * Log tag passed to AppLogger when a topic attachment lacks its topic data in
     * buildTopicShareBean.
     */
    public static final String TAG = "ForwardHeader";

    /**
     * Items per grid row. renderOptions uses it for the row count, for the index where each new
     * row starts and as each row's weight sum, so changing it changes all three together.
     */
    public static final int COLUMN_COUNT = 4;

    /**
     * Saved by initView and used to build items and rows, to read the "more" label and to convert
     * dp values.
     */
    public Context context;
    /**
     * Parent for the horizontal rows; renderOptions clears it before adding new ones.
     */
    public LinearLayout llItems;
    /**
     * Hidden at construction; only setHistoryTagVisibility changes it afterwards.
     */
    public TextView tvHistoryTag;
    public LinearLayout headerView;
    /**
     * Null until setOnForwardListener runs. onOptionClicked and every click handler dereference it
     * directly, so it must be set before any available option can be tapped.
     */
    public ForwardListener forwardListener;

    /**
     * Both constructors end in initView, so a header built in code and one inflated from XML get
     * the same child views.
     */
    public ForwardHeader(Context context) {
        super(context);
        initView(context);
    }

    public ForwardHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the header layout and hides the history tag.
     */
    public final void initView(Context context) {
        // Writes the shared static AppConfig.appId. appendAppId writes the same value again before
        // reading it.
        AppConfig.appId = 1000369;
        this.context = context;
        setOrientation(VERTICAL);
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied.
        // addView then gives the header this vertical LinearLayout's default params: full width
        // and wrapped height.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_forward, null);
        // Both children are looked up inside the inflated header, not in this view. The cast
        // requires ll_items to be a LinearLayout in header_forward.
        llItems = (LinearLayout) headerView.findViewById(R.id.ll_items);
        tvHistoryTag = (TextView) headerView.findViewById(R.id.tv_history_tag);
        // Kept hidden until a caller opts in through setHistoryTagVisibility.
        tvHistoryTag.setVisibility(GONE);
        addView(headerView);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE and applies it directly to the history tag.
     */
    public void setHistoryTagVisibility(int visibility) {
        tvHistoryTag.setVisibility(visibility);
    }

    /**
     * Dispatches one option by its string, using the same routing that renderOptions binds to item
     * clicks. A null option, an empty option string or an option whose available flag is false is
     * ignored, so updateOptionAvailability must have run for the flags to reflect the params.
     */
    public void onOptionClicked(ForwardOption option) {
        if (option == null || StringUtils2.isEmpty(option.getOption())) {
            return;
        }
        if (!option.isAvailable()) {
            return;
        }
        // onOptionSelected fires for every accepted option before the specific callback. When the
        // string matches none of the branches below, it is the only call made.
        forwardListener.onOptionSelected(option.getOption());
        // Each branch compares against a ForwardActivity option constant with
        // StringUtils2.isEqual. The first match wins, so an option reaches at most one specific
        // callback.
        if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_FRIEND)) {
            forwardListener.onForwardToFriend();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_GROUP)) {
            forwardListener.onForwardToGroup();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_RESOURCE)) {
            forwardListener.onForwardToResource();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_WECHAT)) {
            forwardListener.onShareToWeChat();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_ALBUM)) {
            forwardListener.onOpenAlbum();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_MESSAGE)) {
            forwardListener.onForwardToMessage();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_COURSE)) {
            forwardListener.onForwardToCourse();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_COPY_LINK)) {
            forwardListener.onCopyLink();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_PICTURE)) {
            forwardListener.onForwardToPicture();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_TOPIC)) {
            forwardListener.onForwardToTopic();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_SAVE_DEVICE)) {
            forwardListener.onSaveToDevice();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_SEND_CHAT)) {
            forwardListener.onSendToChat();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_SAVE_CLOUD)) {
            forwardListener.onSaveToCloud();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_NOTE)) {
            forwardListener.onForwardToNote();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_DISK)) {
            forwardListener.onSendToDisk();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_QQ)) {
            forwardListener.onShareToQQ();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_WEIBO)) {
            forwardListener.onShareToWeibo();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_FORWARD_MULTIPLE)) {
            forwardListener.onForwardMultiple();
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_PDF)) {
            // The PDF and Word options share one callback and differ only in the type string
            // passed, "pdf" or "word".
            forwardListener.onExportDocument("pdf");
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_WORD)) {
            forwardListener.onExportDocument("word");
        } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_COLLECTION)) {
            forwardListener.onForwardToCollection();
        }
    }

    /**
     * Drops unavailable options (except group and multi-forward), then refills up to seven with
     * unavailable share options, or cuts the list down to seven.
     */
    public static void trimOptions(List<ForwardOption> options) {
        // Collects the options removed below, in their original order, so the refill step can
        // choose from them.
        List<ForwardOption> unavailables = new ArrayList<>();
        // An explicit Iterator is used so elements can be removed with it.remove() while walking
        // the list, without a ConcurrentModificationException.
        Iterator<ForwardOption> it = options.iterator();
        while (it.hasNext()) {
            ForwardOption option = it.next();
            // Group and multi-forward options stay in the list even when unavailable.
            // renderOptions still shows them, but without a click listener.
            if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_GROUP)) {
                continue;
            }
            if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_FORWARD_MULTIPLE)) {
                continue;
            }
            if (option.isAvailable()) {
                continue;
            }
            // Removed options are not discarded yet; they move to unavailables so that some of
            // them can come back below.
            it.remove();
            unavailables.add(option);
        }

        // Free slots up to seven. Example: ten options, five of them unavailable and not exempt,
        // leave five, so limit is 2. At most two of the removed copy-link, picture or send-to-chat
        // options then come back.
        int limit = 7 - options.size();
        if (limit > 0) {
            for (int i = 0; i < unavailables.size(); i++) {
                ForwardOption option = unavailables.get(i);
                // Only these three kinds are restored. They are still marked unavailable, so they
                // appear in the grid without a click listener; any other removed option is dropped
                // for good.
                if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_COPY_LINK)
                        || StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_PICTURE)
                        || StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_SEND_CHAT)) {
                    options.add(option);
                    // Stops as soon as seven is reached. If fewer matching options exist, the list
                    // simply stays shorter than seven.
                    if (options.size() >= 7) {
                        break;
                    }
                }
            }
        } else if (options.size() >= 8) {
            // subList is a view backed by options, so it is copied into keep before options is
            // cleared. Clearing first would also empty the view.
            List<ForwardOption> keep = new ArrayList<>();
            keep.addAll(options.subList(0, 7));
            options.clear();
            options.addAll(keep);
        }
    }

    /**
     * Builds the synthetic last grid cell: always available, with the same icon in both states and
     * a label from the forward_more string. Its click goes straight to onShowMore without
     * onOptionSelected, and trimOptions never sees it.
     */
    private ForwardItem getForwardMoreItem() {
        ForwardOption option = new ForwardOption();
        option.setAvailable(true);
        option.setIcon("ic_forward_more");
        option.setDisabledIcon("ic_forward_more");
        option.setOption(context.getString(R.string.forward_more));
        ForwardItem item = createForwardItem();
        item.setData(option);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getForwardListener(ForwardHeader.this).onShowMore();
            }
        });
        return item;
    }

    /** Create a uniform item for the grid; weight=1 distributes columns evenly. */
    public final ForwardItem createForwardItem() {
        // Width 0 with weight 1, inside a row whose weight sum is COLUMN_COUNT, makes each item a
        // quarter of the row. A last row with two items therefore fills only the left half instead
        // of stretching them.
        ForwardItem item = new ForwardItem(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        item.setLayoutParams(lp);
        return item;
    }

    /**
     * Build the grid view from options and bind forwarding actions.
     */
    public void renderOptions(List<ForwardOption> options, final ForwardParams forwardParams) {
        // Trims a copy so the caller's list keeps its size. The later check against eight still
        // reads the untrimmed list.
        List<ForwardOption> evaluated = new ArrayList<>();
        evaluated.addAll(options);
        trimOptions(evaluated);

        List<ForwardItem> forwardItems = new ArrayList<>();
        // Every trimmed option becomes an item, available or not. Only available ones get a click
        // listener, so tapping an unavailable item does nothing here.
        for (final ForwardOption option : evaluated) {
            ForwardItem item = createForwardItem();
            final ForwardItem fi = item;
            fi.setData(option);

            // Each handler reads the listener field when the click happens, not when it is bound,
            // so calling setOnForwardListener after rendering still works. getForwardListener and
            // the direct field reads in the later branches return the same reference.
            if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_FRIEND)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onForwardToFriend();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_GROUP)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onForwardToGroup();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_RESOURCE)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onForwardToResource();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_MESSAGE)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onForwardToMessage();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_WECHAT)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onShareToWeChat();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_ALBUM)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onOpenAlbum();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_COURSE)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onForwardToCourse();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_COPY_LINK)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onCopyLink();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_PICTURE)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onForwardToPicture();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_TOPIC)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onForwardToTopic();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_SAVE_DEVICE)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getForwardListener(ForwardHeader.this).onOptionSelected(option.getOption());
                            getForwardListener(ForwardHeader.this).onSaveToDevice();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_SEND_CHAT)) {
                // From here on the handlers read forwardListener directly. They behave the same as
                // the getForwardListener calls above, because both reach the same field of this
                // header.
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forwardListener.onOptionSelected(option.getOption());
                            forwardListener.onSendToChat();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_SAVE_CLOUD)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forwardListener.onOptionSelected(option.getOption());
                            forwardListener.onSaveToCloud();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_NOTE)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forwardListener.onOptionSelected(option.getOption());
                            forwardListener.onForwardToNote();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_DISK)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forwardListener.onOptionSelected(option.getOption());
                            forwardListener.onSendToDisk();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_QQ)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forwardListener.onOptionSelected(option.getOption());
                            forwardListener.onShareToQQ();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_WEIBO)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forwardListener.onOptionSelected(option.getOption());
                            forwardListener.onShareToWeibo();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_FORWARD_MULTIPLE)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forwardListener.onOptionSelected(option.getOption());
                            forwardListener.onForwardMultiple();
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_PDF)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forwardListener.onOptionSelected(option.getOption());
                            // The export handlers pass the same fixed type strings as
                            // onOptionClicked, so both entry points give identical callbacks.
                            forwardListener.onExportDocument("pdf");
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_WORD)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forwardListener.onOptionSelected(option.getOption());
                            forwardListener.onExportDocument("word");
                        }
                    });
                }
            } else if (StringUtils2.isEqual(option.getOption(), ForwardActivity.OPTION_COLLECTION)) {
                if (option.isAvailable()) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forwardListener.onOptionSelected(option.getOption());
                            forwardListener.onForwardToCollection();
                        }
                    });
                }
            }

            // item and fi are the same object. Adding it here keeps the order of the trimmed list
            // in the grid.
            forwardItems.add(fi);
        }

        // Tests the original list, so the "more" cell appears whenever eight or more options were
        // passed, even if trimming left fewer than seven visible. Example: eight options with four
        // unavailable ones that are not exempt trim to four plus any refilled share options, and
        // the "more" cell is still appended.
        if (options.size() >= 8) {
            forwardItems.add(getForwardMoreItem());
        }

        // Clearing first lets renderOptions be called again with new options without stacking old
        // rows under new ones.
        llItems.removeAllViews();
        // Ceiling division for the row count. Example: seven options plus the "more" cell make
        // eight items, giving (8 + 3) / 4 = 2 rows; nine items give 3 rows.
        LinearLayout[] rows = new LinearLayout[(forwardItems.size() + COLUMN_COUNT - 1) / COLUMN_COUNT];

        for (int i = 0; i < forwardItems.size(); i++) {
            // A new row starts at indexes 0, 4, 8 and so on. It gets 12dp side padding, 15dp top
            // padding and no bottom padding, converted to pixels for this context.
            if (i % COLUMN_COUNT == 0) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(HORIZONTAL);
                layout.setPadding((int) DisplayUtil.dp2px(context, 12),
                        (int) DisplayUtil.dp2px(context, 15),
                        (int) DisplayUtil.dp2px(context, 12),
                        0);
                layout.setWeightSum(COLUMN_COUNT);
                llItems.addView(layout);
                rows[i / COLUMN_COUNT] = layout;
            }
            // Item i goes into row i / COLUMN_COUNT. Example: item 5 lands in row 1 as its second
            // cell.
            rows[i / COLUMN_COUNT].addView(forwardItems.get(i));
        }
    }

    /** Quick helper to compute availability for each option in one sweep. */
    public void updateOptionAvailability(List<ForwardOption> options, ForwardParams params) {
        // Overwrites the available flag on the caller's option objects in place. An option whose
        // string matches none of the branches keeps its previous flag. trimOptions, renderOptions
        // and onOptionClicked all read these flags, so this is meant to run first, with the same
        // params.
        for (ForwardOption opt : options) {
            if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_FRIEND)) {
                // Friend forwarding needs exactly one attachment with a non-empty title.
                opt.setAvailable(hasShareableAttachment(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_GROUP)) {
                // Group forwarding uses canForwardByFlag, which adds the shareEnabled feature flag
                // and whose source-type list lacks 45 compared with canForwardGeneric.
                opt.setAvailable(canForwardByFlag(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_RESOURCE)) {
                opt.setAvailable(canForwardGeneric(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_WECHAT)) {
                opt.setAvailable(isSaveForwardAllowed(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_ALBUM)) {
                // The album option is off only for source type 50.
                opt.setAvailable(isNotSpecialSource(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_MESSAGE)) {
                opt.setAvailable(isUnitConfigAllowed(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_COURSE)) {
                opt.setAvailable(isGroupForwardAllowed(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_COPY_LINK)) {
                // Copy link and send-to-chat share hasShareBean. The picture option below runs the
                // same check with isFriendList set.
                opt.setAvailable(hasShareBean(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_PICTURE)) {
                opt.setAvailable(hasFriendsCircleShareBean(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_TOPIC)) {
                // The topic option is switched off whatever the params are.
                opt.setAvailable(false);
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_SAVE_DEVICE)) {
                opt.setAvailable(canSendWithAttachment(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_SEND_CHAT)) {
                opt.setAvailable(hasShareBean(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_SAVE_CLOUD)) {
                opt.setAvailable(canSendAsRole(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_NOTE)) {
                opt.setAvailable(isPrintAllowed(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_DISK)) {
                // Disk forwarding allows at most one attachment and leaves the rest of the
                // decision to ForwardRules.
                opt.setAvailable(canPassSingleCheck(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_QQ)) {
                opt.setAvailable(isLocalForwardAllowed(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_WEIBO)) {
                opt.setAvailable(canForwardSubjectLink(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_FORWARD_MULTIPLE)) {
                opt.setAvailable(canForwardAttachments(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_PDF)) {
                // PDF and Word are both tied to a source-type-9 chat attachment that carries a
                // note.
                opt.setAvailable(canForwardChatNote(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_WORD)) {
                opt.setAvailable(canForwardChatNote(params));
            } else if (StringUtils2.isEqual(opt.getOption(), ForwardActivity.OPTION_COLLECTION)) {
                opt.setAvailable(hasChatNoteSource(params));
            }
        }
    }

    /**
     * Decides multi-forward availability. With several attachments it needs no text content, no
     * local picture, at most ten attachments and an accepted first attachment. With zero or one
     * attachment it falls through a chain of single-item checks.
     */
    public boolean canForwardAttachments(ForwardParams params) {
        List<Attachment> attachmentList = params.getAttachmentList();
        // A null list counts as zero attachments, which sends the call down the single-item
        // branch.
        int count = attachmentList == null ? 0 : attachmentList.size();
        // Several attachments combined with non-blank text, or with a local picture file that
        // exists, are refused.
        if (count > 1 && (!StringUtils2.isBlank(params.getSourceData().getTextContent()) || hasLocalPicture(params))) {
            return false;
        }
        if (count > 1) {
            // Eleven or more attachments are refused. Two to ten go on to
            // allAttachmentsForwardable, which judges the list by its first element.
            if (attachmentList.size() > 10) {
                return false;
            }
            boolean allForwardable = allAttachmentsForwardable(attachmentList, params);
            return allForwardable;
        } else {
            // Source type 9 with at least one picture is accepted before any attachment is
            // examined.
            if (params.getSourceType() == 9 && params.getSourceData() != null && params.getSourceData().getPictureInfoList() != null && params.getSourceData().getPictureInfoList().size() > 0) {
                return true;
            }

            // In forward mode 2 the result depends only on whether the first source picture exists
            // on disk.
            if (params.getForwardMode() == 2) {
                return hasLocalPicture(params);
            }
            if (params.getAttachmentList() == null || params.getAttachmentList().isEmpty()) {
                return false;
            }
            final Attachment attachment = params.getAttachmentList().get(0);
            // A cloud folder, or a single attachment that buildResource can turn into a Resource,
            // is enough. hasSingleResource passes null source data, so a type-25 attachment is
            // judged by its own web fields rather than the source JSON.
            if (attachment.getAtt_cloudFolder() != null || hasSingleResource(params)) {
                return true;
            }
            if (attachment.getAtt_clouddisk() != null) {
                // Cloud-disk files are accepted unless isMirror equals 1.
                return attachment.getAtt_clouddisk().getIsMirror() != 1;
            }
            // Micro course, video and voice attachments are accepted; any other single attachment
            // ends in false.
            if (attachment.getAtt_micro_course() != null
                    || attachment.getAtt_cloudFolder() != null
                    || attachment.getAtt_video() != null
                    || attachment.getAtt_voice() != null) {
                return true;
            }
            return false;
        }
    }

    /**
     * Short-circuit order matters: each getter runs only once the object before it is known to be
     * non-null.
     */
    public final boolean canForwardChatNote(ForwardParams params) {
        return params.getSourceType() == 9
                && params.getSourceData() != null
                && params.getSourceData().getChatAttachment() != null
                && params.getSourceData().getChatAttachment().getAtt_note() != null;
    }

    /** Checks whether the first attachment of the list can be forwarded. */
    public final boolean allAttachmentsForwardable(List<Attachment> attachmentList, ForwardParams forwardParams) {
        // An empty list counts as forwardable.
        if (attachmentList.isEmpty()) {
            return true;
        }
        Attachment attachment = attachmentList.get(0);
        // Types 38, 29 and 26 pass outright. Otherwise the attachment passes if buildResource,
        // given the params' source data, yields a Resource, or if it is type 18 with a cloud-disk
        // file whose isMirror is not 1.
        if (attachment.getAttachmentType() == 38
                || attachment.getAttachmentType() == 29
                || attachment.getAttachmentType() == 26
                || getResourceFromAttachment(attachment, forwardParams.getSourceData()) != null
                || (attachment.getAttachmentType() == 18 && attachment.getAtt_clouddisk().getIsMirror() != 1)) {
            return true;
        }
        return false;
    }

    /** Available only for a single attachment that has a title. */
    public final boolean hasShareableAttachment(ForwardParams forwardParams) {
        // Only a list of exactly one attachment qualifies; zero or several give false.
        List<Attachment> attachmentList = forwardParams.getAttachmentList();
        if (attachmentList.size() != 1) {
            return false;
        }
        Attachment attachment = attachmentList.get(0);
        // The title comes from RemindSetDialog.getAttachmentTitle. An empty result also disables
        // save-to-device, through canSendWithAttachment.
        String title = RemindSetDialog.getAttachmentTitle(attachment);
        return !StringUtils2.isEmpty(title);
    }

    /**
     * Returns true for any params, so the option mapped to it in updateOptionAvailability stays
     * available whatever is being forwarded.
     */
    public final boolean isLocalForwardAllowed(ForwardParams params) {
        return true;
    }

    /**
     * Returns true for any params, so the course option is never disabled by this check.
     */
    public final boolean isGroupForwardAllowed(ForwardParams params) {
        return true;
    }

    /**
     * Returns true for any params, so the note option is never disabled by this check.
     */
    public final boolean isPrintAllowed(ForwardParams params) {
        return true;
    }

    /**
     * Source types 40 and 50 are refused before the account is consulted. Otherwise the current
     * account's unit config can disable forwarding, and source type 38 is refused only after that
     * lookup.
     */
    public final boolean isUnitConfigAllowed(ForwardParams forwardParams) {
        if (forwardParams.getSourceType() == 40) {
            return false;
        }
        if (forwardParams.getSourceType() == 50) {
            return false;
        }
        if (AccountManager.getInstance().isForwardDisabled(AccountManager.getInstance().getAccount().getUnitConfigInfo())) {
            return false;
        }
        if (forwardParams.getSourceType() == 38) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true for any params, so the option mapped to it stays available whatever the source.
     */
    public final boolean isSaveForwardAllowed(ForwardParams forwardParams) {
        return true;
    }

    /**
     * Only source type 50 is excluded.
     */
    public final boolean isNotSpecialSource(ForwardParams forwardParams) {
        return forwardParams.getSourceType() != 50;
    }

    /**
     * Source type 50 is refused; any other source needs a single titled attachment, as in
     * hasShareableAttachment.
     */
    public final boolean canSendWithAttachment(ForwardParams forwardParams) {
        if (forwardParams.getSourceType() == 50) {
            return false;
        } else {
            return hasShareableAttachment(forwardParams);
        }
    }

    /**
     * Save-to-cloud needs a current user whose role is 5 and a non-empty attachment list. The
     * source must also qualify: one of the listed source types, a first attachment that is a chat
     * course of type 4, or source type 9 with a first attachment of type 1 or 2.
     */
    public final boolean canSendAsRole(ForwardParams forwardParams) {
        if (forwardParams == null) {
            return false;
        }
        CurrentUserAuth userAuth = UserAuthManager.getInstance().getCurrentAuth();
        if (userAuth == null) {
            return false;
        }
        int role = userAuth.getRole();
        int sourceType = forwardParams.getSourceType();
        // attachType stays 0 and isLive stays false when there are no attachments, so the source-9
        // and live cases cannot match then.
        int attachType = 0;
        boolean isLive = false;

        if (!forwardParams.getAttachmentList().isEmpty()) {
            Attachment attachment = forwardParams.getAttachmentList().get(0);
            attachType = attachment.getAttachmentType();
            AttChatCourse chatCourse = attachment.getAtt_chat_course();
            if (chatCourse != null && chatCourse.getType() == 4) {
                isLive = true;
            }
        }

        // Example: role 5, source type 9 and a first attachment of type 2 give true. The same with
        // attachment type 3 gives false unless that attachment is a type-4 chat course.
        return role == 5
                && (sourceType == 3
                || sourceType == 6
                || sourceType == 7
                || sourceType == 1
                || sourceType == 2
                || sourceType == 15
                || isLive
                || sourceType == 25
                || sourceType == 41
                || (sourceType == 9 && (attachType == 1 || attachType == 2))
        )
                && forwardParams.getAttachmentList() != null
                && !forwardParams.getAttachmentList().isEmpty();
    }

    /**
     * True for any listed source type, or for forward modes 2, 3 or 4 whatever the source type.
     * The list matches canForwardByFlag's except that it also includes 45.
     */
    public final boolean canForwardGeneric(ForwardParams forwardParams) {
        return forwardParams.getSourceType() == 1
                || forwardParams.getSourceType() == 2
                || forwardParams.getSourceType() == 3
                || forwardParams.getSourceType() == 4
                || forwardParams.getSourceType() == 5
                || forwardParams.getSourceType() == 6
                || forwardParams.getSourceType() == 8
                || forwardParams.getSourceType() == 9
                || forwardParams.getSourceType() == 11
                || forwardParams.getSourceType() == 17
                || forwardParams.getSourceType() == 18
                || forwardParams.getSourceType() == 7
                || forwardParams.getSourceType() == 16
                || forwardParams.getSourceType() == 20
                || forwardParams.getSourceType() == 21
                || forwardParams.getSourceType() == 23
                || forwardParams.getSourceType() == 22
                || forwardParams.getSourceType() == 10
                || forwardParams.getSourceType() == 24
                || forwardParams.getSourceType() == 25
                || forwardParams.getSourceType() == 27
                || forwardParams.getSourceType() == 37
                || forwardParams.getSourceType() == 38
                || forwardParams.getSourceType() == 39
                || forwardParams.getSourceType() == 40
                || forwardParams.getSourceType() == 41
                || forwardParams.getSourceType() == 43
                || forwardParams.getSourceType() == 45
                || forwardParams.getSourceType() == 44
                || forwardParams.getSourceType() == 47
                || forwardParams.getSourceType() == 52
                || forwardParams.getSourceType() == 48
                || forwardParams.getSourceType() == 50
                ||forwardParams.getForwardMode() == 2
                ||forwardParams.getForwardMode() == 4
                ||forwardParams.getForwardMode() == 3;
    }

    public final boolean canForwardByFlag(ForwardParams forwardParams) {
        // With the shareEnabled feature flag off, group forwarding is unavailable for every
        // source.
        if (!FeatureFlags.shareEnabled) {
            return false;
        }
        return forwardParams.getSourceType() == 1
                || forwardParams.getSourceType() == 2
                || forwardParams.getSourceType() == 3
                || forwardParams.getSourceType() == 4
                || forwardParams.getSourceType() == 5
                || forwardParams.getSourceType() == 6
                || forwardParams.getSourceType() == 8
                || forwardParams.getSourceType() == 9
                || forwardParams.getSourceType() == 11
                || forwardParams.getSourceType() == 17
                || forwardParams.getSourceType() == 18
                || forwardParams.getSourceType() == 7
                || forwardParams.getSourceType() == 16
                || forwardParams.getSourceType() == 20
                || forwardParams.getSourceType() == 21
                || forwardParams.getSourceType() == 23
                || forwardParams.getSourceType() == 22
                || forwardParams.getSourceType() == 10
                || forwardParams.getSourceType() == 24
                || forwardParams.getSourceType() == 25
                || forwardParams.getSourceType() == 27
                || forwardParams.getSourceType() == 37
                || forwardParams.getSourceType() == 38
                || forwardParams.getSourceType() == 39
                || forwardParams.getSourceType() == 40
                || forwardParams.getSourceType() == 41
                || forwardParams.getSourceType() == 43
                || forwardParams.getSourceType() == 44
                || forwardParams.getSourceType() == 47
                || forwardParams.getSourceType() == 52
                || forwardParams.getSourceType() == 48
                || forwardParams.getSourceType() == 50
                ||forwardParams.getForwardMode() == 2
                ||forwardParams.getForwardMode() == 4
                ||forwardParams.getForwardMode() == 3;
    }

    /**
     * Requires exactly one attachment and a non-null Resource from getResource.
     */
    public final boolean hasSingleResource(ForwardParams params) {
        if (params.getAttachmentList().size() != 1) {
            return false;
        }
        return getResource(params) != null;
    }

    /**
     * Passes null source data, so buildResource takes its att_web path for type-25 attachments
     * instead of parsing the source's web JSON.
     */
    public Resource getResource(ForwardParams forwardParams) {
        return getResourceFromParams(null, forwardParams);
    }

    /**
     * In forward mode 2 only the local picture counts. Otherwise exactly one attachment must yield
     * a share bean with a non-empty target URL.
     */
    public final boolean hasShareBean(ForwardParams forwardParams) {
        if (forwardParams.getForwardMode() == 2) {
            return hasLocalPicture(forwardParams);
        }
        if (forwardParams.getAttachmentList().size() != 1) {
            return false;
        }
        return buildShareBean(forwardParams, false, false) != null;
    }

    /**
     * Same rules as hasShareBean, but the bean is built with isFriendList set, which changes the
     * title for type-6 subject attachments.
     */
    public final boolean hasFriendsCircleShareBean(ForwardParams forwardParams) {
        if (forwardParams.getForwardMode() == 2) {
            return hasLocalPicture(forwardParams);
        }
        if (forwardParams.getAttachmentList().size() != 1) {
            return false;
        }
        return buildShareBean(forwardParams, true, false) != null;
    }

    /**
     * Accepts exactly one non-null attachment: type 3 when its subject is category 0, or type 6
     * when its subject settings carry a non-blank aid enc key in the source config. Every other
     * case, null params included, gives false.
     */
    public final boolean canForwardSubjectLink(ForwardParams forwardParams) {
        if (forwardParams == null
                || forwardParams.getAttachmentList() == null
                || forwardParams.getAttachmentList().isEmpty()) {
            return false;
        }
        if (forwardParams.getAttachmentList().size() > 1) {
            return false;
        }
        Attachment attachment = forwardParams.getAttachmentList().get(0);
        if (attachment == null) {
            return false;
        }
        if (attachment.getAttachmentType() == 3) {
            AttSubject subject = attachment.getAtt_subject();
            if (subject != null && subject.getCategory() == 0) {
                return true;
            }
        } else if (attachment.getAttachmentType() == 6) {
            AttSubject subject = attachment.getAtt_subject();
            if (subject != null
                    && subject.getSettings() != null
                    && subject.getSettings().getSourceConfig() != null
                    && !StringUtils2.isBlank(subject.getSettings().getSourceConfig().getAidEncKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for source types 1, 2 or 8 that have at least one attachment.
     */
    public final boolean hasAttachmentSource(ForwardParams forwardParams) {
        int source = forwardParams.getSourceType();
        return (source == 1
                || source == 2
                || source == 8)
                && forwardParams.getAttachmentList() != null
                && !forwardParams.getAttachmentList().isEmpty();
    }

    /**
     * More than one attachment fails at once; zero or one is handed to the ForwardRules singleton.
     */
    public final boolean canPassSingleCheck(ForwardParams forwardParams) {
        if (forwardParams.getAttachmentList().size() > 1) {
            return false;
        }
        return ForwardRules.getInstance().canForward(forwardParams);
    }

    /**
     * Requires source type 9 with a chat attachment of type 42, 2 or 8.
     */
    public final boolean hasChatNoteSource(ForwardParams forwardParams) {
        if (forwardParams.getSourceType() != 9
                || forwardParams.getSourceData() == null
                || forwardParams.getSourceData().getChatAttachment() == null) {
            return false;
        }
        int type = forwardParams.getSourceData().getChatAttachment().getAttachmentType();
        return type == 42
                || type == 2
                || type == 8;
    }

    /** Whether the first picture of the source data exists as a local file. */
    public final boolean hasLocalPicture(ForwardParams forwardParams) {
        // Checks the file system at call time, so the answer can change if that file is removed or
        // created later.
        SourceData sourceData = forwardParams.getSourceData();
        if (sourceData == null) {
            return false;
        }
        List<ForwardPictureInfo> pictureInfoList = sourceData.getPictureInfoList();
        if (pictureInfoList == null || pictureInfoList.isEmpty()) {
            return false;
        }
        String path = pictureInfoList.get(0).getLocalPath();
        boolean hasLocalPath = !StringUtils2.isEmpty(path) && new File(path).exists();
        return hasLocalPath;
    }

    /**
     * Video counterpart of hasLocalPicture: only the first video's local path is tested, and only
     * for existence on disk.
     */
    public final boolean hasLocalVideo(ForwardParams forwardParams) {
        SourceData sourceData = forwardParams.getSourceData();
        if (sourceData == null) {
            return false;
        }
        List<ForwardVideoInfo> videoInfoList = sourceData.getVideoInfoList();
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return false;
        }
        String path = videoInfoList.get(0).getLocalPath();
        boolean hasLocalPath = !StringUtils2.isEmpty(path) && new File(path).exists();
        return hasLocalPath;
    }

    /**
     * Zero for missing source data or a null or empty picture list; otherwise the list size.
     */
    public final int getPictureCount(ForwardParams forwardParams) {
        SourceData sourceData = forwardParams.getSourceData();
        if (sourceData == null) {
            return 0;
        }
        List<ForwardPictureInfo> pictureInfoList = sourceData.getPictureInfoList();
        if (pictureInfoList != null && !pictureInfoList.isEmpty()) {
            return pictureInfoList.size();
        }
        return 0;
    }

    /**
     * Returns null, not an empty string, for empty input, so callers test the result with isEmpty.
     * Content longer than 80 characters keeps its first 80; for example a 120-character text
     * yields 80.
     */
    public static String truncateTitle(String content) {
        if (StringUtils2.isEmpty(content)) {
            return null;
        }
        if (content.length() > 80) {
            return content.substring(0, 80);
        }
        return content;
    }

    /** Appends the app id to the url, as "a" for topics, notes, groups and notices. */
    public static String appendAppId(String url, int attachmentType) {
        // Same shared static write as in initView, so the value read below does not depend on a
        // header having been built first.
        AppConfig.appId = 1000369;
        // The parameter name depends on the type: 7, 2, 8 and 1 get "a", any other type gets
        // "appId". The separator is "&" when the URL already has a "?", and "?" otherwise.
        // Example: "page?x=1" with type 1 becomes "page?x=1&a=" plus the id; "page" with type 25
        // becomes "page?appId=" plus the id.
        return attachmentType != 7 && attachmentType != 2 && attachmentType != 8 && attachmentType != 2
                && attachmentType != 1 ? url.contains("?") ? url + "&appId=" + AppConfig.appId : url + "?appId=" + AppConfig.appId
                : url.contains("?") ? url + "&a=" + AppConfig.appId : url + "?a=" + AppConfig.appId;
    }

    /**
     * Replaces any earlier listener. Handlers bound in renderOptions pick up the new one on their
     * next click.
     */
    public void setOnForwardListener(ForwardListener forwardListener) {
        this.forwardListener = forwardListener;
    }

    /**
     * Static accessor the anonymous click handlers use to reach the outer header's listener. It
     * returns null before setOnForwardListener has run.
     */
    public static ForwardListener getForwardListener(ForwardHeader header) {
        return header.forwardListener;
    }

    /**
     * 转发面板点击事件回调
     */
    public interface ForwardListener {
        /**
         * In this class every specific callback follows onOptionSelected, which receives the raw
         * option string first.
         */
        void onForwardToFriend();

        void onForwardToGroup();

        void onForwardToResource();

        void onForwardToNote();

        void onOpenAlbum();

        void onForwardToMessage();

        void onForwardToCourse();

        void onShareToWeChat();

        void onForwardToPicture();

        void onCopyLink();

        void onForwardToTopic();

        void onDismiss();

        void onSaveToCloud();

        void onSaveToDevice();

        void onSendToChat();

        void onSendToDisk();

        /**
         * Fired only by the "more" cell, with no onOptionSelected before it.
         */
        void onShowMore();

        void onOptionSelected(String option);

        void onShareToQQ();

        void onShareToWeibo();

        void onForwardMultiple();

        /**
         * Receives "pdf" or "word" from this class.
         */
        void onExportDocument(String type);

        void onForwardToCollection();

        void onCancel();
    }

    /**
     * Resolves only a list of exactly one non-null attachment. A null list, an empty one, several
     * attachments or a null element give null.
     */
    public static Resource getResourceFromParams(SourceData sourceData, ForwardParams forwardParams) {
        List<Attachment> attachmentList = forwardParams.getAttachmentList();
        if (attachmentList != null && attachmentList.size() == 1) {
            Attachment attachment = attachmentList.get(0);
            if (attachment == null) {
                return null;
            }
            Resource resource = getResourceFromAttachment(attachment, sourceData);
            return resource;
        }
        return null;
    }

    public static Resource getResourceFromAttachment(Attachment attachment, SourceData sourceData) {
        return buildResource(attachment, sourceData, 0);
    }

    /**
     * Maps one attachment to a Resource by attachment type. Each branch fills a category id, a key
     * and JSON content, and returns null when the type-specific data it needs is missing. Types
     * not handled below give null.
     */
    public static Resource buildResource(Attachment attachment, SourceData sourceData, int type) {
        int attachmentType = attachment.getAttachmentType();
        // These subject-style types all go through getResourceFromSubject.
        if (3 == attachmentType
                || 4 == attachmentType
                || 5 == attachmentType
                || 6 == attachmentType) {
            Resource resource = getResourceFromSubject(attachment);
            if (resource != null) {
                return resource;
            }
            return null;
        } else if (1 == attachmentType) {
            Resource resource = null;
            AttTopic attTopic = attachment.getAtt_topic();
            // A topic without a share URL gives no Resource.
            if (attTopic == null || StringUtils2.isEmpty(attTopic.getShareUrl())) {
                return resource;
            }
            ResTopic topic = new ResTopic();
            // Circle id, bbs id and circle name come from the topic's group.
            topic.setCircleId(attTopic.getAtt_group().getId());
            topic.setBbsid(attTopic.getAtt_group().getBbsId());
            topic.setCircleName(attTopic.getAtt_group().getName());
            topic.setId(attTopic.getId() + "");
            topic.setUuid(attTopic.getUuid());

            List<String> images;
            images = attTopic.getImages();
            if (images == null) {
                images = new ArrayList<>();
            }
            // Image lists are capped at five; eight images keep the first five. subList returns a
            // view over the topic's own list, which is then serialized.
            if (!images.isEmpty() && images.size() > 5) {
                images = images.subList(0, 5);
            }
            topic.setImgs(images);
            String title = attTopic.getTitle();

            // The title falls back to the first 80 characters of the content, then to a fixed
            // placeholder when that is empty too.
            if (StringUtils2.isEmpty(title)) {
                title = truncateTitle(attTopic.getContent());
            }
            if (StringUtils2.isEmpty(title)) {
                title = "未命名话题";
            }
            topic.setTitle(title);
            topic.setShareUrl(attTopic.getShareUrl());
            topic.setCreaterId(attTopic.getCreatorId());
            topic.setCreaterName(attTopic.getCreatorName());

            resource = new Resource();
            resource.setKey(attTopic.getId() + "");
            resource.setCataid("100000020");
            // The ResTopic is stored as JSON in the content, keyed by the topic id as a string.
            resource.setContent(HttpJsonClient.toJson(topic));
            return resource;
        } else if (2 == attachmentType) {
            Resource resource = null;
            AttNote attNote = attachment.getAtt_note();
            // Notes follow the topic pattern: a share URL is required, images are capped at five,
            // and the title falls back to the plain-text content and then to a placeholder.
            if (attNote == null || StringUtils2.isEmpty(attNote.getShareUrl())) {
                return resource;
            }
            ResNote note = new ResNote();
            note.setCreaterId(attNote.getCreatorId());
            note.setCreaterName(attNote.getCreatorName());
            note.setCid(attNote.getCid());
            note.setIsRtf(attNote.getIsRtf());

            List<String> images;
            images = attNote.getImages();
            if (images == null) {
                images = new ArrayList<>();
            }
            if (!images.isEmpty() && images.size() > 5) {
                images = images.subList(0, 5);
            }
            note.setImgs(images);
            String title = attNote.getTitle();

            if (StringUtils2.isEmpty(title)) {
                title = truncateTitle(attNote.getContentTxt());
            }
            if (StringUtils2.isEmpty(title)) {
                title = "未命名笔记";
            }
            note.setTitle(title);
            note.setShareUrl(attNote.getShareUrl());
            note.setExtension(attNote.getExtension());

            resource = new Resource();
            // Keyed by the note's cid rather than a numeric id.
            resource.setKey(attNote.getCid());
            resource.setCataid("100000021");
            resource.setContent(HttpJsonClient.toJson(note));
            return resource;
        } else if (10 == attachmentType) {
            Resource resource = null;
            // Only a present notebook yields a Resource. Its JSON comes from Gson directly, not
            // from HttpJsonClient.
            if (attachment.getAtt_notebook() != null) {
                NoteBook note = new NoteBook();
                note.setCid(attachment.getAtt_notebook().getCid());
                note.setName(attachment.getAtt_notebook().getName());
                note.setIntroduce(attachment.getAtt_notebook().getIntroduce());
                note.setOpenedState(attachment.getAtt_notebook().getOpenedState());

                resource = new Resource();
                resource.setCataid("100000023");
                resource.setKey(note.getCid());
                resource.setContent(new Gson().toJson(note));
                return resource;
            }
            return resource;
        } else if (25 == attachmentType) {
            Resource resource = null;
            // When the source carries web JSON, that JSON wins over the attachment's own web
            // fields. getResource passes null source data and so always takes the else branch.
            if (sourceData != null && !StringUtils2.isEmpty(sourceData.getResWebJson())) {
                try {
                    String resStr = sourceData.getResWebJson();
                    JSONObject resObj = new JSONObject(resStr);
                    String cataid = resObj.optString("cataid");
                    // Only that one category id is accepted; any other cataid yields null.
                    if (!StringUtils2.isEqual(cataid, "100000015")) {
                        return null;
                    }
                    resource = new Resource();
                    JSONObject contentObj = resObj.optJSONObject("content");
                    // Without a content object the Resource is returned with no category, key or
                    // content set.
                    if (contentObj != null) {
                        ResWeb resWeb = ResWeb.parse(contentObj.toString());
                        resource.setCataid(cataid);
                        resource.setKey(resWeb.getResUid());
                        resource.setContent(contentObj.toString());
                        // When the parsed content has no resUid, the key becomes the MD5 of the
                        // URL with one trailing slash stripped, so "a/b/" and "a/b" share a key.
                        if (StringUtils2.isEmpty(resource.getKey()) && !StringUtils2.isEmpty(resWeb.getResUrl())) {
                            String resUrl = resWeb.getResUrl();
                            resource.setKey(((resUrl.lastIndexOf("/") == (resUrl.length() - 1)) ? Md5Utils.md5(resUrl.substring(0, (resUrl.length() - 1))) : Md5Utils.md5(resUrl)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ResWeb resWeb = new ResWeb();
                    AttWebPage attWeb = attachment.getAtt_web();
                    // Fields are copied only when the attachment has a web page with a non-empty
                    // URL; otherwise resUrl keeps ResWeb's default value.
                    if (attWeb != null && !StringUtils2.isEmpty(attWeb.getUrl())) {
                        resWeb.setResTitle(attWeb.getTitle());
                        resWeb.setResType(attWeb.getResType());
                        resWeb.setResUrl(attWeb.getUrl());
                        resWeb.setResContent(attWeb.getContent());
                        resWeb.setToolbarType(attWeb.getToolbarType());
                        resWeb.setResLogo(attWeb.getLogo());
                    }
                    resource = new Resource();
                    resource.setCataid("100000015");
                    String resUrl = resWeb.getResUrl();
                    // Uses the same trailing-slash rule for the MD5 key as the JSON path.
                    resource.setKey(((resUrl.lastIndexOf("/") == (resUrl.length() - 1)) ? Md5Utils.md5(resUrl.substring(0, (resUrl.length() - 1))) : Md5Utils.md5(resUrl)));
                    resource.setContent(HttpJsonClient.toJson(resWeb));
                    return resource;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return resource;
        } else if (41 == attachmentType) {
            Resource resource = null;

            // A micro course attachment without its data gives null.
            MicroCourse microCourse = attachment.getAtt_micro_course();
            if (microCourse == null) {
                return null;
            }
            ResMicroCourse res = new ResMicroCourse();
            res.setCover(microCourse.getCover());
            res.setInsertTime(microCourse.getInsertTime());
            res.setPuid(microCourse.getPuid());
            res.setTitle(microCourse.getTitle());
            res.setUrl(microCourse.getUrl());
            res.setUuid(microCourse.getUuid());

            resource = new Resource();
            resource.setCataid("100000026");
            // The display name is looked up in ResourceCategories.CATEGORY_NAMES by the same id;
            // the key is the micro course uuid.
            resource.setCataName(ResourceCategories.CATEGORY_NAMES.get("100000026"));
            resource.setKey(res.getUuid());
            resource.setContent(HttpJsonClient.toJson(res));
            return resource;
        } else if (15 == attachmentType) {
            Resource resource = null;

            AttChatCourse attLive = attachment.getAtt_chat_course();
            if (attLive == null) {
                return null;
            }
            LiveParams liveParams = attLive.getLiveParams(LiveParams.class);
            if (liveParams != null) {
                // LiveParams becomes a ResLive through a JSON round trip, so fields carry over by
                // matching JSON names. The stream name is the key.
                ResLive resLive = HttpJsonClient.fromJson(HttpJsonClient.toJson(liveParams), ResLive.class);
                resource = new Resource();
                resource.setCataid("100000022");
                resource.setKey(liveParams.getStreamName());
                resource.setContent(HttpJsonClient.toJson(resLive));
                return resource;
            }
            return resource;
        } else if (8 == attachmentType) {
            Resource resource = null;

            AttNotice attNotice = attachment.getAtt_notice();
            if (attNotice == null) {
                return null;
            }
            ResNotice notice = new ResNotice();
            // Numeric creator ids become strings by concatenation. The title falls back to
            // truncated content and then to a placeholder, as for topics.
            notice.setCreaterId(attNotice.getCreaterId() + "");
            notice.setCreaterName(attNotice.getCreaterName());
            notice.setCreaterPuid(attNotice.getCreaterPuid() + "");
            notice.setId(attNotice.getId());
            String title = attNotice.getTitle();

            if (StringUtils2.isEmpty(title)) {
                title = truncateTitle(attNotice.getContent());
            }
            if (StringUtils2.isEmpty(title)) {
                title = "站内信函";
            }
            notice.setTitle(title);
            notice.setIdCode(attNotice.getIdCode());
            notice.setLogo(attNotice.getLogo());
            notice.setInsertTime(attNotice.getInsertTime());
            notice.setSourceType(attNotice.getSourceType());
            notice.setShareUrl(attNotice.getShareUrl());

            resource = new Resource();
            resource.setKey(attNotice.getId() + "");
            resource.setCataid("100000028");
            resource.setContent(HttpJsonClient.toJson(notice));
            return resource;
        } else if (7 == attachmentType) {
            Resource resource = null;

            AttGroupInfo attGroupInfo = attachment.getAtt_group();
            if (attGroupInfo == null) {
                return null;
            }
            resource = new Resource();
            resource.setCataid("100000013");
            // Groups are keyed by bbsId, not by the group id.
            resource.setKey(attGroupInfo.getBbsId());
            Group group = new Group();
            group.setId(attGroupInfo.getGroupId());
            group.setBbsid(attGroupInfo.getBbsId());
            group.setName(attGroupInfo.getGroupName());

            String mainLogo = null;
            List<String> logos = attGroupInfo.getGroupLogo();
            // The first logo becomes the main logo and the whole list the photo list. With no
            // logos the logo is set to null and the photo list is left unset.
            if (logos != null && !logos.isEmpty()) {
                mainLogo = logos.get(0);
                group.setPhotoList(logos);
            }
            group.setLogo(mainLogo);
            group.setShareUrl(attGroupInfo.getShareUrl());
            group.setCreaterId(attGroupInfo.getCreatorId());
            group.setCreateRealName(attGroupInfo.getCreatorName());

            group.setCreateTime(attGroupInfo.getCreateTime());
            group.setInviteCode(attGroupInfo.getInviteCode());
            group.setCtype(attGroupInfo.getCtype());
            group.setIntroduce(attGroupInfo.getIntroduce());

            resource.setContent(HttpJsonClient.toJson(group));
            return resource;
        } else if (18 == attachmentType) {
            Resource resource = null;
            AttCloudDiskFile attCloudDiskFile = attachment.getAtt_clouddisk();
            if (attCloudDiskFile == null) {
                return null;
            }
            // Cloud-disk files are converted by CloudDiskFileUtils using the current account.
            resource = CloudDiskFileUtils.toResource(CloudDiskFileUtils.getFile(attachment), AccountManager.getInstance().getAccount());
            return resource;
        }
        return null;
    }

    /**
     * Category 0, and category 1 with a blank transfer key, both produce a Resource from the
     * subject's unified category id, aid and settings JSON. Any other category yields null.
     */
    public static Resource getResourceFromSubject(Attachment attachment) {
        AttSubject attSubject = attachment.getAtt_subject();
        Resource resource = null;
        if (attSubject == null) {
            return resource;
        }
        if (attSubject.getCategory() == 0) {
            resource = new Resource();
            resource.setCataid(attSubject.getUnifiedCateID());
            resource.setKey(attSubject.getAid());
            resource.setContent(HttpJsonClient.toJson(attSubject.getSettings()));
        } else if (attSubject.getCategory() == 1) {
            if (StringUtils2.isBlank(attSubject.getTransferKey())) {
                resource = new Resource();
                resource.setCataid(attSubject.getUnifiedCateID());
                resource.setKey(attSubject.getAid());
                resource.setContent(HttpJsonClient.toJson(attSubject.getSettings()));
            } else {
                String[] cfid = null;
                if (!StringUtils2.isEmpty(attSubject.getTransferKey())) {
                    // The transfer key is split on underscores and needs at least two parts.
                    // Example: "src_42" gives the source "src" and keeps the whole "src_42" as the
                    // key; a key with no underscore yields null.
                    cfid = attSubject.getTransferKey().split("_");
                }
                if (cfid != null && cfid.length > 1) {
                    ResWeb web = new ResWeb();
                    web.set_source_(cfid[0]);
                    web.setResUid(attSubject.getTransferKey());
                    web.setToolbarType(2);
                    web.setResLogo(attSubject.getChapterLogo());
                    web.setResTitle(attSubject.getChapterTitle());
                    web.setResUrl(attSubject.getChapterLink());
                    SubjectSettings settings = attSubject.getSettings();
                    if (settings != null) {
                        web.setSourceConfig(settings.getSourceConfig());
                    }

                    resource = new Resource();
                    resource.setKey(attSubject.getTransferKey());
                    resource.setCataid("100000015");
                    resource.setContent(HttpJsonClient.toJson(web));
                }
            }
        }
        return resource;
    }

    /**
     * Picks a per-type share bean builder. coverQQ reaches only the topic, note and notice
     * builders, where it blanks the creator name. Unlisted types give null.
     */
    public final WXShareBean buildShareBeanForAttachment(Attachment attachment, boolean isFriendList, boolean coverQQ) {
        if (attachment == null) {
            return null;
        }
        WXShareBean shareBean;
        if (attachment.getAttachmentType() == 1) {
            shareBean = buildTopicShareBean(attachment, isFriendList, coverQQ);
            return shareBean;

        } else if (attachment.getAttachmentType() == 2) {
            shareBean = buildNoteShareBean(attachment, isFriendList, coverQQ);
            return shareBean;

        } else if (attachment.getAttachmentType() == 3
                || attachment.getAttachmentType() == 4
                || attachment.getAttachmentType() == 5
                || attachment.getAttachmentType() == 6) {
            // Subject-style types need settings whose level is at most 200; a level of 250, or
            // missing settings, gives null.
            if (attachment.getAtt_subject() != null
                    && attachment.getAtt_subject().getSettings() != null
                    && attachment.getAtt_subject().getSettings().getLevel() <= 200) {
                shareBean = buildSubjectShareBean(attachment, isFriendList);
                return shareBean;
            }
            return null;

        } else if (attachment.getAttachmentType() == 16) {
            shareBean = buildRegionShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 17) {
            shareBean = buildCourseShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 8) {
            shareBean = buildNoticeShareBean(attachment, isFriendList, coverQQ);
            return shareBean;

        } else if (attachment.getAttachmentType() == 7) {
            shareBean = buildGroupShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 24) {
            shareBean = buildAppShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 15) {
            // Type 15 is shared only when its chat course has type 4.
            if (attachment.getAtt_chat_course() == null
                    || attachment.getAtt_chat_course().getType() != 4) {
                return null;
            }
            shareBean = buildLiveShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 25) {
            shareBean = buildWebShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 18) {
            shareBean = buildCloudDiskShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 29) {
            shareBean = buildVideoShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 39) {
            shareBean = buildBookShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 41) {
            shareBean = buildMicroCourseShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 44) {
            shareBean = buildClassQrShareBean(attachment, isFriendList);
            return shareBean;

        } else if (attachment.getAttachmentType() == 50) {
            shareBean = buildMeetingShareBean(attachment, isFriendList);
            return shareBean;

        }
        return null;
    }

    /**
     * Needs exactly one non-null attachment. A bean with an empty target URL is discarded, so a
     * builder that copies a missing URL makes the option unavailable through hasShareBean.
     */
    public WXShareBean buildShareBean(ForwardParams forwardParams, boolean isFriendList, boolean coverQQ) {
        List<Attachment> attachmentList = forwardParams.getAttachmentList();
        if (attachmentList != null && attachmentList.size() == 1) {
            Attachment attachment = attachmentList.get(0);
            if (attachment == null) {
                return null;
            }
            final WXShareBean shareBean = buildShareBeanForAttachment(attachment, isFriendList, coverQQ);
            if (shareBean == null
                    || StringUtils2.isEmpty(shareBean.getWithTargetUrl())) {
                return null;
            }
            return shareBean;
        }
        return null;
    }

    /**
     * Uses the meeting note's share URL and title. Card info, when present, supplies the text and
     * the friend-list flag; without it neither is set.
     */
    public final WXShareBean buildMeetingShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean = new WXShareBean();
        MeetingNote meetingNote = attachment.getAtt_meeting_note();
        shareBean.setWithTargetUrl(meetingNote.getShareurl());
        shareBean.setTitleText(meetingNote.getTitle());
        CardInfo cardInfo = attachment.getCardInfo();
        if (cardInfo != null) {
            shareBean.setWithText(cardInfo.getContent());
            shareBean.setIsFrients(isFriendList);
        }
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildMicroCourseShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean;
        MicroCourse microCourse = attachment.getAtt_micro_course();
        if (microCourse == null) {
            return null;
        }

        // A blank URL means no bean.
        if (StringUtils2.isBlank(microCourse.getUrl())) {
            return null;
        }

        // A missing creator name becomes empty text.
        final String authorName = microCourse.getCreaterName() == null ? "" : microCourse.getCreaterName();
        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(microCourse.getUrl());
        shareBean.setIsFrients(isFriendList);
        shareBean.setTitleText(microCourse.getTitle());
        final String logoStr = microCourse.getCover();
        // With an empty cover the media is set to the name "ic_web_link" instead of a URL.
        shareBean.setWithMedia((StringUtils2.isEmpty(logoStr)) ? "ic_web_link" : logoStr);
        shareBean.setWithText(authorName);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildVideoShareBean(Attachment attachment, boolean isFriendList) {
        // While the restrictedShare feature flag is on, no video bean is built.
        if (FeatureFlags.restrictedShare) {
            return null;
        }
        WXShareBean shareBean = new WXShareBean();
        AttVideo attVideo = attachment.getAtt_video();
        if (attVideo == null) {
            return null;
        }
        // A blank objectId2 means no bean; otherwise the target URL is formatted from objectId2
        // and resid.
        if (StringUtils2.isBlank(attVideo.getObjectId2())) {
            return null;
        }
        String targetUrl = String.format("%s/share/%s/playVideo?resid=%s&version=1", "https://share.example", attVideo.getObjectId2(), attVideo.getResid());
        // The file title is the text, with a fixed fallback when empty. The title is always that
        // same fixed string.
        String withText = attVideo.getFileTitle();
        if (StringUtils2.isEmpty(withText)) {
            withText = "视频";
        }
        final String coverUrl = attVideo.getCoverUrl();
        shareBean.setIsFrients(isFriendList);
        shareBean.setTitleText("视频");
        shareBean.setWithText(withText);
        shareBean.setWithTargetUrl(targetUrl);
        shareBean.setWithMedia(coverUrl);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildBookShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean;
        AttBook attBook = attachment.getAtt_book();
        if (attBook == null) {
            return null;
        }
        // URL and title are copied as they are; an empty URL is filtered out later by
        // buildShareBean.
        final String url = attBook.getBookUrl();
        final String title = attBook.getBookTitle();
        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(url);
        shareBean.setTitleText(title);
        final String logoStr = attBook.getBookCoverUrl();
        shareBean.setWithMedia((StringUtils2.isEmpty(logoStr)) ? "ic_web_link" : logoStr);
        shareBean.setWithText(attBook.getBookContent());
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildAppShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean;
        AppDownLoadObj appDownLoadObj = attachment.getAtt_appdownload();
        if (appDownLoadObj == null) {
            return null;
        }
        // No media is set for app downloads; only URL, title and description are copied.
        final String url = appDownLoadObj.getDownloadUrl();
        final String title = appDownLoadObj.getAppTitle();
        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(url);
        shareBean.setTitleText(title);
        shareBean.setWithText(appDownLoadObj.getDescription());
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildClassQrShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean;
        AttClassQRCodeInfo attClassQRCodeInfo = attachment.getAtt_class_qrcode_info();
        if (attClassQRCodeInfo == null) {
            return null;
        }
        // The course name is the title and the course description the text; the logo falls back to
        // the "ic_web_link" name.
        final String url = attClassQRCodeInfo.getUrl();
        final String title = attClassQRCodeInfo.getCourseName();
        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(url);
        shareBean.setTitleText(title);
        final String logoStr = attClassQRCodeInfo.getCourseLogo();
        shareBean.setWithMedia((StringUtils2.isEmpty(logoStr)) ? "ic_web_link" : logoStr);
        shareBean.setWithText(attClassQRCodeInfo.getCourseDescription());
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildWebShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean;
        AttWebPage attWebPage = attachment.getAtt_web();
        if (attWebPage == null) {
            return null;
        }
        // Web pages use the page logo, falling back to the "ic_web_link" name, and the page
        // content as text.
        final String url = attWebPage.getUrl();
        final String title = attWebPage.getTitle();
        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(url);
        shareBean.setTitleText(title);
        final String logoStr = attWebPage.getLogo();
        shareBean.setWithMedia((StringUtils2.isEmpty(logoStr)) ? "ic_web_link" : logoStr);
        shareBean.setWithText(attWebPage.getContent());
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public WXShareBean buildLiveShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean;
        AttChatCourse attLive = attachment.getAtt_chat_course();
        LiveParams liveParams = attLive.getLiveParams(LiveParams.class);
        if (liveParams == null) {
            return null;
        }
        // The share URL comes from RemindSetDialog.getLiveUrl; liveParams is only tested for null.
        String shareUrl = RemindSetDialog.getLiveUrl(attachment);

        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(shareUrl);
        final String logoStr = attLive.getLogo();
        // Without a logo of its own, the live logo URL from ApiUrls is used.
        shareBean.setWithMedia((StringUtils2.isEmpty(logoStr)) ? ApiUrls.getLiveLogoUrl() : attLive.getLogo());
        shareBean.setTitleText(attLive.getTitle());
        if (StringUtils2.isEmpty(shareBean.getTitleText())) {
            shareBean.setTitleText("直播");
        }
        shareBean.setWithText(attLive.getSubTitle());
        // An empty subtitle is replaced by a single space rather than left empty.
        if (StringUtils2.isEmpty(shareBean.getWithText())) {
            shareBean.setWithText(" ");
        }
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildCourseShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean;
        AttCourse attCourse = attachment.getAtt_course();
        if (attCourse == null) {
            return null;
        }
        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(attCourse.getKnowledgeUrl());
        shareBean.setWithMedia(attCourse.getKnowledgeLogo());
        shareBean.setTitleText(attCourse.getKnowledgeLabel());
        String knowledgeContent = attCourse.getKnowledgeContent();
        // When the forwarded course has course data, the first entry's teacherfactor replaces the
        // knowledge content as the text.
        if (attCourse.getforwardCourse() != null && attCourse.getforwardCourse().getCourse() != null) {
            CourseList courseList = attCourse.getforwardCourse().getCourse();
            if (courseList != null &&
                    courseList.getData() != null && !courseList.getData().isEmpty()) {
                knowledgeContent = courseList.getData().get(0).getTeacherfactor();
            }
        }
        shareBean.setWithText(knowledgeContent);
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildNoticeShareBean(Attachment attachment, boolean isFriendList, boolean coverQQ) {
        WXShareBean shareBean;
        AttNotice attNotice = attachment.getAtt_notice();
        if (attNotice == null)
            return null;
        final String shareUrl = attNotice.getShareUrl();
        String logoStr = attNotice.getLogo();
        // Without its own logo, the icon name depends on the notice source type: 1000 gets one
        // icon, 4000 to 4002 another, and anything else the notice icon.
        if (StringUtils2.isEmpty(logoStr)) {
            if (attNotice.getSourceType() == 1000) {
                logoStr = "icon_att_letter";
            } else if (attNotice.getSourceType() == 4000 || attNotice.getSourceType() == 4001 || attNotice.getSourceType() == 4002) {
                logoStr = "icon_att_approval";
            } else {
                attNotice.getSend_sign();
                logoStr = "icon_att_notice";
            }
        }
        String title = attNotice.getTitle();
        String content = attNotice.getContent();
        // coverQQ blanks the creator, so only the content reaches the text.
        String creatorName = coverQQ ? "" : attNotice.getCreaterName();
        if (StringUtils2.isEmpty(title)) {
            title = "通知";
        }
        if (StringUtils2.isEmpty(title) && StringUtils2.isEmpty(content)) {
            title = "通知";
        }

        String withText;
        // The text joins creator and content with CRLF when both are non-empty, and uses whichever
        // one is present otherwise. Example: creator "A" and content "B" give "A\r\nB"; only "B"
        // gives "B"; neither gives "".
        if (StringUtils2.isEmpty(creatorName) && StringUtils2.isEmpty(content)) {
            withText = "";
        } else if (StringUtils2.isEmpty(creatorName) && !StringUtils2.isEmpty(content)) {
            withText = content;
        } else if (!StringUtils2.isEmpty(creatorName) && StringUtils2.isEmpty(content)) {
            withText = creatorName;
        } else {
            withText = creatorName + "\r\n" + content;
        }

        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(shareUrl);
        shareBean.setWithMedia(logoStr);
        shareBean.setTitleText(title);
        shareBean.setWithText(withText);
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildCloudDiskShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean;
        AttCloudDiskFile attCloudDiskFile = attachment.getAtt_clouddisk();

        if (attCloudDiskFile == null) {
            return null;
        }
        // Hidden files are withheld only while restrictedShare is on.
        if (CloudDiskFileUtils.isHiddenFile(attCloudDiskFile) && FeatureFlags.restrictedShare) {
            return null;
        }
        String title = attCloudDiskFile.getName();
        final String url = RemindSetDialog.getCloudDiskUrl(attCloudDiskFile);
        String desc;
        // Size is a numeric string: "2048" is parsed to 2048.0, formatted by FileSizeFormatter and
        // prefixed with the comment_size label and a full-width colon. A parse failure gives a
        // fixed fallback text, and an empty size gives empty text.
        if (StringUtils2.isEmpty(attCloudDiskFile.getSize())) {
            desc = "";
        } else {
            try {
                double size = Double.parseDouble(attCloudDiskFile.getSize());
                desc = getResources().getString(R.string.comment_size) + "：" + FileSizeFormatter.format(size);
            } catch (Exception e) {
                e.printStackTrace();
                desc = "云盘文件";
            }
        }
        // The thumbnail URL comes from CloudDiskFileUtils and the share URL from
        // RemindSetDialog.getCloudDiskUrl.
        final String logoStr = CloudDiskFileUtils.getThumbnailUrl(attCloudDiskFile);

        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(url);
        shareBean.setTitleText(title);
        shareBean.setWithMedia(logoStr);
        shareBean.setWithText(desc);
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildGroupShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean;
        AttGroupInfo attGroupInfo = attachment.getAtt_group();
        if (attGroupInfo == null) {
            return null;
        }
        final String shareUrl = attGroupInfo.getShareUrl();
        String title = attGroupInfo.getGroupName();
        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(shareUrl);
        shareBean.setTitleText(title);
        // The first logo is used only when it is a valid URL, otherwise no media is set. A null or
        // empty logo list sets no media.
        List<String> logos = attGroupInfo.getGroupLogo();
        String logoUrl = (logos == null || logos.isEmpty()) ? null : logos.get(0);
        if (android.webkit.URLUtil.isValidUrl(logoUrl)) {
            shareBean.setWithMedia(logoUrl);
        }
        // The text is the creator name, or empty when there is none.
        String desc = StringUtils2.isEmpty(attGroupInfo.getCreatorName()) ? "" : attGroupInfo.getCreatorName();
        shareBean.setWithText(desc);
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildRegionShareBean(Attachment attachment, boolean isFriendList) {
        WXShareBean shareBean;
        Region attRegion = attachment.getAtt_region();
        if (attRegion == null) {
            return null;
        }
        // Region fields are copied without fallbacks, so empty values stay empty.
        final String appUrl = attRegion.getAppUrl();
        String logo = attRegion.getAppLogo();
        String title = attRegion.getName();
        String etc = attRegion.getCreatorName();

        shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(appUrl);
        shareBean.setWithMedia(logo);
        shareBean.setTitleText(title);
        shareBean.setWithText(etc);
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildNoteShareBean(Attachment attachment, boolean isFriendList, boolean coverQQ) {
        WXShareBean shareBean = new WXShareBean();
        AttNote attNote = attachment.getAtt_note();
        final String shareUrl = attNote.getShareUrl();
        String title = attNote.getTitle();
        String content = attNote.getContentTxt();
        // As in the notice builder, coverQQ drops the creator, and the title falls back to a fixed
        // word when empty.
        String creatorName = coverQQ ? "" : attNote.getCreatorName();
        List<String> images = attNote.getImages();
        if (StringUtils2.isEmpty(title)) {
            title = "笔记";
        }
        if (StringUtils2.isEmpty(title) && StringUtils2.isEmpty(content)) {
            title = "笔记";
        }

        String withText;
        // The text combines creator and plain-text content with the same four cases as the notice
        // builder.
        if (StringUtils2.isEmpty(creatorName) && StringUtils2.isEmpty(content)) {
            withText = "";
        } else if (StringUtils2.isEmpty(creatorName) && !StringUtils2.isEmpty(content)) {
            withText = attNote.getContentTxt();
        } else if (!StringUtils2.isEmpty(creatorName) && StringUtils2.isEmpty(content)) {
            withText = creatorName;
        } else {
            withText = creatorName + "\r\n" + attNote.getContentTxt();
        }

        String logo = null;
        // The first image, resized through ImageUrlUtils to 120, becomes the media. With no image,
        // or an empty result, the name "ic_share_note" is used.
        if (!(images == null || images.isEmpty())) {
            logo = ImageUrlUtils.resize(images.get(0), 120);
        }
        if (StringUtils2.isEmpty(logo)) {
            logo = "ic_share_note";
        }

        shareBean.setIsFrients(isFriendList);
        shareBean.setTitleText(title);
        shareBean.setWithText(withText);
        shareBean.setWithTargetUrl(shareUrl);
        shareBean.setWithMedia(logo);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildTopicShareBean(Attachment attachment, boolean isFriendList, boolean coverQQ) {
        WXShareBean shareBean = new WXShareBean();
        AttTopic attTopic = attachment.getAtt_topic();
        // A missing topic is logged under TAG and gives null.
        if (attTopic == null) {
            AppLogger.getInstance().e(TAG, "getTopicShareParam error", null);
            return null;
        }
        String title = attTopic.getTitle();
        final String shareUrl = attTopic.getShareUrl();
        String content = attTopic.getContent();
        String creatorName = coverQQ ? "" : attTopic.getCreatorName();
        List<String> images = attTopic.getImages();
        if (StringUtils2.isEmpty(title)) {
            title = "话题";
        }
        if (StringUtils2.isEmpty(title) && StringUtils2.isEmpty(content)) {
            title = "话题";
        }

        String withText;
        // The text combines creator and content with the same four cases as the notice builder.
        if (StringUtils2.isEmpty(creatorName) && StringUtils2.isEmpty(content)) {
            withText = "";
        } else if (StringUtils2.isEmpty(creatorName) && !StringUtils2.isEmpty(content)) {
            withText = attTopic.getContent();
        } else if (!StringUtils2.isEmpty(creatorName) && StringUtils2.isEmpty(content)) {
            withText = creatorName;
        } else {
            withText = creatorName + "\r\n" + attTopic.getContent();
        }

        // Same media rule as for notes, with "ic_share_topic" as the fallback name.
        String logo = null;
        if (!(images == null || images.isEmpty())) {
            logo = ImageUrlUtils.resize(images.get(0), 120);
        }
        if (StringUtils2.isEmpty(logo)) {
            logo = "ic_share_topic";
        }

        shareBean.setIsFrients(isFriendList);
        shareBean.setTitleText(title);
        shareBean.setWithText(withText);
        shareBean.setWithTargetUrl(shareUrl);
        shareBean.setWithMedia(logo);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

    public final WXShareBean buildSubjectShareBean(Attachment attachment, boolean isFriendList) {
        AttSubject attSubject = attachment.getAtt_subject();
        if (attSubject == null) {
            return null;
        }
        String url = null;
        String logo = null;
        String title = null;
        String desc = null;
        // Type 6 and the other subject types read the same fields, with two differences. Type 6
        // category 1 takes its title from the category name instead of the chapter title, and type
        // 6 appends the description to the title for the friend list.
        if (attachment.getAttachmentType() == 6) {
            if (attSubject.getCategory() == 0) {
                url = attSubject.getSubjectLink();
                logo = attSubject.getSubjectLogo();
                title = attSubject.getSubjectTitle();
                desc = attSubject.getSubjectDescription();
                if (StringUtils2.isEmpty(title)) {
                    title = "";
                }
                if (StringUtils2.isEmpty(desc)) {
                    desc = "";
                }
                // Example: title "T" and description "D" with isFriendList give the title "T\n -
                // D".
                if (isFriendList) {
                    title += "\n - " + desc;
                }
            } else if (attSubject.getCategory() == 1) {
                url = attSubject.getChapterLink();
                logo = attSubject.getChapterLogo();
                title = attSubject.getCategoryName();
                desc = attSubject.getChapterDescription();
                if (StringUtils2.isEmpty(title)) {
                    title = "";
                }
                if (StringUtils2.isEmpty(desc)) {
                    desc = "";
                }
                if (isFriendList) {
                    title += "\n - " + desc;
                }
            }
        } else {
            if (attSubject.getCategory() == 0) {
                url = attSubject.getSubjectLink();
                logo = attSubject.getSubjectLogo();
                title = attSubject.getSubjectTitle();
                desc = attSubject.getSubjectDescription();
                if (StringUtils2.isEmpty(title)) {
                    title = "";
                }
                if (StringUtils2.isEmpty(desc)) {
                    desc = "";
                }
            } else if (attSubject.getCategory() == 1) {
                url = attSubject.getChapterLink();
                logo = attSubject.getChapterLogo();
                title = attSubject.getChapterTitle();
                desc = attSubject.getChapterDescription();
                if (StringUtils2.isEmpty(title)) {
                    title = "";
                }
                if (StringUtils2.isEmpty(desc)) {
                    desc = "";
                }
            }
        }
        // For a category other than 0 or 1 all fields stay null, so buildShareBean rejects the
        // bean because its target URL is empty.
        WXShareBean shareBean = new WXShareBean();
        shareBean.setWithTargetUrl(url);
        shareBean.setWithMedia(logo);
        shareBean.setTitleText(title);
        shareBean.setWithText(desc);
        shareBean.setIsFrients(isFriendList);
        shareBean.setAttachmentType(attachment.getAttachmentType());
        return shareBean;
    }

}
