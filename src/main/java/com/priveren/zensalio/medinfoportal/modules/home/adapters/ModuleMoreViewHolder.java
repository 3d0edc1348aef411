/*
 * Holds one row's looked-up views so recycled rows skip findViewById.
 */
package com.priveren.zensalio.medinfoportal.modules.home.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class ModuleMoreViewHolder {

	ImageView icon;

	TextView cornerCount;

	TextView title;

}
