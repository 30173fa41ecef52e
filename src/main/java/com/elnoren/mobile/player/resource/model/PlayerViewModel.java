/*
 * View model that turns series items into player models and keeps a series' playback state in
 * local storage, with network loads handed to ScheduleSyncHelper. resolvePlayPosition, getPlayTime
 * and savePlayProgress share the play-list table. The first reads the saved episode. The second
 * reads the saved time or creates the row. The third updates the row and also writes a play
 * record. resolveVideoPath checks and decrypts a path on an io thread and delivers the result to a
 * LiveData on the main thread.
 */
package com.elnoren.mobile.player.resource.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;

import encryption.EncryptionHelper;

import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;
import com.elnoren.video.database.SSVideoLocalVideoBean;
import com.elnoren.video.database.SSVideoPlayListBean;
import com.elnoren.video.document.VideoPlayRecordInfo;
import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoAddress;
import com.elnoren.videoplayer.model.VideoItem;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import repository.ScheduleSyncHelper;

import util.StringUtils2;

import database.ScheduleLabelDao;
import database.PlayListDao;
import database.RecordDao;

import common.AsyncTask2;
import common.NetworkUtils2;
import common.ThreadUtils;

import cache.CacheDirectoryManager;

import api.ApiResponse;

public class PlayerViewModel extends AndroidViewModel {
    public PlayListDao playListDatabase;
    public ScheduleLabelDao localVideoDatabase;
    public ScheduleSyncHelper seriesRepository = new ScheduleSyncHelper();
    public RecordDao recordDatabase;

    /**
     * All three DAOs come from getInstance with the application context, so the view model keeps
     * no reference to an Activity.
     */
    public PlayerViewModel(@NonNull Application application) {
        super(application);
        this.playListDatabase = PlayListDao.getInstance(application.getApplicationContext());
        this.localVideoDatabase = ScheduleLabelDao.getInstance(application.getApplicationContext());
        this.recordDatabase = RecordDao.getInstance(application.getApplicationContext());
    }

    /**
     * Never returns null: null or empty input gives an empty list, otherwise one VideoItem per
     * item in the same order.
     */
    public List<VideoItem> toVideoItems(List<VideoSeriesItem> videoSeries) {
        List<VideoItem> videoItems = new ArrayList<>();
        if (videoSeries == null || videoSeries.isEmpty()) {
            return videoItems;
        }

        for (VideoSeriesItem video : videoSeries) {
            videoItems.add(toVideoItem(video));
        }

        return videoItems;
    }

    /**
     * Copies id and name, then builds the address from the item's clarity list. When that list is
     * empty and getVideoUrl is not empty, a single HD entry for that URL is added; if both are
     * missing, the address gets an empty list.
     */
    public VideoItem toVideoItem(VideoSeriesItem values) {
        VideoItem videoItem = new VideoItem();
        videoItem.setId(values.getSeriesId());
        videoItem.setName(values.getVideoName());

        VideoAddress videoAddress = new VideoAddress();
        List<ClarityItem> clarityItems = values.getClarityList();
        // A non-null list is the item's own list, so the fallback HD entry below is added to that
        // same list object.
        if (clarityItems == null) {
            clarityItems = new ArrayList<>();
        }
        if (clarityItems.isEmpty() && !StringUtils2.isEmpty(values.getVideoUrl())) {
            ClarityItem clarityItem = new ClarityItem();
            clarityItem.setType("HD");
            clarityItem.setUrl(values.getVideoUrl());
            clarityItem.setClarityString(getApplication().getString(R.string.clarity_HD));
            clarityItems.add(clarityItem);
        }

        videoAddress.setCarityList(clarityItems);
        videoItem.setAddress(videoAddress);

        return videoItem;
    }

    /**
     * The episode position goes into nCurrentPlay; the series name is stored as strVideoName and
     * the episode's own name as strVideoFileName.
     */
    public final SSVideoPlayListBean toPlayListBean(VideoSeriesItem values, int position, String seriesName) {
        SSVideoPlayListBean playListBean = new SSVideoPlayListBean();
        playListBean.setStrSeriesId(values.getSeriesId());
        playListBean.setStrVideoId(values.getVideoId());
        playListBean.setModuleId(values.getModuleId());
        playListBean.setnCurrentPlay(position);
        playListBean.setStrVideoFileName(values.getVideoName());
        playListBean.setStrVideoName(seriesName);
        return playListBean;
    }

    /**
     * With a saved row, returns its play time clamped at zero, so a stored -5 gives 0. With no
     * row, or when the query fails, a row for this episode is inserted and 0 is returned, so the
     * next call finds that row.
     */
    public int getPlayTime(VideoSeriesItem item, int videoIndex, String seriesName) {
        SSVideoPlayListBean videoPlayListBean = findPlayList(item.getSeriesId());
        if (videoPlayListBean != null) {
            final int curPlayTime = videoPlayListBean.getnCurrentPlayTime();
            return curPlayTime < 0 ? 0 : curPlayTime;
        }
        savePlayList(item, videoIndex, seriesName);
        return 0;
    }

    /**
     * Emits one map: "isEncrypt" holds a Boolean, and "videoPath" holds the decrypted path when
     * the input is encrypted, otherwise the input unchanged. It emits null when the check or the
     * decryption fails.
     */
    public LiveData<Map<String, Object>> resolveVideoPath(String path) {
        MutableLiveData<Map<String, Object>> data = new MutableLiveData<>();

        // The encryption check and decryption run on an io scheduler. observeOn(mainThread) brings
        // the result back to the main thread, where setValue must be called.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                final boolean encrypted = EncryptionHelper.getInstance().isEncrypted(path);
                String videoPath = path;
                if (encrypted) {
                    videoPath = EncryptionHelper.getInstance().decrypt(getApplication(), path);
                }

                Map<String, Object> result = new HashMap<>();
                result.put("isEncrypt", encrypted);
                result.put("videoPath", videoPath);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Map<String, Object>>() {

                    @Override
                    public void onNext(Map<String, Object> result) {
                        data.setValue(result);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        data.setValue(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });

        // Returned at once, before the background work finishes; observers get a value only after
        // onNext or onError runs.
        return data;
    }

    /**
     * Runs on a new thread, with the body wrapped by ThreadUtils.runSafely. The decrypted file is
     * deleted only when encrypted is true and the file with this fixed name exists in the temp
     * cache directory.
     */
    public void clearEncryptedCache(boolean encrypted) {
        new Thread() {
            @Override
            public void run() {
                ThreadUtils.runSafely(new AsyncTask2() {
                    @Override
                    public void run() throws Throwable {
                        String cacheDir = CacheDirectoryManager.getCache(getApplication(), "temp").getDirectory().getPath();
                        final File file = new File(cacheDir, "a1b2c3d4e5f6g7h8j9k0x");
                        if (file.exists() && encrypted) {
                            EncryptionHelper.getInstance().deleteDecryptedFile(file.getAbsolutePath());
                        }
                    }
                });
            }
        }.start();
    }

    public void removePlayList(VideoSeriesInfo seriesInfo) {
        playListDatabase.delete(seriesInfo.getSeriesid());
    }

    public SSVideoLocalVideoBean findLocalVideo(VideoSeriesItem item) {
        return localVideoDatabase.queryBySeriesId(item.getSeriesId());
    }

    /**
     * Returns null when the DAO is missing or the query throws SQLException, so callers cannot
     * tell a failed query from a missing row.
     */
    public final SSVideoPlayListBean findPlayList(String seriesId) {
        if (playListDatabase != null) {
            try {
                return playListDatabase.query(seriesId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Null when there is no local-video row or its stored path is blank; otherwise the stored path
     * as is.
     */
    public String getLocalPath(VideoSeriesItem item) {
        SSVideoLocalVideoBean localVideoBean = findLocalVideo(item);
        if (localVideoBean != null && !StringUtils2.isBlank(localVideoBean.getLocalPath())) {
            return localVideoBean.getLocalPath();
        }

        return null;
    }

    public void observeVideo(String url, LifecycleOwner lifecycleOwner, Observer<ApiResponse<VideoData>> observer) {
        seriesRepository.loadVideoData(url, lifecycleOwner, observer);
    }

    /**
     * A positive playPosition passes through without a lookup. Zero or less is replaced by the
     * saved nCurrentPlay, raised to 1 when below 1, or by 1 when there is no row. For example, 0
     * with a saved 3 gives 3, 0 with a saved 0 gives 1, and 5 gives 5.
     */
    public int resolvePlayPosition(int playPosition, VideoSeriesInfo seriesInfo) {
        if (playPosition <= 0) {
            SSVideoPlayListBean playListBean = findPlayList(seriesInfo.getSeriesid());
            if (playListBean != null) {
                playPosition = playListBean.getnCurrentPlay();
                if (playPosition < 1) {
                    playPosition = 1;
                }
            } else {
                playPosition = 1;
            }
        }
        return playPosition;
    }

    public LiveData<List<VideoSeriesItem>> getSeriesItems(String seriesId) {
        return seriesRepository.loadSeriesItems(seriesId);
    }

    public void observeSeriesItems(String seriesId, LifecycleOwner lifecycleOwner, Observer<ApiResponse<List<VideoSeriesItem>>> observer) {
        seriesRepository.fetchSeriesItems(seriesId, lifecycleOwner, observer);
    }

    public void savePlayList(VideoSeriesItem series, int videoIndex, String seriesName) {
        SSVideoPlayListBean playListBean = toPlayListBean(series, videoIndex, seriesName);
        playListDatabase.insert(playListBean);
    }

    /**
     * A null series is ignored. The episode is stored as videoIndex - 1, so videoIndex 3 is
     * recorded as episode 2.
     */
    public final void saveRecord(VideoSeriesItem series, int videoIndex, int totalLength, int playLength) {
        if (series == null) return;
        VideoPlayRecordInfo recordInfo = new VideoPlayRecordInfo();
        recordInfo.setSeriesId(series.getSeriesId());
        recordInfo.setVideoEpisode(videoIndex - 1);
        recordInfo.setTotlaLength(totalLength);
        recordInfo.setPlayLength(playLength);

        recordDatabase.save(recordInfo);
    }

    public void savePlayProgress(VideoSeriesItem series, int progress, int totalLength, int max, int videoIndex) {
        if (series == null) return;
        // The same progress value fills two arguments of updateProgress and becomes the record's
        // play length below; updateCurrentPlay then stores videoIndex as the row's current
        // episode.
        playListDatabase.updateProgress(series.getSeriesId(), videoIndex, progress, progress, max, series.getModuleId(), series.getVideoName());
        playListDatabase.updateCurrentPlay(series.getSeriesId(), videoIndex, series.getModuleId());

        saveRecord(series, videoIndex, totalLength, progress);
    }
}
