/*
 * Turns a list of HybridMedInfo records into ListView rows, choosing one of eleven row layouts
 * from each record's primary type string. getItemViewType maps that string to a view type number.
 * getView then either inflates the matching layout and stores a holder of its child views as the
 * view's tag, or reads that holder back from a recycled view, and fills it from the record.
 * Private helpers build the time, date, meeting status, icon and article labels, and
 * bindCartButton sets up the add-to-cart button through a CartChecker that the constructor creates
 * once.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalio.ink.utils.DateUtils;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.DateConverter;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.common.MedInfoType;
import com.priveren.zensalio.medinfoportal.modules.IDoctorApplication;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoHybridSearchResultActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.models.HybridMedInfo;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;

import java.util.List;

public class MedInfoAdapter extends BaseAdapter {
	
	
	
	
	@Override
	public int getCount() {
		// Reads the size of the list held by reference, so changes made to that list by its owner
		// show up here on the next layout pass.
		return this.items.size();
	}
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are only positions, so an id does not stay with a record if the list is reordered.
		return position;
	}
	/**
	 * The first pattern is the normalized timestamp form used as input; the second is the
	 * date-only form that formatDateLabel converts to before splitting out year and day.
	 */
	private final String dateTimePattern="yyyy-MM-dd HH:mm:ss";
	private final String datePattern="yyyy-MM-dd";
	/**
	 * Both style codes must stay final constants because formatDateLabel uses them as switch case
	 * labels; without final that switch would not compile.
	 */
	private final int timeStyle=1;
	private final int dateOnlyStyle=2;
	
	/**
	 * These type names are compared case-insensitively against getType1 in getItemViewType, and
	 * each one maps to one view type number.
	 */
	private final String typeMeetingInvitation="MeetingInvitation";
	private final String typeMeetingPlayback="MeetingPlayback";
	private final String typeMeetingMaterial="MeetingMaterial";
	private final String typeMeetingSurvey="MeetingSurvey";
	private final String typeMessage="Message";
	private final String typeGreeting="Greeting";
	private final String typeHcpEducation="HCPEducation";
	private final String typeProduct="Product";
	private final String typeMedicalSquare="MedicalSquare";
	private final String typeCompanyProduct="LillyProduct";
	private final String typeDigitalTool="DigitalTool";
	@Override
	public int getItemViewType(int position) {
		// Tests run in order and the first match wins; the digital tool name is tested before the
		// company product name but returns 10, while the company product name returns 9. Example:
		// a type1 of "MESSAGE" or "message" returns 4.
		if(this.items.get(position).getType1().equalsIgnoreCase(this.typeMeetingInvitation))
			return 0;
		else if(this.items.get(position).getType1().equalsIgnoreCase(this.typeMeetingPlayback))
			return 1;
		else if(this.items.get(position).getType1().equalsIgnoreCase(this.typeMeetingMaterial))
			return 2;
		else if(this.items.get(position).getType1().equalsIgnoreCase(this.typeMeetingSurvey))
			return 3;
		else if(this.items.get(position).getType1().equalsIgnoreCase(this.typeMessage))
			return 4;
		else if(this.items.get(position).getType1().equalsIgnoreCase(this.typeGreeting))
			return 5;
		else if(this.items.get(position).getType1().equalsIgnoreCase(this.typeHcpEducation))
			return 6;
		else if(this.items.get(position).getType1().equalsIgnoreCase(this.typeProduct))
			return 7;
		else if(this.items.get(position).getType1().equalsIgnoreCase(this.typeMedicalSquare))
			return 8;
		else if(this.items.get(position).getType1().equalsIgnoreCase(this.typeDigitalTool))
			return 10;
		else if(this.items.get(position).getType1().equalsIgnoreCase(this.typeCompanyProduct))
			return 9;
		// BaseAdapter's default returns 0, so a record whose type matches none of the names is
		// inflated and bound as a meeting invitation.
		return super.getItemViewType(position);
	}
	/**
	 * Must be greater than the largest value getItemViewType returns, which is 10, because
	 * ListView keeps one recycle pool per type and expects every type to be below this count.
	 */
	private final int viewTypeTotal=11;
	@Override
	public int getViewTypeCount() {
		return this.viewTypeTotal;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder that matches viewType gets set on each call. The others stay null and
		// are never read, because the bind switch below uses the same viewType.
		View view=convertView;
		int viewType=this.getItemViewType(position);
		MeetingInvitationViewHolder miViewHolder=null;
		MeetingPlaybackViewHolder mpViewHolder=null;
		MeetingSurveyViewHolder msViewHolder=null;
		MeetingMaterialViewHolder mmViewHolder=null;
		MessageViewHolder msgViewHolder=null;
		GreetingViewHolder grtViewHolder=null;
		HcpEducationViewHolder heduViewHolder=null;
		MedicalSquareViewHolder msquareViewHolder=null;
		DigitalToolViewHolder dtViewHolder=null;
		CompanyProductViewHolder cpViewHolder=null;
		
		ProductViewHolder pViewHolder=null; 
		// A fresh row: inflate the layout for this type, find its child views once, and keep them
		// in a holder stored as the view's tag so later binds skip the lookups.
		if(view==null) {
			switch(viewType){
			case 0:
				view=LayoutInflater.from(this.context).inflate(R.layout.li_meetinginvitation, null);
				miViewHolder=new MeetingInvitationViewHolder();
				miViewHolder.dateLine1=(TextView)view.findViewById(R.id.mi_dateline1);
				miViewHolder.dateLine2=(TextView)view.findViewById(R.id.mi_dateline2);
				miViewHolder.typeLabel=(TextView)view.findViewById(R.id.mi_typelabel);
				miViewHolder.titleText=(TextView)view.findViewById(R.id.mi_title);
				miViewHolder.locationText=(TextView)view.findViewById(R.id.mi_location);
				miViewHolder.timeText=(TextView)view.findViewById(R.id.mi_time);
				miViewHolder.statusText=(TextView)view.findViewById(R.id.mi_status);
				view.setTag(miViewHolder);
				break;
			case 1:
				view=LayoutInflater.from(this.context).inflate(R.layout.li_meetingplayback, null);
				mpViewHolder=new MeetingPlaybackViewHolder();
				mpViewHolder.icon=(ImageView)view.findViewById(R.id.ico_playback);
				mpViewHolder.titleText=(TextView)view.findViewById(R.id.mp_title);
				mpViewHolder.timeText=(TextView)view.findViewById(R.id.mp_time);
				view.setTag(mpViewHolder);
				break;
			case 2:
				view=LayoutInflater.from(context).inflate(R.layout.li_meetingmaterial, null);
				mmViewHolder=new MeetingMaterialViewHolder();
				mmViewHolder.icon=(ImageView)view.findViewById(R.id.ico_material);
				mmViewHolder.titleText=(TextView)view.findViewById(R.id.mm_title);
				mmViewHolder.timeText=(TextView)view.findViewById(R.id.mm_time);
				view.setTag(mmViewHolder);
				break;
			case 3:
				
				view=LayoutInflater.from(context).inflate(R.layout.li_meetingsurvey, null);
				msViewHolder=new MeetingSurveyViewHolder();
				msViewHolder.titleText=(TextView)view.findViewById(R.id.msv_title);
				msViewHolder.timeText=(TextView)view.findViewById(R.id.ms_time);
				view.setTag(msViewHolder);
				break;
			case 4:
				view=LayoutInflater.from(context).inflate(R.layout.li_message, null);
				msgViewHolder=new MessageViewHolder();
				msgViewHolder.icon=(ImageView)view.findViewById(R.id.ico_message);
				msgViewHolder.timeText=(TextView)view.findViewById(R.id.msg_time);
				msgViewHolder.titleText=(TextView)view.findViewById(R.id.msg_title);
				view.setTag(msgViewHolder);
				break;
			case 5:
				view=LayoutInflater.from(context).inflate(R.layout.li_greeting, null);
				grtViewHolder=new GreetingViewHolder();
				grtViewHolder.icon=(ImageView)view.findViewById(R.id.ico_greeting);
				grtViewHolder.timeText=(TextView)view.findViewById(R.id.grt_time);
				grtViewHolder.titleText=(TextView)view.findViewById(R.id.grt_title);
				view.setTag(grtViewHolder);
				break;
			case 6:
				view=LayoutInflater.from(context).inflate(R.layout.li_hcpeducation, null);
				heduViewHolder=new HcpEducationViewHolder();
				heduViewHolder.icon=(ImageView)view.findViewById(R.id.ico_hcpedu);
				heduViewHolder.titleText=(TextView)view.findViewById(R.id.hedu_title);
				view.setTag(heduViewHolder);
				break;
				
			case 7:
				view=LayoutInflater.from(context).inflate(R.layout.li_product, null);
				pViewHolder=new ProductViewHolder();
				pViewHolder.titleText=(TextView)view.findViewById(R.id.p_title);
				pViewHolder.subtitleText=(TextView)view.findViewById(R.id.p_remark);
				pViewHolder.authorText=(TextView)view.findViewById(R.id.p_user);
				pViewHolder.actionButton=(Button)view.findViewById(R.id.btnAddToCart);
				view.setTag(pViewHolder);
				break;
			case 8:
				view=LayoutInflater.from(context).inflate(R.layout.li_medicalsquare, null);
				msquareViewHolder=new MedicalSquareViewHolder();
				msquareViewHolder.titleText=(TextView)view.findViewById(R.id.ms_title);
				msquareViewHolder.dateText=(TextView)view.findViewById(R.id.ms_date);
				msquareViewHolder.authorText=(TextView)view.findViewById(R.id.ms_user);
				msquareViewHolder.descriptionText=(TextView)view.findViewById(R.id.ms_description);
				msquareViewHolder.actionButton=(Button)view.findViewById(R.id.ms_btnAddToCart);
				view.setTag(msquareViewHolder);
				break;
			case 9:
				view=LayoutInflater.from(context).inflate(R.layout.li_companyproduct, null);
				cpViewHolder=new CompanyProductViewHolder();
				cpViewHolder.titleText=(TextView)view.findViewById(R.id.companyproduct_title);
				view.setTag(cpViewHolder);
				break;
				
				
			case 10:
				view=LayoutInflater.from(context).inflate(R.layout.li_digitaltool, null);
				dtViewHolder=new DigitalToolViewHolder();
				dtViewHolder.titleText=(TextView)view.findViewById(R.id.digitalTool_title);
				view.setTag(dtViewHolder);
				break;
				default: break;
			}
		} else {
			// A recycled row: ListView only hands back views of the same view type, so the tag
			// holds the holder class created for this type, and the cast matches.
			switch(viewType){
				case 0:
					miViewHolder=(MeetingInvitationViewHolder) view.getTag();
					break;
				case 1:
					mpViewHolder=(MeetingPlaybackViewHolder)view.getTag();
					break;
				case 2:
					mmViewHolder=(MeetingMaterialViewHolder)view.getTag();
					break;
				case 3:
					msViewHolder=(MeetingSurveyViewHolder)view.getTag();
					break;
				case 4:
					msgViewHolder=(MessageViewHolder)view.getTag();
					break;
				case 5:
					grtViewHolder=(GreetingViewHolder)view.getTag();
					break;
				case 6:
					heduViewHolder=(HcpEducationViewHolder)view.getTag();
					break;
				case 7:
					pViewHolder=(ProductViewHolder)view.getTag();
					break;
				case 8:
					msquareViewHolder=(MedicalSquareViewHolder)view.getTag();
					break;
				case 9:
					cpViewHolder=(CompanyProductViewHolder)view.getTag();
					break;
				case 10:
					dtViewHolder=(DigitalToolViewHolder)view.getTag();
				default: break;
			}
		}
		// The same record feeds every case; title and file type are read once here and used by
		// several layouts.
		final HybridMedInfo product=this.items.get(position);
		final String title=product.getTitle();
		String category=product.getFileType();
		
		String datestr=null;
		
		// The meeting start time is normalized from a form with 'T' between date and time and a
		// trailing 'Z' into the space-separated yyyy-MM-dd HH:mm:ss form. When it is empty,
		// datestr stays null.
		if(!StringUtils.isEmpty(product.getMeetingStartTime())) {
			datestr=product.getMeetingStartTime().replace("T", " ").replace("Z", "");
		}
		switch(viewType) {
		
			case 0:
					// The same pattern is used on both sides of the conversion; the result feeds
					// DateConverter for the day, month and weekday, and formatTimeOfDay for the
					// clock time.
					String s_stdatestr=DateUtils.convertDate(datestr, dateTimePattern, dateTimePattern);
					DateConverter dc=new DateConverter(context,s_stdatestr,true,false);
					String weekday=dc.getWeekday();
					miViewHolder.dateLine1.setText(dc.getDayOfMonth());
					// setFakeBoldText changes the TextView's own Paint, so the bold setting stays
					// on the row when it is recycled.
					miViewHolder.dateLine1.getPaint().setFakeBoldText(true);
					miViewHolder.dateLine2.setText(dc.getMonthAbbreviation());
					miViewHolder.dateLine2.getPaint().setFakeBoldText(true);
					// The time line is the localized label, a space, the weekday with a comma and
					// space, then the time of day. The builder is cleared and reused below for the
					// location line.
					StringBuilder sb=new StringBuilder();
					
					sb.append(context.getString(R.string.medinfoportal_medinfo_meeting_time));
					sb.append(" ");
					sb.append(weekday!=""?weekday+", ":weekday);
					sb.append(formatTimeOfDay(s_stdatestr));
					miViewHolder.timeText.setText(sb.toString());
					miViewHolder.timeText.setTypeface(IDoctorApplication.fontAwesome);
					String category2=product.getType2();
					// Made visible first because a recycled row may have hidden it. It is hidden
					// again when type2 is empty or is none of Hybrid, eDetailing or eP2P.
					miViewHolder.typeLabel.setVisibility(View.VISIBLE);
					if(StringUtils.isEmpty(category2))
							miViewHolder.typeLabel.setVisibility(View.GONE);
					else 
						if (String.valueOf(MedInfoType.Hybrid.name()).equalsIgnoreCase(category2))
							miViewHolder.typeLabel.setText(context.getString(R.string.medinfoportal_medinfo_meeting_type_webinar));
					else if(String.valueOf(MedInfoType.eDetailing.name()).equalsIgnoreCase(category2)) 
						miViewHolder.typeLabel.setText(context.getString(R.string.medinfoportal_medinfo_meeting_type_ed));
					else if(String.valueOf(MedInfoType.eP2P.name()).equalsIgnoreCase(category2)) 
						miViewHolder.typeLabel.setText(context.getString(R.string.medinfoportal_medinfo_meeting_type_p2p));
					else miViewHolder.typeLabel.setVisibility(View.GONE);
					
					miViewHolder.titleText.setText(title);
					// eP2P and eDetailing meetings never show a location. Other meetings show it
					// only when the record has one, with the localized location label in front.
					if(String.valueOf(MedInfoType.eP2P.name()).equalsIgnoreCase(category2) || 
							String.valueOf(MedInfoType.eDetailing.name()).equalsIgnoreCase(category2)
							) 
						miViewHolder.locationText.setVisibility(View.GONE);
					else  {
					
					if(StringUtils.isEmpty(product.getMeetingLocation()))
						miViewHolder.locationText.setVisibility(View.GONE);
					else {
						miViewHolder.locationText.setVisibility(View.VISIBLE);
						sb.setLength(0);
						sb.append(context.getString(R.string.medinfoportal_medinfo_meeting_location));
						sb.append(" ");
				        sb.append(product.getMeetingLocation());
				        miViewHolder.locationText.setText(sb.toString());
				        miViewHolder.locationText.setTypeface(IDoctorApplication.fontAwesome);
					}
					}
					// The status line comes from meetingStatusText, which gives a two-part text
					// for both empty and known statuses.
					miViewHolder.statusText.setText(this.meetingStatusText(product.getMeetingStatus()));
					miViewHolder.statusText.setTypeface(IDoctorApplication.fontAwesome);
					break;
			case 1:
					// Playback, material, message and greeting rows pick their icon from the file
					// type and show the start time in the date-and-time style.
					mpViewHolder.icon.setImageResource(this.fileTypeIcon(category));
					mpViewHolder.titleText.setText(title);
					mpViewHolder.timeText.setText(formatDateLabel(datestr,this.timeStyle));
					break;
			case 2:
					mmViewHolder.icon.setImageResource(this.fileTypeIcon(category));
					mmViewHolder.titleText.setText(title);
					mmViewHolder.timeText.setText(formatDateLabel(datestr,this.timeStyle));
					break;
			case 7:
						pViewHolder.titleText.setText(title);
						pViewHolder.authorText.setText(product.getAuthor());
						// The button's tag holds the row position. bindCartButton must run on
						// every bind, since the button may come from a recycled row that showed
						// another record's cart state.
						pViewHolder.actionButton.setTag(position);
						// Products are checked and added under the MedInfo ordinal of ItemType;
						// reordering that enum would change the type string stored with cart
						// items.
						this.bindCartButton(pViewHolder.actionButton, product, ItemType.MedInfo.ordinal());
					    break;
			case 9:
					cpViewHolder.titleText.setText(title);
					break;
			case 10:
				dtViewHolder.titleText.setText(title);
				break;
			case 3:
					msViewHolder.titleText.setText(title);
					msViewHolder.timeText.setText(formatDateLabel(datestr,this.timeStyle));
					break;
			case 4:
					msgViewHolder.icon.setImageResource(this.fileTypeIcon(category));
					msgViewHolder.titleText.setText(title);
					msgViewHolder.timeText.setText(formatDateLabel(datestr, this.timeStyle));
					break;
				
			case 5:
					grtViewHolder.icon.setImageResource(this.fileTypeIcon(category));
					grtViewHolder.titleText.setText(title);
					grtViewHolder.timeText.setText(formatDateLabel(datestr,this.timeStyle));
					break;
					
			case 6:
					heduViewHolder.icon.setImageResource(this.fileTypeIcon(category));
					heduViewHolder.titleText.setText(title);
					break;
			case 8:
					msquareViewHolder.titleText.setText(title);
					// type2 supplies the article category label. The date line is always visible:
					// it shows the label alone when there is no modified time, otherwise the label
					// directly followed by the date-only form, with no separator.
					String category1=product.getType2();
					String articleLabel=this.articleTypeLabel(category1);
					if(StringUtils.isEmpty(product.getModifiedUtc())) {
						msquareViewHolder.dateText.setVisibility(View.VISIBLE);
						msquareViewHolder.dateText.setText(articleLabel);
					}
					else {
						msquareViewHolder.dateText.setVisibility(View.VISIBLE);
						msquareViewHolder.dateText.setText(articleLabel+formatDateLabel(product.getModifiedUtc(),this.dateOnlyStyle));
					}
					// Author and description are hidden when empty and made visible again
					// otherwise, so a recycled row does not keep a previous record's visibility.
					if(StringUtils.isEmpty(product.getAuthor())) 
						msquareViewHolder.authorText.setVisibility(View.GONE);
					else {
						msquareViewHolder.authorText.setVisibility(View.VISIBLE);
						msquareViewHolder.authorText.setText(product.getAuthor());
					}
					if(StringUtils.isEmpty(product.getDescription()))
						msquareViewHolder.descriptionText.setVisibility(View.GONE);
					else {
						msquareViewHolder.descriptionText.setVisibility(View.VISIBLE);
						msquareViewHolder.descriptionText.setText(product.getDescription());
					}
					// category is article, show add to cart button
					// otherwise, hide
					if(StringUtils.isEmpty(category1) ||
							!category1.equalsIgnoreCase("Article")) {
						msquareViewHolder.actionButton.setVisibility(View.GONE);
					} else {
						msquareViewHolder.actionButton.setVisibility(View.VISIBLE);
						// Articles go through the same button logic but under the
						// MedicalSquareArticle ordinal instead of the MedInfo one used for
						// products.
						this.bindCartButton(msquareViewHolder.actionButton, product, ItemType.MedicalSquareArticle.ordinal());
					}
					break;
					
		}
		return view;
	}
	
	private String formatTimeOfDay(String inputDate) {
		// input format: yyyy-MM-dd HH:mm:ss
		String timestr=null;
		// Takes the text between the first space and the last colon, which for HH:mm:ss input is
		// HH:mm, then appends the am or pm string chosen from its first two digits. Example: a
		// time part of 14:30:00 gives "14:30" plus the pm string, with the hour left in 24-hour
		// form.
		try{
			int fr=inputDate.indexOf(" ");
			int br=inputDate.lastIndexOf(":");
			int hour=Integer.parseInt(inputDate.substring(fr+1, br).substring(0, 2));
			String post=hour>=12?this.context.getString(R.string.medinfoportal_date_time_pm):this.context.getString(R.string.medinfoportal_date_time_am);
			timestr=inputDate.substring(fr+1, br)+post;
			
		}catch(Exception e) {
			e.printStackTrace();
			return "";
		}
		return timestr;
	}
	/**
	 * Builds a localized word, a space, then the raw status. "attending" and "attended" share one
	 * word, and "rejected" and "missed" share another, all matched case-insensitively; for
	 * example, "Missed" gives the absent string plus " Missed". An empty status gives the invite
	 * and not-attending strings instead. An unknown status gives a leading space and the raw
	 * value.
	 */
	private String meetingStatusText(String input) {
		String part1="";
		String part2=input;
		if(StringUtils.isEmpty(input)){
			part1=this.context.getString(R.string.medinfoportal_medinfo_invite);
			part2=this.context.getString(R.string.medinfoportal_medinfo_notattend);
		}
		else {
			if(input.equalsIgnoreCase("attending")) {
				part1=this.context.getString(R.string.medinfoportal_medinfo_attending);
			}
			else if(input.equalsIgnoreCase("rejected")) {
				part1=this.context.getString(R.string.medinfoportal_medinfo_absent);
			}
			else if(input.equalsIgnoreCase("attended")) {
				part1=this.context.getString(R.string.medinfoportal_medinfo_attending);
			}
			else if(input.equalsIgnoreCase("missed")) {
				part1=this.context.getString(R.string.medinfoportal_medinfo_absent);
			}
		}
		return part1+" "+part2;
	}
	/**
	 * Returns "" for empty input. Otherwise it normalizes the 'T'/'Z' form, converts it to
	 * yyyy-MM-dd, takes the year before the first '-' and the day after the last '-', and gets the
	 * month name and time from DateUtils. Style 2 gives "month day, year"; style 1 and any other
	 * value also add a space and the time.
	 */
	private String formatDateLabel(String dateStr,int style) {
		
		int first;
		int last;
		if(StringUtils.isEmpty(dateStr))
			return "";
		String ddate=dateStr.replace("T", " ").replace("Z", "");
		String rdate=DateUtils.convertDate(ddate, dateTimePattern, datePattern);
		first=rdate.indexOf("-");
		last=rdate.lastIndexOf("-");
		String year=rdate.substring(0, first);
		String day=rdate.substring(last+1);
		String month=DateUtils.formatMonthName(this.context, rdate, datePattern);
		String time=DateUtils.formatTime(ddate, true, this.context);
		StringBuilder sb=new StringBuilder();
	    switch(style) {
	    case timeStyle:
	    	sb.append(month).append(" ");
	    	sb.append(day).append(",").append(" ");
	    	sb.append(year).append(" ");
	    	sb.append(time);
	    	
	    	break;
	    case dateOnlyStyle:
	    	sb.append(month).append(" ");
	    	sb.append(day).append(",").append(" ");
	    	sb.append(year);
	    	break;
	   default:
		   sb.append(month).append(" ");
	    	sb.append(day).append(",").append(" ");
	    	sb.append(year).append(" ");
	    	sb.append(time);
		   break;
	    }
		
		return sb.toString();
	}
	/**
	 * Matches the file type case-insensitively to a drawable. VIDEO, null and any unknown type all
	 * get the playback icon.
	 */
	private int fileTypeIcon(String type) {
		int defaultIcon=R.drawable.playback;
		if("VIDEO".equalsIgnoreCase(type))
			defaultIcon=R.drawable.playback;
		else if("PDF".equalsIgnoreCase(type))
			defaultIcon=R.drawable.material;
		else if("URL".equalsIgnoreCase(type))
			defaultIcon=R.drawable.htmlinsightsicon;
		else if("IMG".equalsIgnoreCase(type))
			defaultIcon=R.drawable.pic;
		return defaultIcon;
	}
	/**
	 * The context supplies strings, resources and layout inflation, and after a successful cart
	 * add it is cast to the search result activity. The items list is kept by reference.
	 */
	private Context context;
	private List<HybridMedInfo> items;
	private CartChecker shoppingCartManager=null;
	public MedInfoAdapter(Context context,List<HybridMedInfo> items){
		this.context=context;
		this.items=items;
		// One CartChecker serves the whole adapter and is queried on every product and article
		// bind.
		this.shoppingCartManager=new CartChecker(context);
	}
	private void bindCartButton(Button btnCart,final HybridMedInfo info,final int itemType) {
		
		// Looks the record up in the cart by the item type ordinal, as a string, plus the record
		// id. Both branches set text, background and listener, because a recycled button may carry
		// the other state.
		if(!shoppingCartManager.isInCart(String.valueOf(itemType), info.getId())) {
    		
    		btnCart.setText(context.getResources().getString(R.string.medinfoportal_add_to_cart));
    		btnCart.setBackgroundResource(R.drawable.rounded_shape);
    		btnCart.setOnClickListener(
    				new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// Each click builds a ShoppingCartItem from the record captured at
							// bind time, with the type ordinal string and an empty submitted
							// status, and hands it to FilterPreferences.addToCart.
							ShoppingCartItem newItem=new ShoppingCartItem();
							newItem.setType(String.valueOf(itemType));
							newItem.setTitle(info.getTitle().toString());
							newItem.setReferenceitemid(info.getId().toString());
							newItem.setFiletype(info.getFileType().toString());
							newItem.setUrl(info.getUrl().toString());
							newItem.setDescription(info.getDescription());
							newItem.setAuthor(info.getAuthor());
							newItem.setSubmittedstatus("");
							newItem.setEpubdate(info.getEPubDate());
							newItem.setFulljournalname(info.getFullJournalName());
							newItem.setElocationid(info.getElocationId());
							newItem.setPubdate(info.getPubDate());
							newItem.setVolume(info.getVolume());
							newItem.setIssue(info.getIssue());
							newItem.setPages(info.getPages());
							// Only when the add succeeds does the context have to be a
							// MedInfoHybridSearchResultActivity, or the cast throws. The add is
							// reported through callCalnenixView, then the button switches to the
							// added text and red background and drops its listener, so a second
							// tap does nothing.
							if(FilterPreferences.addToCart(context, newItem)) {
								
								((MedInfoHybridSearchResultActivity)context).callCalnenixView("/carts/addtocart/resources/search/miresult","MedInfo Search MedInfo Result");
								((Button)v).setText(context.getResources().getString(R.string.medinfoportal_added_cart));
							 	((Button)v).setBackgroundResource(R.drawable.rounded_shape_red);
							 	((Button)v).setOnClickListener(null);
							}
						}
    					
    				}
    				
    				);
    	}
    	else{
    		// Clearing the listener matters here because a recycled button may still hold an add
    		// listener bound to a different record.
    		btnCart.setText(context.getResources().getString(R.string.medinfoportal_added_cart));
    		btnCart.setBackgroundResource(R.drawable.rounded_shape_red);
    		btnCart.setOnClickListener(null);
    	}
	}
	/**
	 * Maps Article, Slide, FAQ and Guideline, case-insensitively, to localized category strings.
	 * An empty or other value gives an empty string, so the medical square date line then shows
	 * only the date.
	 */
	private String articleTypeLabel(String inputType) {
		String articleType="";
		if(!StringUtils.isEmpty(inputType) && inputType.equalsIgnoreCase("Article")) {
			articleType=context.getResources().getString(R.string.medinfoportal_article_category_article);
		}else if(!StringUtils.isEmpty(inputType) && inputType.equalsIgnoreCase("Slide")) {
			articleType=context.getResources().getString(R.string.medinfoportal_article_category_slide);
		}else if(!StringUtils.isEmpty(inputType) && inputType.equalsIgnoreCase("FAQ")) {
			articleType=context.getResources().getString(R.string.medinfoportal_article_category_faq);
		}else if(!StringUtils.isEmpty(inputType) && inputType.equalsIgnoreCase("Guideline")) {
			articleType=context.getResources().getString(R.string.medinfoportal_article_category_guideline);
		}
		return articleType;
	
		
	}
}
