/*
 * Turns an ASQueryParams into signed GET requests for attendance statistics and hands each reply
 * back through ApiResponse.of. The group, month, department and structure lookups pass their
 * fields as typed @Query arguments. The daily lists and leave types share one map built by
 * dailyQuery and send it with @QueryMap, some adding or removing keys first. Every request carries
 * FaceApiClient.SIGN beside the caller's enc, and all go to FaceApiClient.BASE_URL through one
 * lazily created instance.
 */
package ai;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.office.apiresponse.AttendanceGroupResponse;
import com.elnoren.mobile.office.apiresponse.DailyUnPunchedResponse;
import com.elnoren.mobile.office.apiresponse.DepartmentResponse;
import com.elnoren.mobile.office.apiresponse.DeptStructureResponse;
import com.elnoren.mobile.office.apiresponse.MonthlyCountResponse;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.AbsentParams;
import com.elnoren.mobile.office.bean.LeaveParams;
import com.elnoren.mobile.office.bean.LeaveTypeParams;
import com.elnoren.mobile.office.bean.OutParams;
import com.elnoren.mobile.office.bean.OvertimeParams;

import java.util.HashMap;
import java.util.Map;

import api.ApiRequest;
import api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The attendance statistics of the attendance server. Every request carries sign=officeApp and
 * the enc its caller signed; the replies arrive on the main thread as LiveData of ApiResponse,
 * loading first.
 */
public class AttendanceRepository {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static AttendanceRepository instance;

    /**
     * Built together with the instance, so the repository has its own Retrofit and OkHttp client
     * on FaceApiClient.BASE_URL, with ApiRequest's host rewrite and main-thread callbacks.
     */
    public final StatisticsService service = ApiRequest.of(FaceApiClient.BASE_URL).create(StatisticsService.class);

    /**
     * synchronized so that two threads calling at once still end up sharing one instance.
     */
    public static synchronized AttendanceRepository getInstance() {
        if (instance == null) {
            instance = new AttendanceRepository();
        }
        return instance;
    }

    /**
     * Sends deptId, uid, datetime, sign and enc; the LiveData starts as loading and then holds the
     * parsed AttendanceGroupResponse or an error.
     */
    public LiveData<ApiResponse<AttendanceGroupResponse>> getAttendanceGroups(ASQueryParams params) {
        return ApiResponse.of(service.getAttendanceGroups(params.getDeptId(), params.getUid(), params.getDateTime(),
                FaceApiClient.SIGN, params.getEnc()));
    }

    /**
     * The counts of params' month for the group params.getOrgId().
     */
    public LiveData<ApiResponse<MonthlyCountResponse>> getMonthlyCount(ASQueryParams params) {
        // Unlike the other lookups, this one also sends orgId as groupId and the month string. The
        // arguments must stay in the order of getMonthlyCount in StatisticsService, because ints
        // and strings sit side by side and a swap would still compile.
        return ApiResponse.of(service.getMonthlyCount(params.getDeptId(), params.getUid(), params.getOrgId(), params.getMonth(),
                params.getDateTime(), FaceApiClient.SIGN, params.getEnc()));
    }

    public LiveData<ApiResponse<DepartmentResponse>> getDepartments(ASQueryParams params) {
        return ApiResponse.of(service.getDepartments(params.getDeptId(), params.getUid(), params.getDateTime(),
                FaceApiClient.SIGN, params.getEnc()));
    }

    public LiveData<ApiResponse<DeptStructureResponse>> getDeptStructure(ASQueryParams params) {
        return ApiResponse.of(service.getDeptStructure(params.getDeptId(), params.getUid(), params.getDateTime(),
                FaceApiClient.SIGN, params.getEnc()));
    }

    /**
     * One page of the users who have not punched the slot (duty, seq) of params' date.
     */
    public LiveData<ApiResponse<DailyUnPunchedResponse>> getDailyUnPunched(int cPage, int pageSize, ASQueryParams params) {
        // Starts from the shared daily map and adds the slot; for duty 1 and seq 2 the query also
        // carries duty=1 and seq=2.
        Map<String, String> query = dailyQuery(cPage, pageSize, params);
        query.put("duty", String.valueOf(params.getDuty()));
        query.put("seq", String.valueOf(params.getSeq()));
        return ApiResponse.of(service.getDailyUnPunched(query));
    }

    public LiveData<ApiResponse<OutParams>> getDailyOut(int cPage, int pageSize, ASQueryParams params) {
        // The out, overtime, absent and leave lists send the shared map unchanged, so they differ
        // only in path and reply type.
        return ApiResponse.of(service.getDailyOut(dailyQuery(cPage, pageSize, params)));
    }

    public LiveData<ApiResponse<OvertimeParams>> getDailyOvertime(int cPage, int pageSize, ASQueryParams params) {
        return ApiResponse.of(service.getDailyOvertime(dailyQuery(cPage, pageSize, params)));
    }

    public LiveData<ApiResponse<AbsentParams>> getDailyAbsent(int cPage, int pageSize, ASQueryParams params) {
        return ApiResponse.of(service.getDailyAbsent(dailyQuery(cPage, pageSize, params)));
    }

    public LiveData<ApiResponse<LeaveParams>> getDailyLeave(int cPage, int pageSize, ASQueryParams params) {
        return ApiResponse.of(service.getDailyLeave(dailyQuery(cPage, pageSize, params)));
    }

    public LiveData<ApiResponse<LeaveTypeParams>> getLeaveTypes(ASQueryParams params) {
        // Leave types are not paged: the map is built with page 0 and size 0 and both keys are
        // then removed, leaving date, datetime, deptId, groupId, uid, sign and enc.
        Map<String, String> query = dailyQuery(0, 0, params);
        query.remove("cpage");
        query.remove("pageSize");
        return ApiResponse.of(service.getLeaveTypes(query));
    }

    /**
     * The page, params' date, group (groupId = orgId) and signature, as the daily lists take them.
     */
    private static Map<String, String> dailyQuery(int cPage, int pageSize, ASQueryParams params) {
        // A fresh HashMap on every call, so callers may add or remove keys without touching other
        // requests; the order of the query pairs follows the map's iteration and is not fixed.
        Map<String, String> query = new HashMap<>();
        query.put("cpage", String.valueOf(cPage));
        query.put("pageSize", String.valueOf(pageSize));
        query.put("date", params.getDate());
        query.put("datetime", params.getDateTime());
        // The ints become decimal text here because the map holds strings.
        query.put("deptId", String.valueOf(params.getDeptId()));
        query.put("groupId", String.valueOf(params.getOrgId()));
        query.put("uid", String.valueOf(params.getUid()));
        query.put("sign", FaceApiClient.SIGN);
        query.put("enc", params.getEnc());
        return query;
    }

    /**
     * Paths are relative to FaceApiClient.BASE_URL; each method returns a plain Call that the
     * repository wraps with ApiResponse.of.
     */
    public interface StatisticsService {

        @GET("apis/statistics/getDailyUnPunched")
        Call<DailyUnPunchedResponse> getDailyUnPunched(@QueryMap Map<String, String> query);

        @GET("apis/statistics/getDailyOut")
        Call<OutParams> getDailyOut(@QueryMap Map<String, String> query);

        @GET("apis/statistics/getDailyOvertime")
        Call<OvertimeParams> getDailyOvertime(@QueryMap Map<String, String> query);

        @GET("apis/statistics/getDailyAbsent")
        Call<AbsentParams> getDailyAbsent(@QueryMap Map<String, String> query);

        @GET("apis/statistics/getDailyLeave")
        Call<LeaveParams> getDailyLeave(@QueryMap Map<String, String> query);

        @GET("apis/statistics/getLeaveTypes")
        Call<LeaveTypeParams> getLeaveTypes(@QueryMap Map<String, String> query);

        /**
         * The typed methods name each query key in its annotation, and Retrofit writes the int
         * arguments as decimal text.
         */
        @GET("apis/statistics/getGroups")
        Call<AttendanceGroupResponse> getAttendanceGroups(@Query("deptId") int deptId, @Query("uid") int uid,
                                                          @Query("datetime") String datetime, @Query("sign") String sign,
                                                          @Query("enc") String enc);

        @GET("apis/statistics/getMonthCount")
        Call<MonthlyCountResponse> getMonthlyCount(@Query("deptId") int deptId, @Query("uid") int uid,
                                                   @Query("groupId") int groupId, @Query("month") String month,
                                                   @Query("datetime") String datetime, @Query("sign") String sign,
                                                   @Query("enc") String enc);

        @GET("apis/statistics/getDepartments")
        Call<DepartmentResponse> getDepartments(@Query("deptId") int deptId, @Query("uid") int uid,
                                                @Query("datetime") String datetime, @Query("sign") String sign,
                                                @Query("enc") String enc);

        @GET("apis/statistics/getDeptStructure")
        Call<DeptStructureResponse> getDeptStructure(@Query("deptId") int deptId, @Query("uid") int uid,
                                                     @Query("datetime") String datetime, @Query("sign") String sign,
                                                     @Query("enc") String enc);
    }
}
