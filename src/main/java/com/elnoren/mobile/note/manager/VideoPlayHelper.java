/*
 * Resolves where a note's video attachment can be played from and opens VideoViewActivity with it,
 * downloading the file first when needed. The entry points (playWhenReady, playLocalWhenReady,
 * prepareAndPlay) start from a FileRelation found by objectId2, then objectId as crc, then URL, or
 * built fresh. An accessible stored URI or an existing local file is played directly. Otherwise a
 * play URL is fetched by crc through fetchPlayUrl or resolved by VideoUrlLoader. Each fetched URL
 * is set on the relation and persisted through saveRelation, so later lookups reuse it. Downloads
 * go through one Downloader per helper, keyed by buildDownloadId.
 */
package com.elnoren.mobile.note.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.library.async2.CallData;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttVideo;
import com.elnoren.mobile.note.bean.FileRelation;
import com.elnoren.mobile.note.ui.VideoViewActivity;
import com.fanzhou.loader.Result;
import com.fanzhou.to.TMsg;

import task.AsyncTaskBase;
import task.AsyncTaskManager;
import task.TaskCallback;

import java.io.File;
import java.util.UUID;

import p6.DownloadState;
import p6.Downloader;

import rv.StringUtils2;

import api.ApiUrls;
import account.AccountManager2;
import com.google.gson.reflect.TypeToken;
import json.GsonHelper;
import util.HttpUtils;
import common.NetworkUtils2;
import cv.PathUtils;
import qb.UriUtils;
import hh.FileRelationDao;
import j9.AsyncLoader;
import eb.VideoUrlLoader;

public class VideoPlayHelper {

    /**
     * Hooks the host can supply through setDownloadVideoListener, each checked for null before
     * use.
     */
    public interface DownloadVideoListener {
        /**
         * Called when the server result reports the video as still converting or waiting, in place
         * of the message toast.
         */
        boolean onConverting(AttVideo attVideo);

        /**
         * Called when a download started by downloadAndPlay is cancelled or finishes, and not on
         * success.
         */
        boolean onDownloadFinished(AttVideo attVideo);

        /**
         * Returning true makes startVideoActivity return before it builds the Intent, so the host
         * handles playback of filePath itself.
         */
        boolean interceptPlay(String filePath, AttVideo srcAttchment);
    }

    /**
     * May stay null; every use in this class checks it first.
     */
    public DownloadVideoListener downloadVideoListener;

    /**
     * Used for toasts, dialogs, DAO access and starting the player, and cast to LifecycleOwner
     * whenever an async result is observed, so that path needs a context that is one.
     */
    public Context context;
    /**
     * One Downloader per helper; getDownloadState reads state through the static
     * Downloader.getState with the same id format.
     */
    public Downloader downloader;

    public VideoPlayHelper(Context context) {
        this.context = context;
        downloader = new Downloader(context);
    }

    /**
     * 设置下载完毕的监听事件.
     */
    public void setDownloadVideoListener(DownloadVideoListener downloadVideoLisenter) {
        this.downloadVideoListener = downloadVideoLisenter;
    }

    /**
     * Runs resolveRelation off the caller's thread through AsyncLoader and maps the CallData
     * result to its FileRelation, which is null when the CallData is null.
     */
    public final LiveData<FileRelation> loadRelationLiveData(Context appContext, AttVideo attVideo) {
        AsyncLoader<FileRelation> loader =
                AsyncLoader.create(() -> resolveRelation(attVideo, appContext));
        return Transformations.map(loader.execute(), data -> {
            return extractRelation(data);
        });
    }

    /**
     * Sets localUri on the relation only in memory; nothing is persisted here, so the stored
     * record keeps its old value.
     */
    private FileRelation resolveRelation(AttVideo attVideo, Context appContext) throws Throwable {
        FileRelation relation = findRelation(attVideo);
        Uri localFileUri = findLocalUri(appContext, relation);
        if (localFileUri != null) {
            relation.setLocalUri(localFileUri.toString());
        }
        return relation;
    }

    public static FileRelation extractRelation(CallData data) {
        return data != null ? (FileRelation) data.getData() : null;
    }

    /**
     * Plays only when a local URI was resolved; with no local copy nothing happens and no message
     * is shown.
     */
    private void playLocalVideo(AttVideo attVideo, FileRelation relation) {
        if (relation != null && relation.getLocalUri() != null) {
            startVideoActivity(relation.getLocalUri(), attVideo);
        }
    }

    /**
     * Picks the play source in order: resolved local URI, then VideoUrlLoader when objectId or URL
     * is empty, then the relation's stored URL, then a URL fetched by crc.
     */
    private void playVideo(AttVideo attVideo, FileRelation relation) {
        if (relation != null && relation.getLocalUri() != null) {
            startVideoActivity(relation.getLocalUri(), attVideo);
        } else {
            String objectid = attVideo.getObjectId();
            String objidFromUrl = attVideo.getUrl();
            // Both ids must be present for the crc-based fetch below; if either is empty,
            // VideoResultCallback plays the URL the loader resolves.
            if (TextUtils.isEmpty(objectid) || TextUtils.isEmpty(objidFromUrl)) {
                new VideoUrlLoader(context, attVideo)
                        .observe((LifecycleOwner) context, new VideoResultCallback(this, relation, attVideo));
                return;
            }

            if (!NetworkUtils2.isNetworkAvailable(context)) {
                ToastUtils.makeText(context, "网络已断开").show();
                return;
            }

            // 优先使用fileRelation中已有的url地址.
            if (StringUtils2.isEmpty(relation.getUrl())) {
                // PlayUrlCallback starts the player with the fetched URL, then also runs
                // checkNetworkAndDownload with the same relation, whose URL fetchPlayUrl has
                // already set.
                fetchPlayUrl(relation, new PlayUrlCallback(this, attVideo, relation));
            } else {
                checkNetworkAndDownload(attVideo, relation);
            }
        }
    }

    /**
     * Asks before downloading on a non-Wi-Fi network when the file length is at least 1024. For
     * example, length 2048 on mobile data opens the dialog, and length 500 downloads at once.
     */
    public final void checkNetworkAndDownload(AttVideo attVideo, FileRelation relation) {
        int alertFileSize = 1024;
        if (!NetworkUtils2.isWifi(context) && attVideo.getFileLength() >= alertFileSize) {
            confirmMobileDownload(relation, attVideo);
        } else {
            downloadAndPlay(relation, attVideo);
        }
    }

    /**
     * Observes with observeForever, which needs no lifecycle owner, so it works from any context;
     * the application context is passed for the URI access check.
     */
    public void playLocalWhenReady(AttVideo attVideo) {
        Application appContext = AccountManager2.getInstance().getApplication();
        LiveData<FileRelation> data = loadRelationLiveData(appContext, attVideo);
        data.observeForever(relation -> playLocalVideo(attVideo, relation));
    }

    public void playWhenReady(AttVideo attVideo) {
        Application appContext = AccountManager2.getInstance().getApplication();
        LiveData<FileRelation> data = loadRelationLiveData(appContext, attVideo);
        data.observeForever(relation -> playVideo(attVideo, relation));
    }

    /**
     * Only the positive button continues to downloadAndPlay; cancel just closes the dialog.
     */
    public final void confirmMobileDownload(final FileRelation fileRelation, final AttVideo attVideo) {
        CustomerDialog mobileNetworkAlertDialog = new CustomerDialog(context);
        mobileNetworkAlertDialog.setMessage("当前为2G/3G/4G网络,\n是否仍要播放视频?");
        mobileNetworkAlertDialog.setNegativeButton(R.string.cancel, null);
        mobileNetworkAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadAndPlay(fileRelation, attVideo);
            }
        });
        mobileNetworkAlertDialog.show();
    }

    /**
     * Plays an existing local copy right away. Otherwise it downloads to the path PathUtils
     * derives from the relation URL and plays that path on success. With neither a local copy nor
     * a URL it does nothing.
     */
    public void downloadAndPlay(final FileRelation fileRelation, final AttVideo attVideo) {
        Uri uri = findLocalUri(AccountManager2.getInstance().getApplication(), fileRelation);
        if (uri != null) {
            startVideoActivity(uri.toString(), attVideo);
        } else if (!StringUtils2.isEmpty(fileRelation.getUrl())) {
            downloadFile(buildDownloadId(attVideo), fileRelation.getUrl(), new p6.DownloadListener() {
                @Override
                public void onDownloadCancel(String downloadId) {
                    if (downloadVideoListener != null) {
                        downloadVideoListener.onDownloadFinished(attVideo);
                    }
                }

                @Override
                public void onDownloadSuccess(String downloadId) {
                    // Recomputes the same path downloadFile wrote to, since both derive it from
                    // the relation URL.
                    String localPath = PathUtils.toLocalPath(fileRelation.getUrl());
                    launchPlayer(VideoPlayHelper.this, localPath, attVideo);
                }

                @Override
                public void onDownloadFinish(String downloadId, Throwable error) {
                    if (downloadVideoListener != null) {
                        downloadVideoListener.onDownloadFinished(attVideo);
                    }
                }

                @Override
                public void onDownloadStart(String downloadId) {
                }

                @Override
                public void onDownloadPause(String downloadId) {
                }

                @Override
                public void onDownloadProgress(String downloadId, long progress, long total, long speed) {
                }

                @Override
                public void onDownloadPrepare() {
                }

                @Override
                public boolean interceptDownload(String downloadId, Context context, long size, long available) {
                    return false;
                }
            });
        }
    }

    /**
     * An empty URL returns before enqueueing, so the callback never gets any event.
     */
    public final void downloadFile(String downloadId, String url, final p6.DownloadListener callback) {
        if (StringUtils2.isEmpty(url)) {
            return;
        }

        String localPath = PathUtils.toLocalPath(url);
        downloader.enqueue(downloadId, url, localPath, callback);
    }

    /**
     * Downloads without playing and reports through the caller's listener. The URL source is the
     * stored relation URL, then VideoUrlLoader when objectId2 is set, then fetchPlayUrl when
     * objectId is set. If there is none, a toast shows and onDownloadFinish gets a null id.
     */
    public void prepareAndPlay(final AttVideo attVideo, final p6.DownloadListener listener) {

        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.makeText(context, "网络已断开").show();
            return;
        }
        final FileRelation relation = findRelation(attVideo);
        if (!StringUtils2.isEmpty(relation.getUrl())) {
            downloadFile(buildDownloadId(attVideo), relation.getUrl(), listener);
        } else if (!StringUtils2.isEmpty(attVideo.getObjectId2())) {
            new VideoUrlLoader(context, attVideo).observe((LifecycleOwner) context, new TaskCallback<Result>() {
                @Override
                public void onComplete(Result result) {
                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            String url = (String) result.getData();
                            // 更新file_table
                            relation.setUrl(url);
                            // Persisting before the local check lets later findRelation calls pick
                            // up the resolved URL.
                            persistRelation(VideoPlayHelper.this, relation);
                            Application appContext = AccountManager2.getInstance().getApplication();
                            Uri uri = findLocalUri(VideoPlayHelper.this, appContext, relation);
                            if (uri != null) {
                                // A file already on disk counts as a completed download, so the
                                // listener gets onDownloadSuccess without a new transfer.
                                listener.onDownloadSuccess(downloadIdOf(VideoPlayHelper.this, attVideo));
                            } else {
                                startDownload(VideoPlayHelper.this, downloadIdOf(VideoPlayHelper.this, attVideo), url, listener);
                            }
                        } else {
                            ToastUtils.makeText(getContext(VideoPlayHelper.this), "暂时无法播放，请稍后再试…").show();
                        }
                    } else {
                        if (result.getData() != null) {
                            String data = (String) result.getData();
                            if (StringUtils2.contains("converting", data)
                                    || StringUtils2.contains("waiting", data)) {
                                DownloadVideoListener dl = getDownloadVideoListener(
                                        VideoPlayHelper.this);
                                if (dl != null) {
                                    dl.onConverting(attVideo);
                                } else {
                                    ToastUtils.makeText(getContext(VideoPlayHelper.this), result.getMessage()).show();
                                }
                            }
                        } else {
                            ToastUtils.makeText(getContext(VideoPlayHelper.this), result.getMessage()).show();
                        }
                    }
                    // Runs after every outcome of this callback, including right after a download
                    // was enqueued or success was reported.
                    listener.onDownloadFinish(downloadIdOf(VideoPlayHelper.this, attVideo), null);
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } else if (!StringUtils2.isEmpty(attVideo.getObjectId())) {
            fetchPlayUrl(relation, new TaskCallback<TMsg<String>>() {
                @Override
                public void onComplete(TMsg<String> result) {
                    if (result != null && result.getResult() == 1) {
                        Application appContext = AccountManager2.getInstance().getApplication();
                        // fetchPlayUrl has already stored the fetched URL on relation before this
                        // callback runs, so the lookup and the download below both use it.
                        Uri uri = findLocalUri(VideoPlayHelper.this, appContext, relation);
                        if (uri != null) {
                            listener.onDownloadSuccess(downloadIdOf(VideoPlayHelper.this, attVideo));
                        } else {
                            startDownload(VideoPlayHelper.this, downloadIdOf(VideoPlayHelper.this, attVideo), relation.getUrl(), listener);
                        }
                    } else {
                        listener.onDownloadFinish(downloadIdOf(VideoPlayHelper.this, attVideo), null);
                    }
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        } else {
            ToastUtils.makeText(context, "暂时无法播放，请稍后再试…").show();
            listener.onDownloadFinish(null, null);
        }
    }

    /**
     * Looks up the state under the same key downloadAndPlay and prepareAndPlay enqueue with.
     */
    public DownloadState getDownloadState(AttVideo attVideo) {
        return Downloader.getState(buildDownloadId(attVideo));
    }

    /**
     * Joins the two ids with an underscore. For example, objectId "a1" and objectId2 "b2" give
     * "a1_b2", and a null objectId gives "null_b2" by Java string concatenation.
     */
    public final String buildDownloadId(AttVideo attVideo) {
        return attVideo.getObjectId() + "_" + attVideo.getObjectId2();
    }

    /**
     * Tries objectId2, then objectId as crc, then URL, skipping empty keys and returning the first
     * stored match. With no match it builds a fresh, unsaved relation carrying all three values.
     */
    public final FileRelation findRelation(AttVideo attVideo) {
        FileRelationDao fileRelationDao = FileRelationDao.getInstance(context);
        FileRelation fileRelation = null;
        if (!StringUtils2.isEmpty(attVideo.getObjectId2())) {
            fileRelation = fileRelationDao.findByObjectId2(attVideo.getObjectId2());
            if (fileRelation != null) {
                return fileRelation;
            }
        }

        if (!StringUtils2.isEmpty(attVideo.getObjectId())) {
            fileRelation = fileRelationDao.findByCrc(attVideo.getObjectId());
            if (fileRelation != null) {
                return fileRelation;
            }
        }

        if (!StringUtils2.isEmpty(attVideo.getUrl())) {
            fileRelation = fileRelationDao.findByUrl(attVideo.getUrl());
            if (fileRelation != null) {
                return fileRelation;
            }
        }

        if (fileRelation == null) {
            fileRelation = new FileRelation();
            fileRelation.setUrl(attVideo.getUrl());
            fileRelation.setCrc(attVideo.getObjectId());
            fileRelation.setObjectid(attVideo.getObjectId2());
        }

        return fileRelation;
    }

    /**
     * Not persisted here. An empty crcOrId gets a random UUID as crc, and a crc not found in the
     * DAO gets a new relation with the given url and crc.
     */
    public final FileRelation createRelation(String crcOrId, String url) {
        FileRelation fileRelation;
        if (StringUtils2.isEmpty(crcOrId)) {
            fileRelation = new FileRelation();
            fileRelation.setUrl(url);
            fileRelation.setCrc(UUID.randomUUID().toString());
        } else {
            FileRelationDao notesCrcDao = FileRelationDao.getInstance(context);
            fileRelation = notesCrcDao.findByCrc(crcOrId);
            if (fileRelation == null) {
                fileRelation = new FileRelation();
                fileRelation.setUrl(url);
                fileRelation.setCrc(crcOrId);
            }
        }
        return fileRelation;
    }

    /**
     * Prefers a stored localUri that UriUtils reports accessible, then an existing file at the
     * path derived from the URL, and returns null when neither applies or the relation is null.
     */
    public final Uri findLocalUri(Context appContext, FileRelation fileRelation) {
        if (fileRelation == null) {
            return null;
        }

        if (StringUtils2.isNotEmpty(fileRelation.getLocalUri())) {
            Uri uri = Uri.parse(fileRelation.getLocalUri());
            if (UriUtils.isUriAccessible(appContext, uri)) {
                return uri;
            }
        }

        if (StringUtils2.isNotEmpty(fileRelation.getUrl())) {
            String localPath = PathUtils.toLocalPath(fileRelation.getUrl());
            if (StringUtils2.isNotEmpty(localPath)) {
                File file = new File(localPath);
                if (file.exists()) {
                    return Uri.fromFile(file);
                }
            }
        }

        return null;
    }

    /**
     * The attachment is wrapped in an Attachment and passed with the path as Intent extras for
     * VideoViewActivity.
     */
    public final void startVideoActivity(String filePath, AttVideo attWebContent) {
        if (downloadVideoListener != null) {
            if (downloadVideoListener.interceptPlay(filePath, attWebContent)) {
                return;
            }
        }

        Intent intent = new Intent(context, VideoViewActivity.class);
        intent.putExtra("attVideo_path", filePath);
        Attachment att = new Attachment();
        att.setAttachmentType(29);
        att.setAtt_video(attWebContent);
        intent.putExtra("videoAttachment", att);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // such as the application.
        if (!Activity.class.isInstance(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the request URL from the relation's crc and does a GET in the background. On result 1
     * the message is stored as the relation's URL and persisted before outerCallback sees the same
     * result. A failed request or parse yields null, which reaches outerCallback.onComplete as
     * null, not onError.
     */
    public final void fetchPlayUrl(FileRelation newFileRelation, final TaskCallback<TMsg<String>> outerCallback) {
        String url = ApiUrls.buildFileUrl(newFileRelation.getCrc());
        final FileRelation finalFileRelation = newFileRelation;
        AsyncTaskManager.getInstance().submit(
                new AsyncTaskBase<TMsg<String>>() {

                    @Override
                    public TMsg<String> doInBackground() {
                        TMsg<String> returnValue = null;
                        try {
                            String jsonStr = HttpUtils.get(url);
                            returnValue = GsonHelper.getInstance().fromJson(jsonStr, new TypeToken<TMsg<String>>() {}.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return returnValue;
                    }
                }
        ).observe((LifecycleOwner) context, new TaskCallback<TMsg<String>>() {
            @Override
            public void onComplete(TMsg<String> result) {
                if (result != null && 1 == result.getResult()) {
                    FileRelationDao.getInstance(getContext(VideoPlayHelper.this));
                    finalFileRelation.setUrl(result.getMsg());
                    persistRelation(VideoPlayHelper.this, finalFileRelation);
                }
                if (outerCallback != null) {
                    outerCallback.onComplete(result);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (outerCallback != null) {
                    outerCallback.onError(error);
                }
            }
        });
    }

    /**
     * These static forwarders let PlayUrlCallback, VideoResultCallback and the anonymous callbacks
     * reach the helper's members and state.
     */
    public static void downloadVideo(VideoPlayHelper helper, AttVideo attVideo, FileRelation relation) {
        helper.checkNetworkAndDownload(attVideo, relation);
    }

    public static void launchPlayer(VideoPlayHelper helper, String url, AttVideo attVideo) {
        helper.startVideoActivity(url, attVideo);
    }

    public static Context getContext(VideoPlayHelper helper) {
        return helper.context;
    }

    public static DownloadVideoListener getDownloadVideoListener(VideoPlayHelper helper) {
        return helper.downloadVideoListener;
    }

    public static void persistRelation(VideoPlayHelper helper, FileRelation fileRelation) {
        helper.saveRelation(fileRelation);
    }

    public static String downloadIdOf(VideoPlayHelper helper, AttVideo attVideo) {
        return helper.buildDownloadId(attVideo);
    }

    public static void startDownload(VideoPlayHelper helper, String downloadId, String url, p6.DownloadListener listener) {
        helper.downloadFile(downloadId, url, listener);
    }

    public static Uri findLocalUri(VideoPlayHelper helper, Context appContext, FileRelation fileRelation) {
        return helper.findLocalUri(appContext, fileRelation);
    }

    /**
     * Updates the first stored record that matches by objectid, then crc, then URL, and inserts
     * only when none match. For example, a relation with an empty objectid but a known crc is
     * updated by crc.
     */
    public final void saveRelation(FileRelation newFileRelation) {
        // 更新file_table
        FileRelationDao fileRelationDao = FileRelationDao.getInstance(context);
        if (!StringUtils2.isEmpty(newFileRelation.getObjectid())
                && fileRelationDao.findByObjectId2(newFileRelation.getObjectid()) != null) {
            fileRelationDao.updateByObjectId2(newFileRelation);
        } else {
            if (!StringUtils2.isEmpty(newFileRelation.getCrc())
                    && fileRelationDao.findByCrc(newFileRelation.getCrc()) != null) {
                fileRelationDao.updateByCrc(newFileRelation);
            } else {
                if (!StringUtils2.isEmpty(newFileRelation.getUrl())
                        && fileRelationDao.findByUrl(newFileRelation.getUrl()) != null) {
                    fileRelationDao.updateByUrl(newFileRelation);
                } else {
                    fileRelationDao.insert(newFileRelation);
                }
            }
        }
    }
}
