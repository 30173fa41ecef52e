/*
 * Runs one face check for the signed-in account as its own LifecycleOwner, so every LiveData it
 * observes delivers only while the registry is active and loses its observers once the registry
 * reaches DESTROYED. startFaceVerify fetches the stored face data. An empty objectId leads to a
 * collect prompt; otherwise the camera starts. In both cases remoteImage keeps the stored image
 * address. onCameraResult then picks a path from remoteImage: when it is empty, the photo goes
 * through live detection, a cloud-disk upload and a face-data upload; when it is not, the photo is
 * compared against that image. Each outcome ends in finishUploaded, finishMatched or a delayed
 * finishWithFailure, and each of these marks DESTROYED, so the destroy observer then runs reset.
 */
package com.elnoren.mobile.office.utils;

import ai.FaceApiClient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.media.Md5Hasher;

import com.elnoren.android.log.AppLogger;
import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.exam.bean.FaceData;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.office.ResultCallback;
import com.elnoren.mobile.office.apiresponse.CommonResponse;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.FaceDataUploadResult;
import com.elnoren.mobile.office.viewmodel.PunchViewModel;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;

import java.io.File;
import java.util.List;

import repository.FaceResultRepository;

import image.ImagePicker;

import okio.BufferedSource;
import okio.Okio;

import util.ValueUtils;

import tr.Md5Utils;

import api.ApiResponse;

import dept.DeptIdProvider;

import util.StringUtils2;

public class FaceCaptureRecognitionLifeOwner implements LifecycleOwner {
    /**
     * log tag
     */
    public static final String TAG = FaceCaptureRecognitionLifeOwner.class.getSimpleName();
    /**
     * 失败回调的延时(毫秒)
     */
    public static final int POST_DELAY_MS = 200;
    /**
     * 相机工具类
     */
    public FaceCameraTools cameraTools;
    /**
     * 生命周期工具{@link Lifecycle}
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * 是否上传签到结果，默认为false
     */
    public boolean updatePunch;
    /**
     * 结果回调
     */
    public ResultCallback callback;
    /**
     * 用来处理Runnable延时任务
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 远程图片地址
     */
    public String remoteImage;

    /**
     * see {@link LifecycleOwner#getLifecycle()}
     *
     * @return {@link #lifecycleRegistry}
     */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @SuppressLint("RestrictedApi")
    public FaceCaptureRecognitionLifeOwner() {
        // Starting at CREATED keeps observers added before startFaceVerify inactive, since
        // LiveData only delivers to owners that are at least STARTED.
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        // The observer removes itself on its first ON_DESTROY, so reset runs on that first destroy
        // only. Clearing the handler there stops a pending 200 ms failure from firing after the
        // round has ended.
        lifecycleRegistry.addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    //去掉观察
                    source.getLifecycle().removeObserver(this);
                    reset();
                }
            }
        });
    }

    /**
     * 重置工具类
     */
    public void reset() {
        //移除延时任务
        handler.removeCallbacksAndMessages(null);
        //刷新人脸数据置空
        remoteImage = null;
        //置空后不上传
        setUpdatePunch(false);
    }

    /**
     * {@link Lifecycle.Event}
     */
    public void release() {
        // Marking DESTROYED from an active state dispatches the remaining down events, ending in
        // ON_DESTROY. That triggers reset and detaches every LiveData observer bound to this
        // owner.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    /**
     * 开始人脸检测
     *
     * @param context
     */
    public void startFaceVerify(Context context) {
        // RESUMED must be set before observing so the face-data response is delivered; the puid of
        // the current account selects whose stored face data is fetched.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        FaceResultRepository.getInstance().getFaceData(AccountManager.getInstance().getAccount().getPuid())
                .observe(this, response -> handleFaceDataResponse(context, response));
    }

    /**
     * 是否上传签到结果
     *
     * @param updatePunch 是否上传签到结果
     */
    public FaceCaptureRecognitionLifeOwner setUpdatePunch(boolean updatePunch) {
        this.updatePunch = updatePunch;
        return this;
    }

    /**
     * 获取人脸数据
     *
     * @param context
     * @param response
     */
    private void handleFaceDataResponse(Context context, ApiResponse response) {
        // Loading emissions are skipped; the method acts only on the final success or error
        // emission.
        if (ObjectUtils.isNotNull(response) && response.isLoading()) {
            return;
        }

        if (ObjectUtils.isNotNull(response) && response.isSuccess()) {
            // Unchecked cast: a success response is expected to carry a DataModel of FaceData.
            DataModel<FaceData> faceBaseData = (DataModel<FaceData>) response.data;
            // A result of 1 means face data came back. A non-null model with any other result
            // shows its errorMsg, or the generic retry text when that is empty. A null response,
            // or a success carrying a null model, takes no branch.
            if (ObjectUtils.isNotNull(faceBaseData) && faceBaseData.getResult() == 1) {
                //获取objectId
                String objectId = faceBaseData.getData().getObjectId();
                //原图地址，不为空时调用人脸比对接口
                remoteImage = faceBaseData.getData().getHttp();

                //没有人脸数据时提示采集
                if (StringUtils2.isEmpty(objectId)) {
                    // remoteImage has already been assigned from the response above, so
                    // onCameraResult later chooses detection or comparison from it, not from
                    // objectId.
                    showCollectHint(context);
                } else {
                    if (ObjectUtils.isNotNull(cameraTools)) {
                        cameraTools.startCamera();
                    }
                }

            } else if (ObjectUtils.isNotNull(faceBaseData)) {
                postDelayedFailure(context, ValueUtils.isEmpty(faceBaseData.getErrorMsg())
                        ? context.getResources().getString(R.string.not_face_data_and_retry) : faceBaseData.getErrorMsg(), null);
            }
        } else if (ObjectUtils.isNotNull(response) && response.isError()) {
            // The error text formats response.message into the string resource and goes through
            // the delayed failure path with no file to delete.
            postDelayedFailure(context, context.getResources().getString(R.string.request_server_error, response.message), null);
        }
    }

    /**
     * 设置相机
     *
     * @param cameraTools {@link FaceCameraTools}
     */
    public FaceCaptureRecognitionLifeOwner setCameraTools(FaceCameraTools cameraTools) {
        this.cameraTools = cameraTools;
        return this;
    }

    /**
     * 设置通知，当人脸检测成功或者失败时通知
     *
     * @param callback
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 处理图片
     *
     * @param data
     * @param context
     * @param viewModel
     */
    public void onCameraResult(Intent data, Context context, PunchViewModel viewModel) {
        // The camera returns a JCameraResult under the key "data"; only optMode 1 yields a file,
        // taken from the first Uri.
        JCameraResult result = data.getParcelableExtra("data");
        File file = null;
        if (ObjectUtils.isNotNull(result) && result.getOptMode() == 1) {
            List<Uri> uri = result.getImageUris();
            // A null or empty Uri list returns before the loading flag is touched.
            if (ObjectUtils.isNull(uri) || uri.isEmpty()) {
                return;
            }
            file = cameraTools.getFile(context, uri.get(0).toString());
        }
        // Loading is cleared first and shown again only when the file exists. For any other
        // result, such as a mode other than 1 or a missing file, nothing else happens and the
        // lifecycle state is left as it was.
        viewModel.setShowLoading(false);
        if (ObjectUtils.isNotNull(file) && file.exists()) {
            viewModel.setShowLoading(true);
            // Re-entering RESUMED lets the LiveData observed by detectFace and matchFace deliver,
            // because a finished earlier round may have left the owner DESTROYED.
            lifecycleRegistry.markState(Lifecycle.State.RESUMED);
            // An empty remoteImage means there is no stored image to compare with, so the photo
            // goes through live detection and upload; otherwise it is compared against
            // remoteImage.
            if (ValueUtils.isEmpty(remoteImage)) {
                detectFace(context, file);
            } else {
                matchFace(context, file);
            }
        }
    }

    public final void showCollectHint(Context context) {
        // Only a click on R.id.textTv in this hint closes the dialog and opens the camera; other
        // views are ignored by onCollectHintClicked.
        PunchNavigator.getInstance().showAction(context, context.getResources().getString(R.string.collect_face_hint), this::onCollectHintClicked);
    }

    private void onCollectHintClicked(View v) {
        int viewId = v.getId();
        if (viewId == R.id.textTv) {
            //dismiss提示dialog
            PunchNavigator.getInstance().dismiss();
            if (ObjectUtils.isNotNull(cameraTools)) {
                cameraTools.startCamera();
            }
        }
    }

    /**
     * 人脸比对
     *
     * @param context
     * @param faceFile
     */
    public final void matchFace(Context context, File faceFile) {
        String base64;
        // try-with-resources closes the file source even when encoding or request setup throws.
        // The encoded bytes are both signed in buildQueryParams and sent alongside remoteImage.
        try (BufferedSource source = Okio.buffer(Okio.source(faceFile))) {
            base64 = Md5Hasher.encode(source.readByteArray());
            FaceApiClient.getInstance().matchFace(buildQueryParams(base64), remoteImage, base64)
                    .observe(this, response -> handleFaceMatchResponse(faceFile, base64, context, response));
        } catch (Throwable e) {
            postDelayedFailure(context, context.getResources().getString(R.string.face_match_error)
                    + "," + e.getLocalizedMessage(), faceFile);
            AppLogger.getInstance().e(TAG, null, e);
        }
    }

    private void handleFaceMatchResponse(File faceFile, String base64, Context context, ApiResponse response) {

        if (ObjectUtils.isNotNull(response) && response.isLoading()) {
            return;
        }

        // Unlike the live-detect handler, isSuccess is not checked here; a present CommonResponse
        // with inner data is enough to read the result codes.
        if (ObjectUtils.isNotNull(response) && ObjectUtils.isNotNull(response.data)
                && ObjectUtils.isNotNull(((CommonResponse) response.data).getData())) {
            CommonResponse rawData = (CommonResponse) response.data;
            // Three codes are checked in order: errorCode 0, then verifyResult 1 for liveness,
            // then result 1 for the match. For example, errorCode 0, verifyResult 1 and result 0
            // report the server message, or face_match_failed when that is empty.
            if (rawData.getData().getErrorCode() == 0) {
                if (rawData.getData().getVerifyResult() == 1) {
                    if (rawData.getData().getResult() == 1) {
                        finishMatched(faceFile, base64);
                    } else {
                        postDelayedFailure(context, ValueUtils.isEmpty(rawData.getMsg()) ?
                                context.getResources().getString(R.string.face_match_failed) : rawData.getMsg(), faceFile);
                    }
                } else {
                    postDelayedFailure(context, context.getResources().getString(R.string.live_detect_failed), faceFile);
                }
            } else {
                postDelayedFailure(context, ValueUtils.isEmpty(rawData.getMsg()) ?
                        context.getResources().getString(R.string.face_match_failed) + ",请重试" : rawData.getMsg(), faceFile);
            }
        } else {
            // A missing response, body or inner data all end here with a fixed retry message.
            postDelayedFailure(context, context.getResources().getString(R.string.face_match_failed) + "请重试!", faceFile);
        }
    }

    /**
     * 发起人脸检测
     *
     * @param context
     * @param faceFile
     */
    public final void detectFace(Context context, File faceFile) {
        String base64;
        // Reads and signs the photo as matchFace does, but remoteImage is empty on this path, so
        // the signature leaves out the remoteImage piece.
        try (BufferedSource source = Okio.buffer(Okio.source(faceFile))) {
            base64 = Md5Hasher.encode(source.readByteArray());
            FaceApiClient.getInstance().liveDetect(buildQueryParams(base64), base64)
                    .observe(this, response -> handleLiveDetectResponse(context, faceFile, base64, response));

        } catch (Throwable e) {
            postDelayedFailure(context, context.getResources().getString(R.string.face_verify_error)
                    + "," + e.getLocalizedMessage(), faceFile);
            AppLogger.getInstance().e(TAG, null, e);
        }
    }

    private void handleLiveDetectResponse(Context context, File faceFile, String base64, ApiResponse response) {
        if (ObjectUtils.isNotNull(response) && response.isLoading()) {
            return;
        }

        // Here the response must also report success before its body is read.
        if (ObjectUtils.isNotNull(response) && response.isSuccess() && ObjectUtils.isNotNull(response.data)
                && ObjectUtils.isNotNull(((CommonResponse) response.data).getData())) {
            CommonResponse rawData = (CommonResponse) response.data;
            if (rawData.getData().getErrorCode() == 0) {
                //人脸检测通过
                if (rawData.getData().getVerifyResult() == 1) {
                    // Only a passed liveness check moves on to uploading the photo; the upload's
                    // result is handled by handleUploadResult.
                    uploadImage(context, faceFile)
                            .observe(this, result -> handleUploadResult(faceFile, base64, context, result));
                } else {
                    postDelayedFailure(context, ValueUtils.isEmpty(rawData.getMsg()) ?
                            context.getResources().getString(R.string.live_detect_failed) : rawData.getMsg(), faceFile);
                }
            } else {
                // A non-zero errorCode prefers the server message and otherwise appends a retry
                // hint to live_detect_failed.
                postDelayedFailure(context, ValueUtils.isEmpty(rawData.getMsg()) ?
                        context.getResources().getString(R.string.live_detect_failed) + ",请重试" : rawData.getMsg(), faceFile);
            }
        } else {
            postDelayedFailure(context, context.getResources().getString(R.string.live_detect_failed) + "请重试!", faceFile);
        }


    }

    /**
     * 处理上传结果
     *
     * @param faceFile
     * @param base64
     * @param context
     * @param result   {@link #queryFaceUpload(Context, LifecycleOwner, FaceDataUploadResult)}
     */
    private void handleUploadResult(File faceFile, String base64, Context context, FaceDataUploadResult result) {
        // uploadStatus 1 is set only by updateUploadStatus after a successful face-data upload.
        // Any other status, including the 0 set after a failed cloud-disk upload, reports the
        // message carried in the result.
        if (ObjectUtils.isNotNull(result)) {
            if (result.getUploadStatus() == 1) {
                finishUploaded(faceFile, base64);

            } else {
                postDelayedFailure(context, ValueUtils.isEmpty(result.getMsg()) ? context
                        .getResources().getString(R.string.upload_face_failed) : result.getMsg(), faceFile);
            }
        } else {
            postDelayedFailure(context, context
                    .getResources().getString(R.string.upload_face_failed) + ",请重试", faceFile);
        }
    }

    /**
     * 上传图片文件
     *
     * @param faceFile 人脸图片
     * @return {@link LiveData<FaceDataUploadResult>}
     */
    public final LiveData<FaceDataUploadResult> uploadImage(final Context context, File faceFile) {
        // The MediatorLiveData is returned at once and filled later, either directly with a
        // failure or by forwarding the face-data upload result, so callers observe one object for
        // both steps.
        final MediatorLiveData<FaceDataUploadResult> result = new MediatorLiveData<>();
        //先上传图片到云盘
        ImagePicker.getInstance().upload(this, Uri.fromFile(faceFile), value -> handleCloudDiskResult(context, result, value));
        return result;
    }

    /**
     * 处理上传结果，如果上传成功则返回objectId
     * @param context
     * @param result {@link MediatorLiveData<FaceDataUploadResult>}
     * @param value 云盘上传结果
     */
    private void handleCloudDiskResult(Context context, MediatorLiveData<FaceDataUploadResult> result, Object value) {
        FaceDataUploadResult dataUploadResult = new FaceDataUploadResult();
        // Only a cloud-disk Result with status 1 and a non-null CloudDiskFile1 sets status 1 and
        // the objectId used for the face-data upload.
        if (value instanceof Result<?>) {
            if (((Result<?>) value).getStatus() == 1) {
                CloudDiskFile1 diskFile1 = (CloudDiskFile1) ((Result<?>) value).getData();
                if (ObjectUtils.isNotNull(diskFile1)) {
                    dataUploadResult.setStatus(1);
                    dataUploadResult.setObjectId(diskFile1.getObjectId());
                }
            }
        }

        // A status of 0 stops here with uploadStatus 0 and the collect-again message, posted
        // without calling the face-data upload.
        if (dataUploadResult.getStatus() == 0) {
            dataUploadResult.setStatus(0);
            dataUploadResult.setUploadStatus(0);
            dataUploadResult.setMsg(context.getResources().getString(R.string.collect_face_failed_and_retry));
            result.postValue(dataUploadResult);
            return;
        }
        //开始执行人脸上传，返回上传之后的结果
        result.addSource(queryFaceUpload(context, this, dataUploadResult), result::postValue);
    }

    /**
     * 云盘图片上传结果
     *
     * @param context
     * @param owner
     * @param dataUploadResult {@link FaceDataUploadResult (status+objectId)}
     * @return {@link LiveData<FaceDataUploadResult>}
     */
    public final LiveData<FaceDataUploadResult> queryFaceUpload(Context context, LifecycleOwner owner, FaceDataUploadResult dataUploadResult) {
        // The inner observer is bound to the given owner and stops when that owner is destroyed.
        // uploadResult receives the same dataUploadResult object after updateUploadStatus has
        // changed it.
        MutableLiveData<FaceDataUploadResult> uploadResult = new MutableLiveData<>();
        FaceResultRepository.getInstance().uploadFaceData(dataUploadResult.getObjectId())
                .observe(owner, result -> updateUploadStatus(dataUploadResult, context, uploadResult, result));
        return uploadResult;
    }

    /**
     * 更新上传状态
     *
     * @param dataUploadResult
     * @param uploadResult
     * @param response         {@link ApiResponse}
     */
    public static void updateUploadStatus(FaceDataUploadResult dataUploadResult, Context context, MutableLiveData<FaceDataUploadResult> uploadResult, ApiResponse response) {
        // Static, so it depends only on its arguments; loading emissions are ignored.
        if (ObjectUtils.isNotNull(response) && response.isLoading()) {
            return;
        }

        int status = 0;
        // uploadStatus becomes 1 only when the response succeeded and its data, cast to Result,
        // has status 1. Any other case, including a null response, yields 0 plus the collect-again
        // message.
        if (ObjectUtils.isNotNull(response) && response.isSuccess() && ObjectUtils.isNotNull(response.data) && ((Result<?>) response.data).getStatus() == 1) {
            status = 1;
        }
        dataUploadResult.setUploadStatus(status);
        if (status != 1) {
            dataUploadResult.setMsg(context.getResources().getString(R.string.collect_face_failed_and_retry));
        }
        // postValue hands the value to the main thread; the object posted is the one passed in.
        uploadResult.postValue(dataUploadResult);
    }

    /**
     * 封装请求参数及签名
     *
     * @return {@link ASQueryParams}
     */
    public final ASQueryParams buildQueryParams(String base64) {
        ASQueryParams queryParams = new ASQueryParams();
        // The dateTime, deptId and uid stored in the params are read back into the signed string,
        // so the signed values equal the sent ones.
        queryParams.setDateTime(DateUtils.formatDateTime(System.currentTimeMillis()));
        queryParams.setDeptId(DeptIdProvider.getDeptId());
        // Integer.parseInt throws for a puid that is not a decimal int.
        queryParams.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        // enc is Md5Utils.md5 of bracketed key=value pieces in a fixed order, with the sign secret
        // appended. For example, with an empty remoteImage, dateTime D, deptId 5 and uid 42, the
        // input is "[datetime=D][deptId=5][image=X][sign=officeApp][uid=42]" followed by the
        // secret. A non-empty remoteImage R inserts "[remoteImage=R]" after the image piece.
        queryParams.setEnc(Md5Utils.md5("[datetime=" + queryParams.getDateTime() + "]"
                + "[deptId=" + queryParams.getDeptId() + "]"
                + "[image=" + base64 + "]"
                + (!ValueUtils.isEmpty(remoteImage) ? "[remoteImage=" : "")
                + (!ValueUtils.isEmpty(remoteImage) ? remoteImage : "")
                + (!ValueUtils.isEmpty(remoteImage) ? "]" : "")
                + "[sign=officeApp]"
                + "[uid=" + queryParams.getUid() + "]" +
                AttendanceUtils.getSignSecret()));

        return queryParams;
    }

    /**
     * 人脸检测并上传成功
     */
    public void finishUploaded(File faceFile, String base64) {
        // The first argument true marks the upload outcome, against false in finishMatched, and
        // the encoded image is sent as the message. The callback runs before DESTROYED so
        // updatePunch still holds its value, because reset clears it.
        if (ObjectUtils.isNotNull(callback)) {
            callback.onResultWithMessage(true, updatePunch, base64);
        }

        if (ObjectUtils.isNotNull(faceFile) && faceFile.exists()) {
            // The photo is deleted only after the callback has received its encoded form.
            faceFile.delete();
        }

        if (ObjectUtils.isNotNull(cameraTools)) {
            cameraTools.stop();
        }
        // Ends the round: observers bound to this owner detach and reset runs.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    public void finishMatched(File faceFile, String base64) {
        if (ObjectUtils.isNotNull(callback)) {
            // Same teardown as finishUploaded, with false marking a match result.
            callback.onResultWithMessage(false, updatePunch, base64);
        }

        if (ObjectUtils.isNotNull(faceFile) && faceFile.exists()) {
            faceFile.delete();
        }

        if (ObjectUtils.isNotNull(cameraTools)) {
            cameraTools.stop();
        }
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    /**
     * 人脸检测失败
     *
     * @param context
     * @param message 信息
     */
    public final void postDelayedFailure(Context context, String message, File faceFile) {
        // The failure runs on the main looper 200 ms later. If reset runs first,
        // removeCallbacksAndMessages(null) drops the post, so neither the message nor the callback
        // fires.
        handler.postDelayed(() -> dismissAndFail(context, message, faceFile), POST_DELAY_MS);
    }

    /**
     * 显示错误信息并结束
     *
     * @param context
     * @param message
     */
    private void dismissAndFail(Context context, String message, File faceFile) {
        // Shows the message first, then reports to the callback and tears down.
        PunchNavigator.getInstance().showFailure(context, message);
        finishWithFailure(faceFile);
    }

    public void finishWithFailure(File faceFile) {
        if (ObjectUtils.isNotNull(callback)) {
            // Failures use onResult without a message, unlike the two success paths.
            callback.onResult(false, updatePunch);
        }

        if (ObjectUtils.isNotNull(faceFile) && faceFile.exists()) {
            faceFile.delete();
        }

        if (ObjectUtils.isNotNull(cameraTools)) {
            cameraTools.stop();
        }
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }
}
