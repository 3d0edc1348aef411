/*
 * Caches the four child views of a guideline row, keeping the adapter from looking them up again.
 */
package com.priveren.zensalio.medinfoportal.modules.guidelines.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class GuidelinesViewHolder {

       TextView dateView;
       TextView titleView;
       View unreadView;
       ImageView iconView;
}
