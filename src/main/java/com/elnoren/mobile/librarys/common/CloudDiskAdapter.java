/*
 * Maps the CloudDiskManager interface onto the app's cloud-disk utilities and upload managers.
 * Most methods pass straight through to static helpers in CloudDiskFileUtils or to the
 * UploadManager, AttachmentManager and VoiceUploadManager singletons, which are reached through
 * the process-wide context. The only state held is the application context that uploadFiles uses.
 * uploadRecord turns a flat string map into an upload configuration, observeUserToken fetches a
 * token as lifecycle-bound observable data, and uploadFiles runs a background task whose events
 * are relayed to a callback. Listener methods come in add/remove pairs on two different managers.
 */
package com.elnoren.mobile.librarys.common;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.bean.UploadAttachment;
import com.elnoren.mobile.attachment.model.AttCloudDiskFile;
import com.elnoren.mobile.chat.manager.AttachmentManager;
import com.elnoren.mobile.chat.manager.VoiceUploadManager;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.UserToken;
import com.elnoren.mobile.clouddisk.upload.CloudUploadConfig;
import com.elnoren.mobile.forward.ForwardLauncher;
import com.elnoren.mobile.mirror.bean.MirrorConfig;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.model.Account;
import com.fanzhou.loader.Result;

import app.callback.CloudDiskManager;

import callback.UploadCallback;
import clouddisk.CloudDiskFileUtils;
import cloudfile.UploadFileTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import api.ApiRequest;
import api.ApiResponse;
import convert.ApiCallback;
import json.GsonHelper;
import tokenapi.TokenResponse;
import com.google.gson.reflect.TypeToken;
import json.HttpJsonClient;
import upload.UploadManager;
import util.StringUtils2;
import app.AppContextProvider;
import observer.AttachmentListener;

// ---- CloudDiskManager 实现 ----

public class CloudDiskAdapter implements CloudDiskManager {

    /**
     * Holds the application context rather than the caller's, so keeping it for the adapter's
     * lifetime does not keep an Activity alive. Only uploadFiles uses it.
     */
    public Context appContext;

    public CloudDiskAdapter(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public int countCloudFiles(Context context, AttCloudDiskFile file) {
        return CloudDiskFileUtils.countCloudFiles(context, file);
    }

    @Override
    public void uploadRecord(File fileTmp, Map<String, String> config, UploadCallback listener) {
        // A null or missing file is dropped silently, and the callback is never invoked.
        if (fileTmp == null || !fileTmp.exists()) {
            return;
        }

        // A null or empty config falls back to a plain upload with the manager's default settings.
        if (null != config && !config.isEmpty()) {
            // Both special keys are removed before the loop, so they are not also sent as request
            // parameters. This changes the caller's map.
            String uploadConfigs = config.remove("uploadConfigs");
            // mirrorConfig holds JSON that is parsed into MirrorConfig; the remaining entries
            // become plain parameters. For example, {uploadConfigs, mirrorConfig, folderId} leaves
            // only folderId as a request parameter.
            MirrorConfig mirrorConfig = HttpJsonClient.fromJson(config.remove("mirrorConfig"), MirrorConfig.class);
            CloudUploadConfig cloudUploadConfig = new CloudUploadConfig();
            for (String key : config.keySet()) {
                cloudUploadConfig.putRequestParams(key, config.get(key));
            }
            if (StringUtils2.isNotEmpty(uploadConfigs)) {
                // TypeToken keeps the generic Map<String, String> type, which Map.class alone
                // cannot express, so Gson builds a map of strings. The cast that follows is
                // unchecked.
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> uploadConfigsMap = (Map<String, String>) HttpJsonClient.fromJson(uploadConfigs, type);
                cloudUploadConfig.setUploadConfigs(uploadConfigsMap);
            }

            // The mirror config is set on the shared singleton first, ahead of the upload call
            // that follows.
            UploadManager.getInstance().setMirrorConfig(mirrorConfig);
            UploadManager.getInstance().uploadWithConfig(Uri.fromFile(fileTmp), cloudUploadConfig, listener);
        } else {
            UploadManager.getInstance().upload(Uri.fromFile(fileTmp), listener);
        }
    }

    @Override
    public List<CloudDiskFile1> filterCloudFiles(List<Attachment> all) {
        return CloudDiskFileUtils.filterCloudFiles(all);
    }

    @Override
    public ArrayList<CloudDiskFile1> listCloudFiles(String url, Account account) {
        return CloudDiskFileUtils.listCloudFiles(url, account);
    }

    @Override
    public String buildThumbnailUrl(String thumbnail, int width, int height, int quality) {
        return CloudDiskFileUtils.buildThumbnailUrl(thumbnail, width, height, quality);
    }

    @Override
    public void requestToken(AttachmentListener listener) {
        // Only registers the listener with VoiceUploadManager; no request is issued here.
        // cancelRequest removes it again.
        VoiceUploadManager.getInstance(AppContextProvider.getContext()).addListener(listener);
    }

    @Override
    public boolean isCloudFile(Attachment attachment) {
        // getFile pulls the cloud file out of the attachment, and the check then runs on that
        // file.
        return CloudDiskFileUtils.isCloudFile(CloudDiskFileUtils.getFile(attachment));
    }

    @Override
    public boolean isDownloadable(AttCloudDiskFile cloudFile) {
        return CloudDiskFileUtils.isDownloadable(cloudFile);
    }

    @Override
    public Resource toResource(CloudDiskFile1 cloudFile, Account account) {
        return CloudDiskFileUtils.toResource(cloudFile, account);
    }

    @Override
    public void observeUserToken(Context context, Observer<ApiResponse<UserToken>> observer) {
        // The context must be a LifecycleOwner, such as a ComponentActivity. Otherwise nothing
        // happens and the observer is never called. Observation is tied to that lifecycle.
        if (null != context && null != observer && context instanceof LifecycleOwner) {
            ApiRequest
                    .builder()
                    .converter(new ApiCallback<UserToken>() {
                        // The converter reads the whole body as a string and parses it into
                        // UserToken with Gson. ResponseBody.string() can be read only once.
                        @Override
                        public UserToken convert(ResponseBody responseBody) throws IOException {
                            final String json = responseBody.string();
                            return GsonHelper.getInstance().fromJson(json, UserToken.class);
                        }
                    })
                    .build(TokenResponse.BASE_URL)
                    .create(TokenResponse.class)
                    .getUserToken()
                    .observe((LifecycleOwner) context, observer);
        }
    }

    @Override
    public void cancelRequest(AttachmentListener listener) {
        VoiceUploadManager.getInstance(AppContextProvider.getContext()).removeListener(listener);
    }

    @Override
    public void uploadAttachment(UploadAttachment uploadAttachment) {
        AttachmentManager.getInstance(AppContextProvider.getContext()).enqueueUpload(uploadAttachment);
    }

    @Override
    public void uploadFiles(List<String> files, UploadCallback callback) {
        if (null != files && !files.isEmpty()) {
            // A null or empty list starts no task and never calls the callback.
            UploadFileTask uploadFileTask = new UploadFileTask(appContext, files);

            // Each event is forwarded only when callback is non-null, so a null callback still
            // lets the upload run.
            uploadFileTask.setUploadFileListener(new UploadFileTask.UploadFileListener() {
                @Override
                public void onComplete(Result result) {
                    if (null != callback) {
                        callback.onResult(result);
                    }
                }

                @Override
                public void onProgress(int upload, int total) {
                    if (null != callback) {
                        callback.onProgress(upload, total);
                    }
                }

                @Override
                public void onStart() {
                    if (null != callback) {
                        callback.onStart();
                    }
                }
            });
            // THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks instead of
            // queueing it behind them on the default serial executor.
            uploadFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public List<Attachment> toAttachments(ArrayList<CloudDiskFile1> cloudDiskFiles) {
        return CloudDiskFileUtils.toAttachments(cloudDiskFiles);
    }

    @Override
    public boolean isFolder(AttCloudDiskFile file) {
        return CloudDiskFileUtils.isFolder(file);
    }

    @Override
    public Attachment toAttachment(Resource resource, Account account) {
        return ForwardLauncher.toAttachment(resource, account);
    }

    @Override
    public void startSync(AttachmentListener listener) {
        // startSync and stopSync work on AttachmentManager, while requestToken and cancelRequest
        // work on VoiceUploadManager. A listener must be removed through the same pair that added
        // it.
        AttachmentManager.getInstance(AppContextProvider.getContext()).addListener(listener);
    }

    @Override
    public void stopSync(AttachmentListener listener) {
        AttachmentManager.getInstance(AppContextProvider.getContext()).removeListener(listener);
    }

    @Override
    public void saveAttachment(Attachment attachment, String id, int from) {
        AttachmentManager.getInstance(AppContextProvider.getContext()).addUpload(attachment, id, from);
    }

    @Override
    public void deleteAttachment(Attachment attachment, String id, int from) {
        VoiceUploadManager.getInstance(AppContextProvider.getContext()).addVoiceUpload(attachment, id, from);
    }

    @Override
    public void retryUpload(UploadAttachment uploadAttachment) {
        // Retries go through VoiceUploadManager's queue, whereas uploadAttachment queues on
        // AttachmentManager.
        VoiceUploadManager.getInstance(AppContextProvider.getContext()).enqueueUpload(uploadAttachment);
    }
}
