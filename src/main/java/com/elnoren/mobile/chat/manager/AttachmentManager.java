/*
 * A single shared instance, built from the application context, tracks uploads in copy-on-write
 * collections, so iteration and checks can run while entries are added or removed. An attachment
 * enters through addUpload or enqueueUpload, is checked, joins uploads, and leaves it when its
 * upload reports a result, whether success or failure.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.bean.UploadAttachment;
import com.elnoren.mobile.attachment.model.AttVideo;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.fanzhou.loader.Result;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import callback.UploadCallback;
import observer.AttachmentListener;
import upload.UploadManager;

/**
 * Keeps the queue of video attachments waiting for upload, as VoiceUploadManager does for voices.
 * Each local file goes through UploadManager; the stored file's objectId becomes the video's
 * objectId2. Listeners hear each step on the main thread.
 */
public class AttachmentManager {

    public static AttachmentManager instance;

    public final Context context;
    /**
     * An entry is added just before its upload starts and removed when its result comes, so
     * contains() here tells whether an equal upload is already running.
     */
    public final List<UploadAttachment> uploads = new CopyOnWriteArrayList<>();
    public final Set<AttachmentListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Synchronized so that two first calls cannot create two managers. It keeps the application
     * context rather than the caller's context, so an activity passed in is not held by the
     * singleton.
     */
    public static synchronized AttachmentManager getInstance(Context context) {
        if (instance == null) {
            instance = new AttachmentManager(context.getApplicationContext());
        }
        return instance;
    }

    public AttachmentManager(Context context) {
        this.context = context;
    }

    public void addListener(AttachmentListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AttachmentListener listener) {
        listeners.remove(listener);
    }

    /**
     * Wraps the attachment with the caller's id, origin and type; a null attachment is dropped
     * without any listener call.
     */
    public void addUpload(Attachment attachment, String id, int from) {
        if (attachment == null) {
            return;
        }
        UploadAttachment uploadAttachment = new UploadAttachment();
        uploadAttachment.setAttachment(attachment);
        uploadAttachment.setId(id);
        uploadAttachment.setFrom(from);
        uploadAttachment.setAttachmentType(attachment.getAttachmentType());
        enqueueUpload(uploadAttachment);
    }

    /**
     * Ignores a video already uploaded or queued; a missing file is reported and not queued.
     */
    public void enqueueUpload(UploadAttachment uploadAttachment) {
        AttVideo video = uploadAttachment.getAttachment().getAtt_video();
        // Example: a video whose objectId2 is already set returns here with no listener call, and
        // so does one already in uploads.
        if (video == null || !TextUtils.isEmpty(video.getObjectId2()) || uploads.contains(uploadAttachment)) {
            return;
        }
        // An empty path is handled the same as a file that is not on disk.
        File file = TextUtils.isEmpty(video.file_path) ? null : new File(video.file_path);
        if (file == null || !file.exists()) {
            for (AttachmentListener listener : listeners) {
                listener.onFileMissing(uploadAttachment);
            }
            return;
        }
        // 0 marks the upload as running; onResult sets 1 whether it succeeded or failed.
        uploadAttachment.setIsUploaded(0);
        uploads.add(uploadAttachment);
        UploadManager.getInstance().upload(Uri.fromFile(file), new UploadCallback() {
            @Override
            public void onStart() {
                for (AttachmentListener listener : listeners) {
                    listener.onUploadStart(uploadAttachment);
                }
            }

            @Override
            public void onProgress(int progress, int total) {
                for (AttachmentListener listener : listeners) {
                    listener.onUploadProgress(uploadAttachment, progress, total);
                }
            }

            @Override
            public void onResult(Result result) {
                // The entry leaves the queue before listeners run, so a listener that re-enqueues
                // after an error passes the contains check.
                uploadAttachment.setIsUploaded(1);
                uploads.remove(uploadAttachment);
                // Only status 1 counts as success, and its data is taken as a CloudDiskFile1. A
                // missing objectId still counts as an error.
                CloudDiskFile1 stored = result.getStatus() == 1 ? (CloudDiskFile1) result.getData() : null;
                if (stored != null && !TextUtils.isEmpty(stored.getObjectId())) {
                    video.objectId2 = stored.getObjectId();
                    for (AttachmentListener listener : listeners) {
                        listener.onUploadSuccess(uploadAttachment);
                    }
                } else {
                    for (AttachmentListener listener : listeners) {
                        listener.onUploadError(uploadAttachment);
                    }
                }
            }
        });
    }
}
