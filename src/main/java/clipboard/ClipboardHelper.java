/*
 * Looks up the clipboard system service for the given context and casts it to ClipboardManager.
 */
package clipboard;

import android.content.ClipboardManager;
import android.content.Context;

/**
 * The system clipboard.
 */
public class ClipboardHelper {

    public static ClipboardManager get(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
