/*
 * Maps an id to a file in the cache's images folder, named by the MD5 of String.valueOf(id); the
 * folder is not created here.
 */
package imagepath;

import java.io.File;

import app.AppContextProvider;
import tr.Md5Utils;

/**
 * Where the image cache keeps the picture of an item.
 */
public class ImagePathUtil {

    public static String getPath(String id) {
        File dir = new File(AppContextProvider.getContext().getCacheDir(), "images");
        return new File(dir, Md5Utils.md5(String.valueOf(id))).getAbsolutePath();
    }
}
