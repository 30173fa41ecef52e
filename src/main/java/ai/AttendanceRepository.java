package ai;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.office.apiresponse.AttendanceGroupResponse;
import com.elnoren.mobile.office.apiresponse.DepartmentResponse;
import com.elnoren.mobile.office.apiresponse.DeptStructureResponse;
import com.elnoren.mobile.office.apiresponse.MonthlyCountResponse;
import com.elnoren.mobile.office.bean.ASQueryParams;

import api.ApiRequest;
import api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The attendance statistics of the attendance server. Every request carries sign=officeApp and
 * the enc its caller signed; the replies arrive on the main thread as LiveData of ApiResponse,
 * loading first.
 */
public class AttendanceRepository {

    private static AttendanceRepository instance;

    public final StatisticsService service = ApiRequest.of(FaceApiClient.BASE_URL).create(StatisticsService.class);

    public static synchronized AttendanceRepository getInstance() {
        if (instance == null) {
            instance = new AttendanceRepository();
        }
        return instance;
    }

    public LiveData<ApiResponse<AttendanceGroupResponse>> getAttendanceGroups(ASQueryParams params) {
        return ApiResponse.of(service.getAttendanceGroups(params.getDeptId(), params.getUid(), params.getDateTime(),
                FaceApiClient.SIGN, params.getEnc()));
    }

    /**
     * The counts of params' month for the group params.getOrgId().
     */
    public LiveData<ApiResponse<MonthlyCountResponse>> getMonthlyCount(ASQueryParams params) {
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

    public interface StatisticsService {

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
