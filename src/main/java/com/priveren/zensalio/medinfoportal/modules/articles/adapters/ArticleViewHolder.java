/*
 * Holds one article row's child views; it is stored as the row's tag so recycled rows skip
 * findViewById.
 */
package com.priveren.zensalio.medinfoportal.modules.articles.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ArticleViewHolder {
	View unreadIndicator;
	ImageView typeIcon;
	TextView dateView;
	TextView titleView;
	Button actionButton;
}
