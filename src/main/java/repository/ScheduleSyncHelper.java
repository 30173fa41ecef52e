/*
 * Wraps SeriesApi calls as LiveData of ApiResponse for the video screens. Every method starts a
 * new request, and nothing is cached. The two methods that take an owner attach the caller's
 * observer to that request's LiveData for the owner's lifecycle.
 */
package repository;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.elnoren.mobile.player.resource.model.VideoData;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;

import java.util.List;

import api.ApiRequest;
import api.ApiResponse;

/**
 * The video series repository: a series' videos and a video's details from the series server.
 */
public class ScheduleSyncHelper {

    private final SeriesApi api = ApiRequest.of(SeriesApi.BASE_URL).create(SeriesApi.class);

    /**
     * The series' videos once loaded; null when the load failed.
     */
    public LiveData<List<VideoSeriesItem>> loadSeriesItems(String seriesId) {
        // Only data is passed on, so a failure can be told apart from success only by what data
        // holds, per the comment above, null.
        return Transformations.map(ApiResponse.of(api.getSeriesItems(seriesId)), response -> response.data);
    }

    public void fetchSeriesItems(String seriesId, LifecycleOwner owner, Observer<ApiResponse<List<VideoSeriesItem>>> observer) {
        ApiResponse.of(api.getSeriesItems(seriesId)).observe(owner, observer);
    }

    public void loadVideoData(String url, LifecycleOwner owner, Observer<ApiResponse<VideoData>> observer) {
        ApiResponse.of(api.getVideoData(url)).observe(owner, observer);
    }
}
