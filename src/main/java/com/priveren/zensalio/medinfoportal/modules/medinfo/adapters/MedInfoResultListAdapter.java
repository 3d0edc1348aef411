/*
 * Supplies the rows of a MedInfo result list from a list of MedInfo items. getView reuses rows
 * through MedInfoViewHolder, numbers each title and sets the row's add button from the cart state.
 * A click builds a cart item, adds it, reports the add to the hosting MedInfoResultListActivity
 * and switches the button to its added state.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoResultListActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.MedInfo;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.ItemType;

import java.util.List;

public class MedInfoResultListAdapter extends BaseAdapter {

	Context context;
	private List<MedInfo> items;
	/**
	 * Cart type key, used only for the in-cart check in getView; added items are stored under
	 * MedInfo's ordinal instead.
	 */
	private int itemType;
	private CartChecker cartStore = null;
	
	public MedInfoResultListAdapter(Context context, List<MedInfo> items, int itemType) {
		super();
		this.context = context;
		// The list is kept by reference, not copied, so the adapter reads the caller's list
		// directly.
		this.items = items;
		this.itemType = itemType;
		cartStore = new CartChecker(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MedInfoViewHolder holder;

		// A new row is inflated and its views are looked up once into a holder kept as the view's
		// tag; recycled rows read the holder back.
		if (view == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			view = vi.inflate(R.layout.medinfo_list_item, null);

			holder = new MedInfoViewHolder();
			holder.titleView = (TextView)view.findViewById(R.id.title);
			holder.pubDateView = (TextView)view.findViewById(R.id.pubdate);
			holder.authorView = (TextView)view.findViewById(R.id.author);
			holder.journalView = (TextView)view.findViewById(R.id.journal);
			holder.idView = (TextView)view.findViewById(R.id.identifier);
			holder.actionButton = (Button)view.findViewById(R.id.actionButton);
			
			view.setTag(holder);
		} else {
			holder = (MedInfoViewHolder)view.getTag();
		}

		final MedInfo info = items.get(position);
		// Titles are numbered from 1 with a dot and no space: position 0 with the title Asthma
		// shows 1.Asthma.
		holder.titleView.setText(new StringBuilder(String.valueOf(position+1)).append(".").append(info.getTitle()).toString());
		holder.authorView.setText(info.getAuthor());
		holder.idView.setText(info.getId());
		holder.actionButton.setTag(position);

		// Each bind resets the text, background and listener, so a recycled row never keeps
		// another item's cart state.
		if (AppConfig.cartEnabled) {
			if (cartStore.isInCart(String.valueOf(itemType), info.getId())) {
				holder.actionButton.setText(context.getResources().getString(R.string.action_lable_addedtocart));
				holder.actionButton.setBackgroundResource(R.drawable.green_button);
				holder.actionButton.setOnClickListener(null);
			} else {
				holder.actionButton.setText(context.getResources().getString(R.string.action_lable_available));
				holder.actionButton.setBackgroundResource(R.drawable.blue_round_button);
				// The listener captures this row's info, so a click adds the item that was shown
				// when the row was bound.
				holder.actionButton.setOnClickListener(new Button.OnClickListener() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(View v) {
						ShoppingCartItem item = new ShoppingCartItem();
						item.setType(String.valueOf(ItemType.MedInfo.ordinal()));
						item.setTitle(info.getTitle().toString());
						item.setReferenceitemid(info.getId().toString());
						item.setAuthor(info.getAuthor());
						item.setFiletype(info.getFileType());
						item.setUrl(info.getUrl());
						item.setDescription(info.getDescription());
						item.setSubmittedstatus("");
						item.setEpubdate(info.getEPubDate());
						item.setFulljournalname(info.getFullJournalName());
						item.setElocationid(info.getElocationId());
						item.setPubdate(info.getPubDate());
						item.setVolume(info.getVolume());
						item.setIssue(info.getIssue());
						item.setPages(info.getPages());
						// The context must be a MedInfoResultListActivity for this cast, and the
						// button changes only if addToCart reports success.
						if (FilterPreferences.addToCart(context, item)) {
							((MedInfoResultListActivity) context).callCalnenixView("/carts/addtocart/resources/search/miresult", "MedInfo Search MedInfo Result");
							((Button)v).setText(context.getResources().getString(R.string.action_lable_addedtocart));
							((Button)v).setBackgroundResource(R.drawable.green_button);
							((Button)v).setOnClickListener(null);
						}
					}
				});
			}
		} else {
			// When the cart is disabled, the button is hidden.
			holder.actionButton.setVisibility(View.GONE);
		}
		// The journal and identifier views are hidden on every row, even though the identifier
		// text is set above.
		holder.journalView.setVisibility(View.GONE);
		holder.idView.setVisibility(View.GONE);
		
		return view;
	}


}
