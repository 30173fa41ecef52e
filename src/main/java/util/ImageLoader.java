package util;

import android.content.Context;

import com.elnoren.library.network.ApiDataEmptyException;
import com.fanzhou.R;

/**
 * Text for the user about a failed request.
 */
public class ImageLoader {

    public static String getErrorMessage(Context context, Exception exception) {
        if (exception instanceof ApiDataEmptyException) {
            return context.getString(R.string.exception_data_is_empty);
        }
        return exception.getMessage() != null ? exception.getMessage() : exception.toString();
    }
}
