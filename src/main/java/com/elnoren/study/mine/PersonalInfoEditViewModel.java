/*
 * Backs the profile edit screen. It uploads a new avatar or homepage background and loads the unit
 * accounts bound to the user, each through a Retrofit call wrapped into LiveData by
 * ApiResponse.of. Every call looks up the current puid from AccountManager at the moment it runs.
 * homeBackground starts from the local cache, and unitAccountData fills only after
 * loadUnitAccountData succeeds.
 */
package com.elnoren.study.mine;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.android.file.UriFile;
import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.login.personalInfo.UnitAccountData;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import api.ApiRequest;
import api.ApiResponse;
import homepage.HomeBackgroundCache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The profile edit screen's data: uploads of the avatar and homepage background, the bound unit
 * accounts.
 */
public class PersonalInfoEditViewModel extends AndroidViewModel {

    /**
     * Retrofit endpoints, each keyed by the user's puid as a query parameter. The two uploads each
     * send one multipart file part.
     */
    public interface Api {
        @Multipart
        @POST("apis/user/uploadAvatar")
        Call<Result> uploadAvatar(@Query("puid") String puid, @Part MultipartBody.Part file);

        @Multipart
        @POST("apis/user/uploadHomeBackground")
        Call<Result<String>> uploadHomeBackground(@Query("puid") String puid, @Part MultipartBody.Part file);

        @GET("apis/user/getUnitAccounts")
        Call<DataModel<UnitAccountData>> getUnitAccounts(@Query("puid") String puid);
    }

    public final MutableLiveData<String> homeBackground = new MutableLiveData<>();
    public final MutableLiveData<UnitAccountData> unitAccountData = new MutableLiveData<>();

    public PersonalInfoEditViewModel(@NonNull Application application) {
        super(application);
        // Seeds the background from the cache for the current puid, so the screen has a value
        // before any upload.
        homeBackground.setValue(HomeBackgroundCache.get(application, puid()));
    }

    private static String puid() {
        return AccountManager.getInstance().getAccount().getPuid();
    }

    /**
     * Builds a fresh Retrofit service for the given host on each call. The avatar goes to a
     * different host than the other two calls.
     */
    private static Api api(String host) {
        return ApiRequest.of(host).create(Api.class);
    }

    private static MultipartBody.Part part(String name, byte[] bytes) {
        return MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.get("image/*"), bytes));
    }

    /**
     * Uploads the picture; the reply's data is its new address.
     */
    public LiveData<ApiResponse<Result>> uploadAvatar(Uri uri) {
        // Reads the whole picture into memory in 8 KiB chunks before uploading. read returns -1 at
        // the end of the stream, which ends the loop.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = getApplication().getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure opening or reading the picture, including a null stream from the
            // resolver, comes back at once as an error LiveData, and no request is sent.
            return new MutableLiveData<>(ApiResponse.error(e));
        }
        return ApiResponse.of(api("https://photo.example/").uploadAvatar(puid(), part("avatar.jpg", bytes.toByteArray())));
    }

    /**
     * Uploads the picture; a failed request gives a result of status 0 with the error's text.
     */
    public LiveData<Result<String>> uploadHomeBackground(UriFile uriFile) {
        File file = uriFile.file;
        RequestBody body = RequestBody.create(MediaType.get("image/*"), file);
        LiveData<ApiResponse<Result<String>>> response = ApiResponse.of(api("https://user-api.example/")
                .uploadHomeBackground(puid(), MultipartBody.Part.createFormData("file", file.getName(), body)));
        MutableLiveData<Result<String>> result = new MutableLiveData<>();
        // observeForever needs no lifecycle owner. A success with data passes through unchanged.
        // An error, or a success without data, becomes a failed Result carrying the message. Any
        // other state is ignored.
        response.observeForever(r -> {
            if (r.isSuccess() && r.data != null) {
                result.setValue(r.data);
            } else if (r.isError() || r.isSuccess()) {
                Result<String> failed = new Result<>();
                failed.setMessage(r.message);
                result.setValue(failed);
            }
        });
        return result;
    }

    public LiveData<String> getHomeBackground() {
        return homeBackground;
    }

    public LiveData<UnitAccountData> getUnitAccountData() {
        return unitAccountData;
    }

    public void loadUnitAccountData() {
        ApiResponse.of(api("https://user-api.example/").getUnitAccounts(puid())).observeForever(response -> {
            // Only a successful reply with nested data replaces the value. A failure leaves the
            // previous unitAccountData in place.
            if (response.isSuccess() && response.data != null && response.data.getData() != null) {
                unitAccountData.setValue(response.data.getData());
            }
        });
    }
}
