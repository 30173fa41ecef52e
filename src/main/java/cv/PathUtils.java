/*
 * A null or empty url gives null. The extension is everything from the last dot of the last path
 * segment, dot included, so ".../a/report.pdf?x=1" gives ".pdf"; a segment with no dot gives none.
 * The name is the md5 of the whole url, query included, so urls that differ only in their query
 * get different files. The directory is not created here.
 */
package cv;

import android.net.Uri;

import java.io.File;

import account.AccountManager2;
import tr.Md5Utils;

/**
 * Where the local copy of a downloaded file lives: files/download/<md5 of url>.<extension>.
 */
public class PathUtils {

    public static String toLocalPath(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot);
        File dir = new File(AccountManager2.getInstance().getContext().getFilesDir(), "download");
        return new File(dir, Md5Utils.md5(url) + ext).getPath();
    }
}
