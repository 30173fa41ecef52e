/*
 * Row view for one contact group, built from an inflated layout. onFinishInflate looks up the
 * child views, so the two visibility setters may only run after inflation. The group itself is
 * only held in personGroup for callers to read back. Both setters change the space beside the row
 * by giving itemContainer a negative right margin, which requires its layout params to be
 * MarginLayoutParams.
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
public class PersonGroupItemNewView extends LinearLayout {
	public PersonGroup personGroup;
	public CheckBox cbSelected;
	public TextView tvName;
	public TextView tvCount;
	public TextView tvDelete;
	public LinearLayout itemContainer;
	public Context context;
	public TextView tvMoreEditpx;
	public ImageView ivRightArrow;

	public TextView tvRename;
	
	public ImageView ivSort;

	public PersonGroupItemNewView(Context context) {
		this(context, null);
	}
	
	public PersonGroupItemNewView(Context context, AttributeSet attrs) {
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
		tvMoreEditpx=(TextView)findViewById(R.id.tv_more_editpx);
	}

	public void setPersonInfo(PersonGroup personInfo) {
		this.personGroup = personInfo;
		
	}
	
	

	public void setShowAttentionDelButton(boolean show) {
		// The delete text stays hidden here even when show is true; only the margin changes, to
		// -80dp when shown and 0 otherwise.
		tvDelete.setVisibility(View.GONE);
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) itemContainer
				.getLayoutParams();
		int deleteWidth = (int) DisplayUtil.dpToPx(getContext(), 80);
		marginLayoutParams.rightMargin = -(show ? deleteWidth
				: 0);
		// Reassigning the params makes the changed margin take effect in layout.
		itemContainer.setLayoutParams(marginLayoutParams);
	}

	public void setShowDelButton(boolean show) {
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) itemContainer
				.getLayoutParams();
		tvDelete.setVisibility(show ? View.VISIBLE : View.GONE);
		
		// When shown, 120dp is converted to pixels and negated for the margin. When hidden, 0dp
		// gives a margin of 0, which slides the container back.
		int deleteWidth = 0;
		if (show) {
			deleteWidth = 120;
		} 
		marginLayoutParams.rightMargin = (int)-DisplayUtil.dpToPx(getContext(), deleteWidth);
		itemContainer.setLayoutParams(marginLayoutParams);
		
	}

}
