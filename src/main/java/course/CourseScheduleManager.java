/*
 * Keeps a local copy of the course schedule web page current and tells callers which HTML file to
 * load. An update check sends the saved version to the server. When the reply has a nonzero
 * version that differs from the saved one, or schedule.html is missing, the zip is downloaded and
 * each entry path is checked. It is then extracted to a temporary folder, verified against md5.txt
 * and renamed into the schedule folder, after which the version is saved and an event posted. A
 * separate cache folder, seeded from bundled assets, serves the page in local mode; the status
 * field and a stored flag decide whether it may be used.
 */
package course;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.elnoren.android.log.AppLogger;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.libhtmleditor.bean.EditorUpdateResponse;
import com.elnoren.library.data.DataModel;
import com.elnoren.study.account.AccountManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.media.PreferenceStore;

import download.DownloadListener;

import netstate.NetworkUtils2;

import base.BaseManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import fileio.FileUtils;

import downloader.DownloadManager;

import tr.Md5Utils;

import api.ApiRequest;
import api.ApiResponse;

import cache.CacheDirectoryManager;

public class CourseScheduleManager extends BaseManager {

    public static final String TAG = "CourseScheduleManager";
    /**
     * Created lazily by getInstance and shared by every caller after that.
     */
    public static CourseScheduleManager instance;

    public static final String VERSION_KEY = "SP_COURSE_SCHEDULE_VERSION";
    public static final int DEFAULT_VERSION = 0;

    public Handler mainHandler;

    /**
     * Holds the verified downloaded schedule; it is replaced as a whole by renaming the temporary
     * extraction folder onto it.
     */
    public File scheduleDir;

    /**
     * Read by getHtmlFile to decide whether the local cache folder may serve the page.
     */
    public int status = 0;//0初始状态，1，已经复制过离线文件，2，不是在线加载

    public CourseScheduleManager(Context ctx) {
        super(ctx);
        mainHandler = new Handler(Looper.getMainLooper());
        scheduleDir = new File(ctx.getFilesDir(), "schedule");
    }

    /**
     * Keeps only the application context, so the shared instance does not hold on to an Activity.
     */
    public static CourseScheduleManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new CourseScheduleManager(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Guest accounts never check; otherwise checkUpdate runs on the main looper after duration
     * milliseconds.
     */
    public void checkUpdateDelayed(long duration) {
        if (AccountManager.getInstance().isGuest()) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }, duration);
    }


    /**
     * Downloads when the server's version is nonzero and differs from the saved one, or when
     * schedule.html is absent: saved 3 and server 4 downloads, while saved 4 with the file present
     * does nothing.
     */
    public void checkUpdate() {
        AppLogger.getInstance().printer().i(TAG, "checkUpdate..");
        ApiResponse.of(ApiRequest.of("https://kb.elnoren.com/")
                .create(CourseScheduleApi.class)
                .getScheduleUpdate(AccountManager.getInstance().getAccount().getPuid(), "" + getNonNegativeVersion()))
                .observeForever(new Observer<ApiResponse<DataModel<EditorUpdateResponse>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataModel<EditorUpdateResponse>> response) {
                        // Failed replies and a reported version of 0 leave the current copy
                        // untouched.
                        if (response.isSuccess()) {
                            EditorUpdateResponse data = response.data.getData();
                            if (data != null && data.getVersion() != 0) {
                                boolean testFile = !new File(CourseScheduleManager.this.scheduleDir, "/schedule.html").isFile();
                                int currentVersion = readSavedVersion();
                                AppLogger.getInstance().printer().i(TAG, testFile + " = checkUpdate.getCurrentVersion. = " + currentVersion);
                                if (testFile || currentVersion != data.getVersion()) {
                                    downloadSchedule(data);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Saves the archive as temp/tempSchedule.zip; only the completion callback does any work.
     */
    public void downloadSchedule(EditorUpdateResponse data) {
        AppLogger.getInstance().printer().i(TAG, "downLoad..");
        String downloadUrl = data.getDownloadUrl();
        // A fresh id per request lets the completion callback recognise its own task.
        final String downLoadId = UUID.randomUUID().toString();
        File targetDir = new File(mContext.getFilesDir(), "temp/tempSchedule.zip");
        DownloadManager.getInstance().download(downLoadId, downloadUrl, targetDir, new DownloadListener() {
            @Override
            public void onStarted(String taskId) {
            }

            @Override
            public void onPaused(String taskId) {
            }

            @Override
            public void onCanceled(String taskId) {
            }

            @Override
            public void onProgress(long finishedSize, long totalSize, int speed, String taskId) {
            }

            @Override
            public void onCompleted(String filepath, String taskId) {
                // Completion reports for any other task id are ignored.
                if (TextUtils.equals(taskId, downLoadId)) {
                    onDownloadFinished(new File(filepath), data);
                }
            }

            @Override
            public void onFailed(String taskId) {
            }
        });
    }

    public final int readSavedVersion() {
        return PreferenceStore.getInt(mContext, VERSION_KEY, DEFAULT_VERSION);
    }

    /**
     * Clamps negative stored values, so -5 is sent as "0" in the update request.
     */
    public final int getNonNegativeVersion() {
        int version = readSavedVersion();
        if (version < 0) {
            version = 0;
        }
        return version;
    }


    /**
     * Tries the local-mode cache copy first. It then tries the downloaded copy, but only if online
     * mode is not forced and a version above 0 has been saved. Otherwise it shows a wait message
     * and returns an empty string.
     */
    public String getHtmlUrl() {
        AppLogger.getInstance().printer().i(TAG, "getHtmlUrl..");
        File testFile = getHtmlFile("schedule.html");
        if (testFile != null && testFile.isFile()) {
            AppLogger.getInstance().printer().i(TAG, "getHtmlUrl..testFile = ");
            return Uri.fromFile(testFile).toString();
        }

        if (!NetworkUtils2.isOnlineModeForced() && readSavedVersion() > 0) {
            if (scheduleDir != null && scheduleDir.exists()) {
                File file = new File(scheduleDir, "/schedule.html");
                if (file.isFile()) {
                    AppLogger.getInstance().printer().i(TAG, "getHtmlUrl..testFile file.getPath = ");
                    return Uri.fromFile(file).toString();
                }
            }
        }
        ToastUtils.makeText(mContext, "课表正在加载，请稍后...").show();
        return "";
    }

    /**
     * Returns null unless local mode is on. With status 2 it deletes the cache folder, resets the
     * stored flag to 0 and returns null. With status 0 it goes on only when the stored flag is
     * neither 0 nor 2, and any other status stores flag 1 and goes on. It then seeds an empty
     * cache folder from the bundled schedule assets and returns the named file there, which may
     * not exist.
     */
    public final File getHtmlFile(String fileName) {
        if (!NetworkUtils2.isLocalModeEnabled()) {
            return null;
        }
        if (status == 2) {
            File rootDir = CacheDirectoryManager.getCache(mContext, "schedule").getDirectory();
            FileUtils.delete(rootDir);
            PreferenceStore.putInt(mContext, "sp_course_schedule_status", 0);
            return null;
        }
        if (status == 0) {
            int cnaccess = PreferenceStore.getInt(mContext, "sp_course_schedule_status", 0);
            if (cnaccess == 0) {
                return null;
            }
            if (cnaccess == 2) {
                return null;
            }
        } else {
            PreferenceStore.putInt(mContext, "sp_course_schedule_status", 1);
        }
        File rootDir = CacheDirectoryManager.getCache(mContext, "schedule").getDirectory();
        if (!rootDir.isDirectory()) {
            rootDir.mkdirs();
        }
        String[] items = rootDir.list();
        // Assets are copied only into an empty or unlistable folder, so files already present are
        // not overwritten.
        if (items == null || items.length == 0) {
            copyAssetDir(mContext, "schedule", rootDir.getPath());
        }
        return new File(rootDir, fileName);
    }


    /**
     * Returns without touching the current schedule if the file is missing, any entry would land
     * outside the temp folder, or a checksum fails; exceptions are logged and swallowed.
     */
    public final void onDownloadFinished(File file, EditorUpdateResponse data) {
        AppLogger.getInstance().printer().i(TAG, "onDownLoadFinished..");
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            // Extraction goes to a sibling temp_ folder that is wiped first, so leftovers from an
            // earlier attempt cannot pass verification.
            File targetDir = new File(mContext.getFilesDir(), "temp_" + scheduleDir.getName());
            FileUtils.delete(targetDir);
            targetDir.mkdirs();
            String targetPath = targetDir.getPath();
            if (!targetPath.endsWith(File.separator)) {
                targetPath += File.separator;
            }
            if (!entriesStayInside(file, targetDir)) {
                AppLogger.getInstance().printer().i(TAG, "downLoad.finish.!entriesStayInside");
                return;
            }
            new net.lingala.zip4j.ZipFile(file).extractAll(targetPath);
            if (!verifyMd5Files(targetDir)) {
                AppLogger.getInstance().printer().i(TAG, "downLoad.finish.!verifyMd5File");
                return;
            }
            // The old copy is deleted only after verification passes; if the rename then fails,
            // the saved version stays unchanged.
            FileUtils.delete(scheduleDir);
            boolean success = targetDir.renameTo(scheduleDir);
            AppLogger.getInstance().printer().i(TAG, "onDownLoadFinished rename = " + success);
            if (success) {
                // Saving the new version first means the follow-up checkUpdate finds a match and
                // does not download again.
                saveVersion(data.getVersion());
                //succeeded
                checkUpdate();
                // Tells subscribers that the schedule folder has new contents.
                EventBus.getDefault().post(new ScheduleUpdatedEvent());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().printer().i(TAG, "onDownLoadFinished e = " + e);
        }
    }

    /**
     * Resolves each entry against dir with canonical paths and fails if any lands outside it. For
     * dir /files/temp_schedule, the entry ../x resolves to /files/x and returns false, while
     * js/a.js stays inside.
     */
    private static boolean entriesStayInside(File zip, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String base = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String outPath = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                // Matching dirPath exactly allows entries that resolve to dir itself, such as
                // "./".
                if (!outPath.equals(dirPath) && !outPath.startsWith(base)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void saveVersion(int version) {
        AppLogger.getInstance().printer().i(TAG, "updateCurrentVersion = " + version);
        PreferenceStore.putInt(mContext, VERSION_KEY, version);
    }

    public static void copyAssetFile(Context context, String assetsFilePath, String targetFileFullPath) {
        try {
            InputStream inputStream = context.getAssets().open(assetsFilePath);
            FileUtils.copyStreamToFile(targetFileFullPath, inputStream, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks an asset folder recursively: a name containing a dot is copied as a file, and any
     * other name becomes a folder that is walked in turn, so index.html is copied and js is
     * descended into. An IOException ends the walk at that level and skips the remaining siblings.
     */
    public static void copyAssetDir(Context context, String rootDirFullPath, String targetDirFullPath) {
        try {
            String[] files = context.getAssets().list(rootDirFullPath);
            for (String fullName : files) {
                if (hasExtension(fullName)) {
                    copyAssetFile(context, rootDirFullPath + "/" + fullName, targetDirFullPath + "/" + fullName);
                } else {
                    String sourceFile = rootDirFullPath + "/" + fullName;
                    String targetFile = targetDirFullPath + "/" + fullName;
                    new File(targetFile).mkdirs();
                    copyAssetDir(context, sourceFile, targetFile);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects md5.txt to hold a JSON object that maps relative paths to digest strings; its lines
     * are joined without newlines before parsing. Returns true only if every listed file exists
     * and matches, so an empty object passes, while a missing md5.txt, bad JSON or any mismatch
     * returns false.
     */
    public final boolean verifyMd5Files(File parentDir) {
        File file = new File(parentDir, "md5.txt");
        if (!file.isFile()) {
            return false;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            String temp;
            while ((temp = reader.readLine()) != null) {
                builder.append(temp);
            }
            JSONObject obj = new JSONObject(builder.toString());
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String md5 = obj.getString(key);
                File md5File = new File(parentDir, key);
                if (!md5File.isFile()) {
                    return false;
                }
                if (!TextUtils.equals(md5, Md5Utils.fileMd5(md5File))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A dot anywhere in the name counts, including a leading one.
     */
    public static boolean hasExtension(String file) {
        return file.contains(".");
    }


}
