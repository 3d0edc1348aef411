/*
 * Makes a link inside disclaimer text act on a tap, matching substrings of its URL. A URL
 * containing "mailto:" is sent as an ACTION_SENDTO intent when at least one activity can handle
 * it, and otherwise the activity's info dialog is shown. A URL containing "http:" or "https:" is
 * opened with ACTION_VIEW.
 */
package com.priveren.zensalio.medinfoportal.modules.login.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.List;

class DisclaimerLinkSpan extends ClickableSpan {
	final DisclaimerActivity activity;
	private String url;
	
	DisclaimerLinkSpan(DisclaimerActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		if(url.contains("mailto:")) {
			Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
			mailIntent.setData(Uri.parse(url));
			
			List<ResolveInfo> pkgs = activity.getPackageManager().queryIntentActivities(mailIntent, 0);
			// A null or empty handler list means no app can send mail, so the dialog is shown
			// instead of launching the intent.
			if(pkgs != null && pkgs.size() != 0) { 
				activity.startActivity(mailIntent);
			} else {
				activity.showInfoDialog();
			}
		}
		
		if(url.contains("https:") || url.contains("http:")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
	}

}
