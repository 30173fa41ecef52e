/*
 * Arranges its children as a grid of equal cells with a fixed column count. measureGrid measures
 * the children, sets the cell size, stores each child's offset in its leftMargin and topMargin,
 * and sizes the view. onLayout then places each child at those offsets with size cellWidth by
 * cellHeight. setColumnCount must give a positive count before a measure pass with children,
 * because columnCount is used as a divisor. setItems inflates one cell per leave type.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.LeaveTypeBean;

import java.util.List;

import app.media.CollectionUtils;

import palette.LabelColors;

public class LeaveTypeGridLayout extends LinearLayout {

    /**
     * Used as raw pixels between columns, while rowSpacing is the density-scaled value: at density
     * 2, rows are 82 px apart and columns 41 px.
     */
    public final int columnSpacing = 41;
    public int rowSpacing;
    /**
     * Not reset between measure passes. The Math.max steps let it only grow, except in EXACTLY
     * mode, which overwrites it.
     */
    public int cellWidth;
    public int cellHeight;

    /**
     * Starts at 0; a measure pass with children before setColumnCount throws ArithmeticException.
     */
    public int columnCount;

    public LeaveTypeGridLayout(Context context) {
        this(context, null);
    }

    public LeaveTypeGridLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeaveTypeGridLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSpacing(attrs);
    }

    /**
     * 初始化间距
     */
    public final void initSpacing(AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        rowSpacing = (int) (columnSpacing * density);
    }

    /**
     * 按列数排列子视图，并计算自身的宽高
     */
    public final void measureGrid(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured UNSPECIFIED so each one reports its natural size before the cells
        // are fixed.
        measureChildren(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));

        int count = getChildCount();

        if (count > 0) {
            // Ceiling division: 5 children in 3 columns gives (5+3)/3 = 2 rows, and 6 children
            // gives 6/3 = 2.
            int rowCount = (count % columnCount == 0) ? (count / columnCount) : ((count + columnCount) / columnCount);

            View rowView;
            // In UNSPECIFIED mode neither branch runs, so cellWidth keeps its value from the
            // previous pass.
            if (mode == MeasureSpec.AT_MOST) { // 宽度为wrap_content时
                for (int i = 0; i < count; i++) {
                    rowView = getChildAt(i);
                    cellWidth = Math.max(cellWidth, rowView.getMeasuredWidth());
                }
            } else if (mode == MeasureSpec.EXACTLY) { // 宽度为确定值时
                // For example, a width of 700 with 3 columns gives (700 - 2*41)/3 = 206.
                cellWidth = (widthSize - (columnCount - 1) * columnSpacing) / columnCount;
            }

            for (int i = 0; i < count; i++) {
                rowView = getChildAt(i);
                cellHeight = Math.max(cellHeight, rowView.getMeasuredHeight());
            }

            for (int i = 0; i < count; i++) {
                rowView = getChildAt(i);
                LayoutParams layoutParams = (LayoutParams) rowView.getLayoutParams();
                // Child 4 in 3 columns sits in column 1 and row 1, so it is offset by cellWidth+41
                // across and cellHeight+rowSpacing down.
                layoutParams.leftMargin = (cellWidth + columnSpacing) * (i % columnCount);
                layoutParams.topMargin = (cellHeight + rowSpacing) * (i / columnCount);
            }

            // A single short row is only as wide as its cells: 2 children of 206 give 2*206+41 =
            // 453.
            int measuredWidth = (count < columnCount) ? (cellWidth * count + columnSpacing * (count - 1)) : (cellWidth * columnCount + columnSpacing * (columnCount - 1));
            int measuredHeight = cellHeight * rowCount + rowSpacing * (rowCount - 1);

            // With no children this is not reached, so the size from super.onMeasure stands.
            setMeasuredDimension((mode == MeasureSpec.AT_MOST) ? measuredWidth : widthSize, measuredHeight);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // LinearLayout positions the children first; the loop below then replaces those positions
        // with the grid offsets.
        super.onLayout(changed, l, t, r, b);

        int count = getChildCount();
        View rowView;
        for (int i = 0; i < count; i++) {
            rowView = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) rowView.getLayoutParams();
            int offsetX = layoutParams.leftMargin;
            int offsetY = layoutParams.topMargin;
            rowView.layout(offsetX, offsetY, offsetX + cellWidth, offsetY + cellHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures first; measureGrid then overrides the measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureGrid(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does not request a layout itself; it returns this for chaining.
     */
    public LeaveTypeGridLayout setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    /**
     * Old cells are always removed, so an empty or null list leaves the grid empty. dayOrTime 0
     * shows the count, 1 shows the duration, and any other value leaves the number text as the
     * layout set it.
     */
    public void setItems(List<LeaveTypeBean> leaveTypeBeans, int dayOrTime) {
        removeAllViews();

        if (CollectionUtils.isEmpty(leaveTypeBeans)) return;

        for (int j = 0; j < leaveTypeBeans.size(); j++) {
            LeaveTypeBean leaveTypeBean = leaveTypeBeans.get(j);

            // Inflated without a parent, so addView gives it default LinearLayout params, whose
            // margins then carry the grid offsets.
            View inflate = inflate(getContext(), R.layout.item_leave_type_info, null);
            TextView typeTv = inflate.findViewById(R.id.typeTv);
            TextView numberTv = inflate.findViewById(R.id.numberTv);
            // The number's color is chosen by LabelColors from the type name, so equal names get
            // equal colors.
            numberTv.setTextColor(LabelColors.colorOf(leaveTypeBean.getTname()));
            typeTv.setText(leaveTypeBean.getTname());

            if (dayOrTime == 0) {
                // 数量
                numberTv.setText(String.valueOf(leaveTypeBean.getNumber()));
            } else if (dayOrTime == 1) {
                // 时长
                numberTv.setText(String.valueOf(leaveTypeBean.getDuration()));
            }

            addView(inflate);
        }

        // 重新测量和布局
        requestLayout();
    }
}
