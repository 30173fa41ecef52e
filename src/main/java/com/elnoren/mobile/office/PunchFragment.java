/*
 * Shows one day's attendance punch records and lets the user punch in, punch out or redo an
 * existing punch, either directly or through face capture. Arguments packed by newInstance are
 * read in onCreate. onCreateView then builds views and helpers, wires observers and listeners, and
 * loads attendance, in that order, because each step uses objects the earlier one created. Every
 * server reply arrives through a PunchViewModel LiveData observer and changes punchRecords, the
 * list the adapter shares. Then refreshPunchView redraws the list and the operation panel. The
 * viewType field picks the mode: 1 is a read-only record view, 2 shows the panel with punching
 * disabled, and any other value is normal punching.
 */
package com.elnoren.mobile.office;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import punch.dialog.AbnormalPunchDialog;
import punch.dialog.PunchConfirmDialog;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.model.AttWifiCard;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.office.apiresponse.CommonResponse;
import com.elnoren.mobile.office.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.office.apiresponse.PunchResponse;
import com.elnoren.mobile.office.bean.PunchBean;
import com.elnoren.mobile.office.bean.PunchNameBean;
import com.elnoren.mobile.office.bean.PunchParams;
import com.elnoren.mobile.office.bean.PunchRecord;
import com.elnoren.mobile.office.utils.AttendanceSettings;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.mobile.office.utils.FaceCameraTools;
import com.elnoren.mobile.office.utils.FaceCaptureManager;
import com.elnoren.mobile.office.utils.FaceMatchManager;
import com.elnoren.mobile.office.utils.ObjectUtils;
import com.elnoren.mobile.office.utils.PunchNavigator;
import com.elnoren.mobile.office.utils.PunchRecordUtils;
import com.elnoren.mobile.office.utils.ScheduleLogger;
import com.elnoren.mobile.office.utils.WifiScanHelper;
import com.elnoren.mobile.office.viewmodel.PunchViewModel;
import com.elnoren.mobile.office.widget.PunchLoadingView;
import com.elnoren.mobile.office.widget.PunchOperationPanel;
import com.elnoren.mobile.office.widget.PunchStateLayout;

import lifecycle.AccountManager2;
import lifecycle.ActivityLifecycleBase;
import lifecycle.ActivityLifecycleListener;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.ImageLoader;
import util.StringUtils2;

import app.message.ClickUtils;

import api.ApiResponse;

import common.ThreadUtils;

public class PunchFragment extends PunchBaseFragment implements ResultCallback {

    /**
     * Backing list handed by reference to recordAdapter in initView. The response handlers change
     * it in place and refreshPunchView then notifies the adapter. Adapter positions passed to
     * recordActionListener index straight into it.
     */
    public final List<PunchRecord> punchRecords = new ArrayList<>();
    /**
     * Set in onCreate only when a card is passed, by comparing today's date string with the card's
     * clock-in date, ignoring case. Without a card it stays true. The value reaches the adapter in
     * the timeStr branch of handleRecordResponse.
     */
    public boolean isToday = true;

    /**
     * Added to WifiScanHelper in setupObservers under the activity's local class name and removed
     * in onDestroy under the same key. The boolean it receives is ignored by handleWifiScanResult.
     */
    public final WifiScanHelper.Callback scanCallback = (b) -> handleWifiScanResult(b);

    /**
     * Row callbacks from the adapter, each given an index into punchRecords.
     */
    public final UserPunchRecordAdapter.OnItemActionListener recordActionListener = new UserPunchRecordAdapter.OnItemActionListener() {

        @Override
        public void onItemClick(int position) {
        }

        @Override
        public void onUpdateClick(int position) {
            // The position must be stored before the request. punchUpdate, buildPunchParams,
            // submitFacePunch and handlePunchResponse all read it back from stateLayout to know
            // which row is being redone.
            stateLayout.setUpdatePunchPosition(position);
            punchUpdateRequest();
        }

        @Override
        public void onPictureClick(int position) {
            viewModel.viewPunchPicture(getActivity(), punchRecords.get(position).getPicture());
        }
    };
    public final Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            // Only the Boolean.TRUE instance shows the loading view. Null or false hides it.
            loadingView.setLoadingVisibility(aBoolean == Boolean.TRUE ? View.VISIBLE : View.GONE);
        }
    };

    public final Observer<ApiResponse<PunchRecordResponse>> recordResponseObserver = new Observer<ApiResponse<PunchRecordResponse>>() {
        @Override
        public void onChanged(@Nullable ApiResponse<PunchRecordResponse> punchRecordResponseApiResponse) {
            // Both the outer API wrapper and the inner payload must report success. A null
            // wrapper, a missing payload or either failure falls through to the branch below.
            if (ObjectUtils.isNotNull(punchRecordResponseApiResponse) && punchRecordResponseApiResponse.isSuccess() && punchRecordResponseApiResponse.data != null && punchRecordResponseApiResponse.data.isSuccess()) {
                handleRecordResponse(punchRecordResponseApiResponse.data);
                return;
            }
            // A response still in its loading state is ignored, so the spinner stays up. Only a
            // finished, unsuccessful response hides it and resets the record state. A null
            // response changes nothing.
            if (ObjectUtils.isNotNull(punchRecordResponseApiResponse) && !punchRecordResponseApiResponse.isLoading()) {
                viewModel.setShowLoading(false);
                stateLayout.resetPunchRecordState();
            }
        }
    };
    /**
     * Both punch results are handled through ThreadUtils.runSafely on the main thread. Add
     * results append a record; update results replace the row being updated.
     */
    public final Observer<PunchResponse> punchResponseObserver = (punchResponse) -> handleAddPunchResponseAsync(punchResponse);
    public final Observer<PunchResponse> punchGroupResponseObserver = (punchResponse) -> handlePunchResponseAsync(punchResponse);
    /**
     * Mapped to an integer status for stateLayout by handleCommonResponse.
     */
    public final Observer<CommonResponse> commonResponseObserver = (commonResponse) -> handleCommonResponse(commonResponse);
    //面容识别
    public FaceCameraTools faceCameraTools;
    /**
     * 异常打卡窗
     */
    public AbnormalPunchDialog abnormalDialog;
    /**
     * Registered in setupObservers and removed in onDestroyView. It is given an Activity but never
     * checks which one.
     */
    public final ActivityLifecycleBase activityListener = new ActivityLifecycleListener() {
        @Override
        public void onActivityResumed(Activity activity) {
            // Record-view mode (1) hides the state layout, so it has no network state to refresh.
            if (!isAdded() || viewType == 1) {
                return;
            }
            //检查手机网络状况
            if (stateLayout.isNoPoiAndNotWifi()) {
                checkNetwork();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Drops any place picked through the search result (request code 100) whenever an
            // activity stops, so the next resume re-checks the network without it.
            stateLayout.setPoiInfo(null);
        }
    };
    /**
     * Face image string stored by handleFaceCapture. buildPunchParams copies it into every
     * PunchParams, and onDestroy clears it.
     */
    public String facePictureBase64;
    public LocationPermissionHelper locationPermissionHelper;

    /**
     * Packs the arguments under the keys onCreate reads; the view type goes under "viewRecord".
     * The name list is stored only when it is non-empty, and the cast requires the caller to pass
     * an ArrayList. Any other List type throws ClassCastException here.
     */
    public static PunchFragment newInstance(int viewType, AttWifiCard wifiCard, int rangeRestriction, int facePunch, List<PunchNameBean> punchNameLists) {
        PunchFragment fragment = new PunchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("viewRecord", viewType);
        bundle.putParcelable("wifiCard", wifiCard);
        bundle.putInt("rangeRestriction", rangeRestriction);
        bundle.putInt("facePunch", facePunch);
        if (!CollectionUtils.isEmpty(punchNameLists)) {
            bundle.putParcelableArrayList("punchNameList", (ArrayList<? extends Parcelable>) punchNameLists);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * EventBus delivers this only after initData has registered the fragment, which does not
     * happen in mode 1. The panel is always refreshed, and the attendance is reloaded only when
     * the event asks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoPunchingHandle(RemindSetDialog autoPunchingEvent) {
        operationPanel.refreshState();
        if (autoPunchingEvent.isRefresh()) {
            loadAttendance(wifiCard);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearRedDot(ClearRedDotEvent event) {
        // Writes the setting only when the flag is true. An event with false leaves the stored
        // value as it was.
        if (event.isClear()) {
            AttendanceSettings.setRedDot(getActivity(), event.isClear());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, including a null punchNameList.
        Bundle bundle = getArguments();
        if (ObjectUtils.isNotNull(bundle)) {
            wifiCard = bundle.getParcelable("wifiCard");
            viewType = bundle.getInt("viewRecord", 0);
            rangeRestriction = bundle.getInt("rangeRestriction", 0);
            this.facePunch = bundle.getInt("facePunch", 0);
            punchNameList = bundle.getParcelableArrayList("punchNameList");
            // With no card, isToday keeps its initial true.
            if (ObjectUtils.isNotNull(wifiCard))
                isToday = DateUtils.getToday().equalsIgnoreCase(wifiCard.getClockinDate());
            // Supplies one default on-duty/off-work name pair from resources, so the adapter and
            // panel get a non-empty list whenever arguments exist.
            if (CollectionUtils.isEmpty(punchNameList)) {
                punchNameList = new ArrayList<>();
                punchNameList.add(new PunchNameBean(getResources().getString(R.string
                        .on_duty), getResources().getString(R.string.off_work)));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView must run first, because it creates viewModel, recordAdapter, operationPanel and
        // locationPermissionHelper, which setupObservers, initData and the permission request use.
        View rootView = inflater.inflate(R.layout.fragment_wifi_punch, container, false);
        initView(rootView);
        setupObservers();
        initData();
        locationPermissionHelper.requestLocationPermission();
        return rootView;
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        // Mode 2 has punching disabled, so it skips the location permission request.
        if (viewType != 2) {
            locationPermissionHelper.requestLocationPermission();
        }
    }

    public final void initView(View rootView) {
        // Scoped to this fragment, so the instance survives configuration changes along with its
        // LiveData.
        viewModel = new ViewModelProvider(this).get(PunchViewModel.class);
        operationPanel = rootView.findViewById(R.id.punchOperationPanel);
        stateLayout = rootView.findViewById(R.id.punchStateLayout);
        loadingView = rootView.findViewById(R.id.punchLoadingView);
        recordRecyclerView = rootView.findViewById(R.id.punchRecordRecyclerView);
        recordRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recordAdapter = new UserPunchRecordAdapter(punchRecords);
        recordAdapter.setPunchNameList(punchNameList);
        operationPanel.setPunchNameList(punchNameList);
        // The state layout is given the face flag, range setting, fragment and view model before
        // it sets up the panel, because its later checks such as canPunch and isFacePunch depend
        // on them.
        stateLayout
                .setFacePunch(facePunch)
                .setRangeRestriction(rangeRestriction)
                .setFragment(this)
                .setViewModel(viewModel)
                .setupPunchOperationPanel(operationPanel);

        faceCameraTools = new FaceCameraTools(this);

        locationPermissionHelper = new LocationPermissionHelper(this);

        // Mode 1 finishes the host activity when there is no card to show. Otherwise it switches
        // the adapter to record mode and hides both punching widgets.
        if (viewType == 1) {
            if (ObjectUtils.isNull(wifiCard)) {
                finishIfAttached();
                return;
            }
            recordAdapter.setRecordMode();
            stateLayout.setVisibility(View.GONE);
            operationPanel.setVisibility(View.GONE);
        } else if (viewType == 2) {
            stateLayout.setVisibility(View.GONE);
            // Mode 2 returns here, before the adapter is attached below.
            operationPanel.setPunchLayoutVisible(View.VISIBLE)
                    .disablePunch()
                    .startTimer();
            return;
        } else {
            operationPanel.setFacePunch(this.facePunch)
                    .setPunchLayoutVisible(View.VISIBLE)
                    .startTimer();
        }
        // Reached only in mode 1 with a card, and in normal mode.
        recordRecyclerView.setAdapter(recordAdapter);
    }

    public final void setupObservers() {
        //loading状态
        viewModel.getShowLoading().observe(getViewLifecycleOwner(), loadingObserver);
        //打卡记录
        viewModel.getPunchRecordResult().observe(getViewLifecycleOwner(), recordResponseObserver);
        //用户打卡
        viewModel.getPunchResponse().observe(getViewLifecycleOwner(), punchResponseObserver);
        //更新打卡
        viewModel.getPunchGroupResponse().observe(getViewLifecycleOwner(), punchGroupResponseObserver);
        viewModel.getCommonResponse().observe(getViewLifecycleOwner(), commonResponseObserver);
        //各种事件监听
        recordAdapter.setOnItemActionListener(recordActionListener);
        // A tap on the punch area starts the new-punch flow in punchRequest.
        operationPanel.getPunchLayout().setOnClickListener(punchLayoutClickListener);
        AccountManager2.getInstance().addLifecycleListener(activityListener);
        // Only a TRUE value on this channel triggers a network re-check.
        ScheduleLogger.getInstance().with("update_punch_location_wifi", Boolean.class).
                observe(getViewLifecycleOwner(), (b) -> onUpdatePunchLocationWifi(b));
        /** 连接wifi回调*/
        if (!ImageLoader.isActivityDestroyed(getActivity())) {
            // Skipped when the activity is already destroyed, since the callback is keyed by that
            // activity's class name.
            WifiScanHelper.getInstance().addCallback(getActivity().getLocalClassName(), scanCallback).startScan(getActivity());
        }
        // This fragment is the ResultCallback for both managers. Their results come back through
        // onResult and onResultWithMessage.
        FaceCaptureManager.getInstance().startFaceCapture(faceCameraTools, this);
        FaceMatchManager.getInstance().setCallBack(this);
    }

    public final void initData() {
        // Record-view mode neither subscribes to events nor registers receivers. Every mode still
        // loads attendance.
        if (viewType != 1) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            registerReceivers();
        }
        loadAttendance(wifiCard);
    }


    public final View.OnClickListener punchLayoutClickListener = (v) -> onPunchLayoutClick(v);

    private void onPunchLayoutClick(View v) {
        punchRequest();
    }

    private void onUpdatePunchLocationWifi(Boolean b) {
        // A null value counts as not true.
        if (b == Boolean.TRUE)
            checkNetwork();
    }

    private void handleWifiScanResult(boolean b) {
        // The scan result flag is not used. Only AttendanceUtils.shouldRefresh decides whether to
        // re-check.
        if (AttendanceUtils.shouldRefresh()) {
            checkNetwork();
        }
    }

    @Override
    public void onResult(boolean b, boolean b1) {
        viewModel.setShowLoading(false);
    }

    @Override
    public void onResultWithMessage(boolean b, boolean b1, String s) {
        // Runs 200 ms later on the fragment handler. onDestroy clears that handler, which cancels
        // a capture result still pending when the fragment is destroyed.
        getHandler().postDelayed(() -> handleFaceCapture(b, s, b1), 200L);
    }

    /**
     * When b is false, s is stored as the face image and the punch continues: an update when b1 is
     * true, otherwise a new punch. When b is true, a tip with a punch action is shown instead, and
     * b1 is passed along as the update flag.
     */
    private void handleFaceCapture(boolean b, String s, boolean b1) {
        viewModel.setShowLoading(false);
        if (!b) {
            this.facePictureBase64 = s;
            if (b1) {
                punchUpdate();
            } else {
                punchNew();
            }
        } else {
            showFaceSuccessTip(b1);
        }
    }

    public void checkNetwork() {
        stateLayout.checkNetwork();
    }

    public final void loadAttendance(AttWifiCard card) {
        // The parameter only decides whether the list is marked as not loaded. The request itself
        // always uses the wifiCard field.
        if (card == null)
            stateLayout.setPunchRecordListLoaded(false);
        viewModel.setShowLoading(true);
        viewModel.requestAttendance(wifiCard);
    }

    public final void finishIfAttached() {
        // Guards against being called after detachment, when getActivity may return null.
        if (isAdded() && getActivity() != null) {
            getActivity().finish();
        }
    }

    public final void handleRecordResponse(PunchRecordResponse response) {
        // The manager flag is published on the shared channel before the list is rebuilt.
        ScheduleLogger.getInstance().with("set_manager", Boolean.class).setValue(response.getData().isManager());
        viewModel.setShowLoading(false);
        if (!CollectionUtils.isEmpty(punchRecords))
            punchRecords.clear();
        String timeStr = response.getData().getPunchTimeStr();
        recordAdapter.setPunchShowStatus(response.getData().getPunchShowStatus());
        // A non-empty timeStr is split on commas to build one skeleton record per slot, named from
        // the server's name list or the default pair. Actual punches are then merged into those
        // slots. Element 1 of the bounds array becomes the adapter's current index.
        if (!StringUtils2.isEmpty(timeStr)) {
            List<PunchRecord> list = response.getData().getPunchList();
            punchRecords.addAll(PunchRecordUtils.buildPunchRecordsFromTimeStr(timeStr, new
                    String[]{getResources().getString(R.string.on_duty), getResources()
                    .getString(R.string.off_work)}, response.getData().getPunchNameList()));
            PunchRecordUtils.mergePunchRecords(timeStr, punchRecords, list);
            int[] ints = PunchRecordUtils.getPunchSeqBounds(timeStr.split(","), punchRecords);
            recordAdapter.setToday(isToday);
            recordAdapter.setCurrentIndex(ints[1]);
        } else {
            List<PunchRecord> list;
            // With a card the day's punch list is used; without one, the clock-in list is used.
            if (ObjectUtils.isNotNull(wifiCard)) {
                list = response.getData().getPunchList();
            } else {
                list = response.getData().getClockinList();
            }
            if (!CollectionUtils.isEmpty(list))
                punchRecords.addAll(list);
        }
        refreshPunchView();
    }

    public final void handleCommonResponse(CommonResponse response) {
        int status;
        // A null or failed response becomes status -1. Otherwise the server's result code is
        // passed on unchanged.
        if (response == null || !response.isSuccess()) {
            status = -1;
        } else {
            status = response.getData().getResult();
        }
        stateLayout.setStatus(status);
    }

    public final void handlePunchResponseAsync(PunchResponse res) {
        ThreadUtils.runSafely(() -> handlePunchResponse(res));
    }

    private void handlePunchResponse(PunchResponse res) throws Throwable {
        PunchBean data = res.getData();
        // The punch button is unlocked and loading hidden before the result is checked, so every
        // reply, failed ones included, frees the UI.
        operationPanel.setPunchClick(true);
        viewModel.setShowLoading(false);
        if (res.isSuccess() && data != null) {
            PunchRecord punch = data.getPunch();
            if (punch != null) {
                LastPunchTimeCache.getInstance().updateLastPunchTime(punch.getClockinDate());
                // An update's reply overwrites the row stored by onUpdateClick; otherwise the last
                // entry of the list (nothing when the list is empty).
                if (stateLayout.hasUpdatePunchPositionSet())
                    punchRecords.set(stateLayout.getUpdatePunchPosition(), punch);
                else
                    replaceLastRecord(punch);
                // Duty 1 takes the panel's start name. Every other duty value takes the end name.
                String name = punch.getDuty() == 1 ? operationPanel.getStartName() :
                        operationPanel.getEndName();
                PunchNavigator.getInstance().showPunchSuccess(getActivity(), punch.getDuty(), punch.getClockinDate(), name);
                refreshPunchView();
            }
        } else if (data != null) {
            String uname = data.getUname();
            String text = String.format(getResources().getString(
                    R.string.punch_abnormal_text_hint), uname);
            SpannableString ss = new SpannableString(text);
            int indexStart = text.indexOf(uname);
            ss.setSpan(new
                    ForegroundColorSpan(Color.parseColor("#333333")), indexStart, indexStart + uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), indexStart, indexStart + uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            showAbnormalDialog(ss);
        } else {
            // With no data at all, only the server message is shown.
            PunchNavigator.getInstance().showToast(getActivity(), res.getMsg());
        }
    }

    public final void handleAddPunchResponseAsync(PunchResponse res) {
        ThreadUtils.runSafely(() -> handleAddPunchResponse(res));
    }

    /**
     * Same flow as handlePunchResponse, except a successful punch is appended as a new row instead
     * of replacing one.
     */
    private void handleAddPunchResponse(PunchResponse res) throws Throwable {
        operationPanel.setPunchClick(true);
        viewModel.setShowLoading(false);
        PunchBean data = res.getData();
        if (res.isSuccess() && data != null) {
            PunchRecord punch = data.getPunch();
            if (punch != null) {
                LastPunchTimeCache.getInstance().updateLastPunchTime(punch.getClockinDate());
                punchRecords.add(punch);
                String name = punch.getDuty() == 1 ? operationPanel.getStartName() :
                        operationPanel.getEndName();
                PunchNavigator.getInstance().showPunchSuccess(getActivity(), punch.getDuty(), punch.getClockinDate(), name);
                refreshPunchView();
            }
        } else if (data != null) {
            String uname = data.getUname();
            String text = String.format(getResources().getString(
                    R.string.punch_abnormal_text_hint), uname);
            SpannableString ss = new SpannableString(text);
            int indexStart = text.indexOf(uname);
            ss.setSpan(new
                    ForegroundColorSpan(Color.parseColor("#333333")), indexStart, indexStart + uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), indexStart, indexStart + uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            showAbnormalDialog(ss);
        } else {
            PunchNavigator.getInstance().showToast(getActivity(), res.getMsg());
        }
    }

    public final void punchRequest() {
        // Entry point for a new punch from the punch area. In face mode the request goes to
        // FaceCaptureManager with the update flag false, and the outcome returns through
        // onResultWithMessage.
        if (!stateLayout.canPunch())
            return;
        if (stateLayout.isFacePunch()) {
            FaceCaptureManager.getInstance().submitPunchUpdate(getContext(), false);
        } else {
            punchNew();
        }
    }

    public final void punchNew() {
        // Repeat taps within 500 ms only show a toast. canPunch is checked again because this
        // method can also be reached later from the face-capture callback.
        if (ClickUtils.isFastClick(500L)) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.no_repeat_click));
            return;
        }
        if (stateLayout.canPunch())
            submitNewPunch();
    }

    public final void punchUpdateRequest() {
        // Entry point for redoing the row whose position onUpdateClick has just stored.
        if (!stateLayout.canPunch())
            return;
        if (stateLayout.isFacePunch()) {
            FaceCaptureManager.getInstance().submitPunchUpdate(getContext(), true);
        } else {
            punchUpdate();
        }
    }

    public final void punchUpdate() {
        if (ClickUtils.isFastClick(500L)) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.no_repeat_click));
            return;
        }
        // Nothing is sent yet. The request goes out only when the confirm dialog is accepted.
        if (stateLayout.canPunch())
            showConfirmDialog(punchRecords.get(stateLayout.getUpdatePunchPosition()));
    }


    private void notifyAdapter() {
        recordAdapter.notifyDataSetChanged();
    }

    public final void notifyRecordsChanged() {
        if (recordRecyclerView.isComputingLayout()) {
            // RecyclerView rejects dataset notifications during a layout pass, so the notification
            // is posted to run afterwards.
            getHandler().post(() -> notifyAdapter());
        } else {
            recordAdapter.notifyDataSetChanged();
        }
    }

    public final void showFaceSuccessTip(boolean isUpdate) {
        PunchNavigator.getInstance().showAction(getContext(), getResources().getString(R.string.collect_face_success), (v) -> onFaceSuccessClick(isUpdate, v));
    }

    private void onFaceSuccessClick(boolean isUpdate, View v) {
        // Only a tap on the view with id textTv punches. It dismisses the tip and resubmits
        // through face capture with the same update flag.
        if (v.getId() == R.id.textTv) {  //点击打卡
            PunchNavigator.getInstance().dismiss();
            FaceCaptureManager.getInstance().submitPunchUpdate(getContext(), isUpdate);
        }
    }

    public final void showAbnormalDialog(Object text) {
        // The dialog is kept in a field so its listener and the request-1000 camera result can
        // reach it. The check flag passed to onPunch is not used.
        abnormalDialog = new AbnormalPunchDialog.Builder(getActivity()).setCameraTools(faceCameraTools).setHintText(text).setListener(new AbnormalPunchDialog.PunchListener() {
            @Override
            public void onUploadFailed() {
                abnormalDialog.dismiss();
                operationPanel.setPunchClick(true);
                viewModel.setShowLoading(false);
            }

            @Override
            public void onUploadStart() {
                viewModel.setShowLoading(true);
            }

            @Override
            public void onPunch(String remark, String pic, boolean check) {
                submitFacePunch(remark, pic);
            }
        }).build();
        abnormalDialog.show();
    }

    public final void showConfirmDialog(PunchRecord record) {
        new PunchConfirmDialog.Builder(getActivity()).setListener(new PunchConfirmDialog.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                // The object id is the part after the last slash, for example "a/b/c.jpg" gives
                // "c.jpg". A path without a slash gives lastIndexOf -1 plus 1, so the whole string
                // is kept. A missing picture gives an empty name.
                String pictureName = "";
                if (!StringUtils2.isEmpty(record.getPicture())) {
                    pictureName = record.getPicture().substring(record.getPicture().lastIndexOf("/") + 1);
                }
                // A confirmed redo is not marked abnormal and reuses the record's own remark.
                PunchParams punchParams = buildPunchParams(false, record.getRemark(), pictureName);
                punchParams.setPunchRecord(record);
                submitPunch(punchParams);
            }

            @Override
            public void onCancel() {

            }
        }).build().show();
    }

    public final void submitFacePunch(String remark, String pic) {
        operationPanel.setPunchClick(false);
        PunchParams punchParams = buildPunchParams(true, remark, pic);
        // Goes down the update path only when a row position is stored and the list is non-empty.
        // Otherwise it is sent as a new detailed punch.
        if (stateLayout.hasUpdatePunchPositionSet() && !CollectionUtils.isEmpty(punchRecords)) {
            punchParams.setPunchRecord(punchRecords.get(stateLayout.getUpdatePunchPosition()));
            submitPunch(punchParams);
        } else {
            submitPunchDetail(punchParams);
        }
    }

    public final PunchParams buildPunchParams(boolean isFacePunch, String remark, String pictureName) {
        // Takes a snapshot of location, place, Wi-Fi, stored row position and duty from the
        // widgets at call time, along with whatever face image was stored last.
        PunchParams punchParams = new PunchParams();
        punchParams.setAbnormalPunch(isFacePunch);
        punchParams.setBdLocation(stateLayout.getBDLocation());
        punchParams.setPoiInfo(stateLayout.getPoiInfo());
        punchParams.setRemark(remark);
        punchParams.setWiFiPunch(stateLayout.isWifiAttendanceConnected());
        punchParams.setWiFiBean(stateLayout.getWifiBean());
        punchParams.setUpdatePunchPosition(stateLayout.getUpdatePunchPosition());
        punchParams.setObjectId(pictureName);
        punchParams.setFacePictureBase64(facePictureBase64);
        punchParams.setDuty(operationPanel.getDuty());
        return punchParams;
    }

    public final void submitNewPunch() {
        // The button stays locked until a punch observer unlocks it when the reply arrives.
        operationPanel.setPunchClick(false);
        stateLayout.resetPunchRecordState();
        submitPunchDetail(buildPunchParams(false, "", ""));
    }

    public final void replaceLastRecord(PunchRecord record) {
        // An empty list is left unchanged.
        if (!CollectionUtils.isEmpty(punchRecords))
            punchRecords.set(punchRecords.size() - 1, record);
    }

    public final void refreshPunchView() {
        // In record mode an empty list shows the loading view in place of the list. The other
        // modes always show the list and scroll to its last row when it has any.
        if (viewType == 1) {
            operationPanel.setSwitchPunchCardVisible(View.GONE);
            if (recordAdapter.getItemCount() > 0) {
                recordRecyclerView.setVisibility(View.VISIBLE);
                loadingView.setLoadingVisibility(View.GONE);
            } else {
                recordRecyclerView.setVisibility(View.GONE);
                loadingView.setLoadingVisibility(View.VISIBLE);
            }
        } else {
            if (recordAdapter.getItemCount() > 0) {
                recordRecyclerView.setVisibility(View.VISIBLE);
                loadingView.setLoadingVisibility(View.GONE);
                recordRecyclerView.scrollToPosition(recordAdapter.getItemCount() - 1);
                operationPanel.setSwitchPunchCardVisible(View.VISIBLE);
            } else {
                recordRecyclerView.setVisibility(View.VISIBLE);
                loadingView.setLoadingVisibility(View.GONE);
                operationPanel.setSwitchPunchCardVisible(View.VISIBLE);
            }
        }
        // The duty computed from the current records decides both the start/end switch (value 1
        // means start) and the panel's duty.
        operationPanel.setStartPunch(viewModel.computeDutyType(punchRecords) == 1)
                .updateSwitchText()
                .setDuty(viewModel.computeDutyType(punchRecords))
                .refreshState();
        notifyRecordsChanged();
        // The record state is reset after the redraw, which also happens after every successful
        // punch.
        stateLayout.resetPunchRecordState();
    }

    public final void submitPunch(PunchParams params) {
        if (params == null)
            return;
        // Loading is shown before the request, and the punch observers hide it again when the
        // reply arrives.
        viewModel.setShowLoading(true);
        viewModel.submitPunch(params, false);
    }

    public final void submitPunchDetail(PunchParams params) {
        if (params == null)
            return;
        viewModel.setShowLoading(true);
        viewModel.submitPunchDetail(params, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 returns a searched place. It is shown in the warning text and sent with the
        // current Wi-Fi MAC address.
        if (requestCode == 100 && data != null) {//位置搜索
            PoiInfo poiInfo = data.getParcelableExtra("poiInfo");
            if (ObjectUtils.isNotNull(poiInfo)) {
                stateLayout.setPoiInfo(poiInfo)
                        .setWarningText(String.format(getResources().getString(R.string.not_enter_attendance_range), poiInfo.name));
                if (!ImageLoader.isActivityDestroyed(getActivity()))
                    viewModel.submitWifiPunch(AttendanceUtils.getPoiLngLat(poiInfo), AttendanceUtils.getWifiInfo(getActivity()).getWifiMacAddress());
            }
        } else if (requestCode == 1) {
            // Request 1 simply asks for location permission again.
            locationPermissionHelper.requestLocationPermission();
        } else if (requestCode == 1000 && ObjectUtils.isNotNull(data) && ObjectUtils.isNotNull(faceCameraTools)) {
            JCameraResult result = data.getParcelableExtra("data");
            // Only results with opt mode 1 are handled. The first image URI is resolved to a file
            // path, decoded, and shown in the abnormal-punch dialog.
            if (!ObjectUtils.isNotNull(result) || result.getOptMode() != 1)
                return;
            List<Uri> uris = result.getImageUris();
            if (uris == null || uris.isEmpty()) return;
            Bitmap bitmap = BitmapFactory.decodeFile(faceCameraTools.getImagePath(getActivity(),
                    uris.get(0).toString()));
            abnormalDialog.showPhoto(bitmap);
        } else if (requestCode == 1001 && ObjectUtils.isNotNull(data)) {  //处理人脸采集
            // Request 1001 carries the face-capture result, which is handed to FaceCaptureManager
            // along with the view model.
            FaceCaptureManager.getInstance().handleFaceResult(data, getContext(), viewModel);
        }
    }

    @Override
    public void onDestroyView() {
        // Removed before the view goes away, matching its registration in setupObservers.
        AccountManager2.getInstance().removeLifecycleListener(activityListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiversAsync();
        EventBus.getDefault().unregister(this);
        operationPanel.stopTimer();
        stateLayout.stopLocating();
        // Passing null removes every pending post, both the delayed face results and any deferred
        // adapter notifications.
        getHandler().removeCallbacksAndMessages(null);
        //注销连接wifi回调
        if (!ImageLoader.isActivityDestroyed(getActivity()))
            WifiScanHelper.getInstance().removeCallback(getActivity().getLocalClassName());
        PunchNavigator.getInstance().dismiss();
        FaceCaptureManager.getInstance().stopRecognition();
        FaceMatchManager.getInstance().stopMatch();
        // Clears the stored face image so no later PunchParams can carry it.
        facePictureBase64 = null;
    }

    public PunchStateLayout stateLayout;

    public PunchOperationPanel operationPanel;

    public RecyclerView recordRecyclerView;

    /**
     * 1 means read-only record view, 2 means punching disabled, and any other value means normal
     * punching. It is read from the "viewRecord" argument.
     */
    public int viewType;

    /**
     * Null makes handleRecordResponse use the clock-in list, and in mode 1 it finishes the
     * activity.
     */
    public AttWifiCard wifiCard;

    public PunchLoadingView loadingView;
    public UserPunchRecordAdapter recordAdapter;
    public int rangeRestriction;
    public int facePunch;
    public List<PunchNameBean> punchNameList;
    public PunchViewModel viewModel;
}
