/*
 * Gives ResourceLoadTask the URL and the item class, and the base class does the loading. The URL
 * carries the type from the first execute argument, the base's pageSize, and refresh as 1 or 0
 * from shouldRefresh.
 */
package channeltask;

import android.content.Context;

import common.ResourceLoadTask;

/**
 * Loads the user's subscribed channels of a type: execute(type), 5 RSS and 2 newspapers.
 */
public class ChannelLoadTask extends ResourceLoadTask<ChannelInfo> {

    public ChannelLoadTask(Context context) {
    }

    @Override
    protected String getUrl(Integer... params) {
        // params[0] must be present, since execute() with no argument throws here. For example,
        // type 5, pageSize 20 and shouldRefresh true give type=5&pageSize=20&refresh=1.
        return "https://rss.example/apis/channel/mine?type=" + params[0] + "&pageSize=" + pageSize
                + "&refresh=" + (shouldRefresh ? 1 : 0);
    }

    @Override
    protected Class<ChannelInfo> getItemClass() {
        return ChannelInfo.class;
    }
}
