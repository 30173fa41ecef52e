/*
 * Fetches a video's play URL off the main thread. observe builds the request address from the
 * video's objectId2 and submits a background task to AsyncTaskManager. That task GETs the address
 * and parses the JSON into a Result with a String payload, and observe then hands the owner and
 * callback to the submitted task's observe. Each observe call sends a new request.
 */
package eb;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.elnoren.mobile.attachment.model.AttVideo;
import com.fanzhou.loader.Result;
import com.google.gson.reflect.TypeToken;

import api.ApiUrls;
import json.GsonHelper;
import task.AsyncTaskBase;
import task.AsyncTaskManager;
import task.TaskCallback;
import util.HttpUtils;

/**
 * Asks the cloud disk for the play URL of a video by its objectId2. The reply is
 * {status, data, message}: with status 1, data is the URL; otherwise data may say "converting" or
 * "waiting" while the server still prepares the video.
 */
public class VideoUrlLoader {

    public final AttVideo attVideo;

    public VideoUrlLoader(Context context, AttVideo attVideo) {
        this.attVideo = attVideo;
    }

    public void observe(LifecycleOwner owner, TaskCallback<Result> callback) {
        // The id is appended as is, without URL encoding.
        final String url = ApiUrls.BASE_URL + "pan/video/url?objectid=" + attVideo.getObjectId2();
        AsyncTaskManager.getInstance().submit(new AsyncTaskBase<Result>() {
            @Override
            public Result doInBackground() {
                return GsonHelper.getInstance().fromJson(HttpUtils.get(url), new TypeToken<Result<String>>() {
                }.getType());
            }
        }).observe(owner, callback);
    }
}
