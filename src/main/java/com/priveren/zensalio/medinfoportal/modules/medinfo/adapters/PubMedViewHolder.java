/*
 * Holds the views of one PubMed row, found once at inflation and reused on rebinding.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.widget.Button;
import android.widget.TextView;

class PubMedViewHolder {
	TextView titleView;
	TextView pubDateView;
	TextView authorView;
	TextView journalView;
	TextView idView;
	Button actionButton;
}
