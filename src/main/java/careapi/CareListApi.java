/*
 * Retrofit builds the call, and both arguments go out as query parameters. Nothing is fetched
 * until the returned Call is executed or enqueued.
 */
package careapi;

import com.elnoren.dao.care.SpecialCareInfo;
import com.fanzhou.to.TDataList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The chat server's special-care list, paged by lastValue.
 */
public interface CareListApi {

    @GET("apis/care/getCareList")
    Call<TDataList<SpecialCareInfo>> getCareList(@Query("uid") String uid, @Query("lastValue") String lastValue);
}
