/*
 * Talks to the attendance server's clock-in and face endpoints. Each public method takes the
 * caller's ASQueryParams or PunchRecord, fills the request with its fields plus SIGN, and returns
 * the reply wrapped by ApiResponse.of. Clock-in lookups go out as GET queries through
 * AttendanceService, punch submissions as form posts of the map built by fields, and face checks
 * as form posts through FaceService. BASE_URL and SIGN are shared with AttendanceRepository and
 * ReminderRepository, and one lazily created instance holds both services.
 */
package ai;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.office.FaceResultMatchData;
import com.elnoren.mobile.office.apiresponse.AttendanceRulesResponse;
import com.elnoren.mobile.office.apiresponse.CommonResponse;
import com.elnoren.mobile.office.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.office.apiresponse.PunchResponse;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.PunchRecord;

import java.util.HashMap;
import java.util.Map;

import api.ApiRequest;
import api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The attendance server. Every request carries sign=officeApp and the enc its caller signed; the
 * replies arrive as LiveData of ApiResponse.
 */
public class FaceApiClient {

    /**
     * Base of every path in both services and in the other attendance repositories; it must end
     * with a slash for Retrofit to accept it and resolve the relative paths beneath it.
     */
    public static final String BASE_URL = "https://attendance-api.example/";
    /**
     * Sent as the sign value of every request. ReminderRepository also writes this same text
     * literally into the string it hashes, so the two must change together.
     */
    public static final String SIGN = "officeApp";

    private static FaceApiClient instance;

    /**
     * Both service fields are built with the instance, each from its own ApiRequest, so they use
     * separate Retrofit and OkHttp clients on the same base.
     */
    public final AttendanceService service = ApiRequest.of(BASE_URL).create(AttendanceService.class);

    /**
     * synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized FaceApiClient getInstance() {
        if (instance == null) {
            instance = new FaceApiClient();
        }
        return instance;
    }

    public LiveData<ApiResponse<PunchRecordResponse>> getPunchRecords(ASQueryParams params) {
        // The date goes out under the clockinDate key, and share is passed through as an int.
        return ApiResponse.of(service.getPunchRecords(params.getDeptId(), params.getUid(), params.getDate(), params.getDateTime(),
                params.getShare(), SIGN, params.getEnc()));
    }

    public LiveData<ApiResponse<AttendanceRulesResponse>> getAttendanceRules(ASQueryParams params) {
        return ApiResponse.of(service.getAttendanceRules(params.getDeptId(), params.getUid(), params.getDateTime(), SIGN, params.getEnc()));
    }

    public LiveData<ApiResponse<CommonResponse>> uploadWifiPunch(ASQueryParams params, String wifiMac, String latLng) {
        return ApiResponse.of((Call) service.uploadWifiPunch(params.getDeptId(), wifiMac, latLng, params.getDateTime(), SIGN, params.getEnc()));
    }

    public LiveData<ApiResponse<PunchResponse>> submitPunchDetail(PunchRecord record) {
        // Posts the fields map to addClockin; submitPunch below posts the same map to
        // updateClockin, so the two differ only in path.
        return ApiResponse.of(service.submitPunchDetail(fields(record)));
    }

    public LiveData<ApiResponse<PunchResponse>> submitPunch(PunchRecord record) {
        return ApiResponse.of(service.submitPunch(fields(record)));
    }

    /**
     * The signed fields of a punch, under the names its enc uses.
     */
    public static Map<String, String> fields(PunchRecord record) {
        // Insert order has no effect: a HashMap keeps none, and the form is written in the map's
        // iteration order.
        Map<String, String> fields = new HashMap<>();
        fields.put("address", record.getClockinAddress());
        fields.put("automatic", String.valueOf(record.getAutomatic()));
        fields.put("code", String.valueOf(record.getCode()));
        fields.put("datetime", record.datetime);
        fields.put("deptId", record.getDeptId());
        fields.put("device", record.getDevice());
        fields.put("duty", String.valueOf(record.getDuty()));
        // The photo is sent only when there is one, so both null and an empty string leave the key
        // out.
        if (record.facePicture != null && !record.facePicture.isEmpty()) {
            fields.put("facePicture", record.facePicture);
        }
        // An id of 0 counts as none and omits the key; for id 57 the form carries id=57.
        if (record.getId() != 0) {
            fields.put("id", String.valueOf(record.getId()));
        }
        fields.put("lngLat", record.getClockinLngLat());
        fields.put("msign", record.getMsign());
        fields.put("objectId", record.getObjectId());
        fields.put("remark", record.getRemark());
        fields.put("seq", String.valueOf(record.getSeq()));
        fields.put("sign", SIGN);
        fields.put("uid", record.getUid());
        fields.put("wifiMac", record.getWifiMac());
        fields.put("wifiName", record.getWifiName());
        fields.put("enc", record.getEnc());
        // Drops every key whose getter returned null, since Retrofit's @FieldMap rejects null
        // values. A record without a remark simply sends no remark key.
        fields.values().removeIf(value -> value == null);
        return fields;
    }

    public interface AttendanceService {

        /**
         * clockinDate carries the day to list and datetime the request time, both as strings from
         * ASQueryParams.
         */
        @GET("apis/clockin/getClockinList")
        Call<PunchRecordResponse> getPunchRecords(@Query("deptId") int deptId, @Query("uid") int uid,
                                                  @Query("clockinDate") String clockinDate, @Query("datetime") String datetime,
                                                  @Query("share") int share, @Query("sign") String sign, @Query("enc") String enc);

        @GET("apis/clockin/getRules")
        Call<AttendanceRulesResponse> getAttendanceRules(@Query("deptId") int deptId, @Query("uid") int uid,
                                                         @Query("datetime") String datetime, @Query("sign") String sign,
                                                         @Query("enc") String enc);

        @GET("apis/clockin/checkRange")
        Call<CommonResponse<CommonResponse.CommonData>> uploadWifiPunch(@Query("deptId") int deptId, @Query("wifiMac") String wifiMac,
                                             @Query("latLng") String latLng, @Query("datetime") String datetime,
                                             @Query("sign") String sign, @Query("enc") String enc);

        @FormUrlEncoded
        @POST("apis/clockin/addClockin")
        Call<PunchResponse> submitPunchDetail(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("apis/clockin/updateClockin")
        Call<PunchResponse> submitPunch(@FieldMap Map<String, String> fields);
    }

    /**
     * A separate Retrofit instance on the same BASE_URL; its endpoints post forms rather than
     * queries.
     */
    public final FaceService faceService = ApiRequest.of(BASE_URL).create(FaceService.class);

    /**
     * Compares the photo (image) with the stored face (remoteImage).
     */
    public LiveData<ApiResponse<CommonResponse<FaceResultMatchData>>> matchFace(ASQueryParams params, String remoteImage, String image) {
        // image is the new photo and remoteImage the stored one. The service takes them in that
        // order, so swapping them here would send each under the other's key and still compile.
        return ApiResponse.of(faceService.matchFace(params.getDeptId(), params.getUid(), params.getDateTime(), image, remoteImage,
                SIGN, params.getEnc()));
    }

    /**
     * Checks that the photo (image) shows a live face.
     */
    public LiveData<ApiResponse<CommonResponse<FaceResultMatchData>>> liveDetect(ASQueryParams params, String image) {
        // Same form as matchFace, without remoteImage.
        return ApiResponse.of(faceService.liveDetect(params.getDeptId(), params.getUid(), params.getDateTime(), image, SIGN,
                params.getEnc()));
    }

    public interface FaceService {

        @FormUrlEncoded
        @POST("apis/face/faceMatch")
        Call<CommonResponse<FaceResultMatchData>> matchFace(@Field("deptId") int deptId, @Field("uid") int uid,
                                                            @Field("datetime") String datetime, @Field("image") String image,
                                                            @Field("remoteImage") String remoteImage, @Field("sign") String sign,
                                                            @Field("enc") String enc);

        @FormUrlEncoded
        @POST("apis/face/liveDetect")
        Call<CommonResponse<FaceResultMatchData>> liveDetect(@Field("deptId") int deptId, @Field("uid") int uid,
                                                             @Field("datetime") String datetime, @Field("image") String image,
                                                             @Field("sign") String sign, @Field("enc") String enc);
    }
}
