/*
 * A holder that caches the title, date, author, description and cart button views of a Medical
 * Square row.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.widget.Button;
import android.widget.TextView;

class MedicalSquareViewHolder {
	TextView titleText;
	TextView dateText;
	TextView authorText;
	TextView descriptionText;
	Button actionButton;
}
