/*
 * Uploads a local image as the multipart form field "file" and returns the address in the reply's
 * url field.
 */
package dialog;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import util.HttpUtils;

/**
 * Image upload to the picture server, which answers {"url": ...}.
 */
public class PrioritySelectDialog {

    public static final String UPLOAD_URL = "https://photo.example/upload";

    /**
     * The uploaded image's address, or null when the upload failed.
     */
    public static String uploadImage(String path) throws Exception {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("image/*"), file))
                .build();
        String reply = HttpUtils.post(UPLOAD_URL, body);
        // A null reply gives null, and so does a reply without url, through optString. A reply
        // that isn't JSON throws JSONException.
        return reply == null ? null : new JSONObject(reply).optString("url", null);
    }
}
