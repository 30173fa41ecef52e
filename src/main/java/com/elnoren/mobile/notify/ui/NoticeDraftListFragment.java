/*
 * Shows locally stored notice drafts in a swipeable list and lets the user open, delete or clear
 * them. Drafts are read from page 0 of draftManager, either all of them or those matching
 * searchKeyword. They are then narrowed by the list type, course filter or group filter taken from
 * the arguments, and placed in notices, which the adapter displays. loadNotices, onActivityResult
 * and onDeleteNotice each repeat this same narrowing. Drafts with a positive send time are checked
 * with the server before they open. Sync results arrive through EventBus and reload the list, and
 * static accessors let anonymous listeners reach the fragment's fields.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.elnoren.android.log.AppLogger;
import com.elnoren.android.media.audioplayer.ui.AudioPlayerHelper;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseSearchFragment;
import com.elnoren.mobile.common.NoDataTipView;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeManager;
import com.elnoren.mobile.notify.widget.ViewNoticeItem;
import com.fanzhou.to.TData;
import com.fanzhou.widget.PullToRefreshAndLoadListView;
import com.fanzhou.widget.PullToRefreshListView;
import com.fanzhou.widget.SwipeBackLayout;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import json.HttpJsonClient;

import draft.ScheduleLabelDao;

import attachment.AttachmentSource;

import noticeevent.BackPressedEvent;
import noticeevent.NoticeSyncEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import keyboard.KeyboardUtils;

import app.message.ClickUtils;
import common.ImageLoader;
import common.NetworkUtils2;
import util.StringUtils2;

import api.ApiResponse;

import tracking.ScheduleSyncHelper;

import datastore.DataStore;

/**
 * 公告草稿
 */
public class NoticeDraftListFragment extends BaseSearchFragment implements View.OnClickListener, ViewNoticeItem.NoticeItemListener {

    public static final int REQUEST_CODE_EDIT_NOTICE = 65299;
    public static final int REQUEST_CODE_SEARCH = 18;
    public static final int KEY_ESCAPE_CODE = 27;

    /**
     * Set in onAttach, which runs before onCreate, so draftManager and the adapter can be built
     * with it.
     */
    public Activity activity;

    public NoticeListAdapter adapter;

    /**
     * Backing list for the adapter. loadNotices with refresh replaces it with a new list handed to
     * the adapter through setData, while the other paths clear and refill it in place.
     */
    public List<Parcelable> notices = new ArrayList<>();

    public ScheduleLabelDao draftManager;

    public View titleBarView;
    public TextView titleView;
    public Button rightButton;
    public Button leftButton;
    public View searchBarView;
    public SwipeListView listView;
    public View loadingView;
    public View reloadView;
    public View statusView;

    /**
     * Read from the argument keyed by AttachmentSource.KEY_SOURCE_TYPE, default 0. When it equals
     * SOURCE_TYPE_FOLDER it takes precedence over the course and group filters.
     */
    public int listType;

    /**
     * Matched as a substring of each draft's tag, so a filter of 12 also keeps a draft tagged 123.
     */
    public String courseFilter;
    public String groupFilter;
    /**
     * Folder lists keep every draft only when this string contains showFolderHeader; otherwise
     * drafts with source type 1000 are dropped.
     */
    public String folderHeaderFlag;

    /**
     * A non-empty value selects searchDrafts instead of queryDrafts. It also switches the empty
     * tip to the no-result text and hides the title bar instead of adding a search bar.
     */
    public String searchKeyword;

    public NoDataTipView noDataTipView;

    public static NoticeDraftListFragment newInstance(Bundle arguments) {
        NoticeDraftListFragment fragment = new NoticeDraftListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on activity already being set by onAttach.
        draftManager = ScheduleLabelDao.getInstance(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchKeyword = bundle.getString("");
            listType = bundle.getInt(AttachmentSource.KEY_SOURCE_TYPE, 0);
            courseFilter = bundle.getString("courseId");
            groupFilter = bundle.getString("groupId");
            folderHeaderFlag = bundle.getString("showFolderHeader");
        }

        // Paired with the unregister in onDetach. While registered, posted NoticeSyncEvents reach
        // onRefreshNoticeDraftSync.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because the view is wrapped in a SwipeBackLayout before it is
        // returned.
        View content = inflater.inflate(R.layout.fragment_noticedraft_list, null);
        bindViews(content);
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(getContext());
        swipeBackLayout.enableSwipeBack();
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                // A swipe-back gesture is handled like the host's back key.
                activity.onBackPressed();
            }
        });
        return swipeBackLayout.wrapContent(content);
    }

    /**
     * Must run before onActivityCreated, which uses every view looked up here.
     */
    public final void bindViews(View content) {
        titleBarView = ViewUtils.findViewById(content, R.id.viewTitleBar);
        statusView = ViewUtils.findViewById(content, R.id.ll_status);
        titleView = ViewUtils.findViewById(content, R.id.tvTitle);
        rightButton = ViewUtils.findViewById(content, R.id.btnRight2);
        leftButton = ViewUtils.findViewById(content, R.id.btnLeft);
        listView = ViewUtils.findViewById(content, R.id.listView);
        loadingView = ViewUtils.findViewById(content, R.id.viewLoading);
        reloadView = ViewUtils.findViewById(content, R.id.viewReload);
        noDataTipView = ViewUtils.findViewById(content, R.id.vg_no_list_tip);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll stops audio playback and hides the keyboard; fling
                // and idle state changes do nothing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    AudioPlayerHelper.stopPlayback();
                    // Skips hiding the keyboard when ImageLoader reports the host activity as
                    // destroyed.
                    if (ImageLoader.isActivityDestroyed(getActivity())) return;
                    KeyboardUtils.hideSoftInput(getActivity().getCurrentFocus());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        noDataTipView.reset();
        noDataTipView.setTipText(getString(R.string.has_no_data));
        listView.initLoadMore();

        // The adapter must exist before the first loadNotices call, which calls
        // notifyDataSetChanged or setData on it.
        setupAdapter();

        listView.setLoadNextPageListener(new PullToRefreshAndLoadListView.LoadNextPageListener() {
            @Override
            public void onLoadNextPage() {
                // Next-page requests run a non-refresh load, which queries all drafts again.
                loadNotices(false);
            }
        });

        // The first load uses refresh false, so drafts are appended to the initially empty notices
        // list.
        loadNotices(false);

        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        loadingView.setVisibility(View.GONE);

        // A non-empty keyword from the arguments marks this as a search results screen, which
        // hides the title bar and gets no search bar. searchBarView then stays null, and the click
        // setup below is skipped.
        if (!StringUtils2.isEmpty(searchKeyword)) {
            titleBarView.setVisibility(View.GONE);
        } else {
            addSearchBar();
        }

        listView.setSwipeMode(SwipeListView.DEFAULT_SWIPE_MODE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that arrive within 500 ms of the previous one.
                if (ClickUtils.isFastClick(500)) {
                    return;
                }
                NoticeInfo notice = (NoticeInfo) parent.getItemAtPosition(position);
                if (notice != null) {
                    // Drafts with a positive send time are confirmed with the server first; the
                    // others open straight away.
                    if (notice.getSendTime() > 0) {
                        // The server check needs the network, so an offline tap only shows a
                        // toast.
                        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                            ToastUtils.makeText(getContext(), getString(R.string.validate_error_tip)).show();
                            return;
                        }
                        // Observed with the view lifecycle owner, so the callback stops once the
                        // view is destroyed.
                        NoticeManager.getInstance(getContext()).checkNoticeStatus(notice.getUu_id()).observe(getViewLifecycleOwner(), new Observer<ApiResponse<TData<String>>>() {
                            @Override
                            public void onChanged(ApiResponse<TData<String>> apiResponse) {
                                if (apiResponse.isSuccess()) {
                                    TData<String> tData = apiResponse.data;
                                    if (tData != null) {
                                        // Result 1 opens the editor. Result 0 removes the draft
                                        // from draftManager, from NoticeManager's local store and
                                        // from the list. Any other value does nothing.
                                        if (tData.getResult() == 1) {
                                            openDraft(NoticeDraftListFragment.this, notice);
                                        } else {
                                            if (tData.getResult() == 0) {
                                                //删除草稿信息
                                                draftManager.delete(notice.getUu_id());
                                                //删除本地草稿数据库信息
                                                NoticeManager.getInstance(getHostActivity(NoticeDraftListFragment.this)).removeLocal(notice.getUu_id());
                                                //删除数据源
                                                notices.remove(notice);
                                                //刷新notice列表
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else if (apiResponse.isError()) {
                                    // A failure only logs the draft id; the user sees no message.
                                    AppLogger.getInstance().getLogger().logError("deleteNoticeDraftScheduled isError = " + notice.getUu_id());
                                }
                            }
                        });
                    } else {
                        openDraft(NoticeDraftListFragment.this, notice);
                    }
                }
            }
        });

        if (null != searchBarView) {
            searchBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick(500)) {
                        return;
                    }
                    // Opens the search screen with the fragment's arguments plus the current list
                    // type, and waits for a result under REQUEST_CODE_SEARCH.
                    Intent intent = new Intent(getHostActivity(NoticeDraftListFragment.this), NoticeDraftSearchActivity.class);
                    Bundle bundle = getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // When arguments exist, this writes into the fragment's own argument bundle
                    // rather than into a new one.
                    bundle.putInt(AttachmentSource.KEY_SOURCE_TYPE, getListType(NoticeDraftListFragment.this));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_SEARCH);
                    ScheduleSyncHelper.trackSearchOpen();
                }
            });
        }

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh rebuilds the list from local drafts at once and also starts a
                // manager sync.
                loadNotices(true);
                NoticeManager.getInstance(getHostActivity(NoticeDraftListFragment.this)).sync();
            }
        });

        // Enables the clear button only when the first load found drafts.
        updateRightButtonState();
        NoticeManager.getInstance(activity).sync();
    }

    @Override
    public void onSearch(String str) {
        // Stored before the base call and the reload, because loadNotices picks searchDrafts based
        // on this field.
        this.searchKeyword = str;
        super.onSearch(str);
        loadNotices(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the editor triggers the reload, including a cancel.
        if (requestCode == REQUEST_CODE_EDIT_NOTICE) {
            //修改草稿后，刷新数据
            notices.clear();
            List<NoticeInfo> drafts;
            if (StringUtils2.isEmpty(searchKeyword)) {
                drafts = draftManager.queryDrafts(0);
            } else {
                drafts = draftManager.searchDrafts(searchKeyword, 0);
            }
            // Uses the same narrowing as loadNotices, applied to the existing list in place. The
            // empty-state tip is left as it was.
            if (listType == AttachmentSource.SOURCE_TYPE_FOLDER) {
                if (StringUtils2.contains(folderHeaderFlag, "showFolderHeader")) {
                    notices.addAll(drafts);
                } else {
                    for (int i = 0; i < drafts.size(); i++) {
                        NoticeInfo draft = drafts.get(i);
                        if (draft.getSourceType() != 1000) {
                            notices.add(draft);
                        }
                    }
                }
            } else if (!StringUtils2.isEmpty(courseFilter)) {
                for (NoticeInfo draft : drafts) {
                    if (!StringUtils2.isEmpty(draft.getTag()) && draft.getTag().contains(courseFilter)) {
                        notices.add(draft);
                    }
                }
            } else if (!StringUtils2.isEmpty(groupFilter)) {
                for (NoticeInfo draft : drafts) {
                    if (!StringUtils2.isEmpty(draft.getTag()) && draft.getTag().contains(groupFilter)) {
                        notices.add(draft);
                    }
                }
            } else {
                notices.addAll(drafts);
            }
            adapter.notifyDataSetChanged();
            updateRightButtonState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover a resume that happens before the views or the adapter are set.
        if (listView != null) {
            // Closes any row left swiped open, then redraws the rows.
            listView.closeOpenedItems();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Always builds the search bar view, but shows it as a list header only when no searchCallback
     * is set; with a callback, the title bar is hidden instead.
     */
    public final void addSearchBar() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        searchBarView = inflater.inflate(com.fanzhou.R.layout.search_bar_normal, null);
        if (searchCallback != null) {
            titleBarView.setVisibility(View.GONE);
        } else {
            listView.addHeaderView(searchBarView);
        }
    }

    public final void startEditor(NoticeInfo notice) {
        if (notice == null) {
            return;
        }
        Intent intent = new Intent(activity, CreateNoticeActivity2.class);
        // Drafts with isRtf 1 open CreateNoticeEditorActivity; all others open
        // CreateNoticeActivity2.
        if (notice.getIsRtf() == 1) {
            intent = new Intent(activity, CreateNoticeEditorActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(AttachmentSource.KEY_SOURCE_TYPE, AttachmentSource.SOURCE_TYPE_NOTICE_DRAFT);
        // The draft reaches the editor as JSON in DataStore under noticeInfo, not in the intent;
        // only the draft source type goes in the extras.
        DataStore.getInstance().put("noticeInfo", HttpJsonClient.toJson(notice));
        intent.putExtras(bundle);
        // The result returns to onActivityResult, which reloads the list.
        startActivityForResult(intent, REQUEST_CODE_EDIT_NOTICE);
        ScheduleSyncHelper.trackEditorOpen();
    }

    public final void setupAdapter() {
        // Built on notices, which loadNotices either refills or replaces through setData.
        adapter = new NoticeListAdapter(activity, notices);
        adapter.setListType(listType);
        adapter.setNoticeItemListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Reads every draft from page 0 of draftManager in one call, narrows them with the four-way
     * filter, and shows either the list or an empty tip. With refresh false, the new drafts are
     * added after whatever is already in notices.
     */
    public final void loadNotices(boolean refresh) {
        // searchMode and searchText come from the base class. A search screen with nothing typed
        // loads nothing and leaves the list as it was.
        if (searchMode && StringUtils2.isEmpty(searchText)) {
            return;
        }
        List<NoticeInfo> drafts;
        if (StringUtils2.isEmpty(searchKeyword)) {
            drafts = draftManager.queryDrafts(0);
        } else {
            drafts = draftManager.searchDrafts(searchKeyword, 0);
        }
        loadingView.setVisibility(View.GONE);
        noDataTipView.setVisibility(View.GONE);
        // Ends any pull-to-refresh spinner before the data is shown.
        listView.refreshComplete();
        if (refresh) {
            // 换一个新的列表交给adapter，而不是清空旧列表
            notices = new ArrayList<>();
            adapter.setData(notices);
        }
        // Paging is off because the single query already returned every draft.
        listView.setHasMoreData(false);

        // The first matching rule wins: folder type, then course filter, then group filter, else
        // all drafts. For example, a folder list with a courseFilter set ignores the course and
        // keeps drafts with any tag.
        if (listType == AttachmentSource.SOURCE_TYPE_FOLDER) {
            if (StringUtils2.contains(folderHeaderFlag, "showFolderHeader")) {
                notices.addAll(drafts);
            } else {
                // Without the showFolderHeader flag, drafts whose source type is 1000 are left out
                // of folder lists.
                for (int i = 0; i < drafts.size(); i++) {
                    NoticeInfo draft = drafts.get(i);
                    if (draft.getSourceType() != 1000) {
                        notices.add(draft);
                    }
                }
            }
        } else if (!StringUtils2.isEmpty(courseFilter)) {
            for (NoticeInfo draft : drafts) {
                // Drafts with an empty tag never match a course or group filter.
                if (!StringUtils2.isEmpty(draft.getTag()) && draft.getTag().contains(courseFilter)) {
                    notices.add(draft);
                }
            }
        } else if (!StringUtils2.isEmpty(groupFilter)) {
            for (NoticeInfo draft : drafts) {
                if (!StringUtils2.isEmpty(draft.getTag()) && draft.getTag().contains(groupFilter)) {
                    notices.add(draft);
                }
            }
        } else {
            notices.addAll(drafts);
        }

        // Runs before the empty check, so the clear button is disabled exactly when the list ends
        // up empty.
        updateRightButtonState();

        if (notices.isEmpty()) {
            // 没有数据，或者搜索后没有结果
            if (StringUtils2.isEmpty(searchKeyword)) {
                // The tip text distinguishes an empty draft box from a search with no hits.
                noDataTipView.setTipText(getString(R.string.no_cotent));
            } else {
                noDataTipView.setTipText(getString(com.fanzhou.R.string.common_no_search_result));
            }
            noDataTipView.setVisibility(View.VISIBLE);
            listView.setLoadMoreEnabled(false);
        } else {
            adapter.notifyDataSetChanged();
            // Defers loadFinished by 10 ms through the base handler instead of calling it
            // directly.
            c8Delay();
        }
    }

    private void c8Delay() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.loadFinished(true, null);
            }
        }, 10);
    }

    @Subscribe
    public void onRefreshNoticeDraftSync(NoticeSyncEvent event) {
        loadNotices(true);
        if (!event.isSuccess()) {
            statusView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Counterpart of the register in onCreate, so the bus holds no reference to a detached
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        // Posts a BackPressedEvent on the default bus and then returns false.
        EventBus.getDefault().post(new BackPressedEvent());
        return false;
    }

    @Override
    public void onClick(View v) {
        // The right button clears all drafts after confirmation; the left button goes back.
        if (v == rightButton) {
            showClearDialog();
        } else if (v == leftButton) {
            activity.onBackPressed();
        }
    }

    /**
     * Asks for confirmation, then calls clearNotices with a source type and id chosen from the
     * list's filters. The listed drafts are deleted locally only when the server returns result 1.
     */
    public final void showClearDialog() {
        new CustomerDialog(getActivity())
                .setMessage(R.string.note_draft_clear_notice)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.comment_clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScheduleSyncHelper.trackClearConfirm();
                        String courseId = "";
                        String sourceType = "";
                        // Folder lists send source type 0,14 with no id. Course lists send 14 with
                        // the course id. Group lists send no source type and put the group id in
                        // courseId. Other lists send both values empty.
                        if (getListType(NoticeDraftListFragment.this) == AttachmentSource.SOURCE_TYPE_FOLDER) {
                            sourceType = "0,14";
                        } else if (!StringUtils2.isEmpty(getCourseFilter(NoticeDraftListFragment.this))) {
                            sourceType = "14";
                            courseId = getCourseFilter(NoticeDraftListFragment.this);
                        } else if (!StringUtils2.isEmpty(getGroupFilter(NoticeDraftListFragment.this))) {
                            courseId = getGroupFilter(NoticeDraftListFragment.this);
                        }
                        NoticeManager.getInstance(getHostActivity(NoticeDraftListFragment.this))
                                .clearNotices(getHostActivity(NoticeDraftListFragment.this), sourceType,courseId, new Observer<ApiResponse<TData<String>>>() {
                                    @Override
                                    public void onChanged(@Nullable ApiResponse<TData<String>> apiResponse) {
                                        // The loading view stays visible from the loading state
                                        // until a success or error state arrives.
                                        if (apiResponse.isLoading()) {
                                            getLoadingView(NoticeDraftListFragment.this).setVisibility(View.VISIBLE);
                                        } else if (apiResponse.isSuccess()) {
                                            getLoadingView(NoticeDraftListFragment.this).setVisibility(View.GONE);
                                            TData<String> tData = apiResponse.data;
                                            if (tData != null) {
                                                if (tData.getResult() == 1) {
                                                    // Only drafts currently in the list are deleted from
                                                    // draftManager, so drafts hidden by the filter stay
                                                    // stored.
                                                    for (Object object : getNotices(NoticeDraftListFragment.this)) {
                                                        if (object instanceof NoticeInfo) {
                                                            NoticeInfo info = (NoticeInfo) object;
                                                            getDraftManager(NoticeDraftListFragment.this).delete(info.getUu_id());
                                                        }
                                                    }
                                                    getNotices(NoticeDraftListFragment.this).clear();
                                                    refreshRightButtonState(NoticeDraftListFragment.this);
                                                    getAdapter(NoticeDraftListFragment.this).notifyDataSetChanged();
                                                } else if (!StringUtils2.isEmpty(tData.getErrorMsg())) {
                                                    ToastUtils.makeText(getHostActivity(NoticeDraftListFragment.this), tData.getErrorMsg()).show();
                                                } else {
                                                    ToastUtils.makeText(getHostActivity(NoticeDraftListFragment.this), "").show();
                                                }
                                            } else {
                                                ToastUtils.makeText(getHostActivity(NoticeDraftListFragment.this), "").show();
                                            }
                                        } else if (apiResponse.isError()) {
                                            getLoadingView(NoticeDraftListFragment.this).setVisibility(View.GONE);
                                            if (apiResponse.error != null) {
                                                ToastUtils.makeText(getHostActivity(NoticeDraftListFragment.this), apiResponse.error.getMessage()).show();
                                            } else {
                                                ToastUtils.makeText(getHostActivity(NoticeDraftListFragment.this), "").show();
                                            }
                                        }
                                    }
                                });
                    }
                }).show();
    }

    /**
     * Lets anonymous listeners update the button through an explicit fragment reference.
     */
    public static void refreshRightButtonState(NoticeDraftListFragment fragment) {
        fragment.updateRightButtonState();
    }

    public final void updateRightButtonState() {
        // Clear is disabled when there is nothing to clear, including a null list.
        if (notices == null || notices.isEmpty()) {
            rightButton.setTextColor(Color.parseColor(""));
            rightButton.setEnabled(false);
        } else {
            rightButton.setTextColor(Color.parseColor(""));
            rightButton.setEnabled(true);
        }
    }

    @Override
    public void onDeleteNotice(NoticeInfo notice) {
        new CustomerDialog(getActivity()).setMessage(R.string.message_notice_delete_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.something_xuexitong_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScheduleSyncHelper.trackDeleteConfirm();
                        // Closes the swiped row before the data under it changes.
                        getListView(NoticeDraftListFragment.this).closeOpenedItems();
                        if (notice != null) {
                            getDraftManager(NoticeDraftListFragment.this).delete(notice.getUu_id());
                            NoticeManager.getInstance(getHostActivity(NoticeDraftListFragment.this)).removeLocal(notice.getUu_id());
                            getNotices(NoticeDraftListFragment.this).clear();
                            //请求新数据
                            List<NoticeInfo> dataSource;
                            if (StringUtils2.isEmpty(getSearchKeyword(NoticeDraftListFragment.this))) {
                                dataSource = getDraftManager(NoticeDraftListFragment.this).queryDrafts(0);
                            } else {
                                dataSource = getDraftManager(NoticeDraftListFragment.this).searchDrafts(getSearchKeyword(NoticeDraftListFragment.this), 0);
                            }
                            if (getListType(NoticeDraftListFragment.this) == AttachmentSource.SOURCE_TYPE_FOLDER) {
                                if (StringUtils2.contains(getFolderHeaderFlag(NoticeDraftListFragment.this), "showFolderHeader")) {
                                    getNotices(NoticeDraftListFragment.this).addAll(dataSource);
                                } else {
                                    for (int i = 0; i < dataSource.size(); i++) {
                                        NoticeInfo dataObj = dataSource.get(i);
                                        if (dataObj.getSourceType() != 1000) {
                                            getNotices(NoticeDraftListFragment.this).add(dataObj);
                                        }
                                    }
                                }
                            } else if (!StringUtils2.isEmpty(getCourseFilter(NoticeDraftListFragment.this))) {
                                for (NoticeInfo dataObj : dataSource) {
                                    if (!StringUtils2.isEmpty(dataObj.getTag()) && dataObj.getTag().contains(getCourseFilter(NoticeDraftListFragment.this))) {
                                        getNotices(NoticeDraftListFragment.this).add(dataObj);
                                    }
                                }
                            } else if (!StringUtils2.isEmpty(getGroupFilter(NoticeDraftListFragment.this))) {
                                for (NoticeInfo dataObj : dataSource) {
                                    if (!StringUtils2.isEmpty(dataObj.getTag()) && dataObj.getTag().contains(getGroupFilter(NoticeDraftListFragment.this))) {
                                        getNotices(NoticeDraftListFragment.this).add(dataObj);
                                    }
                                }
                            } else {
                                getNotices(NoticeDraftListFragment.this).addAll(dataSource);
                            }
                            getAdapter(NoticeDraftListFragment.this).notifyDataSetChanged();
                            // Called directly here, unlike the 10 ms delayed call used by
                            // loadNotices.
                            getListView(NoticeDraftListFragment.this).loadFinished(true, null);
                            refreshRightButtonState(NoticeDraftListFragment.this);
                        }
                    }
                }).show();
    }

    /**
     * Draft rows support only deletion; the copy, submit and send callbacks do nothing.
     */
    @Override
    public void onCopyNotice(NoticeInfo notice) {
    }

    @Override
    public void onSubmitNotice(NoticeInfo notice) {
    }

    @Override
    public void onSendNotice(NoticeInfo notice) {
    }

    /**
     * These static helpers let the anonymous listeners reach the fragment's members through an
     * explicit instance.
     */
    public static void openDraft(NoticeDraftListFragment fragment, NoticeInfo notice) {
        fragment.startEditor(notice);
    }

    public static ScheduleLabelDao getDraftManager(NoticeDraftListFragment fragment) {
        return fragment.draftManager;
    }

    /**
     * The course, class notice and reply callbacks are also ignored for drafts.
     */
    @Override
    public void onOpenCourse(NoticeInfo notice) {
    }

    @Override
    public void onOpenClassNotice(NoticeInfo notice) {
    }

    @Override
    public void onReplyNotice(NoticeInfo notice) {
    }

    public static String getSearchKeyword(NoticeDraftListFragment fragment) {
        return fragment.searchKeyword;
    }

    public static String getFolderHeaderFlag(NoticeDraftListFragment fragment) {
        return fragment.folderHeaderFlag;
    }

    public static List getNotices(NoticeDraftListFragment fragment) {
        return fragment.notices;
    }

    public static NoticeListAdapter getAdapter(NoticeDraftListFragment fragment) {
        return fragment.adapter;
    }

    public static SwipeListView getListView(NoticeDraftListFragment fragment) {
        return fragment.listView;
    }

    public static int getListType(NoticeDraftListFragment fragment) {
        return fragment.listType;
    }

    public static String getCourseFilter(NoticeDraftListFragment fragment) {
        return fragment.courseFilter;
    }

    public static String getGroupFilter(NoticeDraftListFragment fragment) {
        return fragment.groupFilter;
    }

    public static View getLoadingView(NoticeDraftListFragment fragment) {
        return fragment.loadingView;
    }

    public static Activity getHostActivity(NoticeDraftListFragment fragment) {
        return fragment.activity;
    }

    public static void loadNoticesWith(NoticeDraftListFragment fragment, boolean refresh) {
        fragment.loadNotices(refresh);
    }
}
