/*
 * Coordinates face capture and upload and passes results to one registered listener. startCollect
 * configures a capture and hands FaceCollector the detector activity plus an
 * UploadCollectCallback, which uploads the captured file to the given URL and reports the outcome
 * as LiveData. Separately, notifyResult and notifyUrlResult push a ResponseResult to the current
 * UploadListener. One process-wide instance is reached through getInstance.
 */
package com.elnoren.mobile.webapp;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.facedetection.CollectCallback;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.FaceUploader;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectConfig;
import com.elnoren.facedetection.bean.CollectFile;
import com.elnoren.facedetection.rw.activity.FaceDetectorActivity3;
import com.elnoren.mobile.main.branch.model.ResponseResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils2;
import upload.UploadRepository;

/**
 * @desced face采集上传的管理类
 **/

public class FaceUploadManager {

    /**
     * InstanceHolder builds the instance on first access, and class initialization ensures it is
     * created once.
     */
    public static FaceUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void notifyResult(ResponseResult<String> responseResult) {
        if (uploadListener != null) {
            uploadListener.onResult(responseResult);
        }
    }

    /**
     * Takes the url field from rawData and wraps it, together with result 2, in a new JSON string:
     * a url "u" becomes rawData holding url "u" and result 2. Invalid JSON is printed and nothing
     * is delivered.
     */
    public void notifyUrlResult(String rawData) {
        try {
            JSONObject dataObj = new JSONObject(rawData);
            String url = dataObj.optString("url");
            ResponseResult<String> result = new ResponseResult<>();
            JSONObject obj = new JSONObject();
            obj.put("url",url);
            obj.put("result",2);
            result.setRawData(obj.toString());
            notifyResult(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startCollect(Context context, LifecycleOwner owner,
                             String uploadUrl, String uploadTips, int isFourValidate, CollectCallback uploadListener) {
        CollectConfig collectConfig = new CollectConfig();
        collectConfig.setCollectType(1);
        // Open upload is allowed only when isFourValidate is 0.
        collectConfig.setSupportOpenUpload(isFourValidate == 0);
        collectConfig.setUploadTips(uploadTips);
        collectConfig.setCollectTimeoutType(1);
        FaceCollector.getInstance().collect(context,owner, FaceDetectorActivity3.class,collectConfig,uploadListener,
                new UploadCollectCallback(owner,uploadUrl));
    }

    public UploadListener uploadListener;

    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    /**
     * Clears the listener whichever instance is passed in.
     */
    public void removeUploadListener(UploadListener listener) {
        // set null to release the memory reference chain.
        this.uploadListener = null;
    }

    public interface UploadListener {
        void onResult(ResponseResult<String> result);
    }

    public static class InstanceHolder {
        public static final FaceUploadManager INSTANCE = new FaceUploadManager();
    }

    public FaceUploadManager() {

    }

    /**
     * Uploads a captured file on behalf of FaceCollector, with delivery tied to the owner's
     * lifecycle.
     */
    public static class UploadCollectCallback implements FaceUploader {

        public LifecycleOwner owner;
        public String uploadUrl;

        public UploadCollectCallback(LifecycleOwner owner,String uploadUrl) {
            this.owner = owner;
            this.uploadUrl = uploadUrl;
        }

        @Override
        public LiveData<UploadResult> upload(CollectFile collectFile) {
            MutableLiveData<UploadResult> liveData = new MutableLiveData<>();
            // A missing or destroyed owner fails at once with status 0, because the upload result
            // is observed through that owner.
            if (owner == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                UploadResult result = new UploadResult();
                result.setStatus(0);
                liveData.postValue(result);
                return liveData;
            }
            File uploadFile = null;
            if (collectFile != null && StringUtils2.isNotEmpty(collectFile.getPath())) {
                uploadFile = new File(collectFile.getPath());
            }
            // A null CollectFile, an empty path, or a path that is not an existing regular file
            // also yields status 0.
            if (uploadFile == null || !uploadFile.exists() || !uploadFile.isFile()) {
                UploadResult result = new UploadResult();
                result.setStatus(0);
                liveData.postValue(result);
                return liveData;
            }
            UploadRepository repository = new UploadRepository();
            LiveData<String> observableResult = repository.uploadFile(uploadUrl, uploadFile);
            // The repository's result is observed with the owner, so it is delivered only while
            // the owner is active and dropped once it is destroyed.
            observableResult.observe(owner, s -> postParsedResult(liveData, s));
            return liveData;
        }

        /**
         * Only result 1 fills the UploadResult with a status, the objectId and the whole raw
         * response. An empty response, bad JSON or any other result posts an UploadResult with
         * nothing set. postValue lets this run off the main thread.
         */
        public static void postParsedResult(MutableLiveData<UploadResult> liveData, String rawData) {
            UploadResult uploadResult = new UploadResult();
            if (!StringUtils2.isEmpty(rawData)) {
                try {
                    JSONObject jsonObject = new JSONObject(rawData);
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("url");
                    String objectId = jsonObject.optString("objectId");
                    String msgHint = jsonObject.optString("msg");
                    if (result == 1) {
                        uploadResult.setStatus(result);
                        uploadResult.setObjectIdStr(objectId);
                        //兼容URL返回和完整信息的返回
                        uploadResult.setRawData(rawData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            liveData.postValue(uploadResult);
        }
    }
}
