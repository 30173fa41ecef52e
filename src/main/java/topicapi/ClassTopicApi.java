/*
 * Retrofit interface with one GET for a class topic's status, keyed by the classId and aid query
 * parameters. It returns a Call that can be run at once or queued.
 */
package topicapi;

import com.elnoren.mobile.course.bean.ClassTopicStatusResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The class discussion server.
 */
public interface ClassTopicApi {

    @GET("v2/apis/discuss/getTopicStatus")
    Call<ClassTopicStatusResponse> getTopicStatus(@Query("classId") String classId, @Query("aid") String aid);
}
