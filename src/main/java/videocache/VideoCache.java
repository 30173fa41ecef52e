/*
 * Static list of VideoItem shared by every caller in the process. setItems replaces its contents
 * in place, and getItems returns that same live list, not a copy.
 */
package videocache;

import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoCache {
    public static List<VideoItem> items = new ArrayList<>();

    public static void clearItems() {
        items.clear();
    }

    public static List<VideoItem> getItems() {
        return items;
    }

    public static void setItems(List<VideoItem> datas) {
        // A null argument leaves the current items unchanged instead of clearing them.
        if (datas != null) {
            items.clear();
            items.addAll(datas);
        }
    }
}
