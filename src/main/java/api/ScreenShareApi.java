/*
 * Declares Retrofit GET calls to the meeting server. One reports a student's answer to a
 * screen-share request and returns the raw reply text. The other fetches a meeting by uuid,
 * course, code and password, parsed into a TData that wraps a MeetingBean.
 */
package api;

import com.elnoren.mobile.conferencesw.bean.MeetingBean;
import com.fanzhou.to.TData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The meeting server's screen-share requests.
 */
public interface ScreenShareApi {

    /**
     * acceptType 1 = the student agrees to show the screen, 2 = refuses.
     */
    @GET("apis/meet/updateStuShowRecord")
    Call<String> updateStuShowRecord(@Query("puid") String puid, @Query("acceptType") int acceptType,
                                     @Query("uuid") String uuid, @Query("requestUuid") String requestUuid);

    /**
     * Each argument becomes the query parameter of the same name, and Retrofit leaves out a
     * parameter whose value is null.
     */
    @GET("apis/meet/getMeetingInfo")
    Call<TData<MeetingBean>> getMeetingInfo(@Query("uuid") String uuid, @Query("courseId") String courseId,
                                            @Query("meetCode") String meetCode, @Query("password") String password);
}
