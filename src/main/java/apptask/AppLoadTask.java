/*
 * Supplies ResourceLoadTask with the catalogue list address and with AppInfo as the item type; the
 * context argument is not kept.
 */
package apptask;

import android.content.Context;

import com.elnoren.mobile.app.AppInfo;

import common.ResourceLoadTask;

/**
 * Loads the app catalogue: execute(resourceType, scope).
 */
public class AppLoadTask extends ResourceLoadTask<AppInfo> {

    public AppLoadTask(Context context) {
    }

    @Override
    protected String getUrl(Integer... params) {
        // params[0] and params[1] fill resType and scope, and pageIndex and shouldRefresh come
        // from the base task, with true sent as 1. Fewer than two params throws.
        return "https://apps.example/apis/app/list?resType=" + params[0] + "&scope=" + params[1]
                + "&page=" + pageIndex + "&refresh=" + (shouldRefresh ? 1 : 0);
    }

    @Override
    protected Class<AppInfo> getItemClass() {
        return AppInfo.class;
    }
}
