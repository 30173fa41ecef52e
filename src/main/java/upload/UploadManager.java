/*
 * One shared instance owns an OkHttp client and a main-looper Handler. Every upload builds a
 * multipart POST in buildRequest, sends it either queued (uploadWithConfig, callback on the main
 * thread) or blocking (uploadNow), and turns the reply into a Result through readResult.
 * mirrorConfig is read when a request is built, so a change affects only uploads built after it. A
 * transport failure becomes a Result with only the exception message set.
 */
package upload;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.upload.CloudUploadConfig;
import com.elnoren.mobile.mirror.bean.MirrorConfig;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import api.ApiRequest;
import callback.UploadCallback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the cloud disk; the reply {"result":1,"data":{"objectId":..}} names the stored
 * file. The callback runs on the main thread.
 */
public class UploadManager {

    public static final String UPLOAD_URL = "https://pan.example/upload";

    private static final UploadManager instance = new UploadManager();

    /**
     * One client serves all uploads, so they share its connection pool.
     */
    public final OkHttpClient client = ApiRequest.redirect(new OkHttpClient.Builder()).build();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public MirrorConfig mirrorConfig;

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * A mirror with an upload address takes the uploads that follow; null goes back to the disk.
     */
    public void setMirrorConfig(MirrorConfig mirrorConfig) {
        this.mirrorConfig = mirrorConfig;
    }

    public void upload(Uri uri, UploadCallback callback) {
        uploadWithConfig(uri, new CloudUploadConfig(), callback);
    }

    public void uploadWithConfig(Uri uri, CloudUploadConfig config, UploadCallback callback) {
        // Runs on the caller's thread before the request is built. If buildRequest throws, onStart
        // has already run and onResult never will.
        callback.onStart();
        client.newCall(buildRequest(uri, config)).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Result result = new Result();
                result.setMessage(e.getMessage());
                mainHandler.post(() -> callback.onResult(result));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                final Result result;
                try {
                    // Reading the body can still fail after the headers arrive; that failure goes
                    // through onFailure, so the caller gets the same message-only Result.
                    result = readResult(response);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Posted so the callback runs on the main thread, as it does in onFailure.
                mainHandler.post(() -> callback.onResult(result));
            }
        });
    }

    /**
     * Uploads on the calling thread.
     */
    public Result uploadNow(Uri uri, CloudUploadConfig config) {
        // Blocks until the reply is read, and Android forbids network calls on the main thread, so
        // call this from a worker. The response is closed even when reading fails.
        try (Response response = client.newCall(buildRequest(uri, config)).execute()) {
            return readResult(response);
        } catch (IOException e) {
            Result result = new Result();
            result.setMessage(e.getMessage());
            return result;
        }
    }

    /**
     * The config's request params go with the file in the form, its upload configs in the query.
     */
    public Request buildRequest(Uri uri, CloudUploadConfig config) {
        // Only uri.getPath() is used and the scheme is ignored, so the Uri has to carry a local
        // file path.
        File file = new File(uri.getPath());
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file));
        for (Map.Entry<String, String> param : config.requestParams.entrySet()) {
            // A null value becomes an empty field, because addFormDataPart needs a non-null value.
            body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        // The mirror is used only when its uploadUrl is non-empty; otherwise UPLOAD_URL is used.
        boolean mirror = mirrorConfig != null && mirrorConfig.uploadUrl != null && !mirrorConfig.uploadUrl.isEmpty();
        // HttpUrl.get throws IllegalArgumentException for an address that is not http or https.
        HttpUrl.Builder url = HttpUrl.get(mirror ? mirrorConfig.uploadUrl : UPLOAD_URL).newBuilder();
        for (Map.Entry<String, String> item : config.uploadConfigs.entrySet()) {
            // addQueryParameter encodes the pair and keeps duplicate keys; a null value adds the
            // key alone.
            url.addQueryParameter(item.getKey(), item.getValue());
        }
        return new Request.Builder().url(url.build()).post(body.build()).build();
    }

    static Result readResult(Response response) throws IOException {
        Result result = new Result();
        // string() reads the whole body and closes it. Error statuses are parsed the same way,
        // since the status is not checked.
        result.setRawData(response.body().string());
        // Only the Result, holding the raw text, is passed, so the parse works from that text,
        // with CloudDiskFile1 as the target class.
        DataParser.parseObject(null, result, CloudDiskFile1.class);
        return result;
    }
}
