/*
 * Describes the series server for Retrofit: a fixed path for a series' video list, and a URL
 * supplied by the caller for one video's data.
 */
package repository;

import com.elnoren.mobile.player.resource.model.VideoData;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The video series server.
 */
public interface SeriesApi {

    String BASE_URL = "https://video.example/";

    @GET("apis/series/videos")
    Call<List<VideoSeriesItem>> getSeriesItems(@Query("seriesId") String seriesId);

    @GET
    Call<VideoData> getVideoData(@Url String url);
}
