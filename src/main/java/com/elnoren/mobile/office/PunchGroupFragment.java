/*
 * Runs a group-schedule attendance punch screen. It builds the expected punch slots from the
 * AttendanceRules in its arguments, loads today's records through PunchViewModel, merges them into
 * the shared punchRecords list and shows them with PunchGroupAdapter. A punch starts from the
 * operation panel or an adapter row and goes through face capture when the rules enable it. It is
 * then checked for early leave, lateness, non-attendance WiFi and mobile-network punching, and any
 * hit opens a remark dialog instead of submitting directly. Submissions go to the view model, and
 * LiveData observers apply the returned record, show a success or abnormal-user hint and refresh
 * the list. onCreate must load the rules before onCreateView, and initView must run before
 * bindObservers.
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
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.office.apiresponse.CommonResponse;
import com.elnoren.mobile.office.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.office.apiresponse.PunchResponse;
import com.elnoren.mobile.office.bean.AbNormalDialogParams;
import com.elnoren.mobile.office.bean.AttendanceRules;
import com.elnoren.mobile.office.bean.PunchBean;
import com.elnoren.mobile.office.bean.PunchParams;
import com.elnoren.mobile.office.bean.PunchRecord;
import com.elnoren.mobile.office.utils.AttendanceSettings;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.mobile.office.utils.FaceCameraTools;
import com.elnoren.mobile.office.utils.FaceCaptureManager;
import com.elnoren.mobile.office.utils.FaceMatchManager;
import com.elnoren.mobile.office.utils.ObjectUtils;
import com.elnoren.mobile.office.utils.PermissionStateMonitor;
import com.elnoren.mobile.office.utils.PunchNavigator;
import com.elnoren.mobile.office.utils.PunchRecordUtils;
import com.elnoren.mobile.office.utils.ScheduleLogger;
import com.elnoren.mobile.office.viewmodel.PunchViewModel;
import com.elnoren.mobile.office.widget.PunchLoadingView;
import com.elnoren.mobile.office.widget.PunchOperationPanel;
import com.elnoren.mobile.office.widget.PunchStateLayout;

import appstate.AccountManager2;
import appstate.AppStateListener;
import appstate.SimpleAppStateListener;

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

/**
 * Implements ResultCallback so the fragment can be handed to FaceCaptureManager and
 * FaceMatchManager in bindObservers, which report back through onResult and onResultWithMessage.
 */
public class PunchGroupFragment extends PunchBaseFragment implements ResultCallback {
    public PunchViewModel viewModel;
    public PunchGroupAdapter punchGroupAdapter;
    /**
     * Holds one entry per expected punch slot, in slot order, so index parity decides on-duty or
     * off-work. The field is final and passed to the adapter's constructor, and initView, the
     * merge and applyPunchRecord change its contents in place rather than assigning a new list.
     */
    public final List<PunchRecord> punchRecords = new ArrayList<>();
    /**
     * Set in onCreate from the fragment arguments; when it is missing there, the hosting activity
     * is finished.
     */
    public AttendanceRules attendanceRules;
    public PunchOperationPanel punchOperationPanel;
    public PunchStateLayout punchStateLayout;

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    public static final String ATTENDANCE_RULES_KEY = "attendanceRules";
    public PunchLoadingView punchLoadingView;
    /**
     * Holds the most recent dialog built by showPunchDialog; onActivityResult with request code
     * 1000 shows the picked photo in it.
     */
    public AbnormalPunchDialog punchDialog;
    public RecyclerView punchRecordRecyclerView;
    public LocationPermissionHelper punchHelper;
    public FaceCameraTools cameraHelper;
    /**
     * Set by handleFaceResult when the face callback reports success as false, then copied into
     * every request by buildPunchParams; onDestroy sets it back to null.
     */
    public String facePictureBase64;


    /**
     * Method references are stored once in fields so the same listener instances are registered
     * and reused.
     */
    public final View.OnClickListener retryClickListener = this::onRetryClick;
    public final PermissionStateMonitor.Callback permissionCallback = this::onPermissionResult;
    public final View.OnClickListener punchLayoutClickListener = this::onPunchLayoutClick;
    public final PunchGroupAdapter.OnItemActionListener adapterListener = new PunchGroupAdapter.OnItemActionListener() {
        @Override
        public void onUpdatePunch(int position) {
            // Records which row is being re-punched, so buildPunchParams and the checks in
            // punchExistingRecord read that row instead of the adapter's selected position.
            punchStateLayout.setUpdatePunchPosition(position);
            startUpdatePunch();
        }

        @Override
        public void onViewRemark(int position) {
            // Fills view-only dialog params from the tapped row's stored time, remark, picture,
            // WiFi name and address. With viewRemark true, showPunchDialog takes the WiFi flag
            // from the stored name and does not overwrite time or location with live values.
            AbNormalDialogParams params = new AbNormalDialogParams();
            params.setClockTime(DateUtils.formatTime(punchRecords.get(position).getClockinDate()));
            params.setRemark(punchRecords.get(position).getRemark());
            params.setPicture(punchRecords.get(position).getPicture());
            params.setWifiName(punchRecords.get(position).getWifiName());
            params.setLocation(punchRecords.get(position).getClockinAddress());
            params.setViewRemark(true);
            showPunchDialog(params, null);
        }

        // Row taps are accepted but do nothing.
        @Override
        public void onItemClick(int position) {
        }
    };

    /**
     * Passes the rules through fragment arguments rather than a field, so the system can restore
     * them when it recreates the fragment.
     */
    public static PunchGroupFragment newInstance(AttendanceRules attendanceRules) {
        PunchGroupFragment fragment = new PunchGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ATTENDANCE_RULES_KEY, attendanceRules);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView creates the view model, widgets and adapter that
        // bindObservers uses, resetPunchRecords then sends the first record request, and the
        // location permission request comes last.
        View view = inflater.inflate(R.layout.fragment_wifi_punch, container, false);
        initView(view);
        bindObservers();
        resetPunchRecords();
        punchHelper.requestLocationPermission();
        return view;
    }

    private void onRetryClick(View view) {
        // Only clicks on the view with id textTv count; any other click on the action is ignored.
        if (view.getId() != R.id.textTv) return;
        PunchNavigator.getInstance().dismiss();
        resetPunchRecords();
    }

    /**
     * The granted flag is not read; the refresh depends only on AttendanceUtils.canLocate().
     */
    private void onPermissionResult(boolean granted) {
        if (AttendanceUtils.canLocate()) {
            refreshLocation();
        }
    }

    private void onPunchLayoutClick(View view) {
        startPunch();
    }

    private void onPunchLocationWifiUpdated(Boolean updated) {
        // A null value fails this comparison and is treated as no update.
        if (updated == Boolean.TRUE) {
            refreshLocation();
        }
    }

    /**
     * Starts a re-punch of an existing row. Without face punching it goes straight to
     * punchExistingRecord; with it, FaceCaptureManager is asked with the update flag true, and
     * this fragment was given to it as the callback in bindObservers.
     */
    public final void startUpdatePunch() {
        if (!punchStateLayout.canPunch()) {
            return;
        }
        if (!punchStateLayout.isFacePunch())
            punchExistingRecord();
        else
            FaceCaptureManager.getInstance().submitPunchUpdate(getContext(), true);
    }

    /**
     * Added to AccountManager2 in bindObservers and removed again in onDestroyView.
     */
    public final AppStateListener lifecycleListener = new SimpleAppStateListener() {

        @Override
        public void onForeground(Activity activity) {
            // isAdded keeps a detached fragment from refreshing, and a refresh happens only when
            // there is neither a POI nor WiFi.
            if (isAdded() && punchStateLayout.isNoPoiAndNotWifi()) {
                refreshLocation();
            }
        }

        @Override
        public void onBackground(Activity activity) {
            // Going to the background drops the chosen POI, so buildPunchParams and
            // showPunchDialog see null until onActivityResult with code 100 sets one again.
            punchStateLayout.setPoiInfo(null);
        }
    };

    @Override
    public void onResult(boolean success, boolean isUpdatePunch) {
        viewModel.setShowLoading(false);
    }

    public final Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean showLoading) {
            // Null or false hides the loading view with GONE, so it also takes no layout space.
            punchLoadingView.setLoadingVisibility(showLoading == Boolean.TRUE ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * The observers are fields so bindObservers registers these exact instances against the view
     * lifecycle owner.
     */
    public final Observer<ApiResponse<PunchRecordResponse>> recordListObserver = this::handlePunchRecordList;

    public final Observer<PunchResponse> punchResultObserver = this::handleNormalPunchResult;

    public final Observer<PunchResponse> facePunchResultObserver = this::handleFacePunchResult;

    public final Observer<CommonResponse> faceVerifyResultObserver = this::handleFaceVerifyResult;

    public final void bindObservers() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // a recreated view calls this again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each observer is bound to the view lifecycle owner, so it stops with the view and is
        // added again when a new view is bound.
        viewModel.getShowLoading().observe(getViewLifecycleOwner(), loadingObserver);
        viewModel.getPunchRecordResult().observe(getViewLifecycleOwner(), recordListObserver);
        viewModel.getPunchResponse().observe(getViewLifecycleOwner(), punchResultObserver);
        viewModel.getPunchGroupResponse().observe(getViewLifecycleOwner(), facePunchResultObserver);
        viewModel.getCommonResponse().observe(getViewLifecycleOwner(), faceVerifyResultObserver);
        punchGroupAdapter.setListener(adapterListener);
        punchOperationPanel.getPunchLayout().setOnClickListener(punchLayoutClickListener);
        AccountManager2.getInstance().addListener(lifecycleListener);
        registerReceivers();
        // Listens on the "update_punch_location_wifi" channel and refreshes location whenever it
        // carries true.
        ScheduleLogger.getInstance().with("update_punch_location_wifi", Boolean.class).observe(getViewLifecycleOwner(), this::onPunchLocationWifiUpdated);
        // The activity check comes before getActivity().getLocalClassName(), whose value keys both
        // this registration and the unregister in onDestroy.
        if (!ImageLoader.isActivityDestroyed(getActivity()))
            PermissionStateMonitor.getInstance().register(getActivity().getLocalClassName(), permissionCallback).attach(getActivity());
        FaceCaptureManager.getInstance().startFaceCapture(cameraHelper, this);
        FaceMatchManager.getInstance().setCallBack(this);
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        // After the base class handles the change, location permission is requested again.
        punchHelper.requestLocationPermission();
    }

    public void refreshLocation() {
        // A location refresh is delegated entirely to the state layout's network check.
        punchStateLayout.checkNetwork();
    }

    public final void resetPunchRecords() {
        // Marks the records as not loaded and shows loading before requesting, with null as the
        // request argument. The reply arrives in handlePunchRecordList through recordListObserver.
        punchStateLayout.setPunchRecordListLoaded(false);
        viewModel.setShowLoading(true);
        viewModel.requestAttendance(null);
    }

    /**
     * There are three outcomes. A successful response with data is merged; an error hides loading,
     * resets state and shows a retry action whose textTv click calls resetPunchRecords again. A
     * null response, or success without data, leaves the loading indicator as it was.
     */
    private void handlePunchRecordList(ApiResponse response) {
        if (ObjectUtils.isNotNull(response) && response.isSuccess() && response.data != null) {
            handleRecordList((PunchRecordResponse) response.data);
            return;
        }

        if (ObjectUtils.isNotNull(response) && response.isError()) {
            viewModel.setShowLoading(false);
            punchStateLayout.resetPunchRecordState();
            PunchNavigator.getInstance().showAction(getActivity(), getResources().getString(R.string.request_failed_confirm_try_again), retryClickListener);
        }
    }

    public final void handleRecordList(PunchRecordResponse response) {
        // Publishes whether the user is a manager on the "set_manager" channel before touching the
        // list.
        ScheduleLogger.getInstance().with("set_manager", Boolean.class).setValue(response.getData().isManager());
        // A missing or empty server list skips the merge, but updatePunchList still runs, so
        // selection and panel reflect the slots built in initView.
        if (!CollectionUtils.isEmpty(response.getData().getClockinList())) {
            // Uses the rules' punch time string to place server records onto the slots already in
            // punchRecords.
            PunchRecordUtils.mergePunchRecords(attendanceRules.getPunchTimeStr(), punchRecords, response.getData().getClockinList());
        }
        updatePunchList();
    }

    public final void handleFaceVerifyResult(CommonResponse response) {
        // The status stays -1 when the response is null or not successful; otherwise the server's
        // result value is passed on.
        int status = -1;
        if (response != null && response.isSuccess()) {
            status = response.getData().getResult();
        }
        punchStateLayout.setStatus(status);
    }

    public final void handleFacePunchResult(PunchResponse response) {
        // runSafely wraps the handler because handleAbnormalPunchResponse declares Throwable.
        ThreadUtils.runSafely(() -> handleAbnormalPunchResponse(response));
    }

    @Override
    public void onResultWithMessage(boolean success, boolean isUpdatePunch, String base64) {
        // Waits 200 ms on the fragment handler before acting; onDestroy removes pending handler
        // callbacks, so a result arriving during teardown is dropped.
        getHandler().postDelayed(() -> handleFaceResult(success, base64, isUpdatePunch), 200);
    }

    private void handleFaceResult(boolean success, String base64, boolean isUpdate) {
        viewModel.setShowLoading(false);
        // When success is false, the returned picture is kept and the punch proceeds as an update
        // or a new punch depending on isUpdate. When it is true, showFaceCollectSuccess offers an
        // action that restarts capture.
        if (!success) {
            facePictureBase64 = base64;
            if (isUpdate) {
                punchExistingRecord();
            } else {
                punchNewRecord();
            }
        } else {
            showFaceCollectSuccess(isUpdate);
        }
    }

    public final void handleNormalPunchResult(PunchResponse response) {
        ThreadUtils.runSafely(() -> handleNormalPunchResponse(response));
    }

    public final void punchNewRecord() {
        // When ClickUtils.isFastClick(500) reports a repeat tap, a toast is shown and nothing else
        // happens.
        if (ClickUtils.isFastClick(500)) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.no_repeat_click));
            return;
        }
        if (punchStateLayout.canPunch()) {
            // The record state is reset before any check, so the checks below start from a cleared
            // state.
            clearPunchState();
            int punchPosition = punchGroupAdapter.getSelectedPosition();
            PunchRecord punchRecord = punchGroupAdapter.getSelectedRecord();
            // The checks run in a fixed order: early leave, late, non-attendance WiFi, then mobile
            // network, and only the first hit opens a dialog. punchExistingRecord tests late
            // before early leave.
            if (PunchRecordUtils.isTooEarlyToPunchOut(attendanceRules, punchPosition)) {
                String punchSeq = getResources().getString(R.string.off_work);
                if (ObjectUtils.isNotNull(punchRecord)) {
                    punchSeq = punchRecord.getPunchName();
                }
                String punchTips = String.format(getResources().getString(R.string.early_leave_punch_tips_punch_name), punchSeq);
                // The slot name defaults to off-work and is replaced by the selected record's
                // punch name when there is one.
                showPunchDialog(new AbNormalDialogParams(false, false), new SpannableString(punchTips));
            } else if (PunchRecordUtils.isLatePunchIn(attendanceRules, punchPosition)) {
                // The late case passes no hint text; showPunchDialog fills in the live time,
                // location and WiFi name for it.
                showPunchDialog(new AbNormalDialogParams(true, false), null);
            } else if (punchStateLayout.isNonAttendanceWifi()) {
                CharSequence punchName = getResources().getString(R.string.on_duty);
                // The fallback label follows index parity: even is on-duty, odd is off-work, so
                // position 3 shows off-work. The record's own punch name replaces it when the
                // record exists.
                if (punchPosition % 2 != 0)
                    punchName = getResources().getString(R.string.off_work);
                if (ObjectUtils.isNotNull(punchRecord))
                    punchName = punchRecord.getPunchName();
                CharSequence msg = String.format(getResources().getString(R.string.non_effective_wifi_punch_tips), punchName);
                showPunchDialog(new AbNormalDialogParams(false, false), new SpannableString(msg));
            } else if (punchStateLayout.isNonMobilePunch()) {
                CharSequence punchName = getResources().getString(R.string.on_duty);
                if (punchPosition % 2 != 0)
                    punchName = getResources().getString(R.string.off_work);
                if (ObjectUtils.isNotNull(punchRecord))
                    punchName = punchRecord.getPunchName();
                CharSequence msg = String.format(getResources().getString(R.string.non_effective_4G_punch_tips), punchName);
                showPunchDialog(new AbNormalDialogParams(false, false), new SpannableString(msg));
            } else {
                // With no abnormal condition, the request goes out directly with the abnormal flag
                // false and an empty remark and object id.
                PunchParams params = buildPunchParams(false, "", "", false);
                submitNewPunch(params);
            }
        }
    }

    /**
     * Starts a new punch from the panel's punch layout click: directly without face punching,
     * otherwise through FaceCaptureManager with the update flag false.
     */
    public final void startPunch() {
        if (!punchStateLayout.canPunch()) {
            return;
        }
        if (!punchStateLayout.isFacePunch())
            punchNewRecord();
        else
            FaceCaptureManager.getInstance().submitPunchUpdate(getContext(), false);
    }

    public final void punchExistingRecord() {
        // Uses the same 500 ms repeat-tap guard as punchNewRecord.
        if (ClickUtils.isFastClick(500)) {
            PunchNavigator.getInstance().showToast(getContext(), getResources().getString(R.string.no_repeat_click));
            return;
        }
        if (punchStateLayout.canPunch()) {
            // The row comes from the update position set in onUpdatePunch, not from the adapter
            // selection.
            PunchRecord punchRecord = punchRecords.get(punchStateLayout.getUpdatePunchPosition());
            if (PunchRecordUtils.isLatePunchIn(attendanceRules, punchStateLayout.getUpdatePunchPosition())) {
                showPunchDialog(new AbNormalDialogParams(true, false), null);
            } else if (PunchRecordUtils.isTooEarlyToPunchOut(attendanceRules, punchStateLayout.getUpdatePunchPosition())) {
                String punchSeq = getResources().getString(R.string.off_work);
                if (ObjectUtils.isNotNull(punchRecord)) {
                    punchSeq = punchRecord.getPunchName();
                }
                String punchTips = String.format(getResources().getString(R.string.early_leave_punch_tips_punch_name), punchSeq);
                showPunchDialog(new AbNormalDialogParams(false, false), new SpannableString(punchTips));
            } else if (punchStateLayout.isNonAttendanceWifi()) {
                // Unlike the new-punch path, the hint uses the row's punch name directly, with no
                // parity fallback.
                CharSequence msg = String.format(getResources().getString(R.string.non_effective_wifi_punch_tips), punchRecord.getPunchName());
                showPunchDialog(new AbNormalDialogParams(false, false), new SpannableString(msg));
            } else if (punchStateLayout.isNonMobilePunch()) {
                CharSequence msg = String.format(getResources().getString(R.string.non_effective_4G_punch_tips), punchRecord.getPunchName());
                showPunchDialog(new AbNormalDialogParams(false, false), new SpannableString(msg));
            } else {
                // With no abnormal condition, an existing row still needs the user's confirmation
                // before anything is submitted.
                showPunchConfirm(punchRecords.get(punchStateLayout.getUpdatePunchPosition()));
            }
        }
    }

    /**
     * Collects location, POI, WiFi state and the stored face picture from the state layout and
     * this fragment. isLater becomes the request's abnormal-punch flag.
     */
    public final PunchParams buildPunchParams(boolean isLater, String remark, String oid, boolean showIcon) {
        PunchParams params = new PunchParams();
        params.setAbnormalPunch(isLater);
        params.setBdLocation(punchStateLayout.getBDLocation());
        params.setPoiInfo(punchStateLayout.getPoiInfo());
        params.setRemark(remark);
        params.setUpdatePunchPosition(punchStateLayout.getUpdatePunchPosition());
        params.setShouldPunchPosition(punchGroupAdapter.getSelectedPosition());
        params.setObjectId(oid);
        params.setShowIcon(showIcon);
        params.setFacePictureBase64(facePictureBase64);
        params.setWiFiPunch(punchStateLayout.isWifiAttendanceConnected());
        params.setWiFiBean(punchStateLayout.getWifiBean());

        // Duty and seq come from the update position when one is set, else from the adapter
        // selection. An even index gives duty 1 and an odd one duty 2, and seq is the index plus
        // one: index 2 gives duty 1 and seq 3, index 5 gives duty 2 and seq 6.
        if (punchStateLayout.hasUpdatePunchPositionSet()) {
            params.setDuty(punchStateLayout.getUpdatePunchPosition() % 2 == 0 ? 1 : 2);
            params.setSeq(punchStateLayout.getUpdatePunchPosition() + 1);
        } else {
            params.setDuty(punchGroupAdapter.getSelectedPosition() % 2 == 0 ? 1 : 2);
            params.setSeq(punchGroupAdapter.getSelectedPosition() + 1);
        }
        return params;
    }

    public final void clearPunchState() {
        punchStateLayout.resetPunchRecordState();
    }

    /**
     * Handles face-punch responses. It differs from handleNormalPunchResponse in that the success
     * hint's name stays empty unless an update position is set.
     */
    private void handleAbnormalPunchResponse(PunchResponse response) throws Throwable {
        PunchBean punchBean = response.getData();
        // Re-enables punching and hides loading before looking at the outcome, so both happen on
        // success and on failure.
        punchOperationPanel.setPunchClick(true);
        viewModel.setShowLoading(false);
        //打卡成功
        if (response.isSuccess() && punchBean != null) {
            PunchRecord record = punchBean.getPunch();
            if (record != null) {
                // The cached last punch time is updated before the record is applied to the list.
                LastPunchTimeCache.getInstance().updateLastPunchTime(record.getClockinDate());
                PunchRecordUtils.applyPunchRecord(punchRecords, record);
                String seq = "";
                // An update position of -1 means a new punch, so the row lookup is skipped.
                if (punchStateLayout.getUpdatePunchPosition() != -1) {
                    seq = punchRecords.get(punchStateLayout.getUpdatePunchPosition()).getPunchName();
                }
                PunchNavigator.getInstance().showPunchSuccess(getActivity(), record.getDuty(), record.getClockinDate(), seq);
                updatePunchList();
            }

        } else {
            // On failure with data, the hint is formatted with the returned user name, and the
            // name's first occurrence in the text is made bold and dark. On failure without data,
            // the server message is shown as a toast.
            if (punchBean != null) {
                String username = punchBean.getUname();
                String str = getResources().getString(R.string.punch_abnormal_text_hint);
                str = String.format(str, username);
                SpannableString ssb = new SpannableString(str);
                int start = str.indexOf(username);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start, start + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), start, start + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                showPunchDialog(new AbNormalDialogParams(false, true), ssb);
            } else {
                PunchNavigator.getInstance().showToast(getActivity(), response.getMsg());
            }
        }
    }

    /**
     * Handles plain punch responses. The success hint's name defaults to the panel's current punch
     * name and is replaced by the re-punched row's name when an update position is set.
     */
    private void handleNormalPunchResponse(PunchResponse response) throws Throwable {
        punchOperationPanel.setPunchClick(true);
        viewModel.setShowLoading(false);
        PunchBean punchBean = response.getData();
        //打卡成功
        if (response.isSuccess() && punchBean != null) {
            PunchRecord record = punchBean.getPunch();
            if (record != null) {
                LastPunchTimeCache.getInstance().updateLastPunchTime(record.getClockinDate());
                PunchRecordUtils.applyPunchRecord(punchRecords, record);
                String seq = punchOperationPanel.getPunchName();
                // 说明为更新的seq
                if (punchStateLayout.getUpdatePunchPosition() != -1) {
                    seq = punchRecords.get(punchStateLayout.getUpdatePunchPosition()).getPunchName();
                }
                PunchNavigator.getInstance().showPunchSuccess(getActivity(), record.getDuty(), record.getClockinDate(), seq);
                updatePunchList();
            }

        } else {
            if (punchBean != null) {
                String username = punchBean.getUname();
                String str = getResources().getString(R.string.punch_abnormal_text_hint);
                str = String.format(str, username);
                SpannableString ssb = new SpannableString(str);
                int start = str.indexOf(username);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start, start + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), start, start + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                showPunchDialog(new AbNormalDialogParams(false, true), ssb);
            } else {
                PunchNavigator.getInstance().showToast(getActivity(), response.getMsg());
            }
        }
    }

    public final void updatePunchList() {
        // updatePunchUi runs first so the scroll targets the newly chosen selection; only then are
        // the list refreshed, loading hidden and the record state reset.
        updatePunchUi();
        punchRecordRecyclerView.scrollToPosition(punchGroupAdapter.getSelectedPosition());
        refreshRecyclerView();
        viewModel.setShowLoading(false);
        punchStateLayout.resetPunchRecordState();
    }

    public final void refreshRecyclerView() {
        //布局计算中不能刷新，延后到下一帧
        if (punchRecordRecyclerView.isComputingLayout()) {
            // The deferred refresh runs on the fragment handler after the current layout pass;
            // onDestroy clears it if it is still pending.
            getHandler().post(this::notifyAdapterChanged);
        } else {
            punchGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Target of the posted refresh in refreshRecyclerView.
     */
    private void notifyAdapterChanged() {
        punchGroupAdapter.notifyDataSetChanged();
    }

    public final void showFaceCollectSuccess(boolean isUpdate) {
        // The action keeps isUpdate, so a retry repeats the same kind of punch.
        PunchNavigator.getInstance().showAction(getContext(), getResources().getString(R.string.collect_face_success), view -> onFaceRetryClick(isUpdate, view));
    }


    private void onFaceRetryClick(boolean isUpdate, View view) {
        // Uses the same textTv filter as onRetryClick; other clicks on the action do nothing.
        if (view.getId() != R.id.textTv) return;
        PunchNavigator.getInstance().dismiss();
        FaceCaptureManager.getInstance().submitPunchUpdate(getContext(), isUpdate);

    }

    public final void initView(View view) {
        // The view model is scoped to this fragment, so a recreated view gets the same instance
        // while the fragment lives.
        viewModel = new ViewModelProvider(this).get(PunchViewModel.class);
        punchOperationPanel = view.findViewById(R.id.punchOperationPanel);
        punchStateLayout = view.findViewById(R.id.punchStateLayout);
        punchLoadingView = view.findViewById(R.id.punchLoadingView);
        punchRecordRecyclerView = view.findViewById(R.id.punchRecordRecyclerView);
        punchRecordRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is cleared before refilling because the field outlives the view, and a new view
        // would otherwise append a second set of slots.
        punchRecords.clear();
        // Slots are built from the rules, with on-duty and off-work labels as the two base names.
        punchRecords.addAll(PunchRecordUtils.buildPunchRecords(attendanceRules, new String[]{getResources().getString(R.string.on_duty), getResources().getString(R.string.off_work)}));
        punchGroupAdapter = new PunchGroupAdapter(punchRecords);
        punchRecordRecyclerView.setAdapter(punchGroupAdapter);
        // Starts the panel's timer, which onDestroy stops.
        punchOperationPanel.setFacePunch(attendanceRules.getFacePunch())
                .setPunchLayoutVisible(View.VISIBLE)
                .startTimer();
        // The state layout receives this fragment, the view model, the face and range options from
        // the rules, and the panel it drives.
        punchStateLayout.setFragment(this)
                .setViewModel(viewModel)
                .setFacePunch(attendanceRules.getFacePunch())
                .setRangeRestriction(attendanceRules.getRangeRestriction())
                .setupPunchOperationPanel(punchOperationPanel);
        cameraHelper = new FaceCameraTools(this);
        punchHelper = new LocationPermissionHelper(this);
    }


    public final void showPunchDialog(AbNormalDialogParams params, Object hintObj) {
        // When viewing a remark, the WiFi flag means a WiFi name is stored on the row; otherwise
        // it reflects the current attendance WiFi connection.
        if (params.isViewRemark()) {
            params.setWifiPunch(!StringUtils2.isEmpty(params.getWifiName()));
        } else {
            params.setWifiPunch(punchStateLayout.isWifiAttendanceConnected());
        }
        //迟到打卡
        if (!params.isViewRemark() && params.isLaterPunch()) {
            // For a live late punch the dialog shows the current time, the chosen POI's address
            // followed by its name (or an address built from the BD location when no POI is set),
            // and the current WiFi name while the activity is alive.
            params.setClockTime(DateUtils.formatTime(System.currentTimeMillis()));
            if (punchStateLayout.getPoiInfo() != null) {
                params.setLocation(punchStateLayout.getPoiInfo().address + punchStateLayout.getPoiInfo().name);
            } else {
                params.setLocation(AttendanceUtils.getAddress(punchStateLayout.getBDLocation()));
            }

            if (!ImageLoader.isActivityDestroyed(getActivity())) {
                params.setWifiName(AttendanceUtils.getWifiName(AttendanceUtils.getWifiInfo(getActivity())));
            }

        }

        // The listener toggles loading around photo upload, re-enables punching if the upload
        // fails, and sends the entered remark through doPunchWithRemark.
        punchDialog = new AbnormalPunchDialog.Builder(getActivity())
                .setListener(new AbnormalPunchDialog.PunchListener() {
                    @Override
                    public void onUploadFailed() {
                        viewModel.setShowLoading(false);
                        punchOperationPanel.setPunchClick(true);
                    }

                    @Override
                    public void onUploadStart() {
                        viewModel.setShowLoading(true);
                    }

                    @Override
                    public void onPunch(String remark, String oid, boolean showIcon) {
                        doPunchWithRemark(remark, oid, showIcon);
                    }

                })
                .setHintText(hintObj)
                .setParams(params)
                .setCameraTools(cameraHelper)
                .build();
        // Kept in punchDialog before showing, so a camera result can later place a photo in it.
        punchDialog.show();

    }

    public final void doPunchWithRemark(String remark, String oid, boolean showIcon) {
        // Punching is disabled here; the response handlers re-enable it.
        punchOperationPanel.setPunchClick(false);
        PunchParams params = buildPunchParams(true, remark, oid, showIcon);
        // The update path is taken only when an update position is set and that row has a non-zero
        // id; otherwise a new abnormal punch is submitted, with the abnormal flag true.
        if (punchStateLayout.hasUpdatePunchPositionSet() && punchRecords.get(punchStateLayout.getUpdatePunchPosition()).getId() != 0) {
            params.setPunchRecord(punchRecords.get(punchStateLayout.getUpdatePunchPosition()));
            submitUpdatePunch(params);
        } else {
            submitNewPunch(params);
        }
    }


    public final void showPunchConfirm(PunchRecord punchRecord) {
        new PunchConfirmDialog.Builder(getActivity())
                .setListener(new PunchConfirmDialog.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        PunchParams params = buildPunchParams(false, "", "", false);
                        // For single-schedule rules during an update, a non-zero row seq replaces
                        // the computed index-plus-one when they differ: update position 1 gives
                        // seq 2, but a row seq of 3 is sent as 3.
                        if (attendanceRules.getScheduleNum() == 1
                                && punchStateLayout.hasUpdatePunchPositionSet() && params.getSeq() != punchRecord.getSeq()
                                && punchRecord.getSeq() != 0) {
                            params.setSeq(punchRecord.getSeq());
                        }

                        // Uses the same update or new split as doPunchWithRemark, but without the
                        // abnormal flag.
                        if (punchStateLayout.hasUpdatePunchPositionSet() && punchRecords.get(punchStateLayout
                                .getUpdatePunchPosition()).getId() != 0) {
                            params.setPunchRecord(punchRecord);
                            submitUpdatePunch(params);
                        } else {
                            submitNewPunch(params);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build().show();
    }

    public final void submitUpdatePunch(PunchParams params) {
        // Without a record nothing is submitted and loading is not shown.
        if (params.getPunchRecord() == null) return;
        viewModel.setShowLoading(true);
        viewModel.submitPunch(params, true);
    }


    /**
     * New punches disable the panel, show loading and go through submitPunchDetail, while updates
     * use submitPunch.
     */
    public final void submitNewPunch(PunchParams params) {
        punchOperationPanel.setPunchClick(false);
        viewModel.setShowLoading(true);
        viewModel.submitPunchDetail(params, true);
    }

    public final void updatePunchUi() {
        // The helper returns a pair of ints: index 0 is the duty to show and index 1 the slot
        // position to select.
        int[] punchInfo = PunchRecordUtils.getPunchSeqBounds(attendanceRules.getPunchTimeArray(), punchRecords);
        int duty = punchInfo[0];
        int position = punchInfo[1];
        punchGroupAdapter.setSelectedPosition(position);
        boolean isPunched = false;

        // isPunched is set only when the last slot has a non-zero clock-in date and duty 2.
        if (!CollectionUtils.isEmpty(punchRecords)) {
            PunchRecord punchRecord = punchRecords.get(punchRecords.size() - 1);
            if (punchRecord.getClockinDate() != 0 && punchRecord.getDuty() == 2) {
                isPunched = true;
            }
        }
        String currentPunchName = "";
        // The range check leaves the name empty when the position is outside the list, such as -1
        // or the list size.
        if (position >= 0 && position <= punchRecords.size() - 1) {
            currentPunchName = punchRecords.get(position).getPunchName();
        }
        // The panel shows a start punch when the duty is 1.
        punchOperationPanel.setStartPunch(duty == 1)
                .setDuty(duty)
                .setPunched(isPunched)
                .setPunchName(currentPunchName)
                .updateSwitchText()
                .refreshState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes are handled as follows: 100 returns a picked POI, 1 triggers a new
        // location permission request, 1000 returns a camera result for the dialog photo, and 1001
        // returns a face capture result.
        if (requestCode == 100 && data != null) {
            PoiInfo poiInfo = data.getParcelableExtra("poiInfo");
            if (ObjectUtils.isNotNull(poiInfo)) {
                // Sets the POI and a not-in-range warning naming it, then sends the POI
                // coordinates and the current WiFi MAC address to the view model while the
                // activity is alive.
                punchStateLayout.setPoiInfo(poiInfo)
                        .setWarningText(String.format(getResources().getString(R.string.not_enter_attendance_range), poiInfo.name));
                if (!ImageLoader.isActivityDestroyed(getActivity()))
                    viewModel.submitWifiPunch(AttendanceUtils.getPoiLngLat(poiInfo), AttendanceUtils.getWifiInfo(getActivity()).getWifiMacAddress());
            }

        } else if (requestCode == 1) {
            punchHelper.requestLocationPermission();
        } else if (requestCode == 1000 && ObjectUtils.isNotNull(data) && ObjectUtils.isNotNull(cameraHelper)) {
            JCameraResult result = (JCameraResult) data.getParcelableExtra("data");
            if (result == null) {
                return;
            }
            // Only option mode 1 with at least one image URI is used; the first URI is resolved to
            // a file path and decoded.
            if (result.getOptMode() == 1) {
                List<Uri> uriData = result.getImageUris();
                if (ObjectUtils.isNull(uriData) || uriData.isEmpty()) {
                    return;
                }
                String path = cameraHelper.getImagePath(getActivity(), uriData.get(0).toString());
                Bitmap bitmap = BitmapFactory.decodeFile(path);

                punchDialog.showPhoto(bitmap);
            }
        } else if (requestCode == 1001 && ObjectUtils.isNotNull(data)) {
            // The face result is passed on to FaceCaptureManager together with the view model.
            FaceCaptureManager.getInstance().handleFaceResult(data, getContext(), viewModel);
        }
    }

    /**
     * Delivered on the main thread. The panel state is always refreshed, while records are
     * reloaded only when the event asks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoPunchingHandle(RemindSetDialog autoPunchingEvent) {
        punchOperationPanel.refreshState();
        if (autoPunchingEvent.isRefresh()) {
            resetPunchRecords();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearRedDot(ClearRedDotEvent clearRedDot) {
        // Only a true value is written, so the stored flag is never turned off from here.
        if (clearRedDot.isClear()) {
            AttendanceSettings.setRedDot(getActivity(), clearRedDot.isClear());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rules are loaded here, before onCreateView builds anything from them; without them
        // the activity is finished when one is attached.
        Bundle bundle = getArguments();
        if (ObjectUtils.isNotNull(bundle)) {
            attendanceRules = bundle.getParcelable(ATTENDANCE_RULES_KEY);
        }
        if (ObjectUtils.isNull(attendanceRules) && ObjectUtils.isNotNull(getActivity())) {
            getActivity().finish();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed with the view because its callbacks use punchStateLayout.
        AccountManager2.getInstance().removeListener(lifecycleListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown undoes bindObservers and initView: it stops the panel timer and locating, drops
        // pending handler callbacks such as the delayed face result, dismisses the navigator, and
        // releases receivers, the permission monitor, the face managers and the stored picture.
        EventBus.getDefault().unregister(this);
        punchOperationPanel.stopTimer();
        punchStateLayout.stopLocating();
        getHandler().removeCallbacksAndMessages(null);
        PunchNavigator.getInstance().dismiss();
        unregisterReceiversAsync();
        if (!ImageLoader.isActivityDestroyed(getActivity()))
            PermissionStateMonitor.getInstance().unregister(getActivity().getLocalClassName());
        FaceCaptureManager.getInstance().stopRecognition();
        FaceMatchManager.getInstance().stopMatch();
        facePictureBase64 = null;
    }


}
