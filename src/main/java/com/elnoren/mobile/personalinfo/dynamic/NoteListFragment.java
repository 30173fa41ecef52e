/*
 * Shows a paged list of dynamic entries for the puid in its Params. It loads them through
 * NoteListViewModel and renders them with NoteListAdapter, which puts one header slot and one
 * footer slot around the data. onViewCreated wires the RecyclerView, footer and adapter, then
 * calls loadData. loadData observes one request and, on success, saves the paging cursor, appends
 * deduplicated items and notifies the adapter with positions shifted past the header. The footer's
 * load-more callback and the sync helper's reset both call loadData again, and the loading flag
 * makes it return while a request is pending.
 */
package com.elnoren.mobile.personalinfo.dynamic;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.app.BaseFragment;
import com.elnoren.android.recyclerview.widget.LoadMoreFooterView;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.bean.TDataDynamicList;
import com.fanzhou.to.TDynamicList;

import datasource.DataSource;
import datasource.HolderItem;

import api.ApiResponse;

import app.message.ClickUtils;

public class NoteListFragment extends BaseFragment {

    public static final String ARG_PARAMS = "params";

    /**
     * Obtained through ViewModelProvider scoped to this fragment, so the list and paging cursor
     * live there and outlast the fragment's view.
     */
    public NoteListViewModel viewModel;

    public RecyclerView recyclerView;
    public LoadMoreFooterView footerView;
    public ItemHolder itemHolder;
    public NoteListAdapter adapter;
    public View loadingView;
    public TextView emptyTipView;
    public View backToTopView;
    /**
     * May be set by setFooterHeight before the view exists; onViewCreated then passes it to the
     * footer.
     */
    public int footerHeight;
    /**
     * Set at the start of loadData and cleared only by a success or error response; loadData does
     * nothing while it is true.
     */
    public boolean loading;

    public NoteListAdapter.OnItemRemoveListener removeListener = new NoteListAdapter.OnItemRemoveListener() {
        @Override
        public void removeItem(int position) {
            // The position indexes the view model's data list, not adapter positions, and
            // out-of-range values are ignored.
            if (position >= 0 && position < viewModel.getDataList().size()) {
                viewModel.getDataList().remove(position);
            }
        }
    };

    public View.OnClickListener backToTopClickListener = v -> {
        if (ClickUtils.isFastClick(500)) return;
        if (v.getId() == R.id.back_to_top_view) {
            scrollToTop();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments come from newInstance. Without them params is null and getDynamicList returns
        // a LiveData that never emits, so nothing is fetched.
        Params params = args != null ? args.getParcelable(ARG_PARAMS) : null;

        viewModel = new ViewModelProvider(this).get(NoteListViewModel.class);
        viewModel.setParams(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_dynamic, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rv_dynamic);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, when the RecyclerView has
                // its real height, so the margins are computed once.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateLoadingMargin();
            }
        });

        footerView = new LoadMoreFooterView(recyclerView);
        footerView.setRecyclerViewHeight(footerHeight);
        footerView.setOnLoadMoreListener(loadMoreListener);

        itemHolder = new ItemHolder();

        adapter = new NoteListAdapter(itemHolder);
        adapter.setRemoveListener(removeListener);
        adapter.setFooterView(footerView);
        // The helper reports back through emptyStateListener, whose onReset clears the list and
        // reloads.
        ScheduleSyncHelper syncHelper = new ScheduleSyncHelper(this, emptyStateListener, adapter);
        adapter.setSyncHelper(syncHelper);
        recyclerView.setAdapter(adapter);

        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);

        emptyTipView = view.findViewById(R.id.tv_empty_tip);
        emptyTipView.setVisibility(View.GONE);

        backToTopView = view.findViewById(R.id.back_to_top_view);
        backToTopView.setOnClickListener(backToTopClickListener);
        backToTopView.setVisibility(View.GONE);

        loadData();
    }

    public void loadData() {
        if (loading) return;

        loading = true;

        // Each call observes the LiveData built for the current cursor, tied to the view lifecycle
        // so callbacks stop with the view.
        viewModel.getDynamicList().observe(getViewLifecycleOwner(), new Observer<ApiResponse<TDataDynamicList<DynamicDataInfo>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<TDataDynamicList<DynamicDataInfo>> apiResponse) {
                if (apiResponse.isLoading()) {
                    // Counts data rows only by removing the footer and header slots: with 5 rows
                    // getCount is 7 and count is 5. The full loading view therefore appears only
                    // while the list is empty.
                    int count = itemHolder.getCount() - itemHolder.getFixedCount(-3) - itemHolder.getFixedCount(-2);
                    if (count != 0) return;

                    loadingView.setVisibility(View.VISIBLE);
                    emptyTipView.setVisibility(View.GONE);
                } else if (apiResponse.isSuccess()) {
                    loading = false;
                    loadingView.setVisibility(View.GONE);

                    TDataDynamicList<DynamicDataInfo> list = apiResponse.data;
                    if (list == null) return;
                    // Only a result code of 1 is processed; any other code leaves loading false
                    // and the list unchanged.
                    if (list.getResult() != 1) return;

                    TDynamicList<DynamicDataInfo> data = list.getData();
                    long indexUpdateTime = data.getIndex_updateTime();
                    int indexId = data.getIndex_Id();

                    // The cursor is stored so the next getDynamicList call sends it.
                    viewModel.setIndexUpdateTime(indexUpdateTime);
                    viewModel.setIndexId(indexId);

                    // start is the adapter position just after the last data row, the header plus
                    // existing rows. With 20 rows start is 21, and 15 new non-duplicate items give
                    // notifyItemRangeInserted(21, 15). With an empty list start equals the header
                    // count of 1, and the whole set is refreshed instead.
                    int start = itemHolder.getCount() - itemHolder.getFixedCount(-3);
                    // addItems first drops items already in the list, so increaseCount can be
                    // smaller than the page size.
                    int increaseCount = viewModel.addItems(data.getList());
                    if (start == itemHolder.getFixedCount(-2)) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRangeInserted(start, increaseCount);
                    }

                    showEmptyMessage(list.getMsg());
                } else if (apiResponse.isError()) {
                    loading = false;
                    loadingView.setVisibility(View.GONE);
                    // The list and cursor stay unchanged, so the next loadData sends the same
                    // request.
                    adapter.getFooterView().setLoading(false);
                }
            }
        });
    }

    public final void showEmptyMessage(String message) {
        long indexUpdateTime = viewModel.getIndexUpdateTime();
        // -1, the view model's initial value and the value onReset sets, disables load-more; any
        // other value leaves it enabled.
        boolean hasMore = indexUpdateTime != -1;

        adapter.getFooterView().setLoading(false).setLoadMoreEnabled(hasMore);

        final int count = itemHolder.getCount() - itemHolder.getFixedCount(-2) - itemHolder.getFixedCount(-3);

        // The tip shows only when load-more is off and there are no data rows. If more can load
        // and the list is empty, its visibility is left as it was.
        if (!hasMore && count == 0) {
            emptyTipView.setText(message);
            emptyTipView.setVisibility(View.VISIBLE);
        }

        if (count > 0) {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    public ScheduleSyncHelper.OnEmptyStateListener emptyStateListener = new ScheduleSyncHelper.OnEmptyStateListener() {
        @Override
        public void onReset() {
            viewModel.setIndexId(0);
            // Resets the cursor, with indexUpdateTime back to its initial -1, before reloading.
            viewModel.setIndexUpdateTime(-1);

            // The size is read before clear so the removal range covers every old row, all of
            // which sit right after the single header slot; 12 rows notify removal of positions 1
            // through 12.
            int start = viewModel.getDataList().size();
            viewModel.getDataList().clear();
            adapter.notifyItemRangeRemoved(itemHolder.getFixedCount(-2), start);

            // Returns without fetching if a request is still pending.
            loadData();
        }

        @Override
        public void onLoadingVisibilityChanged(int visibility) {
            loadingView.setVisibility(visibility);
        }
    };

    public LoadMoreFooterView.OnLoadMoreListener loadMoreListener = new LoadMoreFooterView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadData();
        }
    };

    /**
     * Can be called before onViewCreated; the stored value is then applied when the footer is
     * built.
     */
    public void setFooterHeight(int height) {
        footerHeight = height;

        if (footerView != null)
            footerView.setRecyclerViewHeight(height);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Checked only when the scroll state changes, not on every scroll step. The button
            // shows once the first visible adapter position is 10 or more, with the header counted
            // at 0.
            int position = lm.findFirstVisibleItemPosition();
            if (position >= 10) {
                backToTopView.setVisibility(View.VISIBLE);
            } else {
                backToTopView.setVisibility(View.GONE);
            }
        }
    };

    public final void updateLoadingMargin() {
        Rect rect = new Rect();
        recyclerView.getDrawingRect(rect);
        // Integer half height minus 30 percent, about a fifth of the height: 1000 px gives 500 -
        // 300 = 200, and 999 px gives 499 - 299.7, truncated to 199.
        int topMargin = (int)(rect.height() / 2 - rect.height() * 0.3f);

        // Both views need MarginLayoutParams from their parent, or these casts throw.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
        mp.topMargin = topMargin;

        loadingView.setLayoutParams(mp);

        mp = (ViewGroup.MarginLayoutParams) emptyTipView.getLayoutParams();
        mp.topMargin = topMargin;

        emptyTipView.setLayoutParams(mp);
    }

    public final void scrollToTop() {
        // Jumps straight to position 0 without smooth scrolling, and hides the button directly.
        recyclerView.scrollToPosition(0);
        backToTopView.setVisibility(View.GONE);
    }

    /**
     * Maps adapter positions onto the view model's list: 0 is the header, 1..n are data indexes
     * 0..n-1, and n + 1 is the footer. Every call reads the list afresh, so changes made there
     * show at once.
     */
    public class ItemHolder extends DataSource {

        /**
         * View types for data rows; getItemType remaps DynamicDataInfo type codes to these.
         */
        public static final int TYPE_NOTE = 0;
        public static final int TYPE_TOPIC = 1;
        public static final int TYPE_RESOURCE = 2;
        public static final int TYPE_LINK = 3;

        // -2 marks the header item, -3 the footer item
        public HolderItem headerItem = new HolderItem(-2, null);
        public HolderItem footerItem = new HolderItem(-3, null);

        @NonNull
        @Override
        public <T> T getItem(int position) {
            Object item = null;
            // With 3 data rows, position 0 is the header, 1..3 read data indexes 0..2 and 4 is the
            // footer.
            if (position < getFixedCount(-2)) {
                item = headerItem;
            } else if (position < viewModel.getDataList().size() + getFixedCount(-2)) {
                item = viewModel.getDataList().get(position - getFixedCount(-2));
            } else {
                item = footerItem;
            }
            // Unchecked cast: the caller must ask for the type that matches the position.
            return (T) item;
        }

        @Override
        public int getCount() {
            return getFixedCount(-2) + getFixedCount(-3) + viewModel.getDataList().size();
        }

        @Override
        public int getItemType(int position) {
            if (position < getFixedCount(-2)) {
                return headerItem.getType();
            } else if (position < getFixedCount(-2) + viewModel.getDataList().size()) {
                DynamicDataInfo itemData = viewModel.getDataList().get(position - getFixedCount(-2));
                int type = itemData.getType();
                // Type 1 maps to TYPE_TOPIC (1), 2 to TYPE_NOTE (0), 3 to TYPE_RESOURCE (2) and 4
                // to TYPE_LINK (3); any other code falls through to the footer type.
                if (type == 1) {
                    return TYPE_TOPIC;
                } else if (type == 2) {
                    return TYPE_NOTE;
                } else if (type == 3) {
                    return TYPE_RESOURCE;
                } else if (type == 4) {
                    return TYPE_LINK;
                }
            }
            return footerItem.getType();
        }

        @Override
        public int getFixedCount(int type) {
            // One header slot and one footer slot; the position arithmetic across the fragment
            // depends on these counts.
            if (type == -2) {
                return 1;
            } else if (type == -3) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Carries the puid through the fragment's arguments. writeToParcel and the Parcel constructor
     * must keep the same field order.
     */
    public static class Params implements Parcelable {

        public String puid;

        private Params() {

        }

        /**
         * Factory for callers outside this class, since the no-argument constructor is private.
         */
        public static Params create(String puid) {
            Params params = new Params();
            params.puid = puid;
            return params;
        }

        public String getPuid() {
            return puid;
        }

        public void setPuid(String puid) {
            this.puid = puid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.puid);
        }

        public Params(Parcel in) {
            this.puid = in.readString();
        }

        /**
         * Used by Bundle.getParcelable in onCreate to rebuild Params.
         */
        public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }

    public static NoteListFragment newInstance(Params params) {
        NoteListFragment fragment = new NoteListFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so the framework restores it on recreation, and onCreate reads
        // it back under ARG_PARAMS.
        args.putParcelable(ARG_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    public void onStub() {
    }

}
