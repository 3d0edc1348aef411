/*
 * Custom action bar that inflates its layout into itself and then finds children by id to set the
 * title text and to show exactly one of two back buttons, left or right. Both constructors inflate
 * the same layout, so the id lookups work whichever constructor created the view.
 */
package com.priveren.zensalio.medinfoportal.widgets.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;

public class IDoctorActionBar extends RelativeLayout {

	public IDoctorActionBar(Context context,int resId) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.idoctor_action_bar, this, true);
	}

	public IDoctorActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.idoctor_action_bar, this, true);
	}

	/**
	 * Sets the title from a string resource, then picks the back button: isLeft true shows the
	 * left one and hides the right one.
	 */
	public void setTitleAndLeftAction(int titleResId,boolean isLeft){
		setTitle(titleResId);
		setLeftActionType(isLeft);
	}
	
	public void setTitleTextAndLeftAction(String titleStr,boolean isLeft){
		TextView titleTextView = (TextView)this.findViewById(R.id.action_bar_title);
		titleTextView.setText(titleStr);
		setLeftActionType(isLeft);
	}
	
	public void setTitle(int titleResId){
		TextView titleTextView = (TextView)this.findViewById(R.id.action_bar_title);
		titleTextView.setText(titleResId);
	}
	
	/**
	 * Hidden buttons use GONE rather than INVISIBLE, so the hidden one takes no layout space.
	 */
	public void setLeftActionType(boolean isLeft){
		ImageButton leftBack = (ImageButton)this.findViewById(R.id.action_bar_back);
		ImageButton rightBack = (ImageButton)this.findViewById(R.id.action_bar_back_right);
		
		if(isLeft){
			leftBack.setVisibility(View.VISIBLE);
			rightBack.setVisibility(View.GONE);
		}else{
			leftBack.setVisibility(View.GONE);
			rightBack.setVisibility(View.VISIBLE);
		}
	}
}
