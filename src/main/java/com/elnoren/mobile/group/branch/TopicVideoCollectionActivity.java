/*
 * Lets the user pick a single video collection of a bbs and returns its title and uuid. onCreate
 * reads "bbsid" and calls loadVideoCollections, which pages through the list service on a
 * background task and collects every page into allItems. On completion it copies that into
 * collectionList and sends message 1 to uiHandler, which refreshes the adapter and the empty tip.
 * selectListener keeps the single choice in selectedItem, and the OK button returns it. The
 * toolbar's right action and the empty-tip link open a web page for creating a collection, and
 * coming back from it reloads the list.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.message.ClickUtils;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.library.widget.ActionView;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.TData;
import com.elnoren.mobile.group.bean.VideoCollectionData;
import com.elnoren.mobile.group.bean.VideoCollectionList;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;

import com.google.gson.reflect.TypeToken;

import task.AsyncTaskBase;
import task.AsyncTaskManager;
import task.TaskCallback;

import json.HttpJsonClient;

import util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择视频合集
 */

public class TopicVideoCollectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, VideoCollectionAdapter.VideoCollectionSelectListener {
    /**
     * Any result carrying this code reloads the list, whatever the result code.
     */
    public static final int REQUEST_CREATE_COLLECTION = 10011;

    public static final String KEY_OPTION = "option";
    public static final String MOVE_OPTION = "move";
    public static final int REQUEST_CODE_SELECT = 0x9030;

    private Map<Long, Integer> positionMap = new HashMap<>();
    /**
     * Filled on the background thread and cleared at the start of each load, so a reload replaces
     * the items instead of appending to them.
     */
    private List<VideoCollectionData> allItems = new ArrayList<>();
    private List<VideoCollectionData> filteredItems = new ArrayList<>();
    /**
     * Backs the adapter. It is replaced as a whole after a successful load, not edited in place.
     */
    private List<VideoCollectionData> collectionList = new ArrayList<>();
    private List<VideoCollectionData> pendingItems = new ArrayList<>();

    private TextView emptyTagView;
    private ListView listView;
    private TextView okButton;
    private AppCompatTextView titleView;
    private ActionView rightAction;
    private ActionView leftAction;
    private CToolbar toolbar;
    private View loadingView;

    private String bbsId;

    private VideoCollectionAdapter adapter;
    /**
     * Compared by uuid in isCollectionSelected. null means nothing is selected, and the OK button
     * then returns no result.
     */
    private VideoCollectionData selectedItem;

    /**
     * View id of the last checked CheckBox, or -1 when none is checked.
     */
    private int checkedViewId = -1;

    /**
     * Handles only what == 1: it pushes collectionList into the adapter and then shows the empty
     * tip or the OK button.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (adapter != null) {
                    adapter.setData(collectionList);
                }
                updateEmptyTip();
            }
        }
    };

    /**
     * The listener actually given to the adapter. It enforces single choice by unchecking the
     * previously checked CheckBox.
     */
    private VideoCollectionAdapter.VideoCollectionSelectListener selectListener = new VideoCollectionAdapter.VideoCollectionSelectListener() {
        @Override
        public void onCollectionChecked(CompoundButton buttonView, VideoCollectionData data, boolean isSelected) {
            if (isSelected) {
                // 单选：取消上一个选中项
                if (checkedViewId != -1) {
                    // Looked up through the whole activity layout; null when no view with that id
                    // is currently present.
                    CompoundButton lastChecked = (CheckBox) findViewById(checkedViewId);
                    if (lastChecked != null) {
                        lastChecked.setChecked(false);
                    }
                }
                checkedViewId = buttonView.getId();
                selectedItem = data;
            } else {
                checkedViewId = -1;
                selectedItem = null;
            }
        }

        @Override
        public boolean isCollectionSelected(VideoCollectionData data) {
            // TextUtils.equals treats two null uuids as equal.
            return selectedItem != null && TextUtils.equals(selectedItem.getUuid(), data.getUuid());
        }
    };

    /**
     * Filled in with puid, bbs id and the paging cursor lastValue, which starts empty for the
     * first page.
     */
    private static String videoListUrlFormat = "https://" + "app.example/apis/data/getDataList?type=2701&puid=%s&bbsid=%s&lastValue=%s";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_collection_list_select);
        Bundle bundle = getIntent().getExtras();
        // Assumes the intent has extras.
        bbsId = bundle.getString("bbsid");
        initView();

        loadVideoCollections(bbsId);
    }

    private void initView() {
        initToolbar();
        listView = (ListView) findViewById(R.id.lv_vedio);
        adapter = new VideoCollectionAdapter(this, collectionList);
        adapter.setSelectListener(selectListener);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        loadingView = findViewById(R.id.loading);
        emptyTagView = (TextView) findViewById(R.id.tvEmptyTag);
        emptyTagView.setVisibility(View.GONE);
        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
    }


    @Override
    public void onCollectionChecked(CompoundButton buttonView, VideoCollectionData data, boolean isSelected) {
        if (isSelected) {
            selectedItem = data;
        } else {
            selectedItem = null;
        }
    }

    @Override
    public boolean isCollectionSelected(VideoCollectionData data) {
        if (selectedItem != null && TextUtils.equals(selectedItem.getUuid(), data.getUuid())) {
            return true;
        } else {
            return false;
        }
    }

    private void openCreateCollection() {
        // Opens the create-collection page for this bbs in WebAppViewerActivity for a result;
        // onActivityResult reloads the list when it returns.
        WebViewerParams viewParams = new WebViewerParams();
        String url = "https://app.example/res/know/app/video/createCollection.html?bbsid=" + bbsId;
        viewParams.setUrl(url);
        viewParams.setUseClientTool(0);
        viewParams.setToolbarType(0);
        Intent it = new Intent(this, WebAppViewerActivity.class);
        it.putExtra("webViewerParams", viewParams);
        startActivityForResult(it, REQUEST_CREATE_COLLECTION);
    }

    private CToolbar.OnActionClickListener toolbarListener = new CToolbar.OnActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View view) {
            // Tells the two actions apart by comparing view identity with the actions taken from
            // the toolbar.
            if (view == leftAction) {
                onBackPressed();
            } else if (view == rightAction) {
                openCreateCollection();
            }
        }
    };

    private void initToolbar() {
        toolbar = (CToolbar) findViewById(R.id.toolbar);
        toolbar.setOnActionClickListener(toolbarListener);
        leftAction = toolbar.getLeftAction();
        rightAction = toolbar.getRightAction();
        rightAction.setVisibility(View.VISIBLE);
        rightAction.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.fanzhou.R.drawable.icon_group_add), null, null, null);
        titleView = toolbar.getTitleView();
        titleView.setText(getString(R.string.top_upload_file_compilation));
    }

    /**
     * Does nothing for an empty bbsId, and the loading view is not shown. Otherwise it shows the
     * loading view, fetches every page in the background and delivers the last parsed response to
     * the callback.
     */
    public void loadVideoCollections(final String bbsId) {
        if (TextUtils.isEmpty(bbsId))
            return;

        loadingView.setVisibility(View.VISIBLE);
        AsyncTaskBase<TData<VideoCollectionList>> asyncTaskBase = new AsyncTaskBase<TData<VideoCollectionList>>() {
            @Override
            public TData<VideoCollectionList> doInBackground() {
                int lastPage;
                // Passed to the server as the cursor for the next page. Each successful page
                // replaces it with its own lastValue.
                String lastValue = "";
                TData<VideoCollectionList> result = null;
                allItems.clear();
                do {
                    // 未取到分页信息时按最后一页处理
                    lastPage = 1;
                    try {
                        String puid = AccountManager.getInstance().getAccount().getPuid();
                        String url = String.format(videoListUrlFormat, puid, bbsId, lastValue);
                        String json = HttpUtils.get(url);
                        result = HttpJsonClient.fromJson(json, new TypeToken<TData<VideoCollectionList>>() {
                        }.getType());
                        if (result != null && result.getResult() == 1) {
                            VideoCollectionList tempList = result.getData();
                            if (tempList != null) {
                                if (tempList.getList() != null) {
                                    allItems.addAll(tempList.getList());
                                }
                                lastPage = tempList.getLastPage();
                                lastValue = tempList.getLastValue() + "";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception ends the loop with result still holding the previous
                        // successful page, so the items gathered so far are still shown.
                        break;
                    }
                } while (lastPage != 1);
                return result;
            }
        };
        TaskCallback<TData<VideoCollectionList>> taskCallback = new TaskCallback<TData<VideoCollectionList>>() {
            @Override
            public void onComplete(TData<VideoCollectionList> result) {
                loadingView.setVisibility(View.GONE);
                // collectionList is replaced only when the final response succeeded and has data.
                // The message is sent either way, so the empty tip and OK button always match the
                // list.
                if (result != null && result.getResult() == 1) {
                    VideoCollectionList tempList = result.getData();
                    if (tempList != null) {
                        collectionList = new ArrayList<>(allItems);
                    }
                }
                Message message = new Message();
                message.what = 1;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // Runs doInBackground through the task manager and delivers its return value to
        // taskCallback.
        AsyncTaskManager.getInstance().submit(asyncTaskBase).subscribe(taskCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever the create page returns, even if nothing was created.
        if (requestCode == REQUEST_CREATE_COLLECTION) {
            loadVideoCollections(bbsId);
        }
    }

    private void updateEmptyTip() {
        // On an empty list, shows a tip with a clickable phrase that opens the create page and
        // hides the OK button. The span requires the string resource to contain "创建合集"; the +4 end
        // index is that phrase's length. A null list leaves the empty tip hidden and shows the OK
        // button.
        if (collectionList != null && collectionList.size() < 1) {
            String content = getString(R.string.vedio_list_createfolder);
            int createCollectionIndex = content.indexOf("创建合集");
            SpannableString createCollectionSpannable = new SpannableString(content);
            createCollectionSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openCreateCollection();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#0099ff"));
                    ds.setUnderlineText(false);
                }
            }, createCollectionIndex, createCollectionIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyTagView.setText(createCollectionSpannable);
            // LinkMovementMethod makes the ClickableSpan react to taps.
            emptyTagView.setMovementMethod(LinkMovementMethod.getInstance());
            emptyTagView.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        } else {
            emptyTagView.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            if (selectedItem != null) {
                Intent intent = new Intent();
                intent.putExtra("title", selectedItem.getTitle());
                intent.putExtra("pUuid", selectedItem.getUuid());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtils.isFastClick(100)) {
            return;
        }
        VideoCollectionData itemData = (VideoCollectionData) parent.getItemAtPosition(position);
        if (itemData == null) {
            return;
        }
        CheckBox checkBox = (CheckBox) view.findViewById(position);
        if (checkBox != null) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }
}
