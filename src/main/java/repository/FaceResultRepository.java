/*
 * Talks to the face endpoints through one lazily built instance, whose Retrofit service is created
 * from FaceApiClient.BASE_URL when the instance is made. getFaceData passes the typed reply
 * straight through ApiResponse.of. uploadFaceData receives the raw string body and turns it into a
 * Result, passing failures on with their status and error unchanged.
 */
package repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.exam.bean.FaceData;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;

import ai.FaceApiClient;
import api.ApiRequest;
import api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's stored face on the attendance server: read it, or register a photo already on the
 * cloud disk as the user's face. Replies arrive as LiveData of ApiResponse.
 */
public class FaceResultRepository {

    private static FaceResultRepository instance;

    public final FaceDataService service = ApiRequest.of(FaceApiClient.BASE_URL).create(FaceDataService.class);

    /**
     * Synchronized, so concurrent first calls still build only one instance and one service.
     */
    public static synchronized FaceResultRepository getInstance() {
        if (instance == null) {
            instance = new FaceResultRepository();
        }
        return instance;
    }

    /**
     * result 1 with data {objectId, http}; an empty objectId means no face is stored yet.
     */
    public LiveData<ApiResponse<DataModel<FaceData>>> getFaceData(String puid) {
        return ApiResponse.of(service.getFaceData(puid));
    }

    /**
     * The reply's envelope read into a Result: status 1 when the face was stored.
     */
    public LiveData<ApiResponse<Result>> uploadFaceData(String objectId) {
        // Transformations.map applies this on the main thread each time the source LiveData emits,
        // and only while the mapped LiveData is observed.
        return Transformations.map(ApiResponse.of(service.uploadFaceData(objectId)), reply -> {
            if (!reply.isSuccess()) {
                // A failed reply keeps its status and error; only the data type changes, with the
                // data left null.
                return new ApiResponse<Result>(reply.status, null, reply.error);
            }
            Result result = new Result();
            // The raw reply string goes into the Result, which parseObject is then given with no
            // context and Object as the data type.
            result.setRawData(reply.data);
            DataParser.parseObject(null, result, Object.class);
            return ApiResponse.success(result);
        });
    }

    public interface FaceDataService {

        @GET("apis/face/getFaceData")
        Call<DataModel<FaceData>> getFaceData(@Query("uid") String uid);

        /**
         * A form-encoded POST, so objectId travels in the request body rather than in the URL.
         */
        @FormUrlEncoded
        @POST("apis/face/uploadFaceData")
        Call<String> uploadFaceData(@Field("objectId") String objectId);
    }
}
