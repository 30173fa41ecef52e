/*
 * Shows a full-screen list for choosing one of the current account's schedule labels, reports the
 * choice through LabelCheckedListener and then closes. The constructor inflates the views, while
 * onCreate sizes the window and loads the labels from ScheduleLabelStore with a placeholder for no
 * label first. Tapping a row reports it. Swiping shows a delete action that removes the label
 * through ScheduleLabelDeleter. The add icon opens ScheduleAddLabelDialog, whose new label is
 * inserted after the placeholder and reported at once. The checked id and name must be set before
 * the first show to be highlighted, because the adapter reads them only when the list is built.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnoren.android.util.DisplayUtil;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;
import util.StringUtils2;

public class ScheduleLabelCheckDialog extends Dialog implements View.OnClickListener, OnItemClickListener, OnItemMenuClickListener, ScheduleAddLabelDialog.LabelAddedListener {

    public Context context;

    public TextView backIcon;
    public ImageView addIcon;
    public SwipeRecyclerView labelRecyclerView;
    public ScheduleSwipeLabelRvAdapter labelAdapter;

    public List<ScheduleLabelInfo> labelList;

    public LabelCheckedListener labelCheckedListener;

    /**
     * The initial highlight handed to the adapter. checkedLabelName is also compared on delete to
     * tell whether the checked label was removed.
     */
    public int checkedLabelId = 0;
    public String checkedLabelName;

    /**
     * Uid of the account at construction time, stored on the placeholder label.
     */
    public String userId;

    public interface LabelCheckedListener {
        void onLabelChecked(int labelId, String labelName);
    }

    public ScheduleLabelCheckDialog(@NonNull Context context) {
        this(context, R.style.schedule_label_list_style);
    }

    /**
     * The layout is inflated here, so the views exist before show, but the list is filled only in
     * onCreate.
     */
    public ScheduleLabelCheckDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        this.context = context;

        View contentView = getLayoutInflater().inflate(R.layout.dialog_scheduel_label_check_layout, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);

        initViews(contentView);

        userId = AccountManager.getInstance().getAccount().getUid();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Runs on the first show. Because the labels load here, setters called between construction
     * and show still take effect.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();

        initLabelList();
    }

    /**
     * Rows whose cid is 0 report no label as id 0 with an empty name; other rows report their sid
     * and name. The listener must be set before any row is tapped.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        if (labelList.get(position).getCid() == 0) {
            labelCheckedListener.onLabelChecked(0, "");
        } else {
            labelCheckedListener.onLabelChecked(labelList.get(position).getSid(),
                    labelList.get(position).getLabelname());
        }
        dismiss();
    }

    /**
     * The new label is reported at once and inserted at index 1, right after the placeholder, then
     * the dialog closes.
     */
    @Override
    public void onLabelAdded(ScheduleLabelInfo label, boolean isHas) {
        labelCheckedListener.onLabelChecked(label.getSid(), label.getLabelname());
        labelList.add(1, label);
        labelAdapter.notifyDataSetChanged();
        dismiss();
    }

    /**
     * Adds the delete action to the right swipe menu only when the adapter's item type is nonzero,
     * so type-0 rows get no swipe menu.
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            if (labelAdapter.getItemViewType(viewType) != 0) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                        .setBackgroundColor(Color.parseColor(""))
                        .setText(context.getResources().getString(R.string.schedule_delete_text))
                        .setTextColor(Color.WHITE)
                        .setTextSize(DisplayUtil.sp2px(context, 34))
                        .setWidth((int) DisplayUtil.dip2px(context, 60.0F))
                        .setHeight((int) DisplayUtil.dip2px(context, 50.0F));
                swipeRightMenu.addMenuItem(deleteItem);
            }
        }
    };

    /**
     * Here i is the row, and bridge.getPosition() is the index of the tapped menu item; 0 is the
     * delete action, the only item created. The menu is closed first so it does not stay open on a
     * row that is about to be removed.
     */
    @Override
    public void onItemClick(SwipeMenuBridge bridge, int i) {
        bridge.closeMenu();

        if (bridge.getPosition() == 0) {
            ScheduleLabelDeleter.delete(context, labelList.get(i));

            // Deleting the checked label, matched by name, reports no label and rebuilds the
            // adapter with nothing checked, since the old adapter still marks it as checked. Other
            // deletions only animate the row out.
            if (StringUtils2.isEqual(checkedLabelName, labelList.get(i).getLabelname())) {
                labelCheckedListener.onLabelChecked(0, "");
                labelList.remove(i);

                labelAdapter = new ScheduleSwipeLabelRvAdapter(getContext(), labelList);
                labelAdapter.setCheckedLabelId(0);
                labelAdapter.setCheckedLabelName("");

                labelRecyclerView.setAdapter(labelAdapter);
            } else {
                labelList.remove(i);
                labelAdapter.notifyItemRemoved(i);
            }

        }
    }

    /**
     * From API 23, adds the translucent status bar flag. The second call writes back the decor
     * view's current visibility flags unchanged.
     */
    public final void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility());
        }
    }

    public void setupWindow() {
        final Window window = this.getWindow();

        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);
    }

    /**
     * The placeholder takes index 0 whether or not the store returned labels. An empty or null
     * result is replaced by a fresh list that holds only the placeholder.
     */
    public void initLabelList() {
        ScheduleLabelInfo emptyLabel = new ScheduleLabelInfo(0, context.getResources().getString(R.string.schedule_tip_none), 0L, userId);

        labelList = ScheduleLabelStore.of(context).queryLabels(AccountManager.getInstance().getAccount().getUid());
        if (CollectionUtils.isEmpty(labelList)) {
            labelList = new ArrayList<>();
            labelList.add(emptyLabel);
        } else {
            labelList.add(0, emptyLabel);
        }

        labelAdapter = new ScheduleSwipeLabelRvAdapter(getContext(), labelList);
        labelAdapter.setCheckedLabelId(checkedLabelId);
        labelAdapter.setCheckedLabelName(checkedLabelName);

        labelRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        labelRecyclerView.addItemDecoration(new DefaultItemDecoration(Color.parseColor("")));
        labelRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        labelRecyclerView.setOnItemMenuClickListener(this);
        labelRecyclerView.setOnItemClickListener(this);

        labelRecyclerView.setAdapter(labelAdapter);

    }

    public void initViews(View contentView) {
        backIcon = contentView.findViewById(R.id.label_check_back_icon);
        addIcon = contentView.findViewById(R.id.add_label_icon);
        labelRecyclerView = contentView.findViewById(R.id.schedule_label_rv);

        backIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
    }

    public void setCheckedLabelId(int labelId) {
        this.checkedLabelId = labelId;
    }

    public void setCheckedLabelName(String labelName) {
        this.checkedLabelName = labelName;
    }

    public void setLabelCheckedListener(LabelCheckedListener labelCheckedListener) {
        this.labelCheckedListener = labelCheckedListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.label_check_back_icon) {
            dismiss();
        } else if (id == R.id.add_label_icon) {
            // Opens the add dialog with this dialog as its listener, so a new label arrives in
            // onLabelAdded.
            ScheduleAddLabelDialog scheduleAddLabelDialog = new ScheduleAddLabelDialog(context);
            scheduleAddLabelDialog.show();
            scheduleAddLabelDialog.setLabelAddedListener(this);
        }
    }
}
