/*
 * Declares one Retrofit GET that sends puid and version as query parameters and reads the reply as
 * DataModel of EditorUpdateResponse; no request is sent until the caller executes or enqueues the
 * Call.
 */
package course;

import com.elnoren.library.data.DataModel;
import com.elnoren.libhtmleditor.bean.EditorUpdateResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The timetable server: the newest timetable bundle for a user who has the given version.
 */
public interface CourseScheduleApi {

    @GET("api/schedule/update")
    Call<DataModel<EditorUpdateResponse>> getScheduleUpdate(@Query("puid") String puid, @Query("version") String version);
}
