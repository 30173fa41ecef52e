/*
 * For the day picked in the date header, shows a user count per attendance category, fed by five
 * view models that each load page 1 of one list. loadCounts fires all five requests with signed
 * ASQueryParams. Each LiveData reply goes through bindCount, which stores the total under the
 * category's seq and rebuilds every row with bindRows. A FilterSelectedEvent from the EventBus
 * swaps the kept categories and rebuilds the rows from the counts already held, without a new
 * load. The view models must exist before loadCounts runs, and EventBus registration lives only as
 * long as the view.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.app.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.FilterSelectedEvent;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.MSAttendanceBean;
import com.elnoren.mobile.office.bean.StatisticsFilterBean;
import com.elnoren.mobile.office.utils.AttendanceContext.DailyFilterOptionEnum;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.mobile.office.widget.DateMonthSelectLayout;
import com.elnoren.study.account.AccountManager;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import punch.dialog.DailyFilterDialog;

import tr.Md5Utils;

import dept.DeptIdProvider;

/**
 * The daily tab of the attendance statistics: for the day picked in the date header, how many
 * users each category holds, one row per category the filter dialog keeps (all at first). A tap on
 * "not punched" opens its users, for the day's first on-duty punch (duty 0, seq 1).
 */
public class DailyStatisticsFragment extends BaseFragment {

    /**
     * The punch slot the not-punched list asks for; it is sent as the seq extra and signed as the
     * seq pair of buildQueryParams.
     */
    public static final int FIRST_SEQ = 1;

    /**
     * All five come from one ViewModelProvider scoped to this fragment, so they outlive a view
     * rebuild, and onCreateView attaches observers to the same instances again.
     */
    public DailyStatisticsViewModel unPunchedViewModel;
    public DailyAbsentViewModel absentViewModel;
    public DailyLeaveViewModel leaveViewModel;
    public DailyOutViewModel outViewModel;
    public DailyOvertimeViewModel overtimeViewModel;

    /**
     * Gives the picked day to every request and to the not-punched screen.
     */
    public DateMonthSelectLayout dateSelectLayout;
    /**
     * Shares items by reference, so bindRows refills items in place and then notifies this
     * adapter.
     */
    public MonthlyStatisticsAdapter adapter;

    /**
     * Rows in the order of the shown categories; bindRows rebuilds them all each time.
     */
    public final List<MSAttendanceBean> items = new ArrayList<>();
    // The users of each category, by its seq.
    public final SparseIntArray counts = new SparseIntArray();
    // The categories the filter dialog kept; empty shows them all, as the dialog preselects.
    public List<StatisticsFilterBean> filters = new ArrayList<>();

    public static DailyStatisticsFragment newInstance() {
        return new DailyStatisticsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_statistics, container, false);
        ViewModelProvider provider = new ViewModelProvider(this);
        unPunchedViewModel = provider.get(DailyStatisticsViewModel.class);
        absentViewModel = provider.get(DailyAbsentViewModel.class);
        leaveViewModel = provider.get(DailyLeaveViewModel.class);
        outViewModel = provider.get(DailyOutViewModel.class);
        overtimeViewModel = provider.get(DailyOvertimeViewModel.class);

        dateSelectLayout = view.findViewById(R.id.dateSelectLayout);
        // Any new pick refetches all five lists. The rows keep their old counts until each reply
        // arrives, because the counts map changes only in bindCount.
        dateSelectLayout.setDateSelectListener(date -> loadCounts());
        // The dialog's result is not read here; the rows change only when a FilterSelectedEvent
        // reaches onFilterSelected.
        view.findViewById(R.id.filterTv).setOnClickListener(v -> new DailyFilterDialog(getContext(), filters).show());
        RecyclerView recyclerView = view.findViewById(R.id.dailyRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MonthlyStatisticsAdapter(items);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);

        // Each observer turns its reply into one count. A null reply or success false gives 0, so
        // a failed load shows 0 instead of keeping the last count. Example: an absent reply with
        // success and data {"total":4} leads to bindCount(LATE_ABSENT, 4). The not-punched reply
        // is typed; the other four carry raw JSON read by total.
        unPunchedViewModel.getUnPunchedResult().observe(getViewLifecycleOwner(), response -> bindCount(DailyFilterOptionEnum.UN_PUNCHED,
                response != null && response.isSuccess() ? response.getData().getTotal() : 0));
        absentViewModel.getAbsentResult().observe(getViewLifecycleOwner(), params -> bindCount(DailyFilterOptionEnum.LATE_ABSENT,
                params != null && params.success ? total(params.data) : 0));
        leaveViewModel.getLeaveResult().observe(getViewLifecycleOwner(), params -> bindCount(DailyFilterOptionEnum.LEAVE,
                params != null && params.success ? total(params.data) : 0));
        outViewModel.getOutResult().observe(getViewLifecycleOwner(), params -> bindCount(DailyFilterOptionEnum.OUT,
                params != null && params.success ? total(params.data) : 0));
        overtimeViewModel.getOvertimeResult().observe(getViewLifecycleOwner(), params -> bindCount(DailyFilterOptionEnum.OVERTIME,
                params != null && params.success ? total(params.data) : 0));

        // EventBus throws if the same subscriber registers twice. The unregister in onDestroyView
        // lets a rebuilt view register again.
        EventBus.getDefault().register(this);
        // bindRows runs first so the rows appear at once, with 0 or with counts kept from an
        // earlier view of this fragment; loadCounts then fills them in as replies arrive.
        bindRows();
        loadCounts();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterSelected(FilterSelectedEvent event) {
        filters = event.filters;
        bindRows();
    }

    private void onItemClick(int position) {
        // The row type is the category seq set in bindRows, and only the not-punched row opens a
        // screen. departmentId and duty are not put, so DailyPunchPersonActivity falls back to 0
        // for both.
        if (items.get(position).getType() == DailyFilterOptionEnum.UN_PUNCHED.seq) {
            Intent intent = new Intent(getActivity(), DailyPunchPersonActivity.class);
            intent.putExtra("dateTime", dateSelectLayout.getSelectDate().getTime());
            intent.putExtra("seq", FIRST_SEQ);
            intent.putExtra("punchName", getString(R.string.on_duty));
            startActivity(intent);
        }
    }

    /**
     * The first page of each list of the picked day; only their totals are shown.
     */
    public final void loadCounts() {
        // The four other lists share one params object with seq 0. The not-punched list gets its
        // own, because its signature adds the duty and seq pairs. Every request passes page 1 and
        // DailyPunchPersonFragment.PAGE_SIZE, the same values signed as cpage and pageSize.
        ASQueryParams params = buildQueryParams(false);
        absentViewModel.loadAbsent(1, DailyPunchPersonFragment.PAGE_SIZE, params);
        leaveViewModel.loadLeave(1, DailyPunchPersonFragment.PAGE_SIZE, params);
        outViewModel.loadOut(1, DailyPunchPersonFragment.PAGE_SIZE, params);
        overtimeViewModel.loadOvertime(1, DailyPunchPersonFragment.PAGE_SIZE, params);
        unPunchedViewModel.loadUnPunched(1, DailyPunchPersonFragment.PAGE_SIZE, buildQueryParams(true));
    }

    /**
     * Signed as DailyPunchPersonFragment signs its page: bracketed key=value pairs in alphabetical
     * key order plus the secret, duty and seq only for the not-punched list.
     */
    public final ASQueryParams buildQueryParams(boolean unPunched) {
        ASQueryParams params = new ASQueryParams();
        // date is the picked day and datetime the current clock, both formatted by DateUtils.
        params.setDate(DateUtils.formatDate(dateSelectLayout.getSelectDate().getTime()));
        params.setDateTime(DateUtils.formatDateTime(System.currentTimeMillis()));
        params.setDeptId(DeptIdProvider.getDeptId());
        // The account's puid parsed as an int; a non-numeric puid throws NumberFormatException.
        params.setUid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        params.setSeq(unPunched ? FIRST_SEQ : 0);
        // Must come last, since the hash reads the fields set above. Example: for the not-punched
        // list with deptId 5 and uid 42, the hashed text is
        // [cpage=1][date=D][datetime=T][deptId=5][duty=0][groupId=G][pageSize=P][seq=1][sign=officeApp][uid=42]
        // followed by the secret. The other lists drop the [duty=0] and [seq=1] pairs.
        params.setEnc(Md5Utils.md5("[cpage=1][date=" + params.getDate() + "][datetime=" + params.getDateTime() + "]"
                + "[deptId=" + params.getDeptId() + "]" + (unPunched ? "[duty=0]" : "")
                + "[groupId=" + params.getOrgId() + "][pageSize=" + DailyPunchPersonFragment.PAGE_SIZE + "]"
                + (unPunched ? "[seq=" + FIRST_SEQ + "]" : "") + "[sign=officeApp][uid=" + params.getUid() + "]"
                + AttendanceUtils.getSignSecret()));
        return params;
    }

    /**
     * A list's total, 0 when the reply holds none.
     */
    static int total(JsonElement data) {
        // Reads the total key only when data is a JSON object. Example: {"total":4} gives 4, while
        // a JsonArray, JsonNull, null or an object without the key gives 0.
        JsonElement total = data != null && data.isJsonObject() ? data.getAsJsonObject().get("total") : null;
        return total != null ? total.getAsInt() : 0;
    }

    public final void bindCount(DailyFilterOptionEnum option, int count) {
        // Overwrites the last count for this category and rebuilds all rows, even when the
        // category is filtered out.
        counts.put(option.seq, count);
        bindRows();
    }

    public final void bindRows() {
        items.clear();
        // An empty filters list shows every category from DailyFilterOptionEnum.valueOf(), in that
        // order; otherwise the rows follow the order the event delivered.
        for (StatisticsFilterBean filter : CollectionUtils.isEmpty(filters) ? DailyFilterOptionEnum.valueOf() : filters) {
            MSAttendanceBean item = new MSAttendanceBean();
            item.setType(filter.getSeq());
            item.setName(getString(filter.getNameRes()));
            // SparseIntArray.get gives 0 for a category with no reply yet. Example: filters LEAVE
            // and OUT with counts {LEAVE:3} give two rows, LEAVE 3 and OUT 0.
            item.setUserCount(counts.get(filter.getSeq()));
            items.add(item);
        }
        // Rebinds every row, so the positions MonthlyStatisticsAdapter captures for clicks match
        // the new items.
        adapter.notifyDataSetChanged();
    }
}
