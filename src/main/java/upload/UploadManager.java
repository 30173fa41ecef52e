package upload;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;

import java.io.File;
import java.io.IOException;

import api.ApiRequest;
import callback.UploadCallback;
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

    public final OkHttpClient client = ApiRequest.redirect(new OkHttpClient.Builder()).build();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UploadManager getInstance() {
        return instance;
    }

    public void upload(Uri uri, UploadCallback callback) {
        File file = new File(uri.getPath());
        callback.onStart();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file))
                .build();
        client.newCall(new Request.Builder().url(UPLOAD_URL).post(body).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Result result = new Result();
                result.setMessage(e.getMessage());
                mainHandler.post(() -> callback.onResult(result));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                Result result = new Result();
                result.setRawData(response.body().string());
                DataParser.parseObject(null, result, CloudDiskFile1.class);
                mainHandler.post(() -> callback.onResult(result));
            }
        });
    }
}
