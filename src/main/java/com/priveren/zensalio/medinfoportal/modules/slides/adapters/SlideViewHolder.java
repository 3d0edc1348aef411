/*
 * Caches the four child views of one slide list row so SlidesAdapter can reuse them without
 * looking them up again.
 */
package com.priveren.zensalio.medinfoportal.modules.slides.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SlideViewHolder {
	TextView dateView;
	TextView titleView;
	View unreadDot;
	ImageView typeIcon;
}
