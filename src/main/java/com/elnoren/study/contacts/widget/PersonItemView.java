/*
 * Row view for one contact. bind or bindWithDept fills the name, the role tag, the inactive
 * marker, the avatar and the description from a ContactPersonInfo; the name is highlighted when
 * the hosting context supplies a search keyword. Child views are looked up in onFinishInflate, so
 * binding needs the inflated layout first. In select mode a checkbox is shown, and taps flip it
 * and report the new state to the PersonItemListener. The call and message buttons open the dial
 * and SMS screens with the contact's number, and updateActionButtons reveals the invite and delete
 * actions through a negative right margin on itemContainer.
 */
package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.android.util.DisplayUtil;
import com.elnoren.core.util.ViewUtil;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.R;
import com.fanzhou.image.loader.ImageLoadManager;

import highlight.KeywordHighlighter;

import search.SearchKeywordHolder;

import common.ImageLoader;

/**
 * 联系人列表条目
 */
public class PersonItemView extends LinearLayout implements View.OnClickListener {
	public View itemContainer;
	public ImageView photo;
	public TextView tvName;
	public ViewGroup vgName;
	/**
	 * While false, toggleSelection and name taps leave the checkbox alone; it is set through
	 * setSelect, which also shows or hides the checkbox.
	 */
	public boolean selectMode = false;
	public CheckBox cbSelected;
	public TextView tvDesc;
	public ContactPersonInfo personInfo;
	public TextView tvDelete;
	public TextView tvInvite;
	public PersonItemListener listener;
	/**
	 * Static, so turning it off makes every item show the default avatar instead of requesting
	 * personInfo's picture.
	 */
	public static boolean useImageLoader = true;
	public TextView tvSelfCreate;
	public TextView tvNotActive;
	/**
	 * When 1, updateDescription hides the description whatever personInfo holds.
	 */
	public int contactMark;
	public LinearLayout linearlAttention;
	public TextView tvAttentionMe;
	public TextView tvAttention;
	public View vLine0;
	public View vLine;
	public int from;
	/**
	 * Lets updateDescription fall back to the department text when the description is empty.
	 */
	public boolean hasSearch = false;
	public ImageLoadManager imageLoader2 = ImageLoadManager.getInstance();
	public Context context;
	public StatisUserDataView userFlower;

    public void setHasSearch(boolean hasSearch) {
		this.hasSearch = hasSearch;
	}

	public View vSearchLine;
    
    // 电话、短信按钮
 	public ImageView btnPhoneCall;
 	public ImageView btnPhoneMessage;

	public PersonItemView(Context context) {
		this(context, null);
	}
	
	public PersonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * 手机直接拨打
	 * @param mphone
	 */
    public final void dialPhone(String mphone) {
        // ACTION_CALL dials straight away without the dialer. It needs the CALL_PHONE permission
        // at runtime, or startActivity throws SecurityException; the dialer then opens instead.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mphone));
        try {
            getContext().startActivity(intent);
        } catch (SecurityException e) {
            getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mphone)));
        }
    }
	
	 /**
	  * Flips the checkbox and swaps its drawable between the checked and unchecked images, then
	  * reports the new state to the listener if one is set. Outside select mode the checkbox is
	  * left as it is.
	  */
	 public void toggleSelection() {
	        if (!selectMode) {
	        	personInfo.getType();
	            return;
	        }
	        if (cbSelected.isChecked()) {
	            cbSelected.setChecked(false); 
	            cbSelected.setButtonDrawable(R.drawable.state_unchecked);
	        } else {
	        	cbSelected.setChecked(true);  
	            cbSelected.setButtonDrawable(R.drawable.group_member_checked);
	        }
	        if (listener != null) {
	            listener.onSelectChanged(personInfo, cbSelected.isChecked());
	        }
	    }
	 /**
	  * Sets the state without swapping the drawable or notifying the listener.
	  */
	 public void setChecked(boolean check){
		 cbSelected.setChecked(check); 
	 }
	
	/**
	 * 发送短信
	 * @param phone
	 */
	public final void sendSms(String phone) {
		// ACTION_SENDTO with an smsto: URI opens a messaging screen addressed to phone; nothing is
		// sent by this call.
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		getContext().startActivity(intent);
	}
	
	/**
	 * Picks the description line. It is hidden when contactMark is 1. Otherwise it shows the
	 * description if that is non-empty; failing that, and only when hasSearch is set, the
	 * department text; otherwise it is hidden. Example: an empty description with hasSearch true
	 * and department "Sales" shows "Sales".
	 */
	public final void updateDescription() {
		if (contactMark == 1) {
			tvDesc.setVisibility(View.GONE);
		} else {
			if(hasSearch) {
				String desc = personInfo.getDescription();
				if(!TextUtils.isEmpty(desc)) {
					tvDesc.setVisibility(View.VISIBLE);
					tvDesc.setText(desc);
				} else if(!TextUtils.isEmpty(personInfo.getDeptDesc())) {
					tvDesc.setText(personInfo.getDeptDesc());
					tvDesc.setVisibility(View.VISIBLE);
				} else {
					tvDesc.setVisibility(View.GONE);
				}
			} else {
				String desc = personInfo.getDescription();
				if(!TextUtils.isEmpty(desc)) {
					tvDesc.setVisibility(View.VISIBLE);
					tvDesc.setText(desc);
				} else {
					tvDesc.setVisibility(View.GONE);
				}
			}
		}
	}

	public void bind(ContactPersonInfo pInfo, int isFriend) {
		this.personInfo = pInfo;

		//**********原始设置未做任何替换的显示名
		String actualName = personInfo.getShowName(context);
		//****看是否需要替换
		if (getContext() instanceof SearchKeywordHolder) {
				SpannableStringBuilder spannable=KeywordHighlighter.highlight(actualName, ((SearchKeywordHolder) getContext()).getSearchKeyword());

				tvName.setText(spannable);
		} else {
				tvName.setText(actualName);
		}

		// Tag rules, with later ones winning: cata 2 or 6, or show type 2, sets the own label;
		// show type 3 sets the owner label; show type 4 sets a fixed text; show type 1 clears the
		// flag; status 2 (inactive) clears it last. Example: cata 2 with show type 1 ends with the
		// tag hidden.
		boolean isCreater = false;
		if (personInfo.getCata() == 2
				|| personInfo.getCata() == 6
				|| personInfo.getShowType() == 2
				) {
			tvSelfCreate.setText(context.getString(R.string.bookCollections_Own));
			
			isCreater = true;
		}
		
		if (personInfo.getShowType() == 3) {
			tvSelfCreate.setText(R.string.message_owner);
			
			isCreater = true;
		} else if(personInfo.getShowType() == 1){
			isCreater=false;
		}
		else if(personInfo.getShowType() == 4){
			tvSelfCreate.setText("蓝鲸用户");
			
			isCreater=true;
		}
		
		// 未激活
		if (personInfo.getStatus() == 2) {
			isCreater=false;
			tvNotActive.setVisibility(View.VISIBLE);
			userFlower.setVisibility(View.GONE);
		} else {
			tvNotActive.setVisibility(View.GONE);
			userFlower.setVisibility(View.GONE);
		}

		if (isCreater) {
			tvSelfCreate.setVisibility(View.VISIBLE);
		}else {
			tvSelfCreate.setVisibility(View.GONE);
		}
		
		// The flower view ends hidden on every path through bind.
		userFlower.setVisibility(View.GONE);
		
		// With the static switch off, no picture is requested and the default head portrait is set
		// directly.
		if (useImageLoader) {
			ImageLoader.displayImage(getContext(), personInfo.getPic(), photo, R.drawable.icon_user_head_portrait);
			
		}else {
			photo.setImageResource(R.drawable.icon_user_head_portrait);
		}
		
		// Runs last, so the description reflects the newly bound personInfo and the current
		// contactMark and hasSearch.
		updateDescription();
	}
	
	/**
	 * 绑定数据，并按是否有部门控制顶部分隔线
	 */
	public void bindWithDept(ContactPersonInfo pInfo, int isFriend, int id, boolean haveDept) {
		// Uses the same tag rules as bind, but vLine0 is changed only for show type 3, where it is
		// visible exactly when haveDept is true. For other show types vLine0 keeps whatever
		// visibility it had before.
		this.personInfo = pInfo;
		
		//**********原始设置未做任何替换的显示名
		String actualName = personInfo.getShowName(context);
		//****看是否需要替换
		if (getContext() instanceof SearchKeywordHolder) {
			SpannableStringBuilder spannable=KeywordHighlighter.highlight(actualName, ((SearchKeywordHolder) getContext()).getSearchKeyword());

			tvName.setText(spannable);
		} else {
			tvName.setText(actualName);
		}
		
		boolean isCreater = false;
		if (personInfo.getCata() == 2
				|| personInfo.getCata() == 6
				|| personInfo.getShowType() == 2
				) {
			tvSelfCreate.setText(context.getString(R.string.bookCollections_Own));
			
			isCreater = true;
		}
		
		if (personInfo.getShowType() == 3) {
			tvSelfCreate.setText(R.string.message_owner);
			
			isCreater = true;
			
			if (haveDept) {
				vLine0.setVisibility(View.VISIBLE);
			}else {
				vLine0.setVisibility(View.GONE);
			}
		} else if(personInfo.getShowType() == 1){
			isCreater=false;
		}
		else if(personInfo.getShowType() == 4){
			tvSelfCreate.setText("蓝鲸用户");
			
			isCreater=true;
		}
		
		// 未激活
		if (personInfo.getStatus() == 2) {
			isCreater=false;
			tvNotActive.setVisibility(View.VISIBLE);
			userFlower.setVisibility(View.GONE);
		} else {
			tvNotActive.setVisibility(View.GONE);
			userFlower.setVisibility(View.GONE);
		}
		
		if (isCreater) {
			tvSelfCreate.setVisibility(View.VISIBLE);
			// A tag whose trimmed text equals the own label is hidden again, so in this method
			// only the owner and fixed-text tags appear.
			if (tvSelfCreate.getText().toString().trim().equals(context.getString(R.string.bookCollections_Own))) {
				tvSelfCreate.setVisibility(View.GONE);
			}
		}else {
			tvSelfCreate.setVisibility(View.GONE);
		}
		
		userFlower.setVisibility(View.GONE);
		
		if (useImageLoader) {
			ImageLoader.displayImage(getContext(), personInfo.getPic(), photo, R.drawable.icon_user_head_portrait);
			
		}else {
			photo.setImageResource(R.drawable.icon_user_head_portrait);
		}
		updateDescription();
	}

	public ContactPersonInfo getPersonInfo() {
		return personInfo;
	}

	public void updateActionButtons(boolean allowInvite, boolean allowDelete) {
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) itemContainer
				.getLayoutParams();
		
		// Adds up the widths of the shown actions, 60dp for invite and 56dp for delete, and
		// negates the total as the right margin. Example: both shown gives -116dp in pixels,
		// delete only gives -56dp, and neither gives 0.
		int deleteWidth = 0;
		if (allowInvite) {
			tvInvite.setVisibility(View.VISIBLE);
			deleteWidth += 60;
		} else {
			tvInvite.setVisibility(View.GONE);
		}
		
		if(allowDelete) {
			tvDelete.setVisibility(View.VISIBLE);
			deleteWidth += 56;
		} else {
			tvDelete.setVisibility(View.GONE);
		}

		marginLayoutParams.rightMargin = (int)-DisplayUtil.dpToPx(getContext(), deleteWidth);
		itemContainer.setLayoutParams(marginLayoutParams);
	}

	@Override
	public void onClick(View v) {
		// In select mode, name taps flip the checkbox without swapping its drawable and then
		// notify the listener; outside select mode they do nothing.
		if (v == vgName) {
			if (selectMode) {
				if (cbSelected.isChecked()) {
					cbSelected.setChecked(false);
				} else {
					cbSelected.setChecked(true);
				}
				
				if (listener != null) {
					listener.onSelectChanged(personInfo, cbSelected.isChecked());
				}
			}
		}else if (v.equals(btnPhoneCall)) {
			dialPhone(personInfo.getPhone());
		}else if (v.equals(btnPhoneMessage)) {
			sendSms(personInfo.getPhone());
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		itemContainer = findViewById(com.elnoren.study.contacts.R.id.itemContainer);
		photo = (ImageView) findViewById(com.elnoren.study.contacts.R.id.ivPhoto);
		tvName = (TextView) findViewById(com.elnoren.study.contacts.R.id.tv_name);
		vgName = (ViewGroup) findViewById(com.elnoren.study.contacts.R.id.vg_name);
		vLine0 = findViewById(com.elnoren.study.contacts.R.id.v_line0);
		vSearchLine = findViewById(com.elnoren.study.contacts.R.id.v_search_line);
		vLine = findViewById(com.elnoren.study.contacts.R.id.v_line);
		tvSelfCreate = (TextView) findViewById(com.elnoren.study.contacts.R.id.tv_self_create);
		tvNotActive = (TextView) findViewById(com.elnoren.study.contacts.R.id.tv_not_active);
		cbSelected = (CheckBox) findViewById(com.elnoren.study.contacts.R.id.cb_selected);
		// Not clickable, so taps on the checkbox reach the row, and its state changes only through
		// the code in this view.
		cbSelected.setClickable(false);
		tvInvite = (TextView) findViewById(com.elnoren.study.contacts.R.id.tvInvite);
		tvDelete = (TextView) findViewById(com.elnoren.study.contacts.R.id.tvDelete);
		
		tvAttention = (TextView) findViewById(com.elnoren.study.contacts.R.id.tv_attention);
		linearlAttention = (LinearLayout) findViewById(com.elnoren.study.contacts.R.id.linearl_attention);
		tvAttentionMe = (TextView) findViewById(com.elnoren.study.contacts.R.id.tvAttentionMe);
		userFlower = (StatisUserDataView) findViewById(com.elnoren.study.contacts.R.id.userFlower);

		tvDesc =  (TextView) findViewById(com.elnoren.study.contacts.R.id.tv_desc);
		// Both buttons get this view as their click listener right after lookup, so the layout has
		// to contain them.
		btnPhoneCall = (ImageView) ViewUtil.findView(this, com.elnoren.study.contacts.R.id.btnPhoneCall);
        btnPhoneMessage = (ImageView) ViewUtil.findView(this, com.elnoren.study.contacts.R.id.btnPhoneMessage);

		btnPhoneCall.setOnClickListener(this);
		btnPhoneMessage.setOnClickListener(this);
	}

	public void setContactMark(int mark) {
		this.contactMark = mark;
	}

	public void setFrom(int from) {
		this.from = from;
	}

    /**
     * Receives the contact and its new checked state after each flip made in select mode.
     */
    public static interface PersonItemListener {
		void onSelectChanged(ContactPersonInfo personInfo, boolean selected);
	}
	
	public void setPersonItemListener (PersonItemListener l) {
		this.listener = l;
	}
	/**
	 * Turns select mode on or off and shows the checkbox only while it is on; the checked state
	 * itself is kept.
	 */
	public void setSelect(boolean selected) {
		this.selectMode = selected;
		if(selectMode) {
			cbSelected.setVisibility(View.VISIBLE);
		}else {
			cbSelected.setVisibility(View.GONE);
		}
	}

}
