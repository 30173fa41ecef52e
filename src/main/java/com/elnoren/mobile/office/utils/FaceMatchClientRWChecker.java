/*
 * Runs one face collection or comparison through FaceCollector with FaceDetectorActivity3, acting
 * as its own LifecycleOwner. It is RESUMED while collecting and DESTROYED once a result is
 * reported. An empty remote image sets openUpload to 1, which turns the run into
 * collect-and-upload; otherwise FaceMatchImageUploader receives that image for comparison.
 * handleCollectResult reports an upload success, a match success with the raw data, or a failure
 * shown after a 200 ms delay. DESTROYED then triggers reset, which dismisses the dialog and clears
 * retryCount, updatePunch and pending posts.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.bean.CollectConfig;
import com.elnoren.facedetection.bean.FaceInfo;
import com.elnoren.facedetection.rw.activity.FaceDetectorActivity3;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.FaceMatchImageUploader;
import com.elnoren.mobile.office.ResultCallback;

import util.ValueUtils;

public class FaceMatchClientRWChecker implements LifecycleOwner {

    /**
     * {@link Lifecycle#getCurrentState()}
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * 是否上传签到结果
     */
    public boolean updatePunch;

    /**
     * 签到结果辉调
     */
    public ResultCallback callback;

    /**
     * 重试次数
     */
    public int retryCount;

    public static final int INITIAL_RETRY_COUNT = 0;

    /**
     * 用来处理Runnable延时任务
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 失败回调的延时(毫秒)
     */
    public static final int DELAY_MS = 200;

    public FaceMatchClientRWChecker() {
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        lifecycleRegistry.addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // The observer detaches on its first ON_DESTROY, so reset runs once for this
                // instance.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    reset();
                }
            }
        });
    }

    /**
     * {@link Lifecycle.Event#ON_DESTROY}后需重置当前工具类对象，重置数值
     */
    public void reset() {
        //关闭提示弹窗
        PunchNavigator.getInstance().dismiss();
        retryCount = INITIAL_RETRY_COUNT;
        updatePunch = false;
        // Dropping handler posts stops a pending finishWithError from showing a failure after the
        // round has ended.
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * 设置结果回调
     *
     * @param faceRecognitionCallback 结果回调
     */
    public void setCallback(ResultCallback faceRecognitionCallback) {
        this.callback = faceRecognitionCallback;
    }

    /**
     * 开始人脸比对
     *
     * @param context     当前{@link Context}
     * @param updatePunch 是否上传签到结果
     * @param image       远程地址
     */
    public void startFaceMatch(Context context, boolean updatePunch, final String image) {
        // Marks RESUMED before collecting, since this owner is passed to FaceCollector;
        // updatePunch is stored for every callback of this run.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        this.updatePunch = updatePunch;

        final FaceInfo faceInfo = new FaceInfo();
        // openUpload is 1 only when image is empty as judged by ValueUtils.isEmpty.
        faceInfo.setOpenUpload(ValueUtils.isEmpty(image) ? 1 : 0);
        //直接启动采集
        startCollect(context, image, faceInfo);
    }

    /**
     * 开始活体检测
     *
     * @param context {@link Context}
     */
    public final void startCollect(final Context context, final String image, FaceInfo faceInfo) {
        CollectConfig collectConfig = new CollectConfig();
        //采集方式
        collectConfig.setCollectType(1);
        collectConfig.setCollectTimeoutType(1);
        // Open upload is supported only when faceInfo says so; a null faceInfo turns it off.
        collectConfig.setSupportOpenUpload(ObjectUtils.isNotNull(faceInfo) && faceInfo.getOpenUpload() == 1);
        collectConfig.setCollectStep(2);

        FaceCollector.getInstance().collect(context, this, FaceDetectorActivity3.class, collectConfig, result -> handleCollectResult(context, image, result), new FaceMatchImageUploader(1, image, faceInfo));
    }

    /**
     * Branches are tried in order. An upload result whose FaceInfo has openUpload 1 counts as a
     * finished collection and reports true with an empty message. Otherwise, status 1 is a match
     * and reports false with the raw data. Status 0 counts toward retries. Anything else,
     * including a missing upload result, fails. result itself is dereferenced unchecked.
     */
    private void handleCollectResult(Context context, final String image, CollectResult result) {

        //采集成功
        if (ObjectUtils.isNotNull(result.getUploadResult())
                && ObjectUtils.isNotNull(result.getUploadResult().getFaceInfo())
                && result.getUploadResult().getFaceInfo().getOpenUpload() == 1) {
            if (ObjectUtils.isNotNull(callback)) {
                callback.onResultWithMessage(true, updatePunch, "");
            }
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        } else if (ObjectUtils.isNotNull(result.getUploadResult()) && result.getUploadResult().getStatus() == 1) {
            //检测成功
            if (ObjectUtils.isNotNull(callback)) {
                callback.onResultWithMessage(false, updatePunch, result.getUploadResult().getRawData());
            }
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        } else if (ObjectUtils.isNotNull(result.getUploadResult()) && result.getUploadResult().getStatus() == 0) {
            // With INITIAL_RETRY_COUNT at 0, a first failure raises retryCount from 0 to 1. The
            // check 1 <= 0 then fails, so the hint is posted instead of calling startFaceMatch
            // again.
            retryCount += 1;
            //检测失败
            if (retryCount <= INITIAL_RETRY_COUNT) {
                //重试
                startFaceMatch(context, updatePunch, image);
            } else {
                String defaultHint = context.getResources().getString(R.string.face_match_failed);
                // The server's raw data is the hint when non-empty, otherwise face_match_failed.
                postDelayedFinish(context, ObjectUtils.isNotNull(result.getUploadResult()) && ValueUtils.isEmpty(result.getUploadResult().getRawData()) ? defaultHint : result.getUploadResult().getRawData());
            }
        } else {
            String defaultHint = context.getResources().getString(R.string.face_match_failed);
            // A present upload result supplies its raw data as is, even if empty; only a missing
            // one uses the default hint.
            postDelayedFinish(context, ObjectUtils.isNotNull(result.getUploadResult()) ? result.getUploadResult().getRawData() : defaultHint);
        }
    }

    public final void postDelayedFinish(Context context, String hint) {
        // Runs 200 ms later on the main looper; reset cancels it if the round ends first.
        handler.postDelayed(() -> finishWithError(context, hint), DELAY_MS);
    }

    private void finishWithError(Context context, String hint) {
        PunchNavigator.getInstance().showFailure(context, hint);
        if (ObjectUtils.isNotNull(callback)) {
            callback.onResult(false, updatePunch);
        }
        // Failure also ends the round, which runs reset.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }
}
