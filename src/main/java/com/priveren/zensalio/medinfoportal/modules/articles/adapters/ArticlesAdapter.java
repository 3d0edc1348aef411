/*
 * Supplies the rows of an article list. getView inflates or recycles a row, then fills in the
 * date, title, unread marker, type icon and an add-to-cart button. The button's state comes from
 * asking CartChecker whether the article's id is already in the cart under the
 * MedicalSquareArticle type key. A click builds a ShoppingCartItem under the same key and passes
 * it to FilterPreferences.addToCart. The button is disabled only when that call reports success.
 */
package com.priveren.zensalio.medinfoportal.modules.articles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalio.ink.utils.DateUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.modules.articles.models.Articles;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;

import java.util.List;

public class ArticlesAdapter extends BaseAdapter {
	Context context;
	private List<Articles> articles;

	/**
	 * The cart type key is the enum ordinal written as a decimal string. Reordering the ItemType
	 * constants therefore changes the key that both isInCart and the click handler use.
	 */
	private String medicalSquareType = String.valueOf(ItemType.MedicalSquareArticle.ordinal());
	
	public ArticlesAdapter(Context context, List<Articles> articles) {
		this.context = context;
		this.articles = articles;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		if (articles != null) {
			return articles.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		if (articles != null) {
			return articles.get(arg0);
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the row id, so ids follow the list order rather than the
		// articles.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder holder = null;

		// A row is inflated only when no recycled view is offered. Its holder is saved as the tag,
		// so later calls reuse the children already looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.widget_article_list,
					null);

			holder = new ArticleViewHolder();
			holder.dateView = (TextView) convertView
					.findViewById(R.id.article_date);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.article_title);
			holder.unreadIndicator = convertView
					.findViewById(R.id.article_unread_indicator);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.article_icon);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.article_add_to_cart);

			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag();
		}

		final Articles article = articles.get(position);

		// Set article date
		String articleDate = DateUtils.formatDate(context,
				article.getModifiedUtc(),
				context.getString(R.string.date_format_month_day),
				context.getString(R.string.date_format_date));
		holder.dateView.setText(articleDate);
		holder.titleView.setText(article.getTitle());
		
		//Set read status
		if (article.isRead()) {
			// INVISIBLE keeps the indicator's space in the layout while hiding it.
			holder.unreadIndicator.setVisibility(View.INVISIBLE);
		} else {
			holder.unreadIndicator.setVisibility(View.VISIBLE);
		}
		
		//Set article type icon
		if ("PDF".equalsIgnoreCase(article.getType())) {
			// Type matching ignores case. An unknown type sets no icon, so a recycled row keeps
			// the previous article's icon.
			holder.typeIcon.setBackgroundResource(R.drawable.article_type_download);
		} else if ("VIDEO".equalsIgnoreCase(article.getType())) {
			holder.typeIcon.setBackgroundResource(R.drawable.article_type_film);
		} else if ("IMG".equalsIgnoreCase(article.getType())) {
			holder.typeIcon.setBackgroundResource(R.drawable.article_type_image);
		} else if ("URL".equalsIgnoreCase(article.getType())) {
			holder.typeIcon.setBackgroundResource(R.drawable.article_type_link);
		}

		// StringBuilder.append turns null into the text "null"; for example, an article with no
		// URL yields fileURL "null". These finals are captured by the click listener below.
		final String title = new StringBuilder().append(article.getTitle()).toString();
		final String itemID = new StringBuilder().append(article.getId()).toString();
		final String fileType = new StringBuilder().append(article.getType()).toString();
		final String fileURL = new StringBuilder().append(article.getUrl()).toString();
		
		// Both branches reset the button's enabled state, text and background, because a recycled
		// row still shows the previous article's button state.
		CartChecker cartChecker = new CartChecker(context);
		if (cartChecker.isInCart(medicalSquareType, itemID)) {
			holder.actionButton.setEnabled(false);
			holder.actionButton.setText(R.string.in_cart);
			holder.actionButton.setBackgroundResource(R.drawable.article_button_disabled);
		} else {
			holder.actionButton.setEnabled(true);
			holder.actionButton.setText(R.string.add_to_collection_box);
			holder.actionButton.setBackgroundResource(R.drawable.article_button_normal);
		}
		
		// A new listener is set on every call so it captures this row's values, not those of the
		// article the recycled view last showed.
		holder.actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShoppingCartItem cartItem = new ShoppingCartItem();
				// This is the same ordinal string as medicalSquareType, so the lookup above finds
				// the added item.
				cartItem.setType(new StringBuilder().append(ItemType.MedicalSquareArticle.ordinal()).toString());
				cartItem.setTitle(title);
				cartItem.setFiletype(fileType);
				cartItem.setUrl(fileURL);
				cartItem.setReferenceitemid(itemID);
				cartItem.setAuthor("");
				cartItem.setSubmittedstatus("");
				
				
				// The button is disabled only when addToCart returns true; otherwise it stays
				// enabled for another attempt.
				if (FilterPreferences.addToCart(context, cartItem)) {
					Button self = (Button) v;
					self.setEnabled(false);
					self.setText(R.string.in_cart);
					self.setBackgroundResource(R.drawable.article_button_disabled);
				}
			}
			
		});

		return convertView;
	}

}
