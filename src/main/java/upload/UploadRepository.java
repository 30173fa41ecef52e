/*
 * Each uploadFile call sends the file as a multipart "file" field to the given url on a client
 * shared by all instances. It returns a new LiveData that gets exactly one value, posted from
 * OkHttp's callback thread.
 */
package upload;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.IOException;

import api.ApiRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to a given address; the reply's text, or null on failure, is posted once.
 */
public class UploadRepository {

    private static final OkHttpClient client = ApiRequest.redirect(new OkHttpClient.Builder()).build();

    public LiveData<String> uploadFile(String url, File file) {
        MutableLiveData<String> data = new MutableLiveData<>();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("image/jpeg"), file))
                .build();
        // A malformed url makes Request.Builder.url throw IllegalArgumentException on the caller's
        // thread, before anything is queued.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Null stands for failure, so a reply with an empty body ("") can still be told
                // apart.
                data.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // HTTP error statuses still post their body text; only transport failures give
                // null.
                data.postValue(response.body() != null ? response.body().string() : null);
            }
        });
        return data;
    }
}
