package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elnoren.android.media.MediaMetadata;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.bean.UploadAttachment;
import com.elnoren.mobile.attachment.model.AttVideo;

import cover.CoverPathResolver;
import image.ImageLoader;

import java.io.File;
import java.io.IOException;

public class VideoAttachmentUtils {

    /**
     * Toasts are posted through this handler so they show on the main thread whichever thread
     * calls the builders.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns null for a null Uri, for a Uri that does not resolve to an existing regular file, or
     * for a file over 200 MiB. Otherwise it returns an Attachment whose fields default to empty
     * strings and zero when metadata could not be read.
     */
    public static Attachment createAttachment(final Context context, Uri selectedVideoUri) {
        if (selectedVideoUri == null) {
            return null;
        }
        File videoFile = null;
        double videoDuration = 0;
        String videoTitle = "";
        String videoType = "";
        long videoSize = 0;
        // Only the scheme prefix picks the branch; every other Uri goes to the else branch, which
        // uses getPath as a file path.
        if (selectedVideoUri.toString().startsWith("content://")) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(selectedVideoUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    videoTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    // DURATION is in milliseconds, so 12345 becomes 12.345 seconds, which
                    // Math.ceil later rounds up to 13.
                    videoDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)) / 1000.0;
                    videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    // videoFile stays null when DATA is empty, so the validity check below rejects
                    // the Uri.
                    if (!TextUtils.isEmpty(filePath)) {
                        videoFile = new File(filePath);
                        // Keeps the text after the last slash, then the text after the last dot:
                        // "/sdcard/DCIM/a.b.mp4" gives "mp4". A name with no dot, such as "clip",
                        // is kept whole because lastIndexOf returns -1.
                        videoType = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                        videoType = videoType.substring(videoType.lastIndexOf(".") + 1, videoType.length());
                    }
                    cursor.close();
                } catch (Exception e) {
                    cursor.close();

                    // fall back to resolving the file path from the uri
                    String videoPath = FilePathResolver.getPath(context, selectedVideoUri);
                    videoFile = new File(videoPath);
                    if (videoFile.isFile()) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(videoPath);
                            // Title, type and size are set before the duration is parsed. A
                            // missing duration, which makes parseDouble throw, therefore leaves
                            // them set and the duration at 0.
                            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            videoType = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
                            videoType = videoType.substring(videoType.lastIndexOf(".") + 1, videoType.length());
                            videoTitle = videoFile.getName();
                            videoSize = videoFile.length();
                            videoDuration = Double.parseDouble(duration) / 1000.0;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            try {
                                retriever.release();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else {
            // If setDataSource fails, the file still passes the isFile check below. It then yields
            // an attachment with an empty title and type and with zero size and duration.
            videoFile = new File(selectedVideoUri.getPath());
            if (videoFile.isFile()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(selectedVideoUri.getPath());
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    videoType = selectedVideoUri.getPath().substring(selectedVideoUri.getPath().lastIndexOf("/") + 1, selectedVideoUri.getPath().length());
                    videoType = videoType.substring(videoType.lastIndexOf(".") + 1, videoType.length());
                    videoTitle = videoFile.getName();
                    videoSize = videoFile.length();
                    videoDuration = Double.parseDouble(duration) / 1000.0;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The isFile check also rejects a path read from the cursor that does not exist on disk.
        if (videoFile == null || !videoFile.isFile()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(context, "无效视频文件").show();
                }
            });
            return null;
        }
        // 200 * 1024 * 1024 is 209,715,200 bytes. The check uses the actual file length, not the
        // SIZE column read from MediaStore.
        if (videoFile.length() > 200 * 1024 * 1024) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(context, "视频文件超过200M").show();
                }
            });
            return null;
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(29);
        AttVideo attVideo = new AttVideo();
        attVideo.setFileLength(videoSize);
        attVideo.setFile_path(videoFile.getPath());
        attVideo.setFileTitle(videoTitle);
        // Fractional seconds round up, so a 0.2-second clip records a length of 1.
        attVideo.setVideoLength((long) Math.ceil(videoDuration));
        attVideo.setType(videoType);
        fillVideoMetadata(context, videoFile.getPath(), attVideo);
        attachment.setAtt_video(attVideo);
        return attachment;
    }

    /**
     * create an attachment for video
     */
    public static UploadAttachment createUploadAttachment(final Context context, Uri selectedVideoUri, String note_cid, int intentFrom) {
        if (selectedVideoUri == null) {
            return null;
        }
        File videoFile = null;
        double videoDuration = 0;
        String videoTitle = "";
        String videoType = "";
        long videoSize = 0;
        if (selectedVideoUri.toString().startsWith("content://")) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(selectedVideoUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    try {
                        videoTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        videoDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)) / 1000.0;
                        videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                        if (!TextUtils.isEmpty(filePath)) {
                            videoFile = new File(filePath);
                            videoType = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                            videoType = videoType.substring(videoType.lastIndexOf(".") + 1, videoType.length());
                        }
                        cursor.close();
                    } catch (Exception e) {
                        // fall back to resolving the file path from the uri
                        String videoPath = FilePathResolver.getPath(context, selectedVideoUri);
                        videoFile = new File(videoPath);
                        if (videoFile.isFile()) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(videoPath);
                                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                videoType = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
                                videoType = videoType.substring(videoType.lastIndexOf(".") + 1, videoType.length());
                                videoTitle = videoFile.getName();
                                videoSize = videoFile.length();
                                videoDuration = Double.parseDouble(duration) / 1000.0;
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            } finally {
                                try {
                                    retriever.release();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Runs whether or not a row was found, so the cursor is closed on every path.
                // After a successful read it was already closed in the try, and any exception from
                // closing is ignored.
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
        } else {
            videoFile = new File(selectedVideoUri.getPath());
            if (videoFile.isFile()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(selectedVideoUri.getPath());
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    videoType = selectedVideoUri.getPath().substring(selectedVideoUri.getPath().lastIndexOf("/") + 1, selectedVideoUri.getPath().length());
                    videoType = videoType.substring(videoType.lastIndexOf(".") + 1, videoType.length());
                    videoTitle = videoFile.getName();
                    videoSize = videoFile.length();
                    videoDuration = Double.parseDouble(duration) / 1000.0;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (videoFile == null || !videoFile.isFile()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(context, "无效视频文件").show();
                }
            });
            return null;
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(29);
        AttVideo attVideo = new AttVideo();
        attVideo.setFileLength(videoSize);
        attVideo.setFile_path(videoFile.getPath());
        attVideo.setFileTitle(videoTitle);
        attVideo.setVideoLength((long) Math.ceil(videoDuration));
        attVideo.setType(videoType);
        fillVideoMetadata(context, videoFile.getPath(), attVideo);
        attachment.setAtt_video(attVideo);
        UploadAttachment uploadAttachment = new UploadAttachment();
        uploadAttachment.setAttachment(attachment);
        uploadAttachment.setAttachmentType(29);
        uploadAttachment.setIsUploaded(0);
        uploadAttachment.setId(note_cid);
        uploadAttachment.setFrom(intentFrom);
        return uploadAttachment;
    }

    /**
     * 额外追加必要的视频属性
     */
    public static void fillVideoMetadata(Context context, String videoPath, AttVideo attVideo) {
        Uri uri = Uri.fromFile(new File(videoPath));
        MediaMetadata metadata = MediaMetadata.extract(context, uri);
        attVideo.setVideoWidth(metadata.videoWidth);
        attVideo.setVideoHeight(metadata.videoHeight);
        Bitmap bitmap = MediaMetadata.getVideoFrameAtTime(context, uri);
        if (bitmap != null) {
            String coverImage = CoverPathResolver.getCoverPath(videoPath);
            boolean ret = ImageLoader.saveBitmap(bitmap, coverImage, Bitmap.CompressFormat.JPEG, 100);
            if (ret) {
                attVideo.setCoverUrl(coverImage);
            }
            bitmap.recycle();
        }
    }

}
