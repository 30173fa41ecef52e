/*
 * Static helpers around Glide and URLs: image loads are skipped for finishing or destroyed
 * activities, and error and URL text are tidied.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import com.bumptech.glide.Glide;

/**
 * Image loading into views, guarded against screens that are gone.
 */
public class ImageLoader {
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * A context that is no activity (the application) never counts as destroyed.
     */
    public static boolean isActivityDestroyed(Context context) {
        return context instanceof Activity && isActivityDestroyed((Activity) context);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        // Glide.with throws for a destroyed activity, so the load stops here. Contexts that are
        // not activities always load.
        if (context instanceof Activity && isActivityDestroyed((Activity) context)) {
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * A failure's text for the user.
     */
    public static String getErrorMessage(Context context, Throwable e) {
        // The exception's own message wins. The generic resource text is used only when there is
        // none and a context is given.
        if (e.getMessage() != null || context == null) {
            return String.valueOf(e.getMessage());
        }
        return context.getString(com.fanzhou.R.string.exception_data_get_error);
    }

    /**
     * A full address for one given without its scheme ("//host/path") or with spaces around it.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        return url.startsWith("//") ? "https:" + url : url;
    }
}
