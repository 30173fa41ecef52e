/*
 * Wraps zip4j to pack a file or folder into an archive and to extract archives, either
 * synchronously or on a worker thread, reading entry names as GBK. Extraction results are File
 * objects built from the archive's entry headers joined to the destination folder, not from a scan
 * of that folder. The zip methods form a chain where each fills one default and calls the next,
 * ending in zipPathOptions, which names the output through buildDestPath. The background unzip
 * posts progress, result and error messages to a ZipHandler, which passes them on its own thread
 * to the listener kept in a static field shared by every instance.
 */
package app.media;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.android.common.utils.StringUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipHelper {

    /**
     * Created with the helper, so under Android's Handler rules it delivers on the Looper of the
     * thread that constructed this helper; the background unzip reports only through it.
     */
    public ZipHandler handler = new ZipHandler();
    /**
     * Static, so the listener set last through any instance receives the callbacks of every
     * instance's handler.
     */
    public static ZipFileListener listener;

    public static ZipFileListener getListener() {
        return listener;
    }

    /**
     * 构造目的路径
     */
    public static String buildDestPath(File src, String dest) {
        // With no dest the archive sits beside the source, e.g. folder /sdcard/a/docs becomes
        // /sdcard/a/docs.zip and file /sdcard/a/photo.jpg becomes /sdcard/a/photo.zip.
        if (StringUtils.isEmpty(dest)) {
            if (src.isDirectory()) {
                dest = src.getParent() + File.separator + src.getName() + ".zip";
            } else {
                // Only the last extension is cut, so archive.tar.gz yields archive.tar, and a name
                // with no dot such as README is kept whole.
                String fileName = src.getName().lastIndexOf(".") < 0 ? src.getName()
                        : src.getName().substring(0, src.getName().lastIndexOf("."));
                dest = src.getParent() + File.separator + fileName + ".zip";
            }
        } else {
            // Runs before the trailing-separator check, so the folder exists whether dest names a
            // folder or a full archive path.
            ensureDirectory(dest);       // 如果目的目录不存在，那么先创建
            // A dest ending in the separator is a folder that receives the derived name, e.g.
            // /sdcard/out/ with notes.txt gives /sdcard/out/notes.zip; any other dest is used as
            // the archive path unchanged.
            if (dest.endsWith(File.separator)) {
                // 如果dest仅仅是个目录
                String fileName;
                if (src.isDirectory()) {
                    fileName = src.getName();
                } else {
                    fileName = src.getName().lastIndexOf(".") < 0 ? src.getName()
                            : src.getName().substring(0, src.getName().lastIndexOf("."));
                }
                dest += fileName + ".zip";
            }
        }
        return dest;
    }

    /**
     * 当目标filePath为一个目录（即以“\”结尾），或者filePath仅仅是个文件时，那么要确保它的父级目录存在
     */
    public static void ensureDirectory(String filePath) {
        File parentDir;
        // /sdcard/out/ creates that folder itself, /sdcard/out/a.zip creates /sdcard/out, and
        // a.zip with no separator needs nothing.
        if (filePath.endsWith(File.separator)) {
            parentDir = new File(filePath);
        } else if (filePath.lastIndexOf(File.separator) < 0) {
            return;     // a bare file name goes in the current directory, which already exists
        } else {
            parentDir = new File(filePath.substring(0, filePath.lastIndexOf(File.separator)));
        }
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

    /**
     * 得到压缩文件的原文件大小
     *
     * @return 原文件的总字节数
     */
    public static double getUncompressedSize(String zipFile) throws ZipException {
        // Entry names are decoded as GBK so names stored in that encoding resolve correctly.
        net.lingala.zip4j.ZipFile zipFile2 = new net.lingala.zip4j.ZipFile(zipFile);
        zipFile2.setCharset(Charset.forName("GBK"));
        long size = 0;
        List<net.lingala.zip4j.model.FileHeader> zipEntries = zipFile2.getFileHeaders();
        for (net.lingala.zip4j.model.FileHeader zipEntry : zipEntries) {
            // 累加未压缩文件大小
            size += zipEntry.getUncompressedSize();
        }
        // The long byte total is widened to double on return.
        return size;
    }

    /**
     * 解压一个已经存在的压缩文件
     */
    public static File[] unzipFile(File zipFile, String destPath, String password) throws ZipException {
        net.lingala.zip4j.ZipFile zipFile2 = new net.lingala.zip4j.ZipFile(zipFile);
        zipFile2.setCharset(Charset.forName("GBK"));
        if (!zipFile2.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File destDir = new File(destPath);
        if (destDir.isDirectory() && !destDir.exists()) {
            destDir.mkdir();
        }
        // The password is applied only when the archive reports encryption, so one passed for a
        // plain archive has no effect.
        if (zipFile2.isEncrypted() && password != null) {
            zipFile2.setPassword(password.toCharArray());
        }
        // Extraction finishes before the headers are read below, so the returned files are on disk
        // by the time this method returns.
        zipFile2.extractAll(destPath);  // 解压到目的目录
        // 得到解压后的文件
        List<net.lingala.zip4j.model.FileHeader> fileHeaderList = zipFile2.getFileHeaders();
        List<File> extractedFileList = new ArrayList<>();
        // The result is built from the archive's headers, not from scanning destPath. Each entry
        // that is no directory is resolved against destDir.
        for (net.lingala.zip4j.model.FileHeader fileHeader : fileHeaderList) {
            if (!fileHeader.isDirectory()) {
                // Entry img/a.png extracted into /sdcard/out gives /sdcard/out/img/a.png; folder
                // entries are left out.
                extractedFileList.add(new File(destDir, fileHeader.getFileName()));
            }
        }
        File[] extractedFiles = new File[extractedFileList.size()];
        extractedFileList.toArray(extractedFiles);
        return extractedFiles;
    }

    /**
     * 解压文件到zip文件的上级目录
     */
    public static File[] unzipToParent(String zipFilePath, String password) throws ZipException {
        File zipFile = new File(zipFilePath);
        File parentDir = zipFile.getParentFile();
        // Extracts next to the archive, e.g. /sdcard/a/x.zip unpacks into /sdcard/a.
        return unzipFile(zipFile, parentDir.getAbsolutePath(), password);
    }

    /**
     * 解压文件到目的目录
     *
     * @param zipFilePath 压缩文件路径
     * @param descDir     解压的目的目录
     * @param password    如果文件没有被加密，那么设置为null
     */
    public static File[] unzipTo(String zipFilePath, String descDir, String password) throws ZipException {
        File zipFile = new File(zipFilePath);
        return unzipFile(zipFile, descDir, password);
    }

    //region 压缩

    /**
     * 压缩一个文件或文件夹，不加密 == zipPathWithPassword(src, null)
     *
     * @param src 源路径（文件或者文件夹）
     * @return ZIP文件路径
     */
    public static String zipPath(String src) {
        return zipPathWithPassword(src, null);
    }

    /**
     * 压缩一个文件或文件夹，这种方法会压缩整个文件夹 == zipPathTo(src, null, password)
     *
     * @param src 源路径（文件或者文件夹）
     * @return ZIP文件路径
     */
    public static String zipPathWithPassword(String src, String password) {
        return zipPathTo(src, null, password);
    }

    /**
     * 压缩一个文件或文件夹，这种方法会压缩整个文件夹
     *
     * @param src  源路径（文件或者文件夹）
     * @param dest 压缩后生成的文件名，可以为null，则在源文件目录生成同名zip文件
     * @return ZIP文件路径
     */
    public static String zipPathTo(String src, String dest, String password) {
        // zipPath and zipPathWithPassword funnel here, so every convenience call keeps the source
        // folder's name as the top level inside the archive.
        return zipPathOptions(src, dest, true, password);
    }

    /**
     * 压缩一个文件或文件夹
     *
     * @param src                 源路径（文件或者文件夹）
     * @param dest                压缩后生成的文件名，可以为null，则在源文件目录生成同名zip文件
     * @param isContainSrcDirName 当src是一个文件夹时isContainSrcDir参数才起作用;是否将目录名也放入压缩文件中，true放入，false不放入
     * @return ZIP文件路径
     */
    public static String zipPathOptions(String src, String dest, boolean isContainSrcDirName, String password) {
        File src2 = new File(src);
        // 构造目的路径，在没指定目的路径的情况下采用组装的方式生成目的路径
        dest = buildDestPath(src2, dest);
        // DEFLATE at NORMAL level for all entries; encryption is switched on only when a non-empty
        // password is given, and then uses standard zip encryption with the same password set on
        // the archive below.
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(CompressionMethod.DEFLATE);
        parameters.setCompressionLevel(CompressionLevel.NORMAL);
        if (!StringUtils.isEmpty(password)) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        }
        try {
            net.lingala.zip4j.ZipFile zipFile2 = new net.lingala.zip4j.ZipFile(dest);
            if (!StringUtils.isEmpty(password)) {
                zipFile2.setPassword(password.toCharArray());
            }
            if (src2.isDirectory()) {
                // With false each direct child of the folder is added at the archive root, so
                // docs/a.txt is stored as a.txt; with true addFolder keeps the docs/ prefix.
                if (!isContainSrcDirName) {
                    File[] subFiles = src2.listFiles();
                    ArrayList<File> temp = new ArrayList<>();
                    Collections.addAll(temp, subFiles);
                    zipFile2.addFiles(temp, parameters);
                } else {
                    zipFile2.addFolder(src2, parameters);
                }
            } else {
                zipFile2.addFile(src2, parameters);
            }
            // Returns the derived archive path on success; a ZipException is printed and turns
            // into a null return, so callers must check for null.
            return dest;
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return null;
    }
    //endregion

    //region 后台任务
    public void setListener(ZipFileListener zipFileListener) {
        listener = zipFileListener;
    }

    public void unzipInBackground(final File zipFile, final String destPath, final String password, final boolean isdelete) {
        // onStart runs directly on the calling thread, before the worker starts, not through the
        // handler.
        if (listener != null) {
            listener.onStart();
        }
        // The worker repeats the checks and steps of unzipFile, but hands its outcome to the
        // handler instead of returning it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    net.lingala.zip4j.ZipFile zipFile2 = new net.lingala.zip4j.ZipFile(zipFile);
                    zipFile2.setCharset(Charset.forName("GBK"));
                    if (!zipFile2.isValidZipFile()) {
                        throw new ZipException("压缩文件不合法,可能被损坏.");
                    }
                    File destDir = new File(destPath);
                    if (destDir.isDirectory() && !destDir.exists()) {
                        destDir.mkdir();
                    }
                    if (zipFile2.isEncrypted() && password != null) {
                        zipFile2.setPassword(password.toCharArray());
                    }
                    // 获取进度监测器
                    final ProgressMonitor progressMonitor = zipFile2.getProgressMonitor();
                    // 开启线程检测进度并发回主线程
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int percentDone = 0;
                            // Polls every 100 ms and posts each reading as MSG_PROCESS; since the
                            // check follows the sleep at least one reading is posted, and the loop
                            // stops once the percentage reaches 100 or the monitor is no longer
                            // BUSY.
                            do {
                                SystemClock.sleep(100);
                                percentDone = progressMonitor.getPercentDone();
                                Message msg = Message.obtain();
                                msg.what = ZipHandler.MSG_PROCESS;
                                msg.obj = percentDone;
                                handler.sendMessage(msg);
                            } while (percentDone < 100 && progressMonitor.getState() == ProgressMonitor.State.BUSY);
                        }
                    }).start();
                    // Runs on this worker thread and updates the monitor the polling thread reads.
                    zipFile2.extractAll(destPath); // 解压到目的目录
                    List<net.lingala.zip4j.model.FileHeader> fileHeaderList = zipFile2.getFileHeaders();
                    List<File> extractedFileList = new ArrayList<>();
                    // The result is built from the archive's headers, not from scanning destPath.
                    // Each entry that is no directory is resolved against destDir.
                    for (net.lingala.zip4j.model.FileHeader fileHeader : fileHeaderList) {
                        if (!fileHeader.isDirectory()) {
                            extractedFileList.add(new File(destDir, fileHeader.getFileName()));
                        }
                    }
                    File[] extractedFiles = new File[extractedFileList.size()];
                    extractedFileList.toArray(extractedFiles);
                    // The archive is deleted only after extraction succeeds and before the
                    // completion message is posted.
                    if (isdelete) zipFile.delete();
                    Message msg = Message.obtain();
                    msg.what = ZipHandler.MSG_END;
                    msg.obj = extractedFiles;
                    handler.sendMessage(msg);
                } catch (ZipException e) {
                    e.printStackTrace();
                    // Only a ZipException, including the invalid-archive one thrown above, is
                    // turned into MSG_ERROR; other exceptions end the worker without a message.
                    handler.sendEmptyMessage(ZipHandler.MSG_ERROR);
                }
            }
        }).start();
    }

    /**
     * onStart is called on the thread that starts the background unzip; onProgress, onComplete and
     * onError arrive on the handler's thread.
     */
    public interface ZipFileListener {
        void onStart();

        void onProgress(int progress);

        void onComplete(File[] extractedFiles);

        void onError();
    }


    /**
     * An inner class, so each handler belongs to one helper instance, yet all of them read the
     * same static listener.
     */
    public class ZipHandler extends Handler {
        public static final int MSG_START = 0;
        public static final int MSG_END = 1;
        public static final int MSG_PROCESS = 2;
        public static final int MSG_ERROR = 3;

        @Override
        public void handleMessage(Message msg) {
            // The listener is read when each message is delivered, so changing or clearing it
            // mid-task redirects or drops later callbacks.
            switch (msg.what) {
                case MSG_START:
                    if (getListener() != null)
                        getListener().onStart();
                    break;
                case MSG_PROCESS:
                    if (getListener() != null) {
                        // The poller stored a boxed Integer here, so the cast unboxes the
                        // percentage, e.g. 45 for 45 percent.
                        int percentDone = (Integer) msg.obj;
                        getListener().onProgress(percentDone);
                    }
                    break;
                case MSG_END:
                    if (getListener() != null) {
                        File[] extractedFiles = (File[]) msg.obj;
                        getListener().onComplete(extractedFiles);
                    }
                    break;
                case MSG_ERROR:
                    if (getListener() != null)
                        getListener().onError();
                    break;
            }
        }
    }
    //endregion

}
