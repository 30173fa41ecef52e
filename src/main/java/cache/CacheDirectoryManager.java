/*
 * Names a folder under the context's cache folder. getCache only builds the File and does not
 * create the folder on disk. The directory field and getDirectory give the same File.
 */
package cache;

import android.content.Context;

import java.io.File;

/**
 * A named folder under the app's cache folder.
 */
public class CacheDirectoryManager {

    public final File directory;

    public CacheDirectoryManager(File directory) {
        this.directory = directory;
    }

    public static CacheDirectoryManager getCache(Context context, String name) {
        return new CacheDirectoryManager(new File(context.getCacheDir(), name));
    }

    public File getDirectory() {
        return directory;
    }
}
