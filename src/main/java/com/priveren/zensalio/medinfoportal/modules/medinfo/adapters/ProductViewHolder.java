/*
 * A holder that caches the title, subtitle, author and cart button views of a product row.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.widget.Button;
import android.widget.TextView;

class ProductViewHolder {
	TextView titleText;
	TextView subtitleText;
	TextView authorText;
	Button actionButton;
}
