/*
 * Front for play-progress records. It requires a VideoItem with both an id and a puid, then hands
 * reads and writes to PlayerRecordHelper. getPlayTime returns -1 when the item or either key is
 * missing. saveRecord is a plain flag kept beside the singleton. reset clears the flag and drops
 * the instance, so the next getInstance builds a new one.
 */
package playrecord;

import android.content.Context;

import com.elnoren.videoplayer.model.VideoItem;

import util.StringUtils2;

public class PlayRecordManager {
    public boolean saveRecord = false;
    public static PlayRecordManager instance;

    public static PlayRecordManager getInstance() {
        if (null == instance) {
            synchronized (PlayRecordManager.class) {
                instance = new PlayRecordManager();
            }
        }
        return instance;
    }


    public void reset() {
        saveRecord = false;
        instance = null;
    }

    public int getPlayTime(final Context context, final VideoItem videoItem) {
        if (null == videoItem) {
            return -1;
        }
        int playTime = 0;
        if (StringUtils2.isEmpty(videoItem.getId()) || StringUtils2.isEmpty(videoItem.getPuid())) {
            return -1;
        }
        long playtime = PlayerRecordHelper.getInstance().getPlayingTime(context, videoItem);
        // Narrowed from long to int. The helper gives 0 when there is no record or the stored time
        // has reached the duration.
        playTime = (int) playtime;
        return playTime;
    }

    public boolean isSaveRecord() {
        return saveRecord;
    }

    public void savePlayTime(final Context context, final VideoItem videoItem, int playTime, int duration) {
        if (null == videoItem) {
            return;
        }
        if (StringUtils2.isEmpty(videoItem.getId()) || StringUtils2.isEmpty(videoItem.getPuid())) {
            return;
        }
        // The ints widen to long. The write is asynchronous, so this returns before the record is
        // stored.
        PlayerRecordHelper.getInstance().savePlayProgress(context, videoItem, playTime, duration);
    }

    public void setSaveRecord(boolean saveRecord) {
        this.saveRecord = saveRecord;
    }
}
