/*
 * A callback with the video picked in the list and its index there.
 */
package righttab;

import com.elnoren.videoplayer.model.VideoItem;

/**
 * Hears a video picked in the player's right-hand list.
 */
public interface RightTabListener {

    void onRightTabSelected(VideoItem videoItem, int curIndex);
}
