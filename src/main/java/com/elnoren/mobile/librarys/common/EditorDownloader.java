/*
 * Downloads one file to a given path with the OkDownload library and reports the outcome through
 * the app's DownloadListener. downloadFile builds the request headers, sets up a single-connection
 * DownloadTask aimed at outputFile's directory and name, tags it with the caller's id and enqueues
 * it. Of all the OkDownload callbacks, only taskEnd does anything. Success is reported only when
 * the task completes and the file exists; every other ending reports failure with the same id.
 */
package com.elnoren.mobile.librarys.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnoren.android.log.AppLogger;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.FileDownloader;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import hd.DownloadListener;
import util.HttpUtils;
import network.AppInfo2;

public class EditorDownloader implements FileDownloader {

    @Override
    public void downloadFile(String id, String url, File outputFile, DownloadListener listener) {
        // A null output file returns without calling the listener.
        if (outputFile == null) return;
        // OkDownload takes headers as a map from name to a list of values; each list here holds
        // one value.
        Map<String, List<String>> headers = new HashMap<>();
        List<String> list = new ArrayList<>();
        list.add(HttpUtils.USER_AGENT);
        List<String> langList = new ArrayList<>();
        langList.add(AppInfo2.getAcceptLanguage());
        headers.put("User-Agent", list);
        headers.put("Accept-Language", langList);
        // outputFile should have a parent directory, because getParentFile returns null for a bare
        // name such as new File("a.bin").
        DownloadTask downloadTask =
                new DownloadTask.Builder(url, outputFile.getParentFile())
                        .setFilename(outputFile.getName())
                        .setMinIntervalMillisCallbackProcess(30)
                        .setPassIfAlreadyCompleted(false)
                        .setHeaderMapFields(headers)
                        .setConnectionCount(1)
                        .build();
        // The tag carries the caller's id through to taskEnd, where task.getTag() + "" turns it
        // back into a string ("null" if id was null).
        downloadTask.setTag(id);
        downloadTask.enqueue(
                new com.liulishuo.okdownload.DownloadListener() {
                    // The intermediate callbacks are left empty, so progress is not passed on to
                    // the listener.
                    @Override
                    public void taskStart(@NonNull DownloadTask task) {

                    }

                    @Override
                    public void connectTrialStart(
                            @NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

                    }

                    @Override
                    public void connectTrialEnd(
                            @NonNull DownloadTask task,
                            int responseCode,
                            @NonNull Map<String, List<String>> responseHeaderFields) {

                    }

                    @Override
                    public void downloadFromBeginning(
                            @NonNull DownloadTask task,
                            @NonNull BreakpointInfo info,
                            @NonNull ResumeFailedCause cause) {

                    }

                    @Override
                    public void downloadFromBreakpoint(
                            @NonNull DownloadTask task, @NonNull BreakpointInfo info) {

                    }

                    @Override
                    public void connectStart(
                            @NonNull DownloadTask task,
                            int blockIndex,
                            @NonNull Map<String, List<String>> requestHeaderFields) {

                    }

                    @Override
                    public void connectEnd(
                            @NonNull DownloadTask task,
                            int blockIndex,
                            int responseCode,
                            @NonNull Map<String, List<String>> responseHeaderFields) {

                    }

                    @Override
                    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                    }

                    @Override
                    public void fetchProgress(
                            @NonNull DownloadTask task, int blockIndex, long increaseBytes) {

                    }

                    @Override
                    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                    }

                    @Override
                    public void taskEnd(
                            @NonNull DownloadTask task,
                            @NonNull EndCause cause,
                            @Nullable Exception realCause) {
                        // COMPLETED alone is not enough: the file must also exist on disk before
                        // success is reported.
                        if (cause == EndCause.COMPLETED) {
                            if (outputFile != null && outputFile.exists()) {
                                if (listener != null) {
                                    listener.onSuccess(outputFile.getPath(), task.getTag() + "");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailure(task.getTag() + "");
                                }
                            }
                        } else {
                            // Other causes, such as ERROR, CANCELED or SAME_TASK_BUSY, are logged
                            // with their underlying exception and reported as failures.
                            AppLogger.getInstance()
                                    .d(
                                            "EditorUpdateManager",
                                        "---downLoadNewEditor--realCause=="
                                                        + ((realCause == null) ? "" : realCause)
                                                + "---cause==" + cause);
                            if (listener != null) {
                                listener.onFailure(task.getTag() + "");
                            }
                        }
                    }
                });
    }
}
