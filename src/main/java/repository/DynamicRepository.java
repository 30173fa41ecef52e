/*
 * Fetches one page of a user's dynamics from the group API as LiveData of ApiResponse. Each call
 * builds a service through ApiRequest.client for the group base URL. The nested DynamicService
 * passes the method's arguments one-to-one as query parameters.
 */
package repository;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.bean.TDataDynamicList;

import api.ApiRequest;
import api.ApiResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A user's dynamics (topics, notes, resources, links) from the group server.
 */
public class DynamicRepository {

    public LiveData<ApiResponse<TDataDynamicList<DynamicDataInfo>>> fetchDynamicList(String puid, String targetPuid, int type, int pageType,
                                                                                    int maxW, long indexUpdateTime, int indexId, int pageSize) {
        // A new client and service are created on every call; nothing is cached between pages.
        return ApiRequest.client("https://groupapi.example/", true).create(DynamicService.class)
                .getDynamicList(puid, targetPuid, type, pageType, maxW, indexUpdateTime, indexId, pageSize);
    }

    interface DynamicService {
        /**
         * Some names on the wire differ from the Java names: targetPuid is sent as tpuid,
         * indexUpdateTime as index_updateTime and indexId as index_Id, and these keys must match
         * the server exactly.
         */
        @GET("apis/dynamic/getUserDynamicList")
        LiveData<ApiResponse<TDataDynamicList<DynamicDataInfo>>> getDynamicList(@Query("puid") String puid, @Query("tpuid") String targetPuid,
                                                                              @Query("type") int type, @Query("pageType") int pageType,
                                                                              @Query("maxW") int maxW, @Query("index_updateTime") long indexUpdateTime,
                                                                              @Query("index_Id") int indexId, @Query("pageSize") int pageSize);
    }
}
