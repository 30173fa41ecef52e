/*
 * Decides in the background whether a book's chapters still need downloading. doInBackground
 * fetches the chapter tree for the given short URL, collects the downloadable chapters below the
 * top layer through clearNoDownloadUrlData, and compares them with the local download tasks in
 * checkIsAllDownload. The ChapterListener gets onStart before the work and the integer result on
 * the main thread after it, so it has to be set before execute.
 */
package com.elnoren.mobile.webapp;

import android.os.AsyncTask;

import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadspecial.bean.ChapterItem;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;

import java.util.ArrayList;
import java.util.List;

import api.ApiUrls;
import app.AppContextProvider;
import download.DownloadManager;
import json.GsonHelper;
import util.HttpUtils;
import util.StringUtils2;

/**
 * @desced 通过URL，判断本地是否存在缓存
 **/

public class ChapterDownloadCheckTask extends AsyncTask<String, Void, Integer> {
    //判断本地是否有缓存
    public final static int RESULT_NEED = 1;
    //判断本地已经缓存
    public final static int RESULT_NOT_NEED = 2;
    //其他错误
    public final static int RESULT_ERROR = 0;

    public interface ChapterListener {
        void onStart();

        void onResult(int result);
    }

    private ChapterListener onGetSubjectChapterListener;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (onGetSubjectChapterListener != null) {
            onGetSubjectChapterListener.onStart();
        }
    }

    public void setOnGetSubjectChapterListener(ChapterListener onGetSubjectChapterListener) {
        this.onGetSubjectChapterListener = onGetSubjectChapterListener;
    }

    @Override
    public Integer doInBackground(String... strings) {
        // 0 equals RESULT_ERROR. It is returned for bad input, an empty response, a result other
        // than 1, or an empty chapter list.
        int result = 0;
        // Only exactly one non-empty argument, the book's short URL, is accepted.
        if (strings == null || strings.length != 1 || StringUtils2.isEmpty(strings[0])) {
            return result;
        }
        String bookShortUrl = strings[0];
        String resutlStr = HttpUtils.get(ApiUrls.getChapterListUrl(bookShortUrl));
        if (StringUtils2.isEmpty(resutlStr)) {
            return result;
        }
        ChapterItem chapterItem = GsonHelper.getInstance().fromJson(resutlStr, ChapterItem.class);
        if (chapterItem == null || chapterItem.getData() == null || chapterItem.getData().getList() == null ||
                chapterItem.getData().getList().isEmpty() || chapterItem.getResult() != 1) {
            return result;
        }
        // With no local download tasks for this book, the chapters need downloading.
        List<DownloadTask> chapterDownloadList = DownloadManager.getInstance(AppContextProvider.getContext()).getTasks(bookShortUrl);
        if (chapterDownloadList == null || chapterDownloadList.isEmpty()) {
            return RESULT_NEED;
        }
        //清除无下载链接和目录层次只有一级的数据
        List<ChildrenBean> top = chapterItem.getData().getList();
        List<ChildrenBean> result2 = new ArrayList<>();
        clearNoDownloadUrlData(result2, top);
        return checkIsAllDownload(result2,chapterDownloadList);
    }

    /**
     * Returns RESULT_NEED when the counts differ or when some collected chapter id has no task
     * whose id equals that id as a string. E.g. chapters 5 and 7 with tasks "5" and "7" give
     * RESULT_NOT_NEED, while tasks "5" and "9" give RESULT_NEED.
     */
    private int checkIsAllDownload(List<ChildrenBean> hasDelete, List<DownloadTask> chapterDownloadList) {
        if (hasDelete.size() != chapterDownloadList.size()) {
            return RESULT_NEED;
        }
        //对每一个任务id对比是否存在服务器端数据计算的id
        for (ChildrenBean b :hasDelete) {
            int id = b.getId();
            boolean isFind = false;
            for (DownloadTask task :chapterDownloadList) {
                if (StringUtils2.isEqual(task.getId(),""+id)) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                //表示找不到
                return RESULT_NEED;
            }
        }
        return RESULT_NOT_NEED;
    }

    /**
     * Walks the tree depth first, visiting a node's children before testing the node itself, and
     * appends every node that has a download URL and a layer above 1. A layer-1 node with a
     * download URL is therefore skipped, while its layer-2 children with URLs are kept.
     */
    private void clearNoDownloadUrlData(List<ChildrenBean> result2 ,List<ChildrenBean> sourceList) {
        int size = sourceList.size();
        for (int i = 0; i < size; i++) {
            ChildrenBean b = sourceList.get(i);
            // A null entry is skipped together with its subtree.
            if (b == null)
                continue;
            List<ChildrenBean> childList = b.getChildren();
            boolean hasChildren = childList != null && !childList.isEmpty();
            if (hasChildren) {
                clearNoDownloadUrlData(result2, childList);
            }
            if (StringUtils2.isEmpty(b.getDownUrl())) {
                continue;
            }
            if (b.getLayer() > 1) {
                result2.add(b);
            }
        }
    }

    /**
     * Runs on the main thread and passes the listener RESULT_ERROR, RESULT_NEED or
     * RESULT_NOT_NEED.
     */
    @Override
    public void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (onGetSubjectChapterListener != null) {
            onGetSubjectChapterListener.onResult(integer);
        }
    }


}
