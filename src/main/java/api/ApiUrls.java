package api;

import android.net.Uri;

/**
 * Addresses of the app's server pages and lists.
 */
public class ApiUrls {

    public static String getChapterListUrl(String bookShortUrl) {
        return "https://special.example/chapter/list?url=" + Uri.encode(bookShortUrl);
    }
}
