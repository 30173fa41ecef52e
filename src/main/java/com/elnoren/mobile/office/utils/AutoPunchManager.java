/*
 * Runs one automatic attendance punch from start to finish. checkAutoPunch applies the settings
 * and connectivity checks, and checkAndStartPunch queries the rules. queryPunchRecords then picks
 * the slot still open, startAutoPunch locates the device, submitWifiPunch checks WiFi and position
 * with the server, and submitPunchRecord posts the record, ending in a toast. Each network step is
 * an asynchronous Retrofit call whose callback starts the next step, and the failure branches call
 * finishAutoPunch(false). The static flags AttendanceUtils.autoPunching and rulesQuerying block a
 * second flow while one runs; in this class only finishAutoPunch clears them. Requests are signed
 * with the MD5 of bracketed key=value pairs in alphabetical key order, followed by
 * AttendanceUtils.getSignSecret().
 */
package com.elnoren.mobile.office.utils;

import reminder.RemindRepository;
import reminder.ReminderScheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.RemindSetDialog;
import com.elnoren.mobile.office.apiresponse.AttendanceRulesBean;
import com.elnoren.mobile.office.apiresponse.AttendanceRulesResponse;
import com.elnoren.mobile.office.apiresponse.CommonResponse;
import com.elnoren.mobile.office.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.office.apiresponse.PunchResponse;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.AttendanceRules;
import com.elnoren.mobile.office.bean.AttendanceScheduleGroup;
import com.elnoren.mobile.office.bean.PunchNameBean;
import com.elnoren.mobile.office.bean.PunchRecord;
import com.elnoren.mobile.office.bean.QuickPunchParams;
import com.elnoren.mobile.office.bean.RemindInfo;
import com.elnoren.mobile.office.bean.WiFiBean;
import com.elnoren.study.account.AccountManager;

import app.media.CollectionUtils;

import util.StringUtils2;
import tr.Md5Utils;
import api.ApiRequest;
import vh.OfficeApiService;
import dept.DeptIdProvider;
import common.NetworkUtils2;
import common.ThreadUtils;

import com.baidu.location.BDLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 考勤自动打卡核心管理类
 * 主要功能：
 * 1. 网络状态检测与处理
 * 2. 考勤规则查询与应用
 * 3. 打卡记录管理
 * 4. 自动打卡执行流程控制
 * 5. WiFi定位与U打卡逻辑处理
 */
public class AutoPunchManager {

    // ==================== 成员变量 ====================

    /** 应用上下文，用于网络、权限等操作 */
    public static Context appContext;

    /** 单例实例，使用volatile保证多线程环境下的可见性 */
    public static volatile AutoPunchManager instance;

    /** 主线程Handler，用于UI更新和定时任务 */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ==================== 状态控制标志 ====================

    /** 上班打卡是否启用的标志 */
    public boolean onDutyEnabled;
    /** 下班打卡是否启用的标志 */
    public boolean offDutyEnabled;

    // ==================== 设备信息 ====================

    /** 设备信息数组，用于打卡验证 */
    public final String[] deviceInfo;

    // ==================== 构造函数与初始化 ====================

    /**
     * 构造函数
     * @param context 应用上下文
     */
    public AutoPunchManager(Context context) {
        // 使用应用上下文避免内存泄漏
        appContext = context.getApplicationContext();
        // 获取设备信息用于打卡验证
        deviceInfo = AttendanceUtils.getDeviceInfo();
    }

    // ==================== 工具方法 ====================

    /**
     * 发送打卡完成事件通知
     * @param success 打卡是否成功
     */
    public static void postPunchResult(boolean success) {
        // Runs on the main thread when finishAutoPunch posts it through mainHandler; the first
        // argument false marks the end of a flow, matching the (true, false) event posted when
        // startAutoPunch begins.
        EventBus.getDefault().post(new RemindSetDialog(false, success));
    }

    /**
     * 请求定位，定位成功后提交WiFi打卡
     * @param params 上班打卡参数
     */
    private void requestLocation(QuickPunchParams params) {
        // The listener is installed on the helper's shared instance before startLocation is
        // called, so the first result reaches this flow; finishAutoPunch later detaches it with
        // setLocatedListener(null).
        PunchLocationHelper.getInstance(appContext.getApplicationContext())
                .setLocatedListener(new PunchLocationHelper.LocatedListener() {
                    // Only a fresh fix continues the flow: WiFi name, MAC, coordinates and address
                    // are written into params, and the same MAC and coordinates are what
                    // submitWifiPunch signs and sends.
                    @Override
                    public void onLocationReceived(BDLocation bdLocation) {
                        // 获取WiFi网络信息
                        WiFiBean bean = AttendanceUtils.getWifiInfo(
                                getContext().getApplicationContext());
                        // 将WiFi和定位信息设置到打卡参数中
                        params.setWifiName(AttendanceUtils.getWifiName(bean));
                        params.setWifiMac(AttendanceUtils.getWifiMac(bean));
                        params.setLatLng(AttendanceUtils.getLngLat(bdLocation));
                        params.setAddress(AttendanceUtils.getAddress(bdLocation));
                        // 提交U打卡请求
                        submitWifiPunch(params);
                    }

                    // A cached position is not accepted for punching, so the flow ends as a
                    // failure instead of submitting possibly stale coordinates.
                    @Override
                    public void onCachedLocation(BDLocation bdLocation, boolean closeExactLocationPermission) {
                        // 结束打卡流程
                        finishAutoPunch(false);
                    }

                    @Override
                    public void onLocationError(BDLocation bdLocation) {
                        // 定位异常，结束打卡流程
                        finishAutoPunch(false);
                    }

                    @Override
                    public boolean shouldStop() {
                        return true;
                    }
                });
        // 启动定位
        PunchLocationHelper.getInstance(appContext.getApplicationContext()).startLocation();
    }

    /**
     * 打开考勤页面（Toast点击回调使用）
     * @param view 触发点击的视图
     */
    public static void openAttendancePage(View view) {
        // Exceptions from opening the page are printed and swallowed so a tap on the toast cannot
        // crash; the static appContext must already have been set by the constructor.
        try {
            // 调用考勤工具类的打开方法
            AttendanceUtils.openPunchCard(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 显示打卡成功Toast提示
     * @param params 上班打卡参数（包含打卡信息）
     */
    private void showPunchToast(QuickPunchParams params) {
        // 启动定位服务
        startLocationService(true);

        // With null params only the toast is skipped; finishAutoPunch(true) below still runs and
        // the location refresh above has already started.
        if (params != null) {
            // 创建自定义Toast视图
            ClockToastView layout = new ClockToastView(appContext);
            // 设置点击事件，跳转到考勤页面
            layout.setOnClickListener(v -> {
                // The click opens the page through the static helper, which uses appContext rather
                // than the clicked view.
                openAttendancePage(v);
            });

            // A non-blank punch name always wins. Otherwise a positive seq picks the text by
            // parity: odd seq such as 1 gives the punch-card text and even seq such as 2 gives the
            // after-work text.
            String str;
            // 根据不同打卡类型设置不同的提示文案
            if (params.getSeq() > 0) {
                // 按序号打卡成功
                if (!StringUtils2.isBlank(params.getPunchName()))
                    str = String.format(appContext.getApplicationContext().getResources().
                            getString(R.string.auto_punch_success), params.getPunchName());
                else {
                    if (params.getSeq() % 2 == 0) str = appContext.getApplicationContext().
                            getResources().getString(R.string.auto_punch_after_work_success);
                    else str = appContext.getApplicationContext().
                            getResources().getString(R.string.auto_punch_card_success);
                }
            } else {
                // 普通考勤打卡或上下班打卡成功
                if (!StringUtils2.isBlank(params.getPunchName()))
                {
                    str = String.format(appContext.getApplicationContext().
                            getResources().getString(R.string.auto_punch_success), params.getPunchName());
                }
                else
                {
                    // Without seq, duty decides. The no-rules branch of queryPunchRecords sets
                    // duty 0 for on-duty and 1 for off-duty, so duty 0 shows the punch-card text
                    // and duty 1 shows the after-work text when no name list exists.
                    if (CollectionUtils.isEmpty(params.getPunchNameList()))
                    {
                        if (params.getDuty() % 2 == 0) str = appContext.getApplicationContext().
                                getResources().getString(R.string.auto_punch_card_success);
                        else str = appContext.getApplicationContext().
                                getResources().getString(R.string.auto_punch_after_work_success);
                    }
                    else
                    {
                        // With a name list, the same duty parity picks getStartName for duty 0 and
                        // getEndName for duty 1 as the format argument.
                        if (params.getDuty() % 2 == 0) str = String.format(appContext.getApplicationContext().
                                getResources().getString(R.string.auto_punch_success), params.getStartName());
                        else str = String.format(appContext.getApplicationContext().
                                getResources().getString(R.string.auto_punch_success), params.getEndName());
                    }
                }
            }

            // 显示Toast通知
            ToastUtils.with(appContext)
                    .setView(layout)
                    .setText(str)
                    .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100)
                    .show();
        }
        // 完成打卡流程
        finishAutoPunch(true);
    }

    /**
     * 处理打卡提交响应
     * @param punchBean 打卡响应数据
     * @param params 打卡参数
     * @throws Throwable 可能的异常
     */
    private void onPunchResponse(PunchResponse punchBean, QuickPunchParams params) throws Throwable {
        // The server can report success with no data; only a non-null data payload counts as a
        // punch. The toast is posted to mainHandler because this runs on a ThreadUtils thread.
        if (punchBean.getData() != null) {
            // 打卡成功，显示Toast
            mainHandler.post(() -> showPunchToast(params));
        } else {
            // 打卡失败，结束流程
            finishAutoPunch(false);
        }
    }

    /**
     * 启动定位服务
     * @param quickPunch 是否为快速打卡
     */
    public static void startLocationService(boolean quickPunch) {
        // A new scheduler is created for each call and refreshed with the static appContext;
        // quickPunch is true after a successful punch and false when called from
        // startLocationIfStale.
        ReminderScheduler refresher = new ReminderScheduler();
        refresher.refresh(appContext, quickPunch);
    }

    /**
     * 获取应用上下文
     * @return 应用上下文
     */
    public static Context getContext() {
        // Returns the static context set by the most recent constructor call; it is null until an
        // instance has been constructed.
        return appContext;
    }

    /**
     * 获取单例实例（线程安全的双重检查锁定）
     * @param context 应用上下文
     * @return AutoPunchManager实例
     */
    public static AutoPunchManager getInstance(Context context) {
        // Double-checked locking: the unlocked check avoids synchronizing once the instance
        // exists, the locked check stops two threads from both constructing, and volatile makes
        // the published instance visible to other threads.
        if (instance == null) {
            synchronized (AutoPunchManager.class) {
                if (instance == null) {
                    // Later calls with a different context return this first instance and leave
                    // appContext unchanged.
                    instance = new AutoPunchManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 启动自动打卡流程
     * @param params 上班打卡参数
     */
    public final void startAutoPunch(QuickPunchParams params) {
        // 清理过期的提醒
        clearExpiredReminders();
        // 标记打卡进行中
        AttendanceUtils.autoPunching = true;
        // 发送事件开始打卡
        EventBus.getDefault().post(new RemindSetDialog(true,false));

        // 检查网络状态
        if (NetworkUtils2.isNetworkAvailable(getContext().getApplicationContext())) {
            // autoPunching is already true at this point. Every exit path after it must go
            // through finishAutoPunch, or checkAndStartPunch will never start another flow.
            requestLocationDelayed(params);
        } else {
            // 网络不可用，直接结束流程
            finishAutoPunch(false);
        }
    }

    /**
     * U打卡（WiFi定位打卡）流程
     * @param params 上班打卡参数
     */
    public final void submitWifiPunch(QuickPunchParams params) {
        // Any exception while building or enqueueing the request is turned into
        // finishAutoPunch(false) by the catch below.
        try {
            final String signContent;
            // 格式化当前时间
            String datetime = DateUtils.formatDateTime(DateUtils.getCurrentTime());
            // The fixed client id is signed under the key sign and sent as the deviceId argument,
            // so the signed and sent values match.
            String deviceId = "officeApp";
            int deptId = DeptIdProvider.getDeptId();
            String secretKey = AttendanceUtils.getSignSecret();
            // 构建签名内容（按字母排序）
            signContent = "[datetime=" + datetime + "][deptId=" + deptId + "][latLng=" + params.getLatLng() +
                    "][sign=" + deviceId + "][wifiMac=" + params.getWifiMac() + "]" + secretKey;
            // Signed text looks like [datetime=D][deptId=N][latLng=L][sign=officeApp][wifiMac=M]
            // followed by the secret; each value in it must equal the argument actually sent, or
            // the server-side check cannot match.
            String sign = Md5Utils.md5(signContent);
            // 调用API提交U打卡
            ApiRequest.of("https://attendance-api.example").create(OfficeApiService.class)
                    .postWifiPunch(deptId, params.getWifiMac(), params.getLatLng(), datetime, deviceId, sign)
                    .enqueue(new retrofit2.Callback<CommonResponse<CommonResponse.CommonData>>() {
                        // Transport failures, such as no connection or a timeout, end the flow as
                        // a failure.
                        @Override
                        public void onFailure(retrofit2.Call<CommonResponse<CommonResponse.CommonData>> call, Throwable t) {
                            // 请求失败，结束流程
                            finishAutoPunch(false);
                        }

                        @Override
                        public void onResponse(retrofit2.Call<CommonResponse<CommonResponse.CommonData>> call, retrofit2.Response<CommonResponse<CommonResponse.CommonData>> response) {
                            // All four conditions must hold: HTTP success, a body, the body's
                            // success flag, and non-null data. Result 1 continues as a WiFi punch;
                            // result 3 continues without WiFi, so submitPunchRecord sends empty
                            // WiFi fields; any other result ends the flow.
                            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()
                                    && response.body().getData() != null) {
                                // U打卡响应成功
                                int result = response.body().getData().getResult();
                                // 仅result为1或3时继续打卡
                                if (result == 1 || result == 3) {
                                    // 设置打卡类型标识
                                    params.setWifiPunch(result == 1);
                                    // 提交打卡记录
                                    submitPunchRecord(params);
                                } else {
                                    // 其他结果，结束流程
                                    finishAutoPunch(false);
                                }
                            } else {
                                // U打卡请求失败
                                finishAutoPunch(false);
                            }
                        }
                    });
        } catch (Exception e) {
            // 异常处理
            finishAutoPunch(false);
        }
    }

    /**
     * 检查条件并启动打卡流程
     */
    public final void checkAndStartPunch() {
        // Both flags must be clear. Setting rulesQuerying before the asynchronous query stops a
        // repeated call from issuing a second query; only finishAutoPunch clears it again.
        if (!AttendanceUtils.autoPunching && !AttendanceUtils.rulesQuerying) {
            // 标记正在查询规则
            AttendanceUtils.rulesQuerying = true;
            // 查询考勤规则
            queryAttendanceRules();
        }
    }

    /**
     * 提交打卡记录
     * @param params 上班打卡参数
     */
    public final void submitPunchRecord(QuickPunchParams params) {
        // Building and enqueueing sit inside one try block, so an exception, for example from
        // Integer.parseInt on deptId or uid below, ends the flow with finishAutoPunch(false).
        try {
            // 构建打卡记录对象
            PunchRecord punchRecord = new PunchRecord();
            String clockinAddress = params.getAddress();
            String clockinLngLat = params.getLatLng();
            // Example: a slot chosen with validSeq 0 in queryPunchRecords sets punchCard true, so
            // duty 1 is posted.
            int duty = params.isPunchCard() ? 1 : 2; // 1=上班卡，2=下班卡
            String wifiName = "";
            String wifiMac = "";
            boolean isWifiPunch = params.isWifiPunch();
            // WiFi fields are filled only when submitWifiPunch received result 1; after result 3
            // they stay empty strings.
            if (isWifiPunch) {
                // WiFi打卡时记录WiFi信息
                wifiName = params.getWifiName();
                wifiMac = params.getWifiMac();
            }
            // 当前时间
            long time = DateUtils.getCurrentTime();
            // One timestamp feeds the insert, update and clock-in times and the formatted
            // datetime, so all time fields of the record agree.
            String datetime = DateUtils.formatDateTime(time);

            // 设置打卡记录属性
            punchRecord.setWifiName(wifiName);
            punchRecord.setWifiMac(wifiMac);
            punchRecord.setDuty(duty);
            punchRecord.setSeq(params.getSeq());
            punchRecord.setClockinAddress(clockinAddress);
            punchRecord.setInserttime(time);
            punchRecord.setAutomatic(params.getAutomic()); // 自动打卡标识
            punchRecord.setUpdatetime(time);
            punchRecord.setDeptId(String.valueOf(DeptIdProvider.getDeptId()));
            punchRecord.setUid(AccountManager.getInstance().getAccount().getPuid());
            punchRecord.setClockinDate(time);
            punchRecord.setDatetime(datetime);
            punchRecord.setClockinLngLat(clockinLngLat);

            // 设置设备信息
            if (deviceInfo != null && deviceInfo.length > 0) {
                // Device is sent as element 1 followed by element 2 in parentheses, and element 0
                // is sent as msign.
                punchRecord.setDevice(deviceInfo[1] + "(" + deviceInfo[2] + ")");
                punchRecord.setMsign(deviceInfo[0]);
            }
            // Each record field is passed separately, together with the fixed client id and the
            // MD5 of AttendanceUtils.buildPunchSign(punchRecord), so the record must be fully
            // populated before this call.
            ApiRequest.of("https://attendance-api.example")
                    .create(OfficeApiService.class)
                    .postPunchRecord(Integer.parseInt(punchRecord.getDeptId()), Integer.parseInt(punchRecord.getUid()), punchRecord.getDevice(), punchRecord.getMsign(), punchRecord.getDuty(), punchRecord.getSeq(),
                            punchRecord.getClockinAddress(), punchRecord.getAutomatic(), punchRecord.getClockinLngLat(), punchRecord.getWifiName(), punchRecord.getWifiMac(), punchRecord.getDatetime(),
                            "officeApp", Md5Utils.md5(AttendanceUtils.buildPunchSign(punchRecord)))
                    .enqueue(new retrofit2.Callback<PunchResponse>() {
                        @Override
                        public void onFailure(retrofit2.Call<PunchResponse> call, Throwable throwable) {
                            finishAutoPunch(false);
                        }

                        @Override
                        public void onResponse(retrofit2.Call<PunchResponse> call, retrofit2.Response<PunchResponse> response) {
                            // A success here only hands off to a background thread; the data check
                            // in onPunchResponse decides whether the punch counts.
                            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                                // 普通打卡请求成功，在后台线程处理响应
                                handlePunchResponseAsync(response.body(), params);
                            } else {
                                // 普通打卡请求失败
                                finishAutoPunch(false);
                            }
                        }
                    });
        } catch (Exception e) {
            // 异常处理
            finishAutoPunch(false);
        }
    }

    /**
     * 在后台线程异步处理打卡响应
     * @param PunchBean 打卡响应数据
     * @param params 打卡参数
     */
    public final void handlePunchResponseAsync(PunchResponse PunchBean, QuickPunchParams params) {
        // onPunchResponse runs on a ThreadUtils thread and posts back to mainHandler on success,
        // so showPunchToast and its finishAutoPunch(true) run on the main thread.
        ThreadUtils.execute(() -> onPunchResponse(PunchBean, params));
    }

    /**
     * 自动打卡主入口
     */
    public void checkAutoPunch() {
        // Preference migration and the stale-location check run on every call, even when no punch
        // follows.
        PunchSharedPreferences.migrateData(appContext);
        startLocationIfStale();
        // The switches captured here are read later, inside the asynchronous callbacks of
        // queryAttendanceRules and queryPunchRecords; finishAutoPunch resets both to false.
        onDutyEnabled = AttendanceSettings.getOnDutyEnabled(appContext.getApplicationContext());
        offDutyEnabled = AttendanceSettings.getOffDutyEnabled(appContext.getApplicationContext());
        // canPunch needs auto punch enabled, no running flow or rules query, and at least one
        // switch on; with both switches off nothing starts.
        boolean canPunch = AttendanceUtils.isAutoPunchEnabled(appContext.getApplicationContext()) && !AttendanceUtils.autoPunching
                && !AttendanceUtils.rulesQuerying && (onDutyEnabled || offDutyEnabled);
        // 检查是否支持自动打卡
        if (AttendanceUtils.isLocationRequired() && canPunch) {
            // 检查WiFi连接状态
            if (AttendanceUtils.isWifiConnected(appContext.getApplicationContext())) {
                // When location is required, a connected WiFi is enough. Otherwise GPS must be
                // open and canLocate must pass; if neither holds, nothing starts and no flag
                // changes.
                checkAndStartPunch();
            } else {
                // WiFi未连接，检查GPS可用性
                if (!AttendanceUtils.isGpsClosed(appContext.getApplicationContext())) {
                    if (AttendanceUtils.canLocate()) {
                        checkAndStartPunch();
                    }
                }
            }
        } else if (canPunch) {
            // Without a location requirement, canPunch alone decides.
            checkAndStartPunch();
        }
    }

    /**
     * 结束自动打卡流程
     * @param success 打卡是否成功
     */
    public final void finishAutoPunch(boolean success) {
        // 重置所有状态标志
        AttendanceUtils.autoPunching = false;
        // Clearing both flags is what lets checkAutoPunch and checkAndStartPunch begin a new flow.
        AttendanceUtils.rulesQuerying = false;
        // The next checkAutoPunch reloads the switches, so zeroing them affects only callbacks
        // that arrive before then.
        onDutyEnabled = false;
        offDutyEnabled = false;

        // 发送打卡完成事件通知UI
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The finish event is always posted from the main thread: directly when already on it,
            // otherwise through mainHandler and postPunchResult.
            EventBus.getDefault().post(new RemindSetDialog(false, success));
        } else {
            mainHandler.post(() -> postPunchResult(success));
        }

        // 停止定位服务
        PunchLocationHelper.getInstance(appContext.getApplicationContext()).setLocatedListener(null);
        // The listener was detached just before, so this flow's callbacks are removed before any
        // running location request is stopped.
        PunchLocationHelper.getInstance(appContext.getApplicationContext()).stopLocation();
    }

    /**
     * 清理过期的考勤提醒
     */
    public final void clearExpiredReminders() {
        // 每6小时重置一次提醒状态
        long currentTime = System.currentTimeMillis();
        // Example: a last clear 5 hours ago gives a difference of 18000000, below the limit, so
        // nothing is reset; at 7 hours it is 25200000 and the reset runs.
        long lastClearTime = AttendanceSettings.getLastReminderClearTime(appContext);
        if (currentTime - lastClearTime > 21600000) { // 6小时 = 21600000毫秒
            // Only reminders belonging to the current account's puid are examined.
            List<RemindInfo> remindInfoList = RemindRepository
                    .getInstance(appContext)
                    .queryByPuid(AccountManager.getInstance().getAccount().getPuid());

            if (!CollectionUtils.isEmpty(remindInfoList)) {
                // 重置operation=3且remindType=1的提醒
                for (RemindInfo remindInfo : remindInfoList) {
                    // Null entries are skipped; each matching reminder is reset to operation 0 and
                    // saved on its own with update.
                    if (remindInfo != null && remindInfo.getOperation() == 3 && remindInfo.getRemindType() == 1) {
                        remindInfo.setOperation(0);
                        RemindRepository.getInstance(appContext).update(remindInfo);
                    }
                }
            }
            // 记录本次清理时间
            AttendanceSettings.setLastReminderClearTime(appContext);
        }
    }

    /**
     * 检查并启动定位服务（如果距离上次更新超过7分钟）
     */
    public final void startLocationIfStale() {
        long currentTime = System.currentTimeMillis();
        long lastLocationTime = AttendanceSettings.getLastLocationTime(appContext);
        // Example: after 10 minutes, 600000 exceeds 420000 and a non-quick refresh starts; this
        // method does not write the stored time itself.
        if ((currentTime - lastLocationTime) > 420000) { // 7分钟 = 420000毫秒
            startLocationService(false);
        }
    }

    /**
     * 构建考勤查询参数
     * @return ASQueryParams实例
     */
    public final ASQueryParams buildQueryParams() {
        ASQueryParams asQueryParams = new ASQueryParams();
        // 格式化当前时间
        asQueryParams.setDateTime(DateUtils.formatDateTime(System.currentTimeMillis()));
        asQueryParams.setDeptId(DeptIdProvider.getDeptId());
        // The account puid is stored as a string and must parse as an int, otherwise parseInt
        // throws NumberFormatException to the caller.
        asQueryParams.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        return asQueryParams;
    }

    /**
     * 延迟请求定位
     * @param params 上班打卡参数
     */
    public final void requestLocationDelayed(QuickPunchParams params) {
        // Posting to the main looper means requestLocation runs later as its own message, never
        // inside the callback that called startAutoPunch.
        mainHandler.postDelayed(() -> requestLocation(params), 100); // 延迟100毫秒
    }

    /**
     * 检查是否存在有效的打卡记录
     * @param dateList 打卡记录列表
     * @param onDuty 判断是否为上班打卡
     * @return true表示已找到符合条件的有效记录，false表示未找到
     */
    public final boolean hasValidRecord(List<PunchRecord> dateList, boolean onDuty) {
        // A null or empty list returns false, which in the no-rules branch means that punch is
        // still due.
        if (!CollectionUtils.isEmpty(dateList)) {
            for (PunchRecord punchRecord : dateList) {
                // 检查记录是否有效（有打卡时间且未失效）
                boolean isValid = punchRecord.getClockinDate() != 0 && punchRecord.getValid() == 1;
                // A record counts only with a non-zero clock-in date, valid equal to 1, and a
                // matching duty: 1 for onDuty true, 2 for false. For example, a valid duty-2
                // record is skipped when onDuty is true.
                if ((onDuty && isValid && punchRecord.getDuty() == 1) ||
                        (!onDuty && isValid && punchRecord.getDuty() == 2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查指定打卡序号是否已有有效记录
     * @param dutySeq 打卡序号数组（取下标为1的元素）
     * @param dateList 打卡记录列表
     * @return true表示已找到该序号的记录，false表示未找到
     */
    public final boolean hasPunchedInSeq(int[] dutySeq, List<PunchRecord> dateList) {
        // dutySeq[1] is zero-based while a record's seq is one-based, so dutySeq[1] of 2 matches a
        // record with seq 3; a null or empty list returns false.
        if (!CollectionUtils.isEmpty(dateList)) {
            for (int i = 0; i < dateList.size(); i++) {
                PunchRecord punchRecord = dateList.get(i);
                // 检查是否有效记录且序号匹配
                if ((punchRecord.getClockinDate() != 0) &&
                        (punchRecord.getValid() == 1) && (punchRecord.getSeq() == dutySeq[1] + 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查询考勤规则（自动打卡流程起点）
     */
    public final void queryAttendanceRules() {
        // The parameters are built once, so the values signed into enc are exactly the values
        // sent.
        ASQueryParams asQueryParams = buildQueryParams();
        // 构建签名
        asQueryParams.setEnc(Md5Utils.md5("[datetime=" + asQueryParams.getDateTime() +
                "][deptId=" + asQueryParams.getDeptId() +
                "][sign=officeApp][uid=" + asQueryParams.getUid() + "]" + AttendanceUtils.getSignSecret()));
        // enc follows the shared scheme over datetime, deptId, the fixed sign value and uid, with
        // the secret appended, hashed with MD5.
        ApiRequest.of("https://attendance-api.example")
                .create(OfficeApiService.class)
                .getAttendanceRules(asQueryParams.getDeptId(), asQueryParams.getUid(),
                        asQueryParams.getDateTime(), "officeApp", asQueryParams.getEnc())
                .enqueue(new retrofit2.Callback<AttendanceRulesResponse>() {
                    @Override
                    public void onFailure(retrofit2.Call<AttendanceRulesResponse> call, Throwable t) {
                        // 请求失败，结束流程
                        finishAutoPunch(false);
                    }

                    @Override
                    public void onResponse(retrofit2.Call<AttendanceRulesResponse> call,
                                  retrofit2.Response<AttendanceRulesResponse> response) {
                        // Any non-success response falls through to the final else and ends the
                        // flow.
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                            // These defaults apply when data is null: no rules, no groups, and a
                            // time of 0, which is then passed to isTimeInvalid.
                            AttendanceRules attendSchedule = null;
                            List<AttendanceScheduleGroup> attendScheduleGroup = null;
                            long currentTime = 0;
                            QuickPunchParams params = new QuickPunchParams();
                            AttendanceRulesBean bean = response.body().getData();
                            if (ObjectUtils.isNotNull(bean)) {
                                // 获取考勤规则和分组信息
                                attendSchedule = bean.getAttendSchedule(); // 考勤规则
                                attendScheduleGroup = bean.getAttendScheduleGroup(); // 考勤分组
                                currentTime = bean.getCurrentTime(); // 服务器时间
                                // Top-level punch names are copied so showPunchToast can choose
                                // start or end names by duty parity.
                                params.setPunchNameList(bean.getPunchNameList());
                            }

                            // 验证时间有效性
                            if (DateUtils.isTimeInvalid(currentTime)) {
                                // 时间无效，结束流程
                                finishAutoPunch(false);
                                return;
                            }
                            // Only the first schedule group's facePunch is read; with no groups it
                            // stays 0.
                            int facePunch = 0;
                            if (!CollectionUtils.isEmpty(attendScheduleGroup)) {
                                AttendanceScheduleGroup attendanceScheduleGroup = attendScheduleGroup.get(0);
                                facePunch = attendanceScheduleGroup.getFacePunch();
                            }
                            // 判断考勤规则类型
                            params.setHasAttendanceRules(false);
                            // Three cases. With no rule and no groups, the fixed windows are used,
                            // on-duty checked first, each gated by its switch. A rule with
                            // facePunch 0 and punchCountStatus 1 continues with that rule.
                            // Anything else, including groups without a rule or a face-punch
                            // group, ends the flow.
                            if (!ObjectUtils.isNotNull(attendSchedule) && CollectionUtils.isEmpty(attendScheduleGroup)) {
                                // 没有考勤规则：检查是否在固定打卡时段内
                                if (DateUtils.isInOnDutyWindow(getContext()) && onDutyEnabled) {
                                    // 上班打卡时段
                                    params.setPunchCard(true);
                                    // Passing a null rule sends queryPunchRecords down its
                                    // no-rules path, which relies on the punchCard value set here.
                                    queryPunchRecords(null, params);
                                } else if (DateUtils.isInOffDutyWindow(getContext()) && offDutyEnabled) {
                                    // 下班打卡时段
                                    params.setPunchCard(false);
                                    queryPunchRecords(null, params);
                                } else {
                                    // 不在打卡时段，结束流程
                                    finishAutoPunch(false);
                                }
                            } else if (facePunch == 0 && ObjectUtils.isNotNull(attendSchedule) &&
                                    attendSchedule.getPunchCountStatus() == 1) {
                                // 有考勤规则且需要打卡，跳过人脸打卡组
                                params.setHasAttendanceRules(true);
                                queryPunchRecords(attendSchedule, params);
                            } else {
                                // 其他情况，结束流程
                                finishAutoPunch(false);
                            }
                        } else {
                            // 规则查询失败
                            finishAutoPunch(false);
                        }
                    }
                });
    }

    /**
     * 查询已完成的考勤打卡记录
     * @param attendSchedule 考勤规则（可能为null）
     * @param params 上班打卡参数
     */
    public final void queryPunchRecords(AttendanceRules attendSchedule, QuickPunchParams params) {
        // 获取当前日期和时间
        String clockinDate = DateUtils.formatDate(DateUtils.getCurrentTime());
        String datetime = DateUtils.formatDateTime(DateUtils.getCurrentTime());
        // 构建签名
        String record = "[clockinDate=" + clockinDate + "][datetime=" + datetime +
                "][deptId=" + DeptIdProvider.getDeptId() + "][sign=officeApp][uid=" +
                AccountManager.getInstance().getAccount().getPuid() + "]" + AttendanceUtils.getSignSecret();
        // The signature uses the shared bracketed scheme over clockinDate, datetime, deptId, the
        // fixed sign and uid; the raw puid string is signed, while its parsed int is sent.
        String sign = Md5Utils.md5(record);

        ApiRequest.of("https://attendance-api.example").create(OfficeApiService.class)
                .getPunchRecords(DeptIdProvider.getDeptId(),
                        Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()), clockinDate,
                        datetime, "officeApp", sign)
                .enqueue(new retrofit2.Callback<PunchRecordResponse>() {
                    @Override
                    public void onFailure(retrofit2.Call<PunchRecordResponse> call, Throwable t) {
                        // 请求失败，结束流程
                        finishAutoPunch(false);
                    }

                    @Override
                    public void onResponse(retrofit2.Call<PunchRecordResponse> call,
                                  retrofit2.Response<PunchRecordResponse> response) {
                        if (response.isSuccessful() && ObjectUtils.isNotNull(response.body()) && response.body().isSuccess()) {
                            // 获取打卡记录列表
                            List<PunchRecord> dateList = response.body().getData().getClockinList();
                            // A non-null rule selects the slot-based path; without a rule, the
                            // on-duty and off-duty records decide.
                            if (ObjectUtils.isNotNull(attendSchedule)) {
                                // 有考勤规则的场景：选择下一个打卡序号
                                // 构建所有打卡记录（包括未打卡的）
                                String[] strs = new String[]{
                                        getContext().getResources().getString(R.string.on_duty),
                                        getContext().getResources().getString(R.string.off_work)};
                                // The full slot list is built from the rule using the localized
                                // on-duty and off-duty labels, then filled with the actual records
                                // matched by seq.
                                List<PunchRecord> punchRecords = new ArrayList<>(
                                        PunchRecordUtils.buildPunchRecords(attendSchedule, strs));
                                // 将已有打卡记录应用到规则中
                                PunchRecordUtils.applyRecordsBySeq(punchRecords, dateList);
                                // 计算可打卡的序号范围
                                int[] seqArray = PunchRecordUtils.getPunchSeqBounds(
                                        attendSchedule.getPunchTimeArray(), punchRecords);

                                // 首先检查当前选择的序号是否已打过卡
                                if (hasPunchedInSeq(seqArray, punchRecords)) {
                                    finishAutoPunch(false);
                                    return;
                                }

                                // 找到下一个可打卡的序号
                                int validSeq = PunchRecordUtils.getValidPunchSeq(getContext(), attendSchedule, seqArray[1]);
                                // 构建签到名称列表
                                List<String> list = new ArrayList<>();
                                // Names are flattened in pairs, start then end, so index validSeq
                                // lines up: slot 0 takes the first start name, slot 1 the first
                                // end name, slot 2 the second start name.
                                if (!CollectionUtils.isEmpty(attendSchedule.getPunchNameList())) {
                                    for (PunchNameBean punchNameBean : attendSchedule.getPunchNameList()) {
                                        list.add(punchNameBean.getStartName());
                                        list.add(punchNameBean.getEndName());
                                    }
                                }

                                // Punching goes ahead only when the valid slot equals the current
                                // slot; -1 is treated as no slot.
                                if (validSeq != -1 && (seqArray[1] == validSeq)) {
                                    // 设置打卡参数并启动打卡
                                    params.setPunchCard(((validSeq + 1) % 2) == 0 ? false : true);
                                    if (!CollectionUtils.isEmpty(list)) params.setPunchName(list.get(validSeq));
                                    params.setSeq(validSeq + 1);
                                    // 根据开关进行打卡
                                    if (params.isPunchCard() && onDutyEnabled) {
                                        // The chosen direction still needs its own switch; for
                                        // example, an off-duty slot with only onDutyEnabled set
                                        // ends the flow.
                                        startAutoPunch(params);
                                    } else if (!params.isPunchCard() && offDutyEnabled) {
                                        startAutoPunch(params);
                                    } else {
                                        finishAutoPunch(false);
                                    }
                                } else {
                                    // 没有可打卡的序号，结束流程
                                    finishAutoPunch(false);
                                }
                            } else {
                                // 无考勤规则的场景：检查是否需要打上班卡
                                boolean hasOnDuty = hasValidRecord(dateList, true);
                                // In the no-rules path, punchCard came from the time window in
                                // queryAttendanceRules; duty 0 marks on-duty for the toast text.
                                if (!hasOnDuty && params.isPunchCard()) {
                                    // 没有上班打卡记录，且当前是上班打卡时段
                                    params.setDuty(0);
                                    startAutoPunch(params);
                                } else {
                                    // 检查是否需要打下班卡
                                    boolean hasOffDuty = hasValidRecord(dateList, false);

                                    // Reached when the on-duty punch did not start; duty 1 marks
                                    // off-duty. An on-duty window that already has an on-duty
                                    // record ends the flow here, because punchCard is true.
                                    if (!hasOffDuty && !params.isPunchCard()) {
                                        // 没有下班打卡记录，且当前是下班打卡时段
                                        params.setDuty(1);
                                        startAutoPunch(params);
                                    } else {
                                        // 已有上下班卡，结束流程
                                        finishAutoPunch(false);
                                    }
                                }
                            }
                        } else {
                            // 记录查询失败，结束流程
                            finishAutoPunch(false);
                        }
                    }
                });
    }
}
