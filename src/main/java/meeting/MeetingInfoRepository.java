/*
 * Fetches one meeting's details by building a ScreenShareApi client on the meeting server and
 * wrapping its call as LiveData through ApiResponse.
 */
package meeting;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.conferencesw.bean.MeetingBean;
import com.fanzhou.to.TData;

import api.ApiRequest;
import api.ApiResponse;
import api.ScreenShareApi;

/**
 * Meeting details from the meeting server.
 */
public class MeetingInfoRepository {

    public static final String BASE_URL = "https://api.example/";

    public static LiveData<ApiResponse<TData<MeetingBean>>> getMeetingInfo(String uuid, String courseId,
                                                                         String meetCode, String password) {
        // A new client is built on every call; the four arguments reach getMeetingInfo unchanged
        // and in the same order.
        return ApiResponse.of(ApiRequest.of(BASE_URL).create(ScreenShareApi.class)
                .getMeetingInfo(uuid, courseId, meetCode, password));
    }
}
