/*
 * Lists the user's units with their departments and classes, using the activity-scoped
 * PersonalInfoViewModel shared with other screens. onActivityCreated sets up insets and observes
 * the class list, and it starts a load only when no list is cached yet. Every emission of the
 * class list rebuilds all rows in loadDepts. useFidDetail decides the source: either fid detail
 * Units, tagged type 1, or UserUnitItems, tagged type 0. Both branches sort by fid, move the
 * current unit to the front, attach its department and the classes grouped by fid, and then
 * replace the adapter's contents.
 */
package com.elnoren.study.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.app.BaseFragment;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DeptDesc;
import com.elnoren.mobile.login.model.UserUnitClass;
import com.elnoren.mobile.main.branch.model.Unit;
import com.elnoren.mobile.main.branch.model.UserUnit;
import com.elnoren.mobile.main.branch.model.UserUnitItem;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.widget.SwipeBackLayout;

import helper.UnitClassHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import insets.WindowInsetsProvider;

public class UnitDeptListFragment extends BaseFragment {

    public PersonalInfoViewModel viewModel;
    public CToolbar toolbar;
    public RecyclerView recyclerView;

    /**
     * The base paddings are captured once, so each inset update adds to the layout's own padding
     * instead of to an earlier result.
     */
    public int toolbarPaddingTop;
    public int bottomPadding;

    public UnitDeptAdapter adapter;

    /**
     * Only the left action is handled, and it acts as a back press.
     */
    public CToolbar.OnActionClickListener toolbarActionListener = new CToolbar.OnActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View action) {
            if (action == toolbar.getLeftAction()) {
                getActivity().onBackPressed();
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs the toolbar assigned in onViewCreated and the root view. Both already exist here
        // because onActivityCreated runs after onViewCreated.
        setupInsets();

        // Scoped to the activity, so the profile, unit and class data are shared with the other
        // screens of that activity.
        viewModel = new ViewModelProvider(getActivity()).get(PersonalInfoViewModel.class);
        observeClazzList();

        // When a list is already cached, no request is made. The observer registered just above
        // receives the current value once the fragment starts and builds the rows from it.
        if (viewModel.getUnitClassList().getValue() == null) {
            viewModel.loadUnitClassList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_unit_dept_list, container, false);
        // The inflated content is wrapped in a SwipeBackLayout, and a swipe is handled as a back
        // press.
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(getContext());
        swipeBackLayout.init();
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                getActivity().onBackPressed();
            }
        });
        return swipeBackLayout.wrap(contentView);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.personal_info_unit_list);
        toolbar.setOnActionClickListener(toolbarActionListener);

        recyclerView = view.findViewById(R.id.rv_unit_dept);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // Starts with an empty, mutable ArrayList because replaceDepts clears and refills the
        // adapter's list in place.
        adapter = new UnitDeptAdapter(new ArrayList<UnitDept>());
        recyclerView.setAdapter(adapter);
    }

    public final void setupInsets() {
        // 状态栏使用深色图标
        View rootView = getView();
        int systemUiVisibility = rootView.getSystemUiVisibility();
        rootView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        toolbarPaddingTop = toolbar.getPaddingTop();
        bottomPadding = getView().getPaddingBottom();

        // Insets are applied only when the host activity implements WindowInsetsProvider.
        // Otherwise the paddings stay as laid out.
        if (getActivity() instanceof WindowInsetsProvider) {
            ((WindowInsetsProvider) getActivity()).getFitSystemInsets().observe(this,
                    new Observer<WindowInsetsProvider.SystemInsets>() {
                        @Override
                        public void onChanged(@Nullable WindowInsetsProvider.SystemInsets fitSystemInsets) {
                            applyInsets(fitSystemInsets);
                        }
                    }
            );
        }
    }

    /**
     * Each call sets the padding to the base value plus the inset, so repeated emissions never
     * stack. For example, a base top of 8 with an inset top of 24 gives 32 every time.
     */
    public final void applyInsets(WindowInsetsProvider.SystemInsets fitSystemInsets) {
        // 处理 toolbar 顶部状态栏的高度
        toolbar.setPadding(toolbar.getPaddingLeft(),
                toolbarPaddingTop + fitSystemInsets.rect.top,
                toolbar.getPaddingRight(),
                toolbar.getPaddingBottom());

        // 处理 底部 虚拟键高度
        getView().setPadding(getView().getPaddingLeft(),
                getView().getPaddingTop(),
                getView().getPaddingRight(),
                bottomPadding + fitSystemInsets.rect.bottom);
    }

    /**
     * The emitted value itself is ignored. loadDepts reads the class list and the profile from the
     * view model again.
     */
    public final void observeClazzList() {
        viewModel.getUnitClassList().observe(this, new Observer<List<UserUnitClass>>() {
            @Override
            public void onChanged(@Nullable List<UserUnitClass> unitClazzList) {
                loadDepts();
            }
        });
    }

    public final void loadDepts() {
        List<UnitDept> unitDeptList = new ArrayList<>();

        // Both branches build one UnitDept per unit. The fid detail branch tags entries type 1 and
        // always sets a class list, while the other branch tags them type 0.
        if (viewModel.useFidDetail()) {
            UserUnit userUnit = viewModel.getUserUnit().getValue();
            List<Unit> userUnitList = userUnit != null ? userUnit.getFidDetailList() : null;
            if (userUnitList == null) {
                userUnitList = new ArrayList<>();
            }
            // Sorts ascending by fid. A missing UserUnit or fid list becomes an empty list, which
            // leads to zero rows.
            Collections.sort(userUnitList, new Comparator<Unit>() {
                @Override
                public int compare(Unit o1, Unit o2) {
                    return Integer.compare(o1.getFid(), o2.getFid());
                }
            });

            // 0 means no current unit. An unparsable profile fid such as "abc" is caught and
            // logged and leaves fid at 0, so the account's fid is tried next.
            int fid = 0;
            if (viewModel.getUserProfile().getValue().getFid() != null) {
                try {
                    fid = Integer.parseInt(viewModel.getUserProfile().getValue().getFid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 资料中没有 fid 时使用当前账号的 fid
            if (fid == 0 && AccountManager.getInstance().getAccount().getFid() != null) {
                try {
                    fid = Integer.parseInt(AccountManager.getInstance().getAccount().getFid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 当前单位排在最前
            if (fid != 0) {
                // Only the first unit whose fid matches is moved. For example, sorted fids 3, 7, 9
                // with current fid 9 become 9, 3, 7. Without a match the sorted order stays
                // unchanged.
                Unit currentUnit = null;
                for (Iterator<Unit> iterator = userUnitList.iterator(); iterator.hasNext(); ) {
                    Unit unit = iterator.next();
                    if (unit.getFid() == fid) {
                        currentUnit = unit;
                        iterator.remove();
                        break;
                    }
                }
                if (currentUnit != null) {
                    userUnitList.add(0, currentUnit);
                }
            }

            List<DeptDesc> deptDescList = viewModel.getUserProfile().getValue().getDeptDesc();
            List<UserUnitClass> clazzList = viewModel.getUnitClassList().getValue();
            // The map is keyed by the fid as a string, which is why each unit's int fid is
            // converted with + "" before the lookup.
            Map<String, List<UserUnitClass>> shcoolClazzMap = UnitClassHelper.groupByFid(clazzList);
            for (Unit unit : userUnitList) {
                UnitDept unitDept = new UnitDept();
                unitDept.setUnit(unit);
                unitDept.setType(1);
                // When no department matches, dept is null and the adapter hides the department
                // line.
                DeptDesc dept = viewModel.findDept(unit.getFid() + "", deptDescList);
                unitDept.setDept(dept);
                List<UserUnitClass> unitClazzList = shcoolClazzMap.get(unit.getFid() + "");
                // A unit without classes gets an empty list, which the adapter shows as a hidden
                // class line.
                if (unitClazzList == null) {
                    unitClazzList = new ArrayList<>();
                }
                unitDept.setClazzList(unitClazzList);
                unitDeptList.add(unitDept);
            }
        } else {
            UserUnit userUnit = viewModel.getUserUnit().getValue();
            // The same sorting and current-unit steps follow, applied to UserUnitItems instead of
            // Units.
            List<UserUnitItem> userUnitList = UnitClassHelper.getUnitItems(userUnit);
            Collections.sort(userUnitList, new Comparator<UserUnitItem>() {
                @Override
                public int compare(UserUnitItem o1, UserUnitItem o2) {
                    return Integer.compare(o1.getFid(), o2.getFid());
                }
            });

            int fid = 0;
            if (viewModel.getUserProfile().getValue().getFid() != null) {
                try {
                    fid = Integer.parseInt(viewModel.getUserProfile().getValue().getFid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 资料中没有 fid 时使用当前账号的 fid
            if (fid == 0 && AccountManager.getInstance().getAccount().getFid() != null) {
                try {
                    fid = Integer.parseInt(AccountManager.getInstance().getAccount().getFid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 当前单位排在最前
            if (fid != 0) {
                UserUnitItem currentUnit = null;
                for (Iterator<UserUnitItem> iterator = userUnitList.iterator(); iterator.hasNext(); ) {
                    UserUnitItem unit = iterator.next();
                    if (unit.getFid() == fid) {
                        currentUnit = unit;
                        iterator.remove();
                        break;
                    }
                }
                if (currentUnit != null) {
                    userUnitList.add(0, currentUnit);
                }
            }

            List<DeptDesc> deptDescList = viewModel.getUserProfile().getValue().getDeptDesc();
            List<UserUnitClass> clazzList = viewModel.getUnitClassList().getValue();
            Map<String, List<UserUnitClass>> shcoolClazzMap = UnitClassHelper.groupByFid(clazzList);
            for (UserUnitItem unit : userUnitList) {
                UnitDept unitDept = new UnitDept();
                unitDept.setUserUnit(unit);
                unitDept.setType(0);
                DeptDesc dept = viewModel.findDept(unit.getFid() + "", deptDescList);
                unitDept.setDept(dept);
                // Classes are attached only when getShowCollegeClass() returns 0. For any other
                // value, the class list is not set here.
                if (unit.getShowCollegeClass() == 0) {
                    List<UserUnitClass> unitClazzList = shcoolClazzMap.get(unit.getFid() + "");
                    if (unitClazzList == null) {
                        unitClazzList = new ArrayList<>();
                    }
                    unitDept.setClazzList(unitClazzList);
                }
                unitDeptList.add(unitDept);
            }
        }

        // replaceDepts does not notify, so the full refresh must follow it.
        adapter.replaceDepts(unitDeptList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes no arguments, because all of its data comes from the activity's PersonalInfoViewModel.
     */
    public static UnitDeptListFragment newInstance() {
        return new UnitDeptListFragment();
    }
}
