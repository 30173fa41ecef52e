package api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The office support server's attendance calls; replies come as raw JSON text.
 */
public interface AttendanceApi {

    /**
     * A user's punch result of each day of yearMonth ("yyyy-MM"): {"success":..,"data":{"userMonthList":
     * [{"clockinDate":..,"result":..}]}}.
     */
    @GET("apis/clockin/getUserMonthClockin")
    Call<String> getUserMonthPunch(@Query("deptId") int deptId, @Query("uid") int uid, @Query("yearMonth") String yearMonth,
                                   @Query("version") int version, @Query("datetime") String datetime,
                                   @Query("sign") String sign, @Query("enc") String enc);
}
