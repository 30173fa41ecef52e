/*
 * Lists the users in one day's punch statistics for a given date, department, duty and seq, ten
 * per page. onCreate reads those values from the arguments. onCreateView builds the list, starts
 * observing the ViewModel and requests page 1. Load-more raises pageIndex and requests the next
 * page. unPunchedObserver merges each response into clockUsers, clearing the list on page 1 and
 * stepping pageIndex back when a later page fails. finishLoading then refreshes the adapter, the
 * empty or error view and the load-more footer.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import punch.dialog.PunchRefreshEvent;

import com.elnoren.android.app.BaseFragment;
import com.elnoren.android.log.AppLogger;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.office.apiresponse.DailyUnPunchedResponse;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.ClockUser;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.ObjectUtils;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.mobile.office.widget.ASErrorLayout;
import com.elnoren.mobile.office.widget.PunchLoadingView;
import com.elnoren.study.account.AccountManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import tr.Md5Utils;

import dept.DeptIdProvider;

/**
 * 个人每日打卡情况Fragment
 *
 * 主要功能：
 * 1. 展示特定日期、特定部门用户的打卡情况
 * 2. 支持分页加载
 * 3. 处理加载状态和错误状态展示
 */

public class DailyPunchPersonFragment extends BaseFragment {
    // Fragment的TAG标识
    public static final String TAG = DailyPunchPersonFragment.class.getSimpleName();

    // 分页加载大小
    public static final int PAGE_SIZE = 10;

    // Handler用于在布局计算期间延后刷新列表
    public static final Handler handler = new Handler();

    // 打卡记录列表
    public final List<ClockUser> clockUsers = new ArrayList<>();

    // 当前页码
    public int pageIndex;
    // 查询的日期时间戳
    public long dateTime;
    // 部门ID
    public int departmentId;
    // 班次ID
    public int duty;
    // 打卡顺序ID
    public int seq;
    // 打卡名称
    public String punchName;
    // 数据加载成功状态标志
    public boolean success;
    // 数据总数
    public int total;

    // 列表是否处于静止状态
    public boolean scrollIdle;

    // 视图组件
    public PunchLoadingView loadingView;
    public ASErrorLayout errorLayout;
    public SwipeRecyclerView recyclerView;
    /**
     * The adapter is built over the clockUsers list itself, so adding to or clearing that list and
     * then calling notifyDataSetChanged updates the rows without passing in a new list.
     */
    public UnPunchedPersonAdapter adapter;
    public LoadMoreFooter loadMoreFooter;
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it is kept across view
     * recreation while the fragment lives.
     */
    public DailyStatisticsViewModel viewModel;

    /**
     * 创建Fragment实例的工厂方法
     */
    public static DailyPunchPersonFragment newInstance(long dateTime,
                                                       int departmentId,
                                                       int duty,
                                                       int seq,
                                                       String punchName) {
        // The argument keys set here must match the ones onCreate reads back.
        DailyPunchPersonFragment fragment = new DailyPunchPersonFragment();
        Bundle args = new Bundle();
        args.putLong("dateTime", dateTime);
        args.putInt("departmentId", departmentId);
        args.putInt("duty", duty);
        args.putInt("seq", seq);
        args.putString("punchName", punchName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传入的参数
        Bundle args = getArguments();
        // Without arguments, dateTime, departmentId, duty and seq stay 0 and punchName stays null,
        // and those defaults go into the request.
        if (ObjectUtils.isNotNull(args)) {
            dateTime = args.getLong("dateTime");
            departmentId = args.getInt("departmentId");
            duty = args.getInt("duty");
            seq = args.getInt("seq");
            punchName = args.getString("punchName");
        }
    }

    /*
    *
    * Fragment的view创建时，初始化视图组件，添加滚动监听器，并重置数据加载
    * */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 加载Fragment布局
        View view = inflater.inflate(R.layout.fragment_daily_punch_list, container, false);
        // 初始化视图组件
        initViews(view);
        // initViews must run first, because it creates viewModel, recyclerView and the footer that
        // the listener, the observers and the first request use.
        addScrollListener();
        observeViewModel();
        // 重置并加载第一页数据
        resetAndLoad();

        return view;
    }

    /**
     * 初始化视图组件
     */
    public final void initViews(View view) {
        // 初始化ViewModel
        viewModel = new ViewModelProvider(this).get(DailyStatisticsViewModel.class);
        // 初始化各个视图组件
        recyclerView = view.findViewById(R.id.dailyRecyclerView);
        loadingView = view.findViewById(R.id.loadingView);
        errorLayout = view.findViewById(R.id.errorLayout);

        // 初始化加载更多视图
        loadMoreFooter = new LoadMoreFooter(getActivity());
        // The footer starts hidden, and updateLoadMoreState shows it only once the list is longer
        // than the visible area.
        loadMoreFooter.hideFooter();

        // 设置RecyclerView
        setupRecyclerView();
    }

    /**
     * 设置RecyclerView的配置
     */
    public final void setupRecyclerView() {
        // 创建适配器
        adapter = new UnPunchedPersonAdapter(clockUsers, duty, punchName);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 添加加载更多视图
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        recyclerView.setAutoLoadMore(true);
        // 设置加载更多监听器
        loadMoreFooter.onWaitToLoadMore(loadMoreListener);
        // The same listener is registered on both the footer and the list, so either can trigger
        // the next page.
        recyclerView.setLoadMoreListener(loadMoreListener);

        // 设置适配器
        recyclerView.setAdapter(adapter);
    }

    /**
     * 添加滚动监听：记录滚动状态，滚动时更新底部加载视图
     */
    public final void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only records whether the list is idle, for isScrollIdle.
                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll checks again whether the footer should be shown.
                updateLoadMoreState();
            }
        });
    }

    // 加载更多监听器
    public final SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMoreFooter.showLoading();
            // The page number is raised before the request. If the request fails,
            // unPunchedObserver lowers it again, so the next load-more asks for the same page.
            pageIndex++;
            requestPage();
        }
    };

    /**
     * 观察ViewModel中的LiveData变化
     */
    public final void observeViewModel() {
        // Observing with the view lifecycle owner means a recreated view doesn't get duplicate
        // observers.
        viewModel.getUnPunchedResult().observe(getViewLifecycleOwner(), unPunchedObserver);
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), loadingObserver);
    }

    /**
     * 数据加载观察者
     */
    public final Observer<DailyUnPunchedResponse> unPunchedObserver = new Observer<DailyUnPunchedResponse>() {
        @Override
        public void onChanged(@Nullable DailyUnPunchedResponse response) {
            // A page-1 response replaces the list. The clear happens before the success check, so
            // a failed first page leaves the list empty and shows the error state.
            if (pageIndex == 1) {
                clockUsers.clear();
            }
            if (response != null && response.isSuccess()) {
                // This local list hides the field of the same name. The field is reached through
                // DailyPunchPersonFragment.this.
                List<ClockUser> clockUsers = response.getData().getUnpunchList();
                total = response.getData().getTotal();

                // A short or empty page is taken as the last one. For example, with 23 users the
                // pages hold 10, 10 and 3, and the third page turns load-more off. With exactly 20
                // users, page 2 is full, so one more request returns an empty page before
                // load-more stops.
                if (CollectionUtils.isEmpty(clockUsers) || clockUsers.size() != PAGE_SIZE) {
                    recyclerView.loadMoreFinish(false, false);
                    loadMoreFooter.onLoadFinish(false, false);
                } else {
                    recyclerView.loadMoreFinish(false, true);
                    loadMoreFooter.onLoadFinish(false, true);
                }

                if (!CollectionUtils.isEmpty(clockUsers)) {
                    DailyPunchPersonFragment.this.clockUsers.addAll(clockUsers);
                }
                success = true;
            } else {
                // Only later pages are rolled back and load-more is left enabled. A failed page 1
                // keeps pageIndex at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                    recyclerView.loadMoreFinish(false, true);
                    loadMoreFooter.onLoadFinish(false, true);
                }
                success = false;
            }
            finishLoading();
        }
    };

    /**
     * 加载状态观察者
     */
    public final Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean loading) {
            // A null value counts as not loading.
            loadingView.setLoadingVisibility(loading == Boolean.TRUE ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * 重置页码并重新加载数据
     */
    public void reload(long dateTime, int departmentId) {
        // Because pageIndex is 1, the next response clears clockUsers before adding rows, so
        // nothing from the old date or department is kept.
        pageIndex = 1;
        this.dateTime = dateTime;
        this.departmentId = departmentId;
        requestPage();
    }

    /**
     * 重置并加载第一页数据
     */
    public final void resetAndLoad() {
        loadFirstPage();
    }

    public final void loadFirstPage() {
        pageIndex = 1;
        // pageIndex is set here and set again in reload, and the current date and department are
        // passed back in unchanged.
        reload(dateTime, departmentId);
    }

    /**
     * 构建请求参数
     */
    public final ASQueryParams buildQueryParams() {
        ASQueryParams params = new ASQueryParams();
        // 设置请求参数
        params.setDate(DateUtils.formatDate(dateTime));
        // The date field holds the day being queried, and dateTime is always the moment the
        // request is built.
        params.setDateTime(DateUtils.formatDateTime(System.currentTimeMillis()));
        params.setDeptId(DeptIdProvider.getDeptId());
        // Integer.parseInt throws NumberFormatException if the account's puid is not a decimal
        // integer.
        params.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        // The department id goes into orgId, and the signature below sends it under the key
        // groupId.
        params.setOrgId(departmentId);
        params.setDuty(duty);
        params.setSeq(seq);

        return params;
    }

    /**
     * 请求特定页的数据
     */
    public final void requestPage() {
        ASQueryParams params = buildQueryParams();

        // The signature is the MD5 of bracketed key=value pairs, with keys in alphabetical order
        // from cpage to uid, followed by the sign secret. pageIndex and PAGE_SIZE are part of it,
        // so page 2 begins "[cpage=2]". Any change to a parameter must be made in this string too.
        params.setEnc(Md5Utils.md5("[cpage=" + pageIndex + "]"
                + "[date=" + params.getDate() + "]"
                + "[datetime=" + params.getDateTime() + "]"
                + "[deptId=" + params.getDeptId() + "]"
                + "[duty=" + params.getDuty() + "]"
                + "[groupId=" + params.getOrgId() + "]"
                + "[pageSize=" + PAGE_SIZE + "]"
                + "[seq=" + params.getSeq() + "]"
                + "[sign=officeApp]"
                + "[uid=" + params.getUid() + "]"
                + AttendanceUtils.getSignSecret()));

        // 调用ViewModel请求数据
        viewModel.loadUnPunched(pageIndex, PAGE_SIZE, params);
    }

    /**
     * 完成加载后的处理
     */
    public final void finishLoading() {
        try {
            // The refresh event is posted after every response, whether it succeeded or failed.
            EventBus.getDefault().post(new PunchRefreshEvent(true));
            viewModel.setLoading(false);
            refreshAdapter();
            // The empty state shows only when there are no rows, and the error message is chosen
            // when the last response failed. If a later page fails while rows are shown, the error
            // layout stays hidden.
            showEmptyState(adapter.getItemCount() <= 0, !success);
            updateLoadMoreState();
        } catch (Exception e) {
            // Any exception thrown during these steps is logged and not rethrown, so the steps
            // after the failing one are skipped.
            AppLogger.getInstance().e(TAG, null, e);
        }
    }

    /**
     * Holds the total from the last successful response. A failed response leaves it unchanged.
     */
    public int getTotal2() {
        return total;
    }

    public boolean isScrollIdle() {
        return scrollIdle;
    }

    public final void updateLoadMoreState() {
        // While the footer is loading it is left as it is, so the footer can't be hidden in the
        // middle of a load.
        if (!loadMoreFooter.isLoading()) {
            if (ObjectUtils.isNotNull(recyclerView.getLayoutManager())) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int endPosition = layoutManager.findLastVisibleItemPosition();
                int startPosition = layoutManager.findFirstVisibleItemPosition();
                if (ObjectUtils.isNotNull(recyclerView.getAdapter())) {
                    // 根据列表项数量与可见范围切换底部视图
                    if (recyclerView.getAdapter().getItemCount() - 1 > endPosition - startPosition
                            && endPosition != -1) {
                        loadMoreFooter.showFooter();
                    } else {
                        loadMoreFooter.hideFooter();
                    }
                }
            }
        }
    }

    public final void refreshAdapter() {
        // Calling notifyDataSetChanged during a layout pass makes RecyclerView throw
        // IllegalStateException. Posting the call runs it after the current pass.
        if (recyclerView.isComputingLayout()) {
            // 如果RecyclerView正在计算布局，延迟刷新
            handler.post(this::notifyAdapterChanged);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示空状态或错误状态
     */
    public void showEmptyState(boolean isEmpty, boolean isError) {
        // With no rows, the message is the data error when the last request failed and the no-data
        // text otherwise. Whenever there are rows, the layout is hidden.
        if (isEmpty) {
            if (isError) {
                errorLayout.setIcon(R.drawable.as_nodata_icon)
                        .setMessage(R.string.wf_data_error)
                        .setVisibility(View.VISIBLE);
            } else {
                errorLayout.setIcon(R.drawable.as_nodata_icon)
                        .setMessage(R.string.wf_no_data)
                        .setVisibility(View.VISIBLE);
            }
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }
}
