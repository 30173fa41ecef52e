/*
 * Lets the user pick which daily attendance statistics to show, in a bottom-anchored list of
 * filter options. Each option comes from AttendanceContext.DailyFilterOptionEnum and is
 * pre-selected by matching seq numbers against the filters passed in. Tapping a row toggles it in
 * place. Confirm posts a FilterSelectedEvent with the adapter's selected items on the default
 * EventBus and closes, but only when at least one option is selected.
 */
package punch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.attendance.statistics.DailyStatisticsFiltersAdapter;
import com.elnoren.mobile.office.bean.StatisticsFilterBean;
import com.elnoren.mobile.office.FilterSelectedEvent;
import com.elnoren.mobile.office.utils.AttendanceContext;
import com.elnoren.mobile.office.utils.SafeClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import app.media.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

public class DailyFilterDialog extends Dialog {


    public DailyStatisticsFiltersAdapter filtersAdapter;
    public AppCompatTextView confirmTextView;
    /**
     * The previously chosen filters; only their seq values are read, to decide which options start
     * selected.
     */
    public final List<StatisticsFilterBean> filterBeans;

    public DailyFilterDialog(@NonNull Context context, List<StatisticsFilterBean> filterBeans) {
        super(context, R.style.abnormal_dialog_style);
        this.filterBeans = filterBeans;
    }

    /**
     * Flips select between 1 and 0 on the adapter's own item; any value other than 1 becomes 1.
     * Only that row is then redrawn.
     */
    private void toggleFilter(int position){
        StatisticsFilterBean filterBean = filtersAdapter.getItem(position);
        if(filterBean.getSelect() == 1)
            filterBean.setSelect(0);
        else
            filterBean.setSelect(1);
        filtersAdapter.notifyItemChanged(position);
    }

    /**
     * Starts from the full option list, clears every selection, and then selects options by seq.
     * An empty filterBeans selects all options. For example, filterBeans with seqs 2 and 5 against
     * options 1 to 6 selects only options 2 and 5. A filter whose seq matches no option is
     * skipped.
     */
    public final List<StatisticsFilterBean> getSelectedFilters(){
        List<StatisticsFilterBean> attendanceDailyFilterBeans = AttendanceContext.DailyFilterOptionEnum.valueOf();
        if (!CollectionUtils.isEmpty(attendanceDailyFilterBeans)) {
            for (StatisticsFilterBean attendanceDailyFilterBean : attendanceDailyFilterBeans)
                attendanceDailyFilterBean.setSelect(0);
        }
        if (CollectionUtils.isEmpty(filterBeans)){
            for (StatisticsFilterBean attendanceDailyFilterBean : attendanceDailyFilterBeans)
                attendanceDailyFilterBean.setSelect(1);
        }
        if (!CollectionUtils.isEmpty(filterBeans) && !CollectionUtils.isEmpty(attendanceDailyFilterBeans)) {
            for (StatisticsFilterBean statisticsFilterBean : filterBeans) {
                for (StatisticsFilterBean attendanceDailyFilterBean : attendanceDailyFilterBeans) {
                    if (statisticsFilterBean.getSeq() == attendanceDailyFilterBean.getSeq()) {
                        attendanceDailyFilterBean.setSelect(1);
                        break;
                    }
                }
            }
        }
        return attendanceDailyFilterBeans;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_daily_stcts_filters_dialog);
        initViews();
    }


    public final void initViews() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        setCanceledOnTouchOutside(true);
        SwipeRecyclerView recyclerView = findViewById(R.id.recyclerView);
        confirmTextView = findViewById(R.id.confirmTv);
        confirmTextView.setOnClickListener(confirmClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the pre-selected option list, so toggles change those beans
        // directly.
        filtersAdapter = new DailyStatisticsFiltersAdapter(getSelectedFilters());
        filtersAdapter.setOnItemClickListener(position -> {
            toggleFilter(position);
        });
        recyclerView.setAdapter(filtersAdapter);
    }

    public final SafeClickListener confirmClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            // When no option is selected, a toast is shown and the dialog stays open, so an empty
            // filter set is never posted.
            if(view == confirmTextView){
                if(filtersAdapter.getSelectedItems().size() <= 0){
                    ToastUtils.makeText(getContext(),"").show();
                    return;
                }
                EventBus.getDefault().post(new FilterSelectedEvent(filtersAdapter.getSelectedItems()));
                dismiss();
            }
        }
    };
}
