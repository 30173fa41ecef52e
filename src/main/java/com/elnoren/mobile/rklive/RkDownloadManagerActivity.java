/*
 * Shows the current account's chapter download records that are still in progress or awaiting
 * extraction, along with free storage space, and lets the user delete them by swiping. init builds
 * the views and adapter before initData fills the shared entities list, and registers with
 * EventBus last; onDestroy unregisters. EventBus subscribers update progress, drop rows when
 * extraction ends or fails, and complete deletions after a download is cancelled. deleteEntity and
 * cleanExpiredChapters remove both the database rows and the files on disk.
 */
package com.elnoren.mobile.rklive;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnoren.android.log.AppLogger;
import com.elnoren.android.util.DisplayUtil;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.webkit.layer.StorageUnit;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import tags.DownloadProgress;
import tags.TagBox;
import tags.TagCarrier;
import tags.TagHolder;
import tags.TagState;

import fileio.FileUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import storage.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RkDownloadManagerActivity extends BaseActivity {

    public CToolbar toolbar;
    public TextView remainingSpaceText;
    public SwipeRecyclerView recyclerView;
    public TextView emptyView;

    public RkDownloadAdapter adapter;
    /**
     * Backing list shared with RkDownloadAdapter; each reload or removal here is followed by
     * notifyDataSetChanged and refreshEmptyState.
     */
    public final List<RkChapterEntity> entities = new ArrayList<>();
    public final Handler handler = new Handler();
    /**
     * Row last chosen from the swipe menu; cancelDownloadResult deletes it only if its tag matches
     * the cancelled task.
     */
    public RkChapterEntity currentEntity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rk_download_manager);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    public final void init() {
        // Must run before initData, which calls adapter.notifyDataSetChanged and would hit a null
        // adapter otherwise.
        initView();
        bindToolbarActions();
        initData();
        registerEventBus();
    }

    public final void registerEventBus() {
        EventBus.getDefault().register(this);
    }


    public final void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public final void initData() {
        // Expired rows are deleted before the query, so they never reach the list.
        cleanExpiredChapters();
        // 数据库查询
        // 正在下载或未解压
        String where = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and (download_status !=2 or ( download_status=2 and unzip_status=0))";
        String order = "course_id,id";
        List<RkChapterEntity> data = RkChapterDao.getInstance(this).queryOrdered(where, order);
        entities.clear();
        entities.addAll(data);
        adapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    public final void initView() {

        toolbar = findViewById(R.id.title_bar);
        toolbar.setTitle(R.string.cc_download_manager);

        remainingSpaceText = findViewById(R.id.remaining_space);
        updateStorageText();

        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.download_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = buildMenuButton(
                        getString(com.fanzhou.R.string.common_delete),
                        getResources().getColor(R.color.common_delete));
                rightMenu.addMenuItem(deleteItem);
            }
        });
        recyclerView.setOnItemMenuClickListener(menuClickListener);

        adapter = new RkDownloadAdapter(this, entities);
        recyclerView.setAdapter(adapter);
    }

    public final void updateStorageText() {
        long remainingSpace = StorageUtils.getAvailableBytes(this);
        float gb = StorageUnit.BYTES.toGigabytesF(remainingSpace);
        // The label string is followed directly by the float value and "G", with no rounding
        // applied here.
        remainingSpaceText.setText(getResources().getString(R.string.cc_current_space) + gb + "G");
    }

    /**
     * Also refreshes the free-space text, so each progress event re-reads available storage.
     */
    public final void refreshEmptyState() {
        if (entities.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        updateStorageText();
    }


    /**
     * Shared Paint used only to measure menu text; buildMenuButton sets its size on every call.
     */
    public final Paint deletePaint = new Paint();

    // 动态创建菜单按钮
    public final SwipeMenuItem buildMenuButton(String content, int color) {
        deletePaint.setTextSize(DisplayUtil.sp2px(this, 16.0F));
        // Width is the truncated text width at 16sp plus 24dp of padding; for example 64 px of
        // text and 72 px of padding give a 136 px button.
        int width = (int) ((int) deletePaint.measureText(content) + DisplayUtil.dp2px(this, 24.0F));
        return new SwipeMenuItem(this)
                .setBackgroundColor(color)
                .setText(content)
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void bindToolbarActions() {

        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View v) {
                // Only the left action closes the screen; other toolbar actions do nothing.
                if (v == RkDownloadManagerActivity.this.toolbar.getLeftAction()) {
                    finish();
                }
            }
        });
    }

    public OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge bridge, int position) {

            // Saved before the checks so a later cancel result can be matched to this row.
            currentEntity = entities.get(position);
            // 删除行为
            if (RkZipExtractor.isRunning(currentEntity.getTag())) {
                ToastUtils.makeText(getApplicationContext(), R.string.ys_unziping).show();
                bridge.closeMenu();
                return;
            }
            // When isStartDownload() is 1, the row stays until a TagHolder event confirms
            // cancellation; otherwise it is removed at once.
            if (currentEntity.isStartDownload() == 1) {
                // 正在下载则取消下载
                EventBus.getDefault().post(new TagState(currentEntity.getTag(), true));
            } else {
                // 否则直接删除
                deleteEntity(currentEntity);
            }
            bridge.closeMenu();
        }
    };


    @Subscribe
    public void updateDownloadStatus(DownloadProgress event) {


        DownloadTask task = event.getTask();
        long offset = event.getOffset();
        long totalLength = event.getTotalLength();

        // Progress for one task updates every row with the same tag, since the loop does not stop
        // at the first match.
        final String tag = task.getTag().toString();
        for (RkChapterEntity entity : entities) {
            if (entity.getTag().equals(tag)) {
                // 完成就不能删除
                entity.setEnable(StatusUtil.getStatus(task) != StatusUtil.Status.COMPLETED);

                // A zero or negative offset or total leaves the stored size unchanged, so it never
                // overwrites an earlier value.
                if (offset > 0) {
                    entity.setCurrentSize(offset);
                }
                if (totalLength > 0) {
                    entity.setTotalSize(totalLength);
                }
                // Skips the refresh while adapter.isBusy() is true; the new sizes are still stored
                // and appear on the next refresh.
                if (!adapter.isBusy()) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        refreshEmptyState();
    }

    // 解压完成后的回调
    @Subscribe
    public void unZipFinished(TagCarrier event) {

        // Removes only the first row with the finished tag; Iterator.remove avoids a
        // ConcurrentModificationException from changing the list mid-loop.
        Iterator<RkChapterEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            RkChapterEntity download = iterator.next();
            if (download.getTag().equals(event.getTag())) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
        refreshEmptyState();
    }

    // 解压错误
    @Subscribe
    public void unZipError(TagBox event) {

        // Same removal as unZipFinished, so a failed extraction also drops its row; the database
        // record is not touched here.
        Iterator<RkChapterEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            RkChapterEntity download = iterator.next();
            if (download.getTag().equals(event.getTag())) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
        refreshEmptyState();
    }

    // 取消下载后删除当前条目
    @Subscribe
    public void cancelDownloadResult(TagHolder event) {
        // Waits 500 ms on this activity's Handler before deleting. If the user swiped a different
        // row meanwhile, currentEntity no longer matches the tag and nothing is deleted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentEntity != null && currentEntity.getTag().equals(event.getTag())) {
                    deleteEntity(currentEntity);
                }
            }
        }, 500);
    }

    public final void deleteEntity(RkChapterEntity entity) {
        // The list and UI are updated before the database and files, so the row disappears first.
        entities.remove(entity);
        adapter.notifyDataSetChanged();
        refreshEmptyState();

        int courseId = entity.getCourseId();

        RkChapterDao.getInstance(this).delete(AccountManager.getInstance().getAccount().getPuid(), courseId+"", entity.getId()+"");
        // 删除本地文件
        if (!TextUtils.isEmpty(entity.getFilePath())){
            // Deletes both the archive at the path plus ".zip" and the extracted path itself.
            FileUtils.delete(new File(entity.getFilePath()+".zip"));
            FileUtils.delete(new File(entity.getFilePath()));
        }

        // 没有了就删除标签
        String where = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and course_id=" + courseId;
        List<RkChapterEntity> chapterEntities = RkChapterDao.getInstance(this).query(where);
        if (chapterEntities == null || chapterEntities.isEmpty()){
            ScheduleLabelDao.getInstance(this).delete(AccountManager.getInstance().getAccount().getPuid(), String.valueOf(courseId));
        }
    }

    // 删除过期内容
    public final void cleanExpiredChapters() {
        // 查询下载记录
        String wherel = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and download_status !=2";
        List<RkChapterEntity> list = RkChapterDao.getInstance(this).query(wherel);

        // Parses in the device's default time zone; a missing or unparseable expiry time is logged
        // and that row is kept.
        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        List<RkChapterEntity> expireList = new ArrayList<>();
        for (RkChapterEntity chapterEntity : list) {
            try {

                Date date = format.parse(chapterEntity.getExpiryTime());
                // 当前时间
                long current = System.currentTimeMillis();
                if (date.getTime() < current){
                    expireList.add(chapterEntity);
                }
            } catch (Exception e) {
                AppLogger.getInstance().e("rk", null, e);
            }
        }

        // For each expired entry, removes its files and then its database row; the in-memory list
        // is untouched because initData queries afterwards.
        for (RkChapterEntity entity : expireList) {
            String filePath = entity.getFilePath();
            // 删除本地文件
            if (!TextUtils.isEmpty(filePath)){
                FileUtils.delete(new File(filePath+".zip"));
                FileUtils.delete(new File(filePath));
            }
            RkChapterDao.getInstance(this).delete(AccountManager.getInstance().getAccount().getPuid(), entity.getCourseId()+"", entity.getId()+"");
        }

    }
}
