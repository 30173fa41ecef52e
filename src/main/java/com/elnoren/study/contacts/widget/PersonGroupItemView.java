/*
 * Row view for one contact group whose child views are found in onFinishInflate, so the setters
 * that touch them need the inflated layout. The PersonGroup is only stored for callers.
 * setShowAttentionDelButton and setShowDelButton shift itemContainer with a negative right margin.
 * This requires the container's layout params to be MarginLayoutParams, or the cast fails.
 */
package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.android.util.DisplayUtil;
import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.R;

/**
 * 联系人分组列表条目
 */
public class PersonGroupItemView extends LinearLayout {
	public PersonGroup personGroup;
	public CheckBox cbSelected;
	public TextView tvName;
	public TextView tvCount;
	public TextView tvDelete;
	public LinearLayout itemContainer;
	public Context context;
	public ImageView ivRightArrow;

	public TextView tvRename;
	
	public ImageView ivSort;

	public PersonGroupItemView(Context context) {
		this(context, null);
	}
	
	public PersonGroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PersonGroup getPersonInfo() {
		return personGroup;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		itemContainer = (LinearLayout)findViewById(R.id.itemContainer);
		
		cbSelected = (CheckBox) findViewById(R.id.cb_selected);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvCount = (TextView) findViewById(R.id.tvCount);
		
		tvDelete = (TextView) findViewById(R.id.tvDelete);
		tvRename=(TextView)findViewById(R.id.tvRename);
		ivSort = (ImageView) findViewById(R.id.iv_sort);
		ivRightArrow = (ImageView) findViewById(R.id.ivRightArrow);
	}

	public void setPersonInfo(PersonGroup personInfo) {
		this.personGroup = personInfo;
		
	}
	
	

	public void setShowAttentionDelButton(boolean show) {
		// Delete stays hidden in this variant whatever show is; show only decides between a margin
		// of -80dp and 0.
		tvDelete.setVisibility(View.GONE);
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) itemContainer
				.getLayoutParams();
		int deleteWidth = (int) DisplayUtil.dpToPx(getContext(), 80);
		marginLayoutParams.rightMargin = -(show ? deleteWidth
				: 0);
		itemContainer.setLayoutParams(marginLayoutParams);
	}

	public void setShowDelButton(boolean show) {
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) itemContainer
				.getLayoutParams();
		tvDelete.setVisibility(show ? View.VISIBLE : View.GONE);
		
		// Example: show true gives -dpToPx(120) as the right margin and a visible delete text;
		// show false gives a margin of 0 and a hidden delete text.
		int deleteWidth = 0;
		if (show) {
			deleteWidth = 120;
		} 
		marginLayoutParams.rightMargin = (int)-DisplayUtil.dpToPx(getContext(), deleteWidth);
		// Setting the params again applies the new margin on the next layout.
		itemContainer.setLayoutParams(marginLayoutParams);
		
	}

}
