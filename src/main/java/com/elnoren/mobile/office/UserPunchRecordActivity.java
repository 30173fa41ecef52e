/*
 * Shows one user's punch records for a chosen day under a month calendar whose days are marked
 * with colors for each day's punch result. onCreate must run initViews, setupCalendar,
 * bindListeners and initData in that order: initViews reads the "params" extra and, through
 * loadUserInfo, fills uid, deptId and the selected date that every later request signs and sends.
 * Day records go through the view model: requestPunchRecords signs and hands it query params, and
 * the observer in bindListeners fills punchRecords, refreshes the list and resizes the bottom
 * sheet. Month marks come from a direct Retrofit call whose JSON body is parsed into scheme models
 * for the calendar.
 */
package com.elnoren.mobile.office;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.log.AppLogger;
import display.DensityUtils;
import com.elnoren.android.util.StatusBarUtil;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.office.bean.ASBundleParams;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.PunchNameBean;
import com.elnoren.mobile.office.bean.PunchRecord;
import com.elnoren.mobile.office.calendarview.BaseCalendarView;
import com.elnoren.mobile.office.calendarview.CalendarModel;
import com.elnoren.mobile.office.calendarview.CalendarPunchView;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.mobile.office.utils.ObjectUtils;
import com.elnoren.mobile.office.utils.PunchRecordUtils;
import com.elnoren.mobile.office.viewmodel.PunchViewModel;
import com.elnoren.mobile.office.widget.PunchLoadingView;
import com.elnoren.mobile.office.widget.PunchTopTitleLayout;
import com.elnoren.mobile.office.widget.PunchTopUserInfoLayout;
import com.elnoren.study.account.AccountManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import api.AttendanceApi;

import app.media.CollectionUtils;

import colors.PunchColors;

import dept.DeptIdProvider;

import api.ApiRequest;
import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils2;

import tr.Md5Utils;
import tools.NavigationBarUtils;

/**
 * @Title : UserPunchRecordActivity
 * @Description: 展示个人打卡记录，可以依据calendarView对天进行选择
 */
public class UserPunchRecordActivity extends BaseActivity implements CalendarPunchView.OnCalendarChangeListener {
    public PunchTopUserInfoLayout userInfoLayout;
    public PunchTopTitleLayout titleLayout;
    public RecyclerView recyclerView;
    public UserPunchRecordAdapter adapter;
    public RelativeLayout bottomSheetLayout;
    /**
     * Shared with the adapter created in initData and only cleared and refilled in place, so
     * adapter positions always index this same list.
     */
    public final List<PunchRecord> punchRecords = new ArrayList<>();
    public RelativeLayout topContentLayout;
    public BottomSheetBehavior<RelativeLayout> bottomSheetBehavior;
    public CalendarPunchView calendarView;
    /**
     * currentMonth is 1-based (Calendar.MONTH + 1) and tracks the month the calendar last
     * reported; currentYear is set once from the starting date.
     */
    public int currentMonth, currentYear;
    /**
     * Stops the sheet from being expanded while the list is empty by snapping STATE_EXPANDED back
     * to STATE_COLLAPSED.
     */
    public final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (listEmpty && newState == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
    public Calendar calendar;
    public static final int DEFAULT_MODE = 1;
    public ASBundleParams params;
    public String uid, deptId;
    public long selectedTimeMillis;
    public String yearMonth;
    /**
     * 1-based month of the starting date; onCalendarChange uses it to skip reloading marks for
     * later months of currentYear.
     */
    public int selectedMonth;
    public final BaseCalendarView.MODEL calendarModel = BaseCalendarView.MODEL.MONTH;
    public TextView showDateText;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Marks from the last parsed month response; null if the body was blank or failed to parse.
     */
    public List<CalendarModel.SchemeModel> schemeList;
    public boolean isToday = true;
    /**
     * Starts true so the sheet stays collapsed until a result with records arrives;
     * refreshEmptyState keeps it in step with the adapter.
     */
    public boolean listEmpty = true;
    public PunchLoadingView loadingView;
    public PunchViewModel viewModel;
    public PunchLoadingView emptyView;
    public static final String TAG = "UserPunchRecordActivity";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_punch_record);
        initViews();
        setupCalendar();
        bindListeners();
        initData();
    }

    /**
     * With params, it shows another user's records from params' date and hides the share button;
     * without, it uses the logged-in account and the current time. Example: a date in March gives
     * selectedMonth = currentMonth = 3, since Calendar.MONTH is 0-based. Needs calendar,
     * titleLayout and userInfoLayout already set, which initViews does before calling it.
     */
    public final void loadUserInfo() {
        if (params != null) {
            titleLayout.setTitle(String.format(getResources().getString(R.string.wf_attend_name), params.getName()));
            uid = String.valueOf(params.getUid());
            deptId = String.valueOf(params.getFid());
            selectedTimeMillis = params.getDate();
            calendar.setTimeInMillis(selectedTimeMillis);
            selectedMonth = currentMonth = calendar.get(Calendar.MONTH) + 1;
            currentYear = calendar.get(Calendar.YEAR);
            // Only this branch sets yearMonth; otherwise it stays null and requestMonthData falls
            // back to the current year-month.
            yearMonth = DateUtils.formatYearMonth(selectedTimeMillis);
            titleLayout.setRightVisibility(View.GONE).setLeftClickListener();
            bindUserInfo("https://photo.example/p/" + uid + "_50", params.getName(), uid);
        } else {
            selectedTimeMillis = System.currentTimeMillis();
            titleLayout.setTitleRes(R.string.wifi_punch_record);
            uid = AccountManager.getInstance().getAccount().getPuid();
            deptId = String.valueOf(DeptIdProvider.getDeptId());
            titleLayout.setRightVisibility(View.VISIBLE).setRightImageResource(com.fanzhou.R.drawable.group_shared).setRightImageSize(0)
                    .setLeftClickListener();
            calendar.setTimeInMillis(selectedTimeMillis);
            selectedMonth = currentMonth = calendar.get(Calendar.MONTH) + 1;
            currentYear = calendar.get(Calendar.YEAR);
            bindUserInfo(AccountManager.getInstance().getAccount().getPic(), AccountManager.getInstance().getAccount().getName(), uid);
        }
    }

    public final void bindUserInfo(String picUrl, String name, String puid) {
        userInfoLayout.setUserType(1).setWifiCard(null).setHeaderSize(40).setUid(puid)
                .setRightTextColor(getResources().getColor(R.color.color_333333)).clearRightDrawables().setRightTextSize(17)
                .setHeaderIcon(picUrl).setUserName(name);
    }

    /**
     * Sizes the sheet from display heights and the laid-out heights of the top views, so it is
     * meant to run after layout, when getHeight is no longer 0. Example: real height 2400, status
     * bar 80, no navigation bar, calendar area 900 gives peek = 2400 - 80 - 900 - 0 = 1420. An
     * empty list makes the sheet exactly peek tall, so it can't cover the calendar; otherwise it
     * can rise to just below the title and user info rows.
     */
    public final void adjustBottomSheet() {
        ViewGroup.MarginLayoutParams lp = (CoordinatorLayout.LayoutParams) bottomSheetLayout.getLayoutParams();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        DisplayMetrics dispDisplayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dispDisplayMetrics);
        getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        float statusHeight = StatusBarUtil.getStatusBarHeight(this);
        float navigationHeight = NavigationBarUtils.getNavigationBarHeight(this);
        // Navigation bar height counts only when the navigation mode is above 2 and the real
        // display exceeds the usable one by more than the status bar height; otherwise it is taken
        // as zero.
        if (com.elnoren.mobile.office.utils.NavigationUtils.getNavigationMode(getWindow()) <= 2 || realDisplayMetrics.heightPixels - dispDisplayMetrics.heightPixels - statusHeight <= 0)
            navigationHeight = 0;
        float totalHeight = realDisplayMetrics.heightPixels;
        float calendarViewHeight = topContentLayout.getHeight();
        float notPeekHeight = statusHeight + navigationHeight + titleLayout.getHeight() + userInfoLayout.getHeight();
        int peekHeight = (int) (totalHeight - statusHeight - calendarViewHeight - navigationHeight);
        if (listEmpty) {
            lp.height = peekHeight;
        } else {
            lp.height = (int) (totalHeight - notPeekHeight);
        }
        bottomSheetLayout.setLayoutParams(lp);
        bottomSheetBehavior.setPeekHeight(peekHeight);
    }

    public final void bindListeners() {
        viewModel.getPunchRecordResult().observe(this, new Observer<ApiResponse<PunchRecordResponse>>() {
            @Override
            public void onChanged(ApiResponse<PunchRecordResponse> punchRecordResponseApiResponse) {
                // Only a successful response with data fills the list. Any other response that is
                // not loading hides the spinner and empties the list.
                if (ObjectUtils.isNotNull(punchRecordResponseApiResponse) && punchRecordResponseApiResponse.isSuccess()) {
                    if (punchRecordResponseApiResponse.data != null && punchRecordResponseApiResponse.data.getData() != null) {
                        PunchRecordResponse recordResponse = punchRecordResponseApiResponse.data;
                        showPunchRecords(recordResponse);
                        return;
                    }
                }
                if (ObjectUtils.isNotNull(punchRecordResponseApiResponse) && !punchRecordResponseApiResponse.isLoading()) {
                    loadingView.setLoadingVisibility(View.GONE);
                    punchRecords.clear();
                    refreshList();
                    refreshEmptyState();
                }
            }
        });
        // The share button is visible only when no params were passed, so sharing always concerns
        // the logged-in account.
        titleLayout.getRightView().setOnClickListener(UserPunchRecordActivity.this::onShareClick);
        userInfoLayout.getRightTextView().setOnClickListener(UserPunchRecordActivity.this::onTodayClick);
    }

    /**
     * Shares the logged-in account's attendance for the day currently selected in the calendar.
     */
    private void onShareClick(View view) {
        String today = DateUtils.formatDate(calendarView.getSelectDate());
        AttendanceUtils.shareAttendance(this, AccountManager.getInstance().getAccount(), today);
    }

    /**
     * Jumps back to today: scrolls the calendar, marks the day as today for the adapter, requests
     * today's records and, through resetToToday, reloads the current month's marks.
     */
    private void onTodayClick(View view) {
        calendarView.scrollToToday();
        isToday = true;
        // 更新 TextView 的显示
        showDateText.setText(String.format(getResources().getString(R.string.date_punch_record),
                DateUtils.formatDisplayDate(System.currentTimeMillis())));
        requestPunchRecords(DateUtils.formatDate(Calendar.getInstance().getTimeInMillis()));
        resetToToday();
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decides emptiness from the adapter's item count, so it must follow refreshList; the
     * listEmpty it sets drives both the sheet size here and the bottom-sheet callback.
     */
    public final void refreshEmptyState() {
        if (adapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setEmptyVisibility(View.GONE);
            listEmpty = false;
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setEmptyVisibility(View.VISIBLE);
            listEmpty = true;
        }
        loadingView.setLoadingVisibility(View.GONE);
        adjustBottomSheet();
    }

    @Override
    public void onCalendarChange(int year, int month, int day, int maxDay, boolean isClick, boolean isClickBefore) {
        // 日历切换月份及点击日期的回调
        if (currentMonth != month) {
            currentMonth = month;
            if (!CollectionUtils.isEmpty(schemeList)) {
                // A null or empty list is left as it is, so setMonthScheme may receive null.
                schemeList.clear();
            }
            calendarView.setMonthScheme(year, month, schemeList);
            // 获取日历显示的年月
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.set(year, month - 1, day);
            yearMonth = DateUtils.formatYearMonth(dateCalendar.getTimeInMillis());
            userInfoLayout.setRightText(DateUtils.formatHeaderDate(dateCalendar.getTimeInMillis()));
            // Example: started in May 2024 (selectedMonth 5, currentYear 2024): moving to April
            // 2024 or any 2023 month reloads marks, while June 2024 or any 2025 month does not.
            if (year < currentYear || (year == currentYear && month <= selectedMonth)) {
                scheduleMonthReload();
            }
        }
        if (isClick) {
            calendarView.selectDay(year, month, day, schemeList);
            Calendar _calendar = Calendar.getInstance();
            _calendar.set(year, month - 1, day);
            // Compares formatted date strings; the result reaches the adapter through
            // showPunchRecords via setToday.
            isToday = DateUtils.getToday().equalsIgnoreCase(DateUtils.formatDate(_calendar.getTimeInMillis()));
            // Also requests the clicked day's records, as updateDateDisplay calls
            // requestPunchRecords.
            updateDateDisplay(_calendar);

        }
    }

    /**
     * Creates the adapter over punchRecords, shows the date already placed in calendar by
     * loadUserInfo, then loads the month marks and that day's records.
     */
    public final void initData() {
        adapter = new UserPunchRecordAdapter(punchRecords);
        adapter.init();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemActionListener(new UserPunchRecordAdapter.OnItemActionListener() {

            @Override
            public void onPictureClick(int position) {
                // position indexes punchRecords directly, which is valid because the adapter is
                // built on this same list.
                viewModel.viewPunchPicture(UserPunchRecordActivity.this, punchRecords.get(position).getPicture());
            }

            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onUpdateClick(int position) {
            }
        });
        updateDateDisplay(calendar);
        loadPunchData();
    }

    /**
     * Fetches the month's per-day results for the calendar marks. The signature is the MD5 of the
     * sent values as bracketed key=value pairs in alphabetical key order plus the sign secret, so
     * dateTime is computed once and used for both signing and sending. deptId and uid are parsed
     * as ints, which throws NumberFormatException if either is not numeric.
     */
    public final void requestMonthData() {
        if (StringUtils2.isEmpty(yearMonth)) {
            yearMonth = DateUtils.getCurrentYearMonth();
        }
        String dateTime = DateUtils.formatDateTime(DateUtils.getCurrentTime());
        String url = "https://supportoffice.example";
        String sign = Md5Utils.md5(
                new StringBuilder().append("[datetime=")
                        .append(dateTime)
                        .append("][deptId=")
                        .append(deptId)
                        .append("][sign=officeApp][uid=")
                        .append(uid)
                        .append("][version=1][yearMonth=")
                        .append(yearMonth)
                        .append("]")
                        .append(AttendanceUtils.getSignSecret())
                        .toString());
        ApiRequest.of(url)
                .create(AttendanceApi.class)
                .getUserMonthPunch(Integer.parseInt(deptId),
                        Integer.parseInt(uid),
                        yearMonth,
                        1,
                        dateTime,
                        "officeApp",
                        sign)
                .enqueue(new retrofit2.Callback<String>() {
                    // A failed call leaves the current marks unchanged.
                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            updateScheme(response.body());
                        }
                    }
                });
    }

    public final void initViews() {
        calendar = Calendar.getInstance();
        params = getIntent().getParcelableExtra("params");
        viewModel = new ViewModelProvider(this).get(PunchViewModel.class);
        userInfoLayout = findViewById(R.id.userInfoLayout);
        titleLayout = findViewById(R.id.titleLayout);
        recyclerView = findViewById(R.id.recyclerView);
        bottomSheetLayout = findViewById(R.id.bottomSheetLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        calendarView = findViewById(R.id.calendarView);
        loadUserInfo();
        loadingView = findViewById(R.id.loadingView);
        emptyView = findViewById(R.id.emptyView);
        showDateText = findViewById(R.id.showDateTv);
        topContentLayout = findViewById(R.id.topContentLayout);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
    }

    public final void loadPunchData() {
        requestMonthData();  //根据年月请求打卡情况
        requestPunchRecords(DateUtils.formatDate(selectedTimeMillis));   //根据日期请求打卡记录
    }

    public final void updateDateDisplay(Calendar calendar) {
        userInfoLayout.setRightText(DateUtils.formatHeaderDate(calendar.getTimeInMillis()));
        showDateText.setText(String.format(getResources().getString(R.string.date_punch_record),
                DateUtils.formatDisplayDate(calendar.getTimeInMillis())));
        requestPunchRecords(DateUtils.formatDate(calendar.getTimeInMillis()));
    }


    /**
     * Shows the spinner, falls back to today for a blank date, and signs clockinDate, datetime,
     * deptId, sign and uid in alphabetical key order plus the secret. datetime is read back from
     * the params built in buildQueryParams so the signed and sent values match. The observer in
     * bindListeners handles the view model's result and hides the spinner.
     */
    public final void requestPunchRecords(String chooseTime) {
        loadingView.setLoadingVisibility(View.VISIBLE);  //展示加载效果
        if (StringUtils2.isEmpty(chooseTime)) {
            chooseTime = DateUtils.formatDate(DateUtils.getCurrentTime());
        }
        ASQueryParams asQueryParams = buildQueryParams();
        asQueryParams.setDate(chooseTime);
        asQueryParams.setShare(1);
        String sign = Md5Utils
                .md5(new StringBuilder()
                        .append("[clockinDate=")
                        .append(chooseTime)
                        .append("][datetime=")
                        .append(asQueryParams.getDateTime())
                        .append("][deptId=")
                        .append(deptId)
                        .append("][sign=officeApp][uid=")
                        .append(uid)
                        .append("]")
                        .append(AttendanceUtils.getSignSecret())
                        .toString());
        asQueryParams.setEnc(sign);
        viewModel.setQueryParams(asQueryParams);
    }

    /**
     * 按打卡结果返回日历标记颜色
     *
     * @param result
     * @return
     */
    public int mapResultToColor(int result) {
        // Results 1 to 4 each pick a color; any other value, including 0 or negatives, falls back
        // to the normal color, as 1 does.
        int color = PunchColors.COLOR_NORMAL;
        if (result == 1) {
            color = PunchColors.COLOR_NORMAL;
        } else if (result == 2) {
            color = PunchColors.COLOR_LATE;
        } else if (result == 3) {
            color = PunchColors.COLOR_EARLY_LEAVE;
        } else if (result == 4) {
            color = PunchColors.COLOR_LATE_AND_EARLY_LEAVE;
        }
        return color;
    }

    /**
     * Stamps the current time as datetime; Integer.parseInt throws NumberFormatException if deptId
     * or uid is not numeric.
     */
    public final ASQueryParams buildQueryParams() {
        ASQueryParams asQueryParams = new ASQueryParams();
        asQueryParams.setDateTime(DateUtils.formatDateTime(System.currentTimeMillis()));
        asQueryParams.setDeptId(Integer.parseInt(deptId));
        asQueryParams.setUid(Integer.parseInt(uid));
        return asQueryParams;
    }

    /**
     * Sets the calendar's height for its model, registers this activity for changes and limits the
     * range. It then jumps to the passed date when params exist, or to today.
     */
    public final void setupCalendar() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) calendarView.getLayoutParams();
        if (calendarModel == BaseCalendarView.MODEL.MONTH) {
            params.height = DensityUtils.dpToPx(getApplicationContext(), 250);
            calendarView.setLayoutParams(params);
        } else if (calendarModel == BaseCalendarView.MODEL.WEEK) {
            params.height = DensityUtils.dpToPx(getApplicationContext(), 60);
            calendarView.setLayoutParams(params);
        }
        calendarView.setModel(calendarModel);
        calendarView.setOnCalendarChangeListener(this);
        // This local calendar shadows the field, and the months passed to setRange are 1-based.
        // Example: in March 2025 the range runs from April 2015 to March 2030.
        Calendar calendar = Calendar.getInstance();
        calendarView.setRange(2015, 4, calendar.get(Calendar.YEAR) + 5, calendar.get(Calendar.MONTH) + 1);
        if (this.params != null) {
            calendarView.setDate(selectedTimeMillis);
        } else {
            calendarView.scrollToToday();
        }
    }

    /**
     * Clears first so an earlier day's rows never remain. A non-blank punchTimeStr holds
     * comma-separated scheduled times: rows are built from it with on-duty and off-work names,
     * actual punches are merged into them, and the adapter gets the second value of the bounds
     * array as its current index. Without that string, the server's punch list is shown as is.
     */
    public final void showPunchRecords(PunchRecordResponse recordResponse) {
        if (!CollectionUtils.isEmpty(punchRecords)) {
            punchRecords.clear();
        }
        String punchTimeStr = recordResponse.getData().getPunchTimeStr();
        List<PunchNameBean> punchNameList = recordResponse.getData().getPunchNameList();
        List<PunchRecord> punchList = recordResponse.getData().getPunchList();
        adapter.setPunchShowStatus(recordResponse.getData().getPunchShowStatus());
        if (!StringUtils2.isBlank(punchTimeStr)) {
            String[] nameList = new String[]{getResources().getString(R.string.on_duty), getResources().getString(R.string.off_work)};
            punchRecords.addAll(PunchRecordUtils.buildPunchRecordsFromTimeStr(punchTimeStr, nameList, punchNameList));
            PunchRecordUtils.mergePunchRecords(punchTimeStr, punchRecords, punchList);
            String[] locList = punchTimeStr.split(",");
            int[] arr = PunchRecordUtils.getPunchSeqBounds(locList, punchRecords);
            adapter.setToday(isToday);
            adapter.setCurrentIndex(arr[1]);
        } else {
            adapter.setPunchNameList(punchNameList);
            if (!CollectionUtils.isEmpty(punchList)) {
                punchRecords.addAll(punchList);
            }
        }
        refreshList();
        refreshEmptyState();
    }

    public final void updateScheme(String json) {
        schemeList = parseSchemeList(json);
        calendarView.setSchemeList(schemeList);
    }

    /**
     * Expects {"success": ..., "data": ...} where data holds userMonthList; data is read as a
     * string and parsed again, so either an object or a JSON string holding one works. Returns
     * null for blank input or any missing key or parse error, which is logged, and an empty list
     * when success is false. Each entry becomes a mark keyed by its clockinDate and colored by its
     * result.
     */
    public final List<CalendarModel.SchemeModel> parseSchemeList(String json) {
        if (StringUtils2.isBlank(json)) {
            return null;
        }
        try {
            List<CalendarModel.SchemeModel> schemeList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);

            boolean success = jsonObject.getBoolean("success");
            if (success) {
                String dataStr = jsonObject.getString("data");
                JSONObject dataJsonObject = new JSONObject(dataStr);
                String userMonthListStr = dataJsonObject.getString("userMonthList");
                JSONArray userMonthListJsonArray = new JSONArray(userMonthListStr);

                if (userMonthListJsonArray.length() > 0) {
                    for (int i = 0; i < userMonthListJsonArray.length(); i++) {
                        JSONObject objectInfo = userMonthListJsonArray.getJSONObject(i);
                        CalendarModel.SchemeModel mSchemeModel = new CalendarModel.SchemeModel();
                        mSchemeModel.setKey(objectInfo.getString("clockinDate"));
                        mSchemeModel.setSignSymbol(true);

                        int result = objectInfo.getInt("result");
                        mSchemeModel.setResult(result);
                        mSchemeModel.setSignSymbolColor(mapResultToColor(result));
                        schemeList.add(mSchemeModel);
                    }
                }

            }
            return schemeList;
        } catch (JSONException e) {
            AppLogger.getInstance().e(TAG, null, e);
        }
        return null;
    }

    public final void scheduleMonthReload() {
        // Each call posts its own delayed request, so several month changes within 150 ms each
        // send one.
        handler.postDelayed(() -> requestMonthData(), 150);
    }

    /**
     * RecyclerView throws IllegalStateException if notified during a layout pass, so in that case
     * the notification is posted to run afterwards.
     */
    public final void refreshList() {
        if (recyclerView.isComputingLayout()) {
            getWeakHandler().post(this::notifyAdapterChanged);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public final void resetToToday() {
        Calendar calendar = Calendar.getInstance();
        // Resets yearMonth to the current month so the delayed reload fetches marks for today's
        // month.
        yearMonth = DateUtils.formatYearMonth(calendar.getTimeInMillis());
        userInfoLayout.setRightText(DateUtils.formatHeaderDate(calendar.getTimeInMillis()));
        scheduleMonthReload();
    }
}
