/*
 * Links VideoItem playback to the Room store, which comes from PlayerDatabase with the application
 * context. Reads run synchronously on the calling thread through findRecord. saveRecord and
 * updateRecord hand the DAO call to an RxJava Observable on the io scheduler and return at once.
 * savePlayProgress builds a fresh record stamped with the current time, so inserting it replaces
 * any conflicting row.
 */
package playrecord;

import android.content.Context;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.elnoren.videoplayer.db.PlayerDatabase;
import com.elnoren.videoplayer.db.PlayerRecord;
import com.elnoren.videoplayer.model.VideoItem;

import java.util.concurrent.Callable;


public class PlayerRecordHelper {
    public static PlayerRecordHelper instance;

    public static PlayerRecordHelper getInstance() {
        if (null == instance) {
            instance = new PlayerRecordHelper();
        }
        return instance;
    }

    public PlayerDatabase getDatabase(Context context) {
        // Uses the application context so the database is not tied to the Activity or Service that
        // was passed in.
        return PlayerDatabase.getInstance(context.getApplicationContext());
    }

    public long getPlayingTime(final Context context, VideoItem videoItem) {
        PlayerRecord record = queryRecord(context, videoItem.getId(), videoItem.getPuid());
        // For example, playing time 30000 with duration 60000 returns 30000, while 60000 of 60000,
        // or no record at all, returns 0.
        if (null != record && record.getPlayingTime() < record.getDuration()) {
            return record.getPlayingTime();
        }
        return 0;
    }

    /**
     * Runs on the caller's thread through findRecord.
     */
    public PlayerRecord queryRecord(final Context context, String videoId, String puid) {
        return getDatabase(context).playerRecordDao().findRecord(videoId, puid);
    }

    public void saveRecord(final Context context, final PlayerRecord record) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                getDatabase(context).playerRecordDao().insert(record);
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean saved) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("PlayerRecordHelper", "Failed to save player record", throwable);
            }
        });

    }

    public void savePlayProgress(final Context context, VideoItem videoItem, long playtime, long duration) {
        PlayerRecord record = new PlayerRecord();
        record.setPuid(videoItem.getPuid());
        record.setVideoId(videoItem.getId());
        record.setVideoName(videoItem.getName());
        record.setPlayingTime(playtime);
        record.setDuration(duration);
        // insert_time is the current time in milliseconds since the epoch; ext id and extract are
        // not set here.
        record.setInsertTime(System.currentTimeMillis());
        saveRecord(context, record);
    }

    public void updateRecord(final Context context, final PlayerRecord record) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                getDatabase(context).playerRecordDao().update(record);
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }
}
