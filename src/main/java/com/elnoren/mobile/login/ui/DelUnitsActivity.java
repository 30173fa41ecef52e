/*
 * Lists the user's deleted units and lets each be recovered by swiping a row to reveal a single
 * recover button. PersonViewModel supplies the list and performs each recovery. The activity keeps
 * the shown items in units, which the adapter reads directly, and collects recovered items in
 * recoveredUnits. Every exit goes through the overridden finish, which returns RESULT_OK with the
 * recovered items and whether none remain, but only when at least one unit was recovered.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnoren.android.util.DisplayUtil;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.personalInfo.UnitItem;
import com.elnoren.mobile.login.viewmodel.PersonViewModel;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;



public class DelUnitsActivity extends BaseActivity {
    public CToolbar toolbar;
    public SwipeRecyclerView recyclerView;
    public DelUnitAdapter adapter;
    /**
     * The same list object the adapter reads. It must be changed in place, not replaced, for
     * notifyDataSetChanged to show the change.
     */
    public List<UnitItem> units = new ArrayList<>();
    /**
     * Declared as an ArrayList so it can be put into the result bundle as a parcelable list.
     */
    public ArrayList<UnitItem> recoveredUnits = new ArrayList<>();
    public PersonViewModel viewModel;

    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Each row gets exactly one right-side item, so that item always sits at menu index 0.
            rightMenu.addMenuItem(buildMenuItem(getString(R.string.recover),
                    getResources().getColor(R.color.public_swipe_menu_red)));
        }
    };

    /**
     * Shared by every buildMenuItem call and used only to measure the title width; its text size
     * is reset on each call.
     */
    public Paint paint = new Paint();

    public final SwipeMenuItem buildMenuItem(String title, int background) {
        paint.setTextSize(DisplayUtil.spToPx(this, 16.0F));
        // Width is the text's pixel width at 16sp plus 24dp of padding. With text measuring 60px
        // at a density of 2, that is 60 + 48 = 108px.
        int menuWidth = (int) paint.measureText(title);
        menuWidth = (int) (menuWidth + DisplayUtil.dpToPx(this, 24.0F));

        return new SwipeMenuItem(this)
                .setBackgroundColor(background)
                .setText(title)
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(menuWidth)
                .setHeight(Color.WHITE);
    }

    public OnItemMenuClickListener itemMenuClickListener=new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The bridge position is the index of the tapped menu item, while position is the
            // adapter row used to find the unit.
            int index = menuBridge.getPosition();
            UnitItem unitItem=(UnitItem) adapter.getItem(position);
            if (index == 0) {
                recoverUnit(unitItem);
            }
            // The menu closes after any tap, whether or not a recovery starts.
            menuBridge.closeMenu();
        }

    };

    public final void observeUnits() {
        viewModel.loadDeletedUnits(this).observe(this, new Observer<ResponseResult>() {
            @Override
            public void onChanged(@Nullable ResponseResult responseResult) {
                // Units are replaced only when the result is 1 and data is present; other
                // responses leave the current list as it is.
                if (responseResult.getResult() == 1&&responseResult.getData()!=null) {
                    units.clear();
                    List<UnitItem> datas = (List<UnitItem>) responseResult.getData();
                    if (datas != null) {
                        units.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public final void recoverUnit(UnitItem unit) {
        viewModel.recoverUnit(this, "" + unit.getRecoverId()).observe(this, new Observer<ResponseResult>() {
            @Override
            public void onChanged(@Nullable ResponseResult responseResult) {
                if (responseResult.getResult() == 1) {
                    // On success, the unit moves from the shown list to recoveredUnits. Once the
                    // list becomes empty, the screen finishes and its result reports that every
                    // unit was recovered.
                    units.remove(unit);
                    adapter.notifyDataSetChanged();
                    recoveredUnits.add(unit);
                    if (units.isEmpty()) {
                        DelUnitsActivity.this.finish();
                    }
                } else {
                    ToastUtils.makeText(DelUnitsActivity.this, responseResult.getMsg()).show();
                }
            }
        });
    }

    @Override
    public void finish() {
        // With no recovery, no result is set, so the caller receives the default cancelled result.
        if (!recoveredUnits.isEmpty()) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // True only when nothing is left to recover, for example after recovering the only
            // unit in a list of one.
            bundle.putBoolean("isRecoverdAllUnit", units.isEmpty());
            bundle.putParcelableArrayList("recoverdUnits", recoveredUnits);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    public final void initView() {
        toolbar = findViewById(R.id.topBar);
        toolbar.setTitle(R.string.persioninfo_del_unit);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View view) {
                // Calls the overridden finish so the result is still set when the toolbar action
                // closes the screen.
                DelUnitsActivity.this.finish();
            }
        });
        recyclerView = findViewById(R.id.rvUnit);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener);
        adapter = new DelUnitAdapter(getApplication(), units);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delete_unit);
        initView();
        // The view model is created after initView so the adapter exists before observeUnits can
        // deliver data.
        viewModel = new ViewModelProvider(this).get(PersonViewModel.class);
        observeUnits();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
