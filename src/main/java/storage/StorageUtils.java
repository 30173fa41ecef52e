/*
 * Reports the free bytes the app can use on the filesystem that holds its files directory.
 */
package storage;

import android.content.Context;
import android.os.StatFs;

/**
 * Space left on the storage that holds the app's files.
 */
public class StorageUtils {

    public static long getAvailableBytes(Context context) {
        return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
    }
}
