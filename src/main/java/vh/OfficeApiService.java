/*
 * Retrofit declaration of the attendance server's clock-in calls. Retrofit generates the
 * implementation and resolves each relative path against the base URL it is built with. Three GET
 * calls read the rules, read one day's punch records and check a Wi-Fi or location range, and one
 * form POST adds a punch. Every call carries datetime, sign and enc, which the caller supplies.
 */
package vh;

import com.elnoren.mobile.office.apiresponse.AttendanceRulesResponse;
import com.elnoren.mobile.office.apiresponse.CommonResponse;
import com.elnoren.mobile.office.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.office.apiresponse.PunchResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The attendance server's calls of the automatic punch (the paths of ai.FaceApiClient's).
 */
public interface OfficeApiService {

    /**
     * Each method returns a Call that sends nothing until execute or enqueue is invoked. Here
     * deptId and uid go into the query string as decimal text.
     */
    @GET("apis/clockin/getRules")
    Call<AttendanceRulesResponse> getAttendanceRules(@Query("deptId") int deptId, @Query("uid") int uid,
                                                     @Query("datetime") String datetime, @Query("sign") String sign,
                                                     @Query("enc") String enc);

    /**
     * clockinDate picks the day to list. It is separate from datetime, which travels with sign and
     * enc on every call.
     */
    @GET("apis/clockin/getClockinList")
    Call<PunchRecordResponse> getPunchRecords(@Query("deptId") int deptId, @Query("uid") int uid,
                                              @Query("clockinDate") String clockinDate, @Query("datetime") String datetime,
                                              @Query("sign") String sign, @Query("enc") String enc);

    /**
     * Despite its name, this is a GET to checkRange, so wifiMac and latLng travel in the query
     * string of the URL.
     */
    @GET("apis/clockin/checkRange")
    Call<CommonResponse<CommonResponse.CommonData>> postWifiPunch(@Query("deptId") int deptId, @Query("wifiMac") String wifiMac,
                                       @Query("latLng") String latLng, @Query("datetime") String datetime,
                                       @Query("sign") String sign, @Query("enc") String enc);

    /**
     * FormUrlEncoded sends the Field values as an application/x-www-form-urlencoded body, and
     * Retrofit requires it for Field parameters. A String field that is null is left out of the
     * body.
     */
    @FormUrlEncoded
    @POST("apis/clockin/addClockin")
    Call<PunchResponse> postPunchRecord(@Field("deptId") int deptId, @Field("uid") int uid, @Field("device") String device,
                                        @Field("msign") String msign, @Field("duty") int duty, @Field("seq") int seq,
                                        @Field("address") String address, @Field("automatic") int automatic,
                                        @Field("lngLat") String lngLat, @Field("wifiName") String wifiName,
                                        @Field("wifiMac") String wifiMac, @Field("datetime") String datetime,
                                        @Field("sign") String sign, @Field("enc") String enc);
}
