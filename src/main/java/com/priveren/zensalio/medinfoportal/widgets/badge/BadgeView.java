/*
 * Tab label with a count badge: the layout is inflated into the view, setText fills the label and
 * setBadgeCount shows or hides the count bubble.
 */
package com.priveren.zensalio.medinfoportal.widgets.badge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;

public class BadgeView extends RelativeLayout{
	
	private Context context;
	
	public BadgeView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.badge_layout, this,true);
	}

	public void setText(int textResId){
		TextView challengeText = (TextView)findViewById(R.id.tab_label);
		challengeText.setText(context.getString(textResId));
	}
	
	public void setText(String text){
		TextView challengeText = (TextView)findViewById(R.id.tab_label);
		challengeText.setText(text);
	}
	
	/**
	 * A value StringUtils.isEmpty reports as empty, or exactly "0", clears and hides the badge;
	 * any other text, such as "00" or "12", is shown as given.
	 */
	public void setBadgeCount(String badgeCount){
		TextView badgeCountText = (TextView)findViewById(R.id.badgeCountView);
		if(StringUtils.isEmpty(badgeCount)||"0".equalsIgnoreCase(badgeCount)){
			badgeCountText.setText("");
			badgeCountText.setVisibility(GONE);
		}else{
			badgeCountText.setText(badgeCount);
			badgeCountText.setVisibility(VISIBLE);
		}
		invalidate();
	}
}
