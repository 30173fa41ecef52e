/*
 * Uploads one face photo and reports the outcome as a LiveData of UploadResult, where status 1
 * means success and 0 means failure. upload refuses work once this object's own lifecycle is
 * DESTROYED and reports funcType 2 as success without contacting any server; otherwise
 * uploadCollectFile checks the file and either sends it to cloud disk first (onCloudDiskResult,
 * then optionally observeFaceResult) or goes straight to face matching (uploadFile,
 * handleUploadResponse, retryOrPost). The object is its own LifecycleOwner and starts RESUMED, so
 * the ImagePicker and repository observers it registers are active at once. retryCount and the
 * main-thread handler are shared by every upload on one instance, and both are cleared only
 * through resetRetries when the registry reaches DESTROYED.
 */
package com.elnoren.mobile.office;

import ai.FaceApiClient;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.android.log.AppLogger;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectFile;
import com.elnoren.facedetection.bean.FaceInfo;
import com.elnoren.facedetection.FaceUploader;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.office.apiresponse.CommonResponse;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.ObjectUtils;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;

import java.io.File;

import app.media.Md5Hasher;

import image.ImagePicker;

import okio.BufferedSource;
import okio.Okio;

import tr.Md5Utils;

import api.ApiResponse;

import repository.FaceResultRepository;

import dept.DeptIdProvider;

import util.StringUtils2;

/**
 * 单张人脸照片上传器
 */
public class FaceMatchImageUploader implements FaceUploader, LifecycleOwner {

    public static final String TAG = FaceMatchImageUploader.class.getSimpleName();
    /**
     * Selects the path: 2 skips matching entirely, 1 with faceInfo.openUpload == 1 uploads to
     * cloud disk first, and any other value goes directly to face matching.
     */
    public final int funcType;
    /**
     * Passed to matchFace and also placed in the signed string, so it must match what the server
     * signs against.
     */
    public final String remoteImage;
    public final FaceInfo faceInfo;
    /**
     * Points at this object, so observers registered with it are removed when lifecycleRegistry is
     * marked DESTROYED.
     */
    public final LifecycleOwner lifecycleOwner = this;
    /**
     * Counts failed match attempts across all uploads on this instance; it is incremented in
     * retryOrPost and not cleared on success.
     */
    public int retryCount;
    /**
     * Main-looper handler that runs delayed retries; resetRetries removes every pending callback
     * on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final LifecycleRegistry lifecycleRegistry;

    /**
     * Marks the registry RESUMED immediately so upload passes its DESTROYED check. The observer
     * reacts only to ON_DESTROY: it detaches itself and clears retries, so a later DESTROYED
     * transition also cancels any retry still waiting on the handler.
     */
    @SuppressLint("RestrictedApi")
    public FaceMatchImageUploader(int funcType, String remoteImage, FaceInfo faceInfo) {
        this.funcType = funcType;
        this.remoteImage = remoteImage;
        this.retryCount = 0;
        this.faceInfo = faceInfo;
        this.lifecycleRegistry = new LifecycleRegistry(this);
        this.lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        this.lifecycleRegistry.addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    resetRetries();
                }
            }
        });
    }

    /**
     * Every branch returns LiveData filled through postValue, so the value is delivered on the
     * main thread after this method returns. The destroyed check runs first, so an instance that
     * was marked DESTROYED reports status 0 even when funcType is 2.
     */
    @Override
    public LiveData<UploadResult> upload(CollectFile collectFile) {
        if (ObjectUtils.isNull(lifecycleOwner) || lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            MutableLiveData<UploadResult> liveData = new MutableLiveData<>();
            UploadResult uploadResult = new UploadResult();
            uploadResult.setStatus(0);
            liveData.postValue(uploadResult);
            return liveData;
        }
        //funcType 为 2 时不验证人脸，直接返回成功
        if (this.funcType == 2) {
            MutableLiveData<UploadResult> result = new MutableLiveData<>();
            UploadResult uploadResult = new UploadResult();
            uploadResult.setStatus(1);
            result.postValue(uploadResult);
            return result;
        }
        return uploadCollectFile(collectFile);
    }

    /**
     * removeCallbacksAndMessages(null) drops all pending retry runnables as well as the counter,
     * so retries already queued never fire.
     */
    public final void resetRetries() {
        this.retryCount = 0;
        handler.removeCallbacksAndMessages(null);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }


    /**
     * Sends the photo as Base64 both as the image value and inside the signed enc field. Any exception,
     * including one from buildQueryParams, posts status 0 with empty raw data.
     */
    public final MediatorLiveData<UploadResult> uploadFile(final File file) {
        final UploadResult uploadResult = new UploadResult();
        final MediatorLiveData<UploadResult> uploadResultLiveData = new MediatorLiveData<>();
        // The whole file is read into memory only to compute the hash; the source is closed before
        // the server replies, and each retry reopens and rehashes the file.
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            String md5 = Md5Hasher.encode(source.readByteArray());
            FaceApiClient faceService = FaceApiClient.getInstance();
            // The same hash is sent as the image argument and built into the enc signature, so the
            // two always agree for one attempt.
            final LiveData<ApiResponse<CommonResponse<FaceResultMatchData>>> checkFaceLiveData = faceService.matchFace(buildQueryParams(md5), remoteImage, md5);
            // Both the mediator and the source LiveData are handed on so the handler can detach
            // the source once a final response arrives.
            uploadResultLiveData.addSource(checkFaceLiveData, response -> handleUploadResponse(uploadResultLiveData, checkFaceLiveData, uploadResult, md5, file, response));
        } catch (Throwable t) {
            uploadResult.setStatus(0);
            uploadResult.setRawData("");
            uploadResultLiveData.postValue(uploadResult);
            AppLogger.getInstance().e(TAG, null, t);
        }
        return uploadResultLiveData;
    }

    /**
     * Loading responses are ignored. errorCode 0 with result 1 posts status 1 with the hash as raw
     * data; errorCode 0 with any other result posts status 0 with the message and does not retry.
     * errorCode 111 or below, negatives included, retries (for example 105 retries), while 112 and
     * above posts the message at once. A null response, body or data retries without setting raw
     * data.
     */
    private void handleUploadResponse(MediatorLiveData<UploadResult> uploadResultLiveData, LiveData<ApiResponse<CommonResponse<FaceResultMatchData>>> checkFaceLiveData, UploadResult uploadResult, String md5, File file, ApiResponse<CommonResponse<FaceResultMatchData>> response) {
        if (ObjectUtils.isNotNull(response) && response.isLoading()) {
            return;
        }
        //非加载状态，对于源 LiveData 移除监听
        uploadResultLiveData.removeSource(checkFaceLiveData);
        if (ObjectUtils.isNotNull(response) && ObjectUtils.isNotNull(response.data) && ObjectUtils.isNotNull(response.data.getData())){
            int errorCode = response.data.getData().getErrorCode();
            if (errorCode == 0){
                if (response.data.getData().getResult() == 1){
                    uploadResult.setStatus(1);
                    uploadResult.setRawData(md5);
                }else {
                    uploadResult.setStatus(0);
                    uploadResult.setRawData(response.data.getMsg());
                }
                uploadResultLiveData.postValue(uploadResult);
            }else if (errorCode <= 111){
                uploadResult.setStatus(0);
                uploadResult.setRawData(response.data.getMsg());
                retryOrPost(uploadResult, file, uploadResultLiveData);
            }else {
                //直接提示错误信息
                uploadResult.setStatus(0);
                uploadResult.setRawData(response.data.getMsg());
                uploadResultLiveData.postValue(uploadResult);
            }
        }else {
            uploadResult.setStatus(0);
            retryOrPost(uploadResult, file, uploadResultLiveData);
        }
    }

    /**
     * Each retry makes a new uploadFile request whose result is forwarded into the caller's
     * original mediator. A retry that retries again chains through its own mediator, so the final
     * result still reaches the first observer.
     */
    private void retryUpload(File file, MediatorLiveData<UploadResult> uploadResultLiveData) {
        LiveData<UploadResult> retryLiveData = uploadFile(file);
        uploadResultLiveData.addSource(retryLiveData, uploadResultLiveData::postValue);
    }

    /**
     * The signing string lists datetime, deptId, image, remoteImage, sign and uid in a fixed
     * bracketed order and ends with the secret, and its MD5 becomes enc. The time is read on each
     * call, so every retry gets a fresh timestamp and signature. A non-numeric puid makes parseInt
     * throw, and uploadFile catches that and reports status 0.
     */
    public final ASQueryParams buildQueryParams(String md5) {
        ASQueryParams queryParams = new ASQueryParams();
        queryParams.setDateTime(DateUtils.formatDateTime(System.currentTimeMillis()));
        queryParams.setDeptId(DeptIdProvider.getDeptId());
        queryParams.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        String str = "[datetime=" + queryParams.getDateTime() + "]" +
                "[deptId=" + queryParams.getDeptId() + "]" +
                "[image=" + md5 + "]" +
                "[remoteImage=" + remoteImage + "]" +
                "[sign=officeApp]" +
                "[uid=" + queryParams.getUid() + "]" +
                AttendanceUtils.getSignSecret();
        queryParams.setEnc(Md5Utils.md5(str));
        return queryParams;
    }


    /**
     * The counter is increased before it is compared. Starting from 0, the first failure gives 1
     * and the second gives 2, and each schedules a retry after 1000 ms. The third failure gives 3
     * and posts the failure, so there are at most three matchFace calls until resetRetries clears
     * the count.
     */
    public final void retryOrPost(UploadResult uploadResult, File file, MediatorLiveData<UploadResult> uploadResultLiveData) {
        //最多尝试 3 次，每次间隔 1 秒
        retryCount++;
        if (retryCount < 3) {
            handler.postDelayed(() -> retryUpload(file, uploadResultLiveData), 1000);
        } else {
            uploadResultLiveData.postValue(uploadResult);
        }
    }

    /**
     * Observes the repository call with the given owner and maps each response through
     * onCollectResult into a new LiveData. result.getObjectIdStr() is the cloud-disk object id set
     * earlier.
     */
    public final LiveData<UploadResult> observeFaceResult(LifecycleOwner lifecycleOwner, UploadResult result) {
        MutableLiveData<UploadResult> uploadResultLiveData = new MutableLiveData<>();
        FaceResultRepository.getInstance().uploadFaceData(result.getObjectIdStr()).observe(lifecycleOwner, response -> onCollectResult(result, uploadResultLiveData, response));
        return uploadResultLiveData;
    }

    /**
     * Status becomes 1 only when the response is a success and its data has status 1. On success
     * the object id is stored on faceInfo; otherwise the raw data gets the failure message.
     * updateFaceStatus is written in both cases. result must already carry a FaceInfo, which
     * onCloudDiskResult sets before calling here.
     */
    public static void onCollectResult(UploadResult result, MutableLiveData<UploadResult> liveData, ApiResponse<Result> response) {
        if (ObjectUtils.isNotNull(response) && response.isLoading()) {
            return;
        }
        FaceInfo faceInfo = result.getFaceInfo();
        int status = 0;
        if (ObjectUtils.isNotNull(response) && response.isSuccess()) {
            if (ObjectUtils.isNotNull(response.data) && response.data.getStatus() == 1) {
                status = 1;
            }
        }
        if (status == 1) {
            faceInfo.setCollectedObjectStr(result.getObjectIdStr());
        } else {
            result.setRawData("上传人脸数据失败");
        }
        faceInfo.setUpdateFaceStatus(status);
        liveData.postValue(result);
    }

    /**
     * Status is set to 1 only when the callback returns a Result with status 1 and a non-null
     * CloudDiskFile1. In every other case the branch below posts the message saying the face was
     * captured but the cloud-disk upload failed.
     */
    private void onCloudDiskResult(MediatorLiveData<UploadResult> liveData, CollectFile collectFile, Object o) {
        final UploadResult result = new UploadResult();
        if (o instanceof Result) {
            Result cloudDiskFileResult = (Result) o;
            if (cloudDiskFileResult.getStatus() == 1) {
                CloudDiskFile1 cloudDiskFile1 = (CloudDiskFile1) cloudDiskFileResult.getData();
                if (ObjectUtils.isNotNull(cloudDiskFile1)) {
                    result.setStatus(1);
                    result.setObjectIdStr(cloudDiskFile1.getObjectId());
                }
            }
        }
        if (result.getStatus() == 0) {
            result.setStatus(0);
            result.setRawData("人脸采集成功,上传云盘失败");
            liveData.postValue(result);
            return;
        }
        result.setFaceInfo(faceInfo);
        //启用了更新人脸
        if (faceInfo.getOpenUpload() == 1 && collectFile.getCollectState() == 1) {
            LiveData<UploadResult> liveData2 = observeFaceResult(lifecycleOwner, result);
            liveData.addSource(liveData2, liveData::postValue);
        } else {
            liveData.postValue(result);
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        }
    }

    /**
     * A null collectFile, an empty path, a missing file or a directory all yield status 0 with no
     * raw data.
     */
    public final LiveData<UploadResult> uploadCollectFile(CollectFile collectFile) {
        File file = null;
        if (ObjectUtils.isNotNull(collectFile) && StringUtils2.isNotEmpty(collectFile.getPath())) {
            file = new File(collectFile.getPath());
        }
        if (ObjectUtils.isNull(file) || !file.exists() || !file.isFile()) {
            MutableLiveData<UploadResult> liveData = new MutableLiveData<>();
            UploadResult result = new UploadResult();
            result.setStatus(0);
            liveData.postValue(result);
            return liveData;
        }
        // A null faceInfo falls through to direct matching even when funcType is 1.
        if (funcType == 1 && ObjectUtils.isNotNull(faceInfo) && faceInfo.getOpenUpload() == 1) {
            //先上传云盘，再处理人脸数据
            final MediatorLiveData<UploadResult> uploadResultMediatorLiveData = new MediatorLiveData<>();
            ImagePicker.getInstance().upload(lifecycleOwner, Uri.fromFile(file), o -> onCloudDiskResult(uploadResultMediatorLiveData, collectFile, o));
            return uploadResultMediatorLiveData;
        } else {
            //直接做人脸匹配
            return uploadFile(file);
        }
    }
}
