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
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import r20.e_2;
import r20.f_2;
import r20.g_2;
import r20.h_2;
import r20.i_2;

public class DelUnitsActivity extends BaseActivity {
    public CToolbar toolbar;
    public SwipeRecyclerView recyclerView;
    public DelUnitAdapter adapter;
    public List<UnitItem> units = new ArrayList<>();
    public ArrayList<UnitItem> recoveredUnits = new ArrayList<>();
    public PersonViewModel viewModel;

    public h_2 swipeMenuCreator = new h_2() {
        @Override
        public void a(f_2 leftMenu, f_2 rightMenu, int position) {
            rightMenu.a(buildMenuItem(getString(R.string.recover),
                    getResources().getColor(R.color.public_swipe_menu_red)));
        }
    };

    public Paint paint = new Paint();

    public final i_2 buildMenuItem(String title, int background) {
        paint.setTextSize(DisplayUtil.spToPx(this, 16.0F));
        int menuWidth = (int) paint.measureText(title);
        menuWidth = (int) (menuWidth + DisplayUtil.dpToPx(this, 24.0F));

        return new i_2(this)
                .m(background)
                .s(title)
                .u(Color.WHITE)
                .w(16)
                .z(menuWidth)
                .o(Color.WHITE);
    }

    public e_2 itemMenuClickListener=new e_2() {
        @Override
        public void j5(g_2 menuBridge, int position) {
            int index = menuBridge.c();
            UnitItem unitItem=(UnitItem) adapter.getItem(position);
            if (index == 0) {
                recoverUnit(unitItem);
            }
            menuBridge.a();
        }

    };

    public final void observeUnits() {
        viewModel.loadDeletedUnits(this).observe(this, new Observer<ResponseResult>() {
            @Override
            public void onChanged(@Nullable ResponseResult responseResult) {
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
        if (!recoveredUnits.isEmpty()) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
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
        viewModel = new ViewModelProvider(this).get(PersonViewModel.class);
        observeUnits();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
