/*
 * Shows one month of attendance totals as six tappable summary rows under a header that holds the
 * month, the attendance group and a daily histogram. On creation the fragment wires views,
 * listeners and ViewModel observers, then posts a first load. That load requests attendance
 * groups; the group observer picks a group in the header and always follows with a monthly count
 * request, and the count observer rebuilds the rows. Date changes, group picks and pull-to-refresh
 * skip the group step and request the count again. Every request is built from the header's
 * current state and carries an MD5 signature, and tapping a row opens a detail screen chosen by
 * the row's type code.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnoren.android.app.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.apiresponse.AttendanceGroupResponse;
import com.elnoren.mobile.office.apiresponse.MonthlyCountResponse;
import com.elnoren.mobile.office.bean.ASBundleParams;
import com.elnoren.mobile.office.bean.ASLateEarlyParams;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.AttendanceRules;
import com.elnoren.mobile.office.bean.CountDateBean;
import com.elnoren.mobile.office.bean.MSAttendanceBean;
import com.elnoren.mobile.office.bean.MonthlyCountBean;
import com.elnoren.mobile.office.bean.StatisticsParams;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.ObjectUtils;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.mobile.office.widget.MSHeaderView;
import com.elnoren.mobile.office.widget.OffsetLinearLayoutManager;
import com.elnoren.mobile.office.widget.PunchLoadingView;
import com.elnoren.study.account.AccountManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;

import tr.Md5Utils;

import dept.DeptIdProvider;

public class MonthlyStatisticsFragment extends BaseFragment {

    public MonthlyStatisticsViewModel viewModel;

    public MonthlyStatisticsAdapter adapter;

    public PunchLoadingView loadingView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public MSHeaderView headerView;
    public SwipeRecyclerView recyclerView;

    /**
     * Rows behind the list, handed to the adapter at creation; the field is final, so
     * bindMonthlyCount refills this same list in place and onItemClick indexes into it.
     */
    public final List<MSAttendanceBean> items = new ArrayList<>();

    public static MonthlyStatisticsFragment newInstance() {
        return new MonthlyStatisticsFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monthly_statistics, container, false);

        // Order matters: initViews creates the viewModel, adapter and header that the listeners
        // and observers use, and the first load reads its parameters from the header.
        initViews(view);
        bindListeners();
        observeData();

        scheduleRefresh();

        return view;
    }

    public final void initViews(View view) {
        // Scoped to this fragment, so the same ViewModel and its LiveData are returned after a
        // configuration change.
        viewModel = new ViewModelProvider(this).get(MonthlyStatisticsViewModel.class);
        loadingView = view.findViewById(R.id.loadingView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.elnoren_blue), getResources().getColor(R.color.wifi_light_red));

        recyclerView = view.findViewById(R.id.monthlyRecyclerView);
        recyclerView.setLayoutManager(new OffsetLinearLayoutManager(getActivity()));
        // Creating the header also assigns headerView; every later request and intent reads the
        // month and group from it, so it must exist before any load.
        recyclerView.addHeaderView(createHeaderView());

        adapter = new MonthlyStatisticsAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    public final void bindListeners() {
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    public final void observeData() {
        // Observers are bound to the view lifecycle, so they stop with the view and are registered
        // again on the next onCreateView.
        viewModel.getLoadingVisible().observe(getViewLifecycleOwner(), loadingObserver);
        viewModel.getMonthlyCountLiveData().observe(getViewLifecycleOwner(), countObserver);
        viewModel.getAttendanceGroupData().observe(getViewLifecycleOwner(), groupObserver);

    }

    /**
     * Posted instead of called inline; the first load goes through the group request rather than
     * straight to the monthly count.
     */
    public final void scheduleRefresh() {
        getHandler().post(this::refreshDepartmentStats);
    }

    private void refreshDepartmentStats() {
        swipeRefreshLayout.setRefreshing(true);
        requestDepartmentCount();
    }

    /**
     * Signs and sends the attendance-group query. The signed string joins datetime, deptId, a
     * fixed sign tag and uid as bracketed key=value pairs with the keys in alphabetical order,
     * then appends the secret from AttendanceUtils. Its MD5 goes into enc, and the group result
     * later triggers requestMonthlyCount through groupObserver.
     */
    public final void requestDepartmentCount() {
        ASQueryParams params = buildQueryParams();
        String enc = Md5Utils.md5("[datetime=" + params.getDateTime() + "]" +
                "[deptId=" + params.getDeptId() + "]" +
                "[sign=" + "officeApp" + "]" +
                "[uid=" + params.getUid() + "]" + AttendanceUtils.getSignSecret());
        params.setEnc(enc);
        viewModel.loadAttendanceGroups(params);
    }

    public final MSHeaderView createHeaderView() {
        headerView = new MSHeaderView(getActivity());
        headerView.setOnDateChangedListener(this::onDateChanged)
                .setOnAttendanceGroupSelectListener(this::onGroupSelected);
        return headerView;
    }

    /**
     * The new time is not forwarded; the request reads the month back from headerView.
     */
    private void onDateChanged(long timeInMillis) {
        swipeRefreshLayout.setRefreshing(true);
        requestMonthlyCount();
    }

    private void onGroupSelected(int groupID, String groupName) {
        swipeRefreshLayout.setRefreshing(true);
        // The header is updated before the request because buildQueryParams takes orgId from
        // headerView.getDepartmentID().
        headerView.withDepartmentName(groupName).setGroupId(groupID);
        requestMonthlyCount();
    }

    private void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        requestMonthlyCount();
    }

    /**
     * Dispatch is by the row's type code, not its position, so the row order in bindMonthlyCount
     * can change without breaking clicks. Codes 2 to 4 share one detail screen with a different
     * title and type, 5 and 6 open the late/early list, and 1 opens the leave ranking; any other
     * code does nothing.
     */
    private void onItemClick(int position) {
        MSAttendanceBean item = items.get(position);
        switch (item.getType()) {
            case 1:
                openLeaveRanking();
                break;
            case 2://外出人员统计
                openSpecificUserCount(getString(R.string.wf_out_count), 2, headerView.getDateTime(), item);
                break;
            case 3://加班人员统计
                openSpecificUserCount(getString(R.string.wf_over_time_count), 3, headerView.getDateTime(), item);
                break;
            case 4://考勤人员统计
                openSpecificUserCount(getString(R.string.wf_attendance_count), 4, headerView.getDateTime(), item);
                break;
            case 5://迟到人员统计
                openLateEarlyList(true);
                break;
            case 6://早退人员统计
                openLateEarlyList(false);
                break;

        }
    }

    public final void openLeaveRanking() {
        Intent intent = new Intent(getActivity(), LeaveTypeRankingActivity.class);
        intent.putExtra("params", buildBundleParams());
        startActivity(intent);
    }

    /**
     * Carries the row's userCount and number along with the month and group; among the rows built
     * by bindMonthlyCount, only the out and overtime rows set number.
     */
    public final void openSpecificUserCount(String title, int type, long time, MSAttendanceBean item) {
        Intent intent = new Intent(getActivity(), SpecificMonthlyUserCountActivity.class);
        StatisticsParams params = new StatisticsParams();
        params.setTitle(title);
        params.setType(type);
        params.setTime(time);
        params.setOrgId(headerView.getDepartmentID());
        params.setUserCount(item.getUserCount());
        params.setNumber(item.getNumber());
        intent.putExtra("params", params);
        startActivity(intent);
    }

    /**
     * Starts the activity only while the fragment has a context; lateEntry true lists late
     * arrivals, false lists early departures.
     */
    public final void openLateEarlyList(boolean lateEntry) {
        if (ObjectUtils.isNotNull(getContext())) {
            Intent intent = new Intent(getContext(), LateEarlyListActivity.class);
            intent.putExtra("params", buildLateEarlyParams(lateEntry));
            getContext().startActivity(intent);
        }
    }

    public final ASBundleParams buildBundleParams() {
        return new ASBundleParams().setDate(headerView.getDateTime())
                .setDepartmentID(headerView.getDepartmentID());
    }

    /**
     * Month and group come from the header, as with the other detail intents.
     */
    public final ASLateEarlyParams buildLateEarlyParams(boolean lateEntry) {
        ASLateEarlyParams params = new ASLateEarlyParams();
        params.setLateEntry(lateEntry);
        params.setDailyEntry(false);
        params.setOrgId(headerView.getDepartmentID());
        params.setTime(headerView.getDateTime());
        return params;
    }

    /**
     * Builds the fields shared by both signed requests. date and month get the same month string
     * from the header, while dateTime is the current clock time, so the signature depends on when
     * the request is built. uid parses the account's puid, which throws NumberFormatException
     * unless it is a decimal int.
     */
    public final ASQueryParams buildQueryParams() {
        ASQueryParams queryParams = new ASQueryParams();
        queryParams.setDate(DateUtils.formatMonth(headerView.getDateTime()));
        queryParams.setMonth(DateUtils.formatMonth(headerView.getDateTime()));
        queryParams.setDateTime(DateUtils.formatDateTime(System.currentTimeMillis()));
        queryParams.setDeptId(DeptIdProvider.getDeptId());
        queryParams.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        queryParams.setOrgId(headerView.getDepartmentID());
        return queryParams;
    }

    /**
     * Same signing scheme as requestDepartmentCount, with groupId (the header's orgId) and month
     * added; the keys stay alphabetical: datetime, deptId, groupId, month, sign, uid.
     */
    public final void requestMonthlyCount() {
        ASQueryParams params = buildQueryParams();
        String enc = Md5Utils.md5("[datetime=" + params.getDateTime() + "]" +
                "[deptId=" + params.getDeptId() + "]" +
                "[groupId=" + params.getOrgId() + "]" +
                "[month=" + params.getMonth() + "]" +
                "[sign=" + "officeApp" + "]" +
                "[uid=" + params.getUid() + "]" + AttendanceUtils.getSignSecret());
        params.setEnc(enc);
        viewModel.loadMonthlyCount(params);
    }

    /**
     * Rebuilds exactly six rows in a fixed order: attendance (type 4), late (5), early (6), leave
     * (1), out (2), overtime (3). A null bean yields the same six rows with every count 0, so a
     * failed load still shows the grid. Only the out and overtime rows also get number, taken from
     * the matching total count.
     */
    public final void bindMonthlyCount(MonthlyCountBean countBean) {
        items.clear();

        for (int i = 0; i < 6; i++) {
            MSAttendanceBean msAttendanceBean = new MSAttendanceBean();
            msAttendanceBean.setShow(1);

            if (i == 0) {
                msAttendanceBean.setType(4);
                msAttendanceBean.setName(getString(R.string.wf_attendance_count));
                msAttendanceBean.setUserCount(countBean != null ? countBean.getAttendCount() : 0);
            } else if (i == 1) {
                msAttendanceBean.setType(5);
                msAttendanceBean.setName(getString(R.string.wf_late_count));
                msAttendanceBean.setUserCount(countBean != null ? countBean.getLateCount() : 0);
            } else if (i == 2) {
                msAttendanceBean.setType(6);
                msAttendanceBean.setName(getString(R.string.wf_early_count));
                msAttendanceBean.setUserCount(countBean != null ? countBean.getEarlyCount() : 0);
            } else if (i == 3) {
                msAttendanceBean.setType(1);
                msAttendanceBean.setName(getString(R.string.wf_leave_count));
                msAttendanceBean.setUserCount(countBean != null ? countBean.getLeaveCount() : 0);
            } else if (i == 4) {
                msAttendanceBean.setType(2);
                msAttendanceBean.setName(getString(R.string.wf_out_count));
                msAttendanceBean.setUserCount(countBean != null ? countBean.getGoOutCount() : 0);
                msAttendanceBean.setNumber(countBean != null ? countBean.getGoOutTotalCount() : 0);
            } else {
                msAttendanceBean.setType(3);
                msAttendanceBean.setName(getString(R.string.wf_over_time_count));
                msAttendanceBean.setUserCount(countBean != null ? countBean.getOvertimeCount() : 0);
                msAttendanceBean.setNumber(countBean != null ? countBean.getOvertimeTotalCount() : 0);
            }
            if (msAttendanceBean.getShow() == 0) {
                continue;
            }
            items.add(msAttendanceBean);
        }
        // Stops the spinner started by whichever trigger asked for the load, then redraws the
        // adapter from the refilled list.
        swipeRefreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();

        // Calls scrollTo with the current vertical offset only when the list is already scrolled;
        // a list at offset zero is left alone.
        if (recyclerView.computeVerticalScrollOffset() != 0) {
            recyclerView.scrollTo(0, recyclerView.computeVerticalScrollOffset());
        }
    }

    /**
     * A null value is not TRUE, so it hides the loading view.
     */
    public final Observer<Boolean> loadingObserver = aBoolean -> loadingView.setLoadingVisibility(aBoolean == Boolean.TRUE ? View.VISIBLE : View.GONE);

    /**
     * A null or unsuccessful response falls back to zero-count rows. On success the rows are
     * rebuilt, and the histogram is refreshed only when daily counts are non-empty, so an empty
     * month leaves the previous histogram in place. The loading flag is cleared in both cases.
     */
    public final Observer<MonthlyCountResponse> countObserver = monthlyCountResponse -> {
        if (null == monthlyCountResponse || !monthlyCountResponse.isSuccess()) {
            bindMonthlyCount(null);
        } else {
            List<CountDateBean> dateBeans = monthlyCountResponse.getData().getDailyCounts();
            bindMonthlyCount(monthlyCountResponse.getData());
            if (!CollectionUtils.isEmpty(dateBeans)) {
                headerView.refreshHistogram(dateBeans);
            }
        }
        viewModel.setLoadingVisible(false);
    };

    /**
     * Runs after each group load. The first group becomes the header's selection and the whole
     * list its choices, while an empty or failed result resets the header group; a null first
     * entry leaves the header unchanged. requestMonthlyCount runs in every case, so the count
     * always follows the group load.
     */
    public final Observer<AttendanceGroupResponse> groupObserver = (Observer<AttendanceGroupResponse>) attendanceGroupResponse -> {
        List<AttendanceRules> list = new ArrayList<>();

        if (ObjectUtils.isNotNull(attendanceGroupResponse) && attendanceGroupResponse.isSuccess() && !CollectionUtils.isEmpty(attendanceGroupResponse.getData())) {
            list.addAll(attendanceGroupResponse.getData());
        }

        if (!CollectionUtils.isEmpty(list)) {
            AttendanceRules attendanceRules = list.get(0);
            if (attendanceRules != null) {
                headerView.setAttendanceGroup(attendanceRules.getId(), attendanceRules.getName(), list);
            }
        } else {
            headerView.resetGroup();
        }
        requestMonthlyCount();
    };

}
