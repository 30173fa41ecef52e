/*
 * Shows a scrollable help list under a fixed header, fed by the LiveData of RobotHelpViewModel.
 * onCreate builds the views, then subscribes to the view model, then asks it to load, and that
 * order matters. The observer touches the loading and error views, and initData calls through
 * viewModel, which only exists once observeViewModel has run. Results are copied into helpList,
 * the same list instance the adapter was given, which is then refilled in place. A null or empty
 * result shows the error view, and its retry shows the spinner again and reloads.
 */
package com.elnoren.mobile.robot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.robot.bean.HelpEntity;
import com.elnoren.mobile.robot.ui.RobotErrorView;
import com.elnoren.mobile.robot.viewmodel.RobotHelpViewModel;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import listener.RobotListenerAdapter;

/**
 * 机器人帮助列表页
 */
public class RobotHelpActivity extends BaseActivity{

    /**
     * Handed by reference to RobotHelpAdapter, so changing the contents of this list is how new
     * data reaches the screen.
     */
    public final List<HelpEntity> helpList = new ArrayList<>();

    public RobotHelpAdapter adapter;

    public RobotHelpViewModel viewModel;
    public RobotErrorView errorView;
    public ProgressBar loadingView;

    public final void observeViewModel(){
        viewModel = new ViewModelProvider(this).get(RobotHelpViewModel.class);
        viewModel.getHelpList().observe(this, new Observer<List<HelpEntity>>() {
            @Override
            public void onChanged(@Nullable List<HelpEntity> helpEntities) {
                // The spinner is hidden on every emission, whether the load produced data or not.
                RobotHelpActivity.this.loadingView.setVisibility(View.GONE);
                // Null and empty are both treated as failure, so a valid but empty help list shows
                // the error view rather than a blank list.
                if (helpEntities == null || helpEntities.size() == 0){
                    RobotHelpActivity.this.onError();
                }else {
                    RobotHelpActivity.this.updateHelpList(helpEntities);
                }
            }
        });
    }

    public final void updateHelpList(List<HelpEntity> helpEntities) {
        // The error view stays visible after a failed load until a non-empty result arrives here.
        errorView.setVisibility(View.GONE);
        // Clearing before adding replaces the rows rather than appending, so repeated loads or
        // retries don't duplicate entries.
        helpList.clear();
        helpList.addAll(helpEntities);
        adapter.notifyDataSetChanged();
    }

    public final void initData(){
        // Needs viewModel, so observeViewModel must already have run.
        viewModel.loadHelpList();
    }

    public final void initView(){
        CToolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener(){

            @Override
            public void onActionClick(CToolbar cToolbar, View action) {
                if (action == toolbar.getLeftAction()){
                    finish();
                }
            }
        });

        TextView goTry = findViewById(R.id.go_try);
        goTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SwipeRecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Inflated without a parent, so the root's XML layout params are not applied, and the
        // header is then placed above the adapter's rows.
        RelativeLayout header = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_robot_help_header,null);
        recyclerView.addHeaderView(header);
        adapter = new RobotHelpAdapter(this, helpList);
        recyclerView.setAdapter(adapter);

        loadingView = findViewById(R.id.loading_view);
        // Starts visible to cover the first load, which is started at the end of onCreate.
        loadingView.setVisibility(View.VISIBLE);

        errorView = findViewById(R.id.error_view);
        errorView.setOnRobotListener(new RobotListenerAdapter() {
            @Override
            public void onErrorRetry() {
                super.onErrorRetry();
                // The spinner is shown again before reloading, and the observer hides it when the
                // next result arrives.
                RobotHelpActivity.this.loadingView.setVisibility(View.VISIBLE);
                RobotHelpActivity.this.initData();
            }
        });
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_help);
        initView();
        observeViewModel();
        initData();
    }

    public final void onError(){
        errorView.setVisibility(View.VISIBLE);
    }
}
