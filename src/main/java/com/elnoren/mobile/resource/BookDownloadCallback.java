/*
 * Tracks one book's download through the download manager's callbacks and decides whether to ask
 * the user before downloading over metered data. Success and pause write a status into the shared
 * book's completed field, and success also marks the task finished in the manager.
 * onDownloadFailed routes each failure into one of those two paths. confirmMobileDownload formats
 * the remaining size with formatSize and launches a dialog activity when a prompt is needed,
 * returning whether it did so.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.document.Book;
import com.elnoren.download.error.FileAlreadyExistException;
import com.fanzhou.upload.book.AlertDialogActivity;

import downloadcallback.DownloadCallback;
import downloadmanager.DownloadManager;
import downloadsettings.DownloadSettings;
import app.AppContextProvider;
import common.NetworkUtils2;

public class BookDownloadCallback extends DownloadCallback {

    /**
     * The callbacks write into this same Book instance, so any holder of the book sees the status
     * they set.
     */
    public Book book;

    public BookDownloadCallback(Book book) {
        this.book = book;
    }

    /**
     * Integer division truncates to one decimal digit: 1572864 gives 1 MiB plus 524288*10/1048576
     * = 5, so "1.5M". 1536 gives "1.5k", and anything under 1024 is shown as bytes, e.g. "500b".
     */
    public String formatSize(long size) {
        if (size / 1024 > 0) {
            long M = size / (1024 * 1024);
            if (M > 0) {
                return M + "." + size % (1024 * 1024) * 10 / (1024 * 1024) + "M";
            } else {
                return size / 1024 + "." + size % 1024 * 10 / 1024 + "k";
            }
        } else {
            return size + "b";
        }
    }

    @Override
    public void onDownloadSucceeded(String taskKey) {
        // Sets completed to 2 before telling the manager the task finished; onDownloadFailed
        // reuses this path for an existing file.
        book.completed = 2;
        DownloadManager.getInstance(AppContextProvider.getContext()).markFinished(taskKey);
    }

    @Override
    public void onDownloadPaused(String taskKey) {
        // Sets completed to 1; onDownloadFailed also lands here for every error other than an
        // existing file.
        book.completed = 1;
    }

    @Override
    public void onDownloadCancelled(String taskKey) {
        // Delegates to removeDownload inherited from DownloadCallback.
        removeDownload(taskKey);
    }

    @Override
    public int hashCode() {
        // The hash comes from the book, so two callbacks wrapping the same book hash alike.
        return book.hashCode();
    }

    /**
     * A prompt is needed in two cases only: mode 3 on any network, or mode 1 on a mobile network
     * with a total size above 5 MiB. In every other case the method returns false and starts
     * nothing.
     */
    @Override
    public boolean confirmMobileDownload(final String taskKey, Context context, long fileSize, long totalSize) {
        String msg = "";
        boolean confirmDownload = false;
        if (DownloadSettings.downloadMode == 3) {
            msg = "下载《%s》将耗费您%s流量，是否继续？";
            confirmDownload = true;
        } else if (NetworkUtils2.isMobileNetwork(context)) {
            if (DownloadSettings.downloadMode == 1) {
                // 5*1024*1024 is 5242880 bytes, tested against the whole file size rather than
                // what is left to fetch.
                if (totalSize > 5 * 1024 * 1024) {
                    msg = "您使用的是手机移动网络，下载《%s》将耗费您%s流量，是否继续？";
                    confirmDownload = true;
                }
            }
        }

        if (confirmDownload) {
            // Only the bytes still to download are shown: total 10485760 with 4194304 already
            // present gives formatSize(6291456) = "6.0M".
            String size = formatSize(totalSize - fileSize);
            // The book title fills the first %s and the size the second.
            msg = String.format(msg, book.title, size);
            Intent intent = new Intent(context, AlertDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", taskKey);
            intent.putExtra("msg", msg);
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!Activity.class.isInstance(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // True only when the dialog was launched.
        return confirmDownload;
    }

    @Override
    public void onDownloadFailed(String taskKey, Throwable error) {
        // An existing file means the book is there; any other failure leaves it paused.
        if (error instanceof FileAlreadyExistException) {
            onDownloadSucceeded(taskKey);
        } else {
            onDownloadPaused(taskKey);
        }
    }
}
