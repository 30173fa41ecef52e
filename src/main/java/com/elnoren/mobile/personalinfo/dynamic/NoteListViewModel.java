/*
 * Holds the paging cursor and the accumulated rows behind NoteListFragment. getDynamicList asks
 * DynamicRepository for one page using the current cursor. The fragment stores the cursor returned
 * in the response, and addItems appends only rows that are not already present.
 */
package com.elnoren.mobile.personalinfo.dynamic;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import repository.DynamicRepository;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.bean.TDataDynamicList;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import api.ApiResponse;

public class NoteListViewModel extends AndroidViewModel {

    public NoteListFragment.Params params;
    public DynamicRepository repository = new DynamicRepository();

    /**
     * -1 is the starting value; the fragment disables load-more whenever it is -1.
     */
    public long indexUpdateTime = -1;
    public int indexId = -1;
    public List<DynamicDataInfo> dataList = new ArrayList<>();

    public NoteListViewModel(@NonNull Application application) {
        super(application);
    }

    public void setParams(NoteListFragment.Params params) {
        this.params = params;
    }

    public LiveData<ApiResponse<TDataDynamicList<DynamicDataInfo>>> getDynamicList() {
        // Without params an empty MutableLiveData comes back; it holds no value, so observers are
        // never called.
        if (params == null) return new MutableLiveData<>();

        // Sends the account puid from AccountManager, the params puid and the stored cursor; the
        // remaining numeric arguments are fixed.
        String puid = AccountManager.getInstance().getAccount().getPuid();
        return repository.fetchDynamicList(
                puid, params.getPuid(), 1, 0, 720,
                indexUpdateTime, indexId, 20);
    }

    public void setIndexUpdateTime(long indexUpdateTime) {
        this.indexUpdateTime = indexUpdateTime;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public long getIndexUpdateTime() {
        return indexUpdateTime;
    }

    public int addItems(List<DynamicDataInfo> newList) {
        if (newList == null || newList.isEmpty()) return 0;

        // Removes from newList, in place, every item that matches one already in dataList, so
        // newList must be modifiable. Items within newList are not compared with each other. If
        // dataList holds note cid A and newList has A and B, A is removed, B is appended and 1 is
        // returned.
        Iterator<DynamicDataInfo> nit = newList.iterator();
        while (nit.hasNext()) {
            DynamicDataInfo nItem = nit.next();
            for (DynamicDataInfo rItem : dataList) {
                if (isSameItem(nItem, rItem)) {
                    nit.remove();
                    break;
                }
            }
        }

        dataList.addAll(newList);
        return newList.size();
    }

    // Items match when their types are equal and their topic id, note cid or resource url is the same
    public final boolean isSameItem(DynamicDataInfo nItem, DynamicDataInfo rItem) {
        int type = nItem.getType();
        int rType = rItem.getType();
        if (rType != type) return false;
        if (type == 1) {
            return nItem.getTopic().getId() == rItem.getTopic().getId();
        } else if (type == 2) {
            return Objects.equals(nItem.getNote().getCid(), rItem.getNote().getCid());
        } else if (type == 3) {
            return Objects.equals(nItem.getData().getResUrl(), rItem.getData().getResUrl());
        } else {
            // Type 4 and unknown types never match, so they are never dropped as duplicates.
            return false;
        }
    }

    public List<DynamicDataInfo> getDataList() {
        return dataList;
    }
}
