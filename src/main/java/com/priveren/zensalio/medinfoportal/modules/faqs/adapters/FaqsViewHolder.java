/*
 * Holds a row's child views so FaqsAdapter can rebind recycled rows without repeated lookups.
 */
package com.priveren.zensalio.medinfoportal.modules.faqs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FaqsViewHolder {
	TextView dateView;
	TextView titleView;
	View unreadIndicator;
	ImageView typeIcon;
}
