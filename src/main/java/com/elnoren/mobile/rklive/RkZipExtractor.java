/*
 * Runs password-protected zip extraction on a background thread pool and reports start, success
 * and failure to a listener on one Handler's thread. A shared set of tags marks jobs in progress,
 * so a second request with the same tag is ignored until the first finishes, and isRunning can be
 * polled meanwhile. On success the archive is deleted once files come out of it. On a ZipException
 * the error is sent to Umeng analytics with account details, and both the archive and its
 * extension-less path are deleted.
 */
package com.elnoren.mobile.rklive;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.elnoren.study.account.AccountManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.ZipHelper;

import net.lingala.zip4j.exception.ZipException;

import fileio.FileUtils;

public class RkZipExtractor {
    /**
     * Cached pool: each job takes an idle thread or a new one, so several archives can extract at
     * once.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * CopyOnWriteArraySet lets worker threads remove tags while other threads call isRunning,
     * without any locking.
     */
    public static final Set<String> runningTags = new CopyOnWriteArraySet<String>();

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first
     * initializes this class; that thread must have one.
     */
    public static final Handler mainHandler = new Handler();


    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getBaseName(String paramString) {
        return stripExtension(paramString);
    }

    public static Set getRunningTags() {
        return runningTags;
    }

    /**
     * Drops everything from the last dot onward, so /sd/course/ch1.zip becomes /sd/course/ch1. A
     * name with no dot, an empty string or null is returned unchanged.
     */
    public static String stripExtension(String paramString) {
        if (!TextUtils.isEmpty(paramString)) {
            int position = paramString.lastIndexOf('.');
            if (position > -1 && position < paramString.length()) {
                paramString = paramString.substring(0, position);
            }
        }
        return paramString;
    }

    /**
     * 判断zip文件是否正在解压
     * true时，表示正在解压
     * false时，表示结束解压
     *
     * @param paramString tags
     * @return result
     */
    public static boolean isRunning(String paramString) {
        return runningTags.contains(paramString);
    }

    public static void unzipAsync(final Context context, final File zipFile, final String path, final String pwd, final String tag,
            final OnRkZipListener onRkZipListener) {
        // A duplicate tag returns at once with no callbacks, so the caller gets neither onStart
        // nor onSuccess for that request.
        if (runningTags.contains(tag)) {
            return;
        }
        runningTags.add(tag);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //开始解压
                getMainHandler()
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                if (onRkZipListener != null) {
                                    onRkZipListener.onStart();
                                }
                            }
                        });
                String unSipFilePath = "";
                try {
                    unSipFilePath = getBaseName(zipFile.getPath());
                    // With an empty or null pwd, nothing is extracted and the archive is kept, yet
                    // onSuccess still fires.
                    if (!TextUtils.isEmpty(pwd)) {
                        /*
                            如果zip设置了pwd，就进行解压
                         */
                        File[] sipFiles = ZipHelper.unzipFile(zipFile,
                                path, pwd);
                        // The archive is deleted only when ZipHelper returns at least one file; a
                        // null or empty result leaves it in place.
                        if (sipFiles != null && sipFiles.length > 0) {
                            //删除原压缩文件
                            zipFile.delete();
                        }
                    }
                    // The tag is removed before onSuccess is posted, so isRunning already returns
                    // false when the callback runs.
                    getRunningTags().remove(tag);
                    getMainHandler()
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onRkZipListener != null) {
                                        onRkZipListener.onSuccess(tag);
                                    }
                                }
                            });
                } catch (ZipException e) {
                    MobclickAgent.reportError(context.getApplicationContext(),
                            "puid: " + AccountManager
                                    .getInstance().getAccount().getPuid() + "\nname: " + AccountManager
                                    .getInstance().getAccount().getName() +
                                    "\ncourse_chapter: " + tag + "\n" + Log.getStackTraceString(e));
                    //删除原解压缩的文件
                    zipFile.delete();

                    // This is the zip path minus its extension, for example /sd/course/ch1 for
                    // ch1.zip.
                    File tagsUnSipFile = new File(unSipFilePath);
                    //删除生成的解压后的文件
                    FileUtils.delete(tagsUnSipFile);
                    getRunningTags().remove(tag);
                    getMainHandler()
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onRkZipListener != null) {
                                        onRkZipListener.onError(tag);
                                    }
                                }
                            });
                }
            }
        });
    }


    /**
     * All three callbacks are posted to mainHandler, and tags receives the tag that was given to
     * unzipAsync.
     */
    public interface OnRkZipListener {
        void onStart();

        void onSuccess(String tags);

        void onError(String tags);
    }
}
