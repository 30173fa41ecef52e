/*
 * Backs the attendance punch screens. It builds signed query and punch requests from the current
 * account, department and device, hands them to the FaceApiClient singleton, and exposes the
 * answers as LiveData. Punch records flow through queryParams: every new value makes switchMap
 * call getPunchRecords and feed punchRecordResult. Each one-shot request (rules, WiFi punch, punch
 * submits) adds the repository's LiveData as a source of a mediator and removes it on the first
 * non-loading answer. Each signed request carries an MD5 of its bracketed fields followed by the
 * sign secret, and the record it sends holds the same values that went into that digest.
 */
package com.elnoren.mobile.office.viewmodel;

import ai.FaceApiClient;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.elnoren.mobile.attachment.model.AttWifiCard;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.office.apiresponse.AttendanceRulesResponse;
import com.elnoren.mobile.office.apiresponse.CommonResponse;
import com.elnoren.mobile.office.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.office.apiresponse.PunchResponse;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.PunchParams;
import com.elnoren.mobile.office.bean.PunchRecord;
import com.elnoren.mobile.office.bean.WiFiBean;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.ObjectUtils;
import com.elnoren.mobile.office.utils.PunchRecordUtils;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;

import util.StringUtils2;

import tr.Md5Utils;

import api.ApiResponse;

import dept.DeptIdProvider;

public class PunchViewModel extends AndroidViewModel {

    /**
     * Shared repository instance that every load and submit in this view model goes through.
     */
    public final FaceApiClient repository = FaceApiClient.getInstance();

    /**
     * Trigger for punchRecordResult: each value set here, from requestAttendance or
     * setQueryParams, starts a new getPunchRecords call.
     */
    public final MutableLiveData<ASQueryParams> queryParams = new MutableLiveData<>();

    public LiveData<ApiResponse<PunchRecordResponse>> getPunchRecordResult() {
        return punchRecordResult;
    }

    /**
     * Assigned once in the constructor. It emits only while observed, because switchMap stays
     * inactive without observers.
     */
    public final LiveData<ApiResponse<PunchRecordResponse>> punchRecordResult;

    /**
     * Set only through setShowLoading, from the main thread since it uses setValue.
     */
    public final MediatorLiveData<Boolean> showLoading = new MediatorLiveData<>();

    /**
     * Receives the unwrapped PunchResponse of submitPunchDetail calls.
     */
    public final MediatorLiveData<PunchResponse> punchResponse = new MediatorLiveData<>();

    /**
     * Receives the unwrapped PunchResponse of submitPunch calls.
     */
    public final MediatorLiveData<PunchResponse> punchGroupResponse = new MediatorLiveData<>();

    public final MediatorLiveData<CommonResponse> commonResponse = new MediatorLiveData<>();

    /**
     * Unlike the punch mediators, both rules mediators keep the whole ApiResponse, so observers
     * can see error status as well as data.
     */
    public final MediatorLiveData<ApiResponse<AttendanceRulesResponse>> attendanceRules = new MediatorLiveData<>();

    public final MediatorLiveData<ApiResponse<AttendanceRulesResponse>> attendanceRulesByParams = new MediatorLiveData<>();

    public PunchViewModel(@NonNull Application application) {
        super(application);
        // switchMap drops the previous getPunchRecords LiveData when new params arrive, so only
        // the latest query's result reaches observers.
        punchRecordResult = Transformations.switchMap(queryParams, repository::getPunchRecords);
    }

    public void setShowLoading(boolean var) {
        showLoading.setValue(var);
    }

    public void loadRules(ASQueryParams params) {
        final LiveData<ApiResponse<AttendanceRulesResponse>> rules = repository.getAttendanceRules(params);
        // The source is captured in the lambda so the handler can detach exactly this request once
        // it finishes. Overlapping calls each add their own source, and the one that finishes last
        // sets the final value.
        attendanceRules.addSource(rules, it -> handleRulesResult(rules, it));
    }

    public void loadRulesByParams(ASQueryParams params) {
        final LiveData<ApiResponse<AttendanceRulesResponse>> rules = repository.getAttendanceRules(params);
        // Same one-shot pattern as loadRules, but it publishes to a separate mediator so two
        // screens can load rules for different params without overwriting each other.
        Observer<ApiResponse<AttendanceRulesResponse>> observer = apiResponse -> handleRulesByParamsResult(rules, apiResponse);
        attendanceRulesByParams.addSource(rules, observer);
    }

    private void handleRulesResult(LiveData source, ApiResponse<AttendanceRulesResponse> apiResponse) {
        // Loading emissions are skipped, so the source stays attached until a final success, error
        // or null value arrives.
        if (ObjectUtils.isNotNull(apiResponse) && apiResponse.isLoading()) {
            return;
        }
        // Detaching after the first final value stops later re-emissions of the same source from
        // overwriting newer results. A null response also ends the request and is published as
        // null.
        attendanceRules.removeSource(source);
        attendanceRules.setValue(apiResponse);
    }

    private void handleRulesByParamsResult(LiveData source, ApiResponse<AttendanceRulesResponse> apiResponse) {
        // Same rule as handleRulesResult, written as a plain null check.
        if (apiResponse != null && apiResponse.isLoading()) {
            return;
        }
        attendanceRulesByParams.removeSource(source);
        attendanceRulesByParams.setValue(apiResponse);
    }

    public void requestAttendance(AttWifiCard card) {
        // Both values come from the current time. Only date can be replaced, by the card's
        // clock-in date, while time stays the moment of the request.
        String date = DateUtils.formatDate(DateUtils.getCurrentTime());
        String time = DateUtils.formatDateTime(DateUtils.getCurrentTime());
        if (ObjectUtils.isNotNull(card)) {
            date = card.getClockinDate();
        }
        ASQueryParams params;
        if (ObjectUtils.isNotNull(card)) {
            // Querying for a shared card uses the card's department and uid and sets share to 1.
            // The signature still takes its uid from the logged-in account, inside buildEncSign.
            params = buildParams(card.getDeptId(), card.getUid());
            params.setDate(date);
            params.setShare(1);
            params.setEnc(buildEncSign(date, time, card.getDeptId()));
        } else {
            // Without a card, the query is for the current account in the department given by
            // DeptIdProvider.
            params = buildParams(String.valueOf(DeptIdProvider.getDeptId()), AccountManager.getInstance().getAccount().getPuid());
            params.setDate(date);
            params.setEnc(buildEncSign(date, time, String.valueOf(DeptIdProvider.getDeptId())));
        }
        // Setting the value fires the switchMap in the constructor, so punchRecordResult reloads.
        // setValue requires the main thread.
        queryParams.setValue(params);
    }

    public final String buildEncSign(String date, String time, String dpId) {
        // The digest covers, in this exact order, clockin date, request time, department, the
        // fixed sign tag, the account uid and the secret. Changing any piece or its order changes
        // the MD5.
        return Md5Utils.md5("[clockinDate=" + date + "]" + "[datetime=" + time + "]" + "[deptId=" + dpId + "]" + "[sign=officeApp]" + "[uid=" + AccountManager.getInstance().getAccount().getPuid() + "]" + AttendanceUtils.getSignSecret());
    }

    /**
     * 构建查询参数
     *
     * @return 查询参数
     */
    public final ASQueryParams buildDefaultParams() {
        ASQueryParams params = new ASQueryParams();
        // Stamps the current time and the current account's department and uid. The puid must
        // parse as an int, or parseInt throws NumberFormatException.
        params.setDateTime(DateUtils.formatDateTime(System.currentTimeMillis()));
        params.setDeptId(DeptIdProvider.getDeptId());
        params.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        return params;
    }

    public final ASQueryParams buildParams(String fid, String uid) {
        ASQueryParams params = new ASQueryParams();
        params.setDateTime(DateUtils.formatDateTime(System.currentTimeMillis()));
        // Both strings must be decimal integers. A null, empty or non-numeric value throws
        // NumberFormatException before any request is made.
        params.setDeptId(Integer.parseInt(fid));
        params.setUid(Integer.parseInt(uid));
        return params;
    }

    public MediatorLiveData<ApiResponse<AttendanceRulesResponse>> getAttendanceRules() {
        return attendanceRules;
    }

    public MediatorLiveData<ApiResponse<AttendanceRulesResponse>> getAttendanceRulesByParams() {
        return attendanceRulesByParams;
    }

    public int computeDutyType(List<PunchRecord> punchRecords) {
        int injectDuty = 2;
        if (!CollectionUtils.isEmpty(punchRecords)) {
            // Only the last record's duty matters. An empty or null list gives 2 and so returns 1.
            // A last duty of 1 returns 2, and any other last duty, such as 0 or 2, returns 1.
            injectDuty = punchRecords.get(punchRecords.size() - 1).getDuty();
        }
        // 上一条记录的 duty 为 1 时返回 2，否则返回 1
        return injectDuty != 1 ? 1 : 2;
    }

    /**
     * 上传 WiFi 签到
     */
    public void submitWifiPunch(String latLng, String WifiMac) {
        ASQueryParams params = buildDefaultParams();
        // The sign is built from the same params object that is sent, so datetime and deptId match
        // the request exactly. Empty or null latLng and WiFi MAC are signed as empty text.
        String enc = "[datetime=" + params.getDateTime() + "]"
                + "[deptId=" + params.getDeptId() + "]"
                + "[latLng=" + (StringUtils2.isEmpty(latLng) ? "" : latLng) + "]"
                + "[sign=officeApp]"
                + "[wifiMac=" + (StringUtils2.isEmpty(WifiMac) ? "" : WifiMac) + "]"
                + AttendanceUtils.getSignSecret();
        params.setEnc(Md5Utils.md5(enc));
        LiveData<ApiResponse<CommonResponse>> liveData = repository.uploadWifiPunch(params, WifiMac, latLng);
        // One-shot source: handleCommonResult detaches it after its first non-loading answer.
        commonResponse.addSource(liveData, it -> handleCommonResult(liveData, it));
    }

    public void viewPunchPicture(Context context, String imageUrl) {
        List<TopicImage> images = new ArrayList<>();
        TopicImage image = new TopicImage();
        image.setPosition(0);
        // Any text containing "http" is treated as a remote URL. Everything else, including blank
        // or null, is passed on as a local path.
        if (!StringUtils2.isBlank(imageUrl) && imageUrl.contains("http")) {
            image.setImgUrl(imageUrl);
        } else {
            image.setLocalPath(imageUrl);
        }
        images.add(image);
        // Opens the image viewer on a single image at index 0.
        TopicImageViewerActivity.start(context, images, 0, false);
    }

    public MediatorLiveData<Boolean> getShowLoading() {
        return showLoading;
    }

    public MediatorLiveData<PunchResponse> getPunchResponse() {
        return punchResponse;
    }

    public void setQueryParams(ASQueryParams params) {
        // Lets callers run a prepared query directly, bypassing the date and sign logic of
        // requestAttendance.
        queryParams.setValue(params);
    }

    /**
     * 打卡
     *
     * @param isPunchGroup 是否是组团打卡
     */
    public void submitPunchDetail(PunchParams punchParams, boolean isPunchGroup) {
        // The group builder differs in its handling of seq, remark, objectId and code, so the flag
        // decides which of them go into the signed record.
        PunchRecord punchRecord = isPunchGroup ? buildGroupPunchRecord(punchParams) : buildPunchRecord(punchParams);
        //打卡
        LiveData<ApiResponse<PunchResponse>> response = repository.submitPunchDetail(punchRecord);
        // Results of this path land in punchResponse, while submitPunch feeds punchGroupResponse.
        punchResponse.addSource(response, it -> handlePunchResult(response, it));
    }

    private void handlePunchResult(LiveData source, ApiResponse<PunchResponse> apiResponse) {
        // Ignores loading updates, then detaches the source. Observers see only the data part, and
        // a null response leaves the current value unchanged.
        if (ObjectUtils.isNotNull(apiResponse) && apiResponse.isLoading()) {
            return;
        }
        punchResponse.removeSource(source);
        if (ObjectUtils.isNotNull(apiResponse)) {
            punchResponse.setValue(apiResponse.data);
        }
    }

    private void handlePunchGroupResult(LiveData source, ApiResponse<PunchResponse> apiResponse) {
        // Same handling as handlePunchResult, applied to punchGroupResponse.
        if (ObjectUtils.isNotNull(apiResponse) && apiResponse.isLoading()) {
            return;
        }
        punchGroupResponse.removeSource(source);
        if (ObjectUtils.isNotNull(apiResponse)) {
            punchGroupResponse.setValue(apiResponse.data);
        }
    }

    public MediatorLiveData<PunchResponse> getPunchGroupResponse() {
        return punchGroupResponse;
    }

    /**
     * 打卡接口
     *
     * @param isPunchGroup 是否是组团打卡
     */
    public void submitPunch(PunchParams punchParams, boolean isPunchGroup) {
        PunchRecord punchRecord = isPunchGroup ? buildGroupPunchRecord(punchParams) : buildPunchRecord(punchParams);
        //打卡
        LiveData<ApiResponse<PunchResponse>> response = repository.submitPunch(punchRecord);
        // One-shot source on punchGroupResponse whatever the value of isPunchGroup, so observers
        // of getPunchGroupResponse receive both kinds of submitPunch results.
        punchGroupResponse.addSource(response, it -> handlePunchGroupResult(response, it));
    }

    public MediatorLiveData<CommonResponse> getCommonResponse() {
        return commonResponse;
    }

    private void handleCommonResult(LiveData source, ApiResponse<CommonResponse> apiResponse) {
        // Same handling as the punch handlers: only the data of a final, non-null response is
        // published.
        if (ObjectUtils.isNotNull(apiResponse) && apiResponse.isLoading()) {
            return;
        }
        commonResponse.removeSource(source);
        if (ObjectUtils.isNotNull(apiResponse)) {
            commonResponse.setValue(apiResponse.data);
        }
    }

    /**
     * 创建打卡签到的签到信息
     */
    public final PunchRecord buildPunchRecord(PunchParams punchParams) {
        PunchRecord record = new PunchRecord();
        // When an earlier record is supplied, its fields are copied into the new record. A
        // non-zero id then marks the punch as an update of that record.
        if (punchParams.getPunchRecord() != null) {
            record = PunchRecordUtils.copyPunchRecord(record, punchParams.getPunchRecord());
        }
        String address;
        String lngLat;
        String datetime;
        // A chosen POI wins over the raw location. Its address is the POI address followed by its
        // name, with no separator.
        if (punchParams.getPoiInfo() == null) {
            address = AttendanceUtils.getAddress(punchParams.getBdLocation());
            lngLat = AttendanceUtils.getLngLat(punchParams.getBdLocation());
        } else {
            address = punchParams.getPoiInfo().address + punchParams.getPoiInfo().name;
            lngLat = AttendanceUtils.getPoiLngLat(punchParams.getPoiInfo());
        }

        String wifiMac = "";
        String wifiName = "";
        // WiFi fields stay empty unless this is a WiFi punch. The given WiFiBean wins, and
        // otherwise the device's current connection is read, once for the name and once for the
        // MAC.
        if (punchParams.isWiFiPunch()) {
            if (punchParams.getWiFiBean() != null) {
                wifiMac = AttendanceUtils.getWifiMac(punchParams.getWiFiBean());
                wifiName = AttendanceUtils.getWifiName(punchParams.getWiFiBean());
            } else {
                wifiName = AttendanceUtils.getWifiName(AttendanceUtils.getWifiInfo(getApplication().getApplicationContext()));
                wifiMac = AttendanceUtils.getWifiMac(AttendanceUtils.getWifiInfo(getApplication().getApplicationContext()));
            }
        }
        // deviceInfo needs at least three entries: index 0 goes to msign, and indexes 1 and 2 form
        // the device string "x(y)".
        String[] deviceInfo = AttendanceUtils.getDeviceInfo();
        long date = DateUtils.getCurrentTime();
        datetime = DateUtils.formatDateTime(date);
        StringBuilder enc = new StringBuilder();
        // objectId and remark are set before the sign is built because the sign reads them back
        // from the record.
        record.setObjectId(punchParams.getObjectId());
        record.setRemark(punchParams.getRemark());
        // Fields are appended with their keys in alphabetical order, then the secret. The
        // facePicture and id segments are left out entirely when empty or zero. Each value here
        // must equal what is set on the record below, or the digest no longer matches the record.
        enc.append("[address=").append(address).append("]")
                .append("[automatic=").append("0").append("]")
                .append("[code=").append(punchParams.isAbnormalPunch() ? -1 : 0).append("]")
                .append("[datetime=").append(datetime).append("]")
                .append("[deptId=").append(DeptIdProvider.getDeptId()).append("]")
                .append("[device=").append(deviceInfo[1] + "(" + deviceInfo[2] + ")").append("]")
                .append("[duty=").append((record.getId() != 0) ? record.getDuty() : punchParams.getDuty()).append("]")
                .append(StringUtils2.isEmpty(punchParams.getFacePictureBase64()) ? "" : "[facePicture=")
                .append(StringUtils2.isEmpty(punchParams.getFacePictureBase64()) ? "" : punchParams.getFacePictureBase64())
                .append(StringUtils2.isEmpty(punchParams.getFacePictureBase64()) ? "" : "]")
                .append((record.getId() != 0) ? "[id=" : "")
                .append((record.getId() != 0) ? record.getId() : "")
                .append((record.getId() != 0) ? "]" : "")
                .append("[lngLat=").append(lngLat).append("]")
                .append("[msign=").append(deviceInfo[0]).append("]")
                .append("[objectId=").append(record.getObjectId()).append("]")
                .append("[remark=").append(record.getRemark()).append("]")
                .append("[seq=").append(record.getSeq()).append("]")
                .append("[sign=officeApp]")
                .append("[uid=").append(AccountManager.getInstance().getAccount().getPuid()).append("]")
                .append("[wifiMac=").append(wifiMac).append("]")
                .append("[wifiName=").append(wifiName).append("]")
                .append(AttendanceUtils.getSignSecret());
        record.setWifiName(wifiName);
        record.setWifiMac(wifiMac);
        // For an existing record the stored duty is kept, otherwise the requested duty is used,
        // matching the signed duty.
        record.setDuty((record.getId() != 0) ? record.getDuty() : punchParams.getDuty());
        record.setClockinAddress(address);
        record.setClockinLngLat(lngLat);
        record.setFacePicture(punchParams.getFacePictureBase64());
        record.setInserttime(date);
        record.setCode(punchParams.isAbnormalPunch() ? -1 : 0);
        record.setSeq(record.getSeq());
        record.setUpdatetime(date);
        record.setDeptId(DeptIdProvider.getDeptId() + "");
        record.setUid(AccountManager.getInstance().getAccount().getPuid());
        // clockinDate, inserttime and updatetime all take the same millisecond value, while
        // datetime holds its formatted text.
        record.setClockinDate(date);
        record.setDatetime(datetime);
        record.setAutomatic(0);
        // The digest is taken only after the whole string is built. Adding or reordering appends
        // changes the value.
        record.setEnc(Md5Utils.md5(enc.toString()));
        record.setDevice(deviceInfo[1] + "(" + deviceInfo[2] + ")");
        record.setMsign(deviceInfo[0]);
        return record;
    }

    /**
     * 创建打卡签到的签到信息
     */
    public final PunchRecord buildGroupPunchRecord(PunchParams punchParams) {
        PunchRecord record = new PunchRecord();
        int duty;
        int seq;
        // An earlier record is reused only if it has a non-zero clockinDate. Otherwise duty and
        // seq come from the params.
        if (punchParams.getPunchRecord() != null && punchParams.getPunchRecord().getClockinDate() != 0) {
            record = PunchRecordUtils.copyPunchRecord(record, punchParams.getPunchRecord());
            duty = record.getDuty();
            // A copied record with seq 0 falls back to the seq in the params, for example record
            // seq 0 and params seq 2 give 2.
            if (record.getSeq() == 0) {
                seq = punchParams.getSeq();
            } else {
                seq = record.getSeq();
            }
        } else {
            seq = punchParams.getSeq();
            duty = punchParams.getDuty();
        }
        String address;
        String lngLat;
        String datetime;
        if (punchParams.getPoiInfo() == null) {
            address = AttendanceUtils.getAddress(punchParams.getBdLocation());
            lngLat = AttendanceUtils.getLngLat(punchParams.getBdLocation());
        } else {
            address = punchParams.getPoiInfo().address + punchParams.getPoiInfo().name;
            lngLat = AttendanceUtils.getPoiLngLat(punchParams.getPoiInfo());
        }

        String wifiMac = "";
        String wifiName = "";
        // Picks one WiFiBean, given or current, and reads both MAC and name from it.
        if (punchParams.isWiFiPunch()) {
            WiFiBean wiFiBean;
            if (punchParams.getWiFiBean() != null) {
                wiFiBean = punchParams.getWiFiBean();
            } else {
                wiFiBean = AttendanceUtils.getWifiInfo(getApplication().getApplicationContext());
            }
            wifiMac = AttendanceUtils.getWifiMac(wiFiBean);
            wifiName = AttendanceUtils.getWifiName(wiFiBean);
        }
        String[] deviceInfo = AttendanceUtils.getDeviceInfo();
        long date = DateUtils.getCurrentTime();
        datetime = DateUtils.formatDateTime(date);
        StringBuilder enc = new StringBuilder();
        // Remark and objectId are kept only for an abnormal punch. A normal group punch signs and
        // sends them as empty strings.
        if (punchParams.isAbnormalPunch()) {
            record.setRemark(punchParams.getRemark());
            record.setObjectId(punchParams.getObjectId());
        } else {
            record.setRemark("");
            record.setObjectId("");
        }
        enc.append("[address=").append(address).append("]")
                .append("[automatic=").append("0").append("]")
                .append("[code=").append(punchParams.isShowIcon() ? -1 : 0).append("]")
                .append("[datetime=").append(datetime).append("]")
                .append("[deptId=").append(DeptIdProvider.getDeptId()).append("]")
                .append("[device=").append(deviceInfo[1] + "(" + deviceInfo[2] + ")").append("]")
                .append("[duty=").append(duty).append("]")
                .append(StringUtils2.isEmpty(punchParams.getFacePictureBase64()) ? "" : "[facePicture=")
                .append(StringUtils2.isEmpty(punchParams.getFacePictureBase64()) ? "" : punchParams.getFacePictureBase64())
                .append(StringUtils2.isEmpty(punchParams.getFacePictureBase64()) ? "" : "]")
                .append((record.getId() != 0) ? "[id=" : "")
                .append((record.getId() != 0) ? record.getId() : "")
                .append((record.getId() != 0) ? "]" : "")
                .append("[lngLat=").append(lngLat).append("]")
                .append("[msign=").append(deviceInfo[0]).append("]")
                .append("[objectId=").append(record.getObjectId()).append("]")
                .append("[remark=").append(record.getRemark()).append("]")
                .append("[seq=").append(seq).append("]")
                .append("[sign=officeApp]")
                .append("[uid=").append(AccountManager.getInstance().getAccount().getPuid()).append("]")
                .append("[wifiMac=").append(wifiMac).append("]")
                .append("[wifiName=").append(wifiName).append("]")
                .append(AttendanceUtils.getSignSecret());
        record.setWifiName(wifiName);
        record.setWifiMac(wifiMac);
        record.setDuty(duty);
        record.setClockinAddress(address);
        record.setClockinLngLat(lngLat);
        record.setInserttime(date);
        record.setSeq(seq);
        record.setFacePicture(punchParams.getFacePictureBase64());
        record.setCode(punchParams.isShowIcon() ? -1 : 0);
        record.setUpdatetime(date);
        record.setDeptId(DeptIdProvider.getDeptId() + "");
        record.setUid(AccountManager.getInstance().getAccount().getPuid());
        record.setClockinDate(date);
        record.setDatetime(datetime);
        record.setAutomatic(0);
        record.setEnc(Md5Utils.md5(enc.toString()));
        record.setDevice(deviceInfo[1] + "(" + deviceInfo[2] + ")");
        record.setMsign(deviceInfo[0]);
        return record;
    }
}
