/*
 * Opens in-app screens through one shared instance that holds a WebService. WebService.open copies
 * the link's URL into WebViewerParams and starts WebAppViewerActivity with them under the extra
 * "webViewerParams".
 */
package router;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.webkit.WebLink;

/**
 * Opens the app's own services, such as its web viewer.
 */
public class Router {

    private static final Router instance = new Router();

    public final WebService webService = new WebService();

    public static Router getInstance() {
        return instance;
    }

    public WebService getWebService() {
        return webService;
    }

    public static class WebService {

        public void open(Context context, WebLink link) {
            WebViewerParams params = new WebViewerParams();
            params.setUrl(link.getUrl());
            Intent intent = new Intent(context, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            // Starting an activity from a context that is not an activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
