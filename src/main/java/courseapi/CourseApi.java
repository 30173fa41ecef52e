/*
 * Declares four form-encoded POSTs that send each map entry as a form field and return LiveData of
 * ApiResponse, plus one GET returning a plain Call. The LiveData methods need a matching call
 * adapter on the Retrofit instance.
 */
package courseapi;

import androidx.lifecycle.LiveData;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.resource.bean.CourseUnitDataList;
import com.fanzhou.loader.Result;

import java.util.Map;

import api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The course server (ApiHosts.COURSE). The LiveData calls go through ApiRequestBuilder.
 */
public interface CourseApi {

    @FormUrlEncoded
    @POST("course/create")
    LiveData<ApiResponse<Result>> createCourse(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("course/update")
    LiveData<ApiResponse<Result>> updateCourse(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("course/save-info")
    LiveData<ApiResponse<Result>> saveCourseInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    LiveData<ApiResponse<Result>> cloneCourse(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Takes no parameters.
     */
    @GET("course/units")
    Call<DataModel<CourseUnitDataList>> getCourseUnits();
}
