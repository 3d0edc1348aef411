/*
 * Runs the home screen: a pager of section pages with a matching row of tab views built from
 * server data, plus an optional top cart button with a count badge. onCreate sets up push and
 * analytics, restores the login token, reloads cached settings into AppConfig, binds views and
 * calls homeManager.syncWithServer. The sync response reaches onSubmitSuccess or onSubmitError,
 * which store settings and filters in AppConfig and Prefs and then call homeManager.fetchModules.
 * onListResult and onError build the tabs, restore the selection and hide the loading view. Tab
 * clicks, swipes and back presses share the selectedIndex and exitArmed fields.
 */
package com.priveren.zensalio.medinfoportal.modules.home.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calnenix.analytics.Bootstrap;
import com.calnenix.analytics.DispatchException;
import com.calnenix.analytics.NetConfig;
import com.google.gson.Gson;
import com.zensalio.ink.net.HttpClient;
import com.zensalio.ink.service.ListCallback;
import com.zensalio.ink.service.StringCallback;
import com.zensalio.ink.util.CryptoUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.Named;
import com.priveren.zensalio.medinfoportal.modules.Refreshable;
import com.priveren.zensalio.medinfoportal.modules.home.HomeLinkRouter;
import com.priveren.zensalio.medinfoportal.modules.home.adapters.HomeFragmentAdapter;
import com.priveren.zensalio.medinfoportal.modules.home.fragments.MoreFragment;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeCornerInfo;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeModuleCount;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeMoreInstance;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSection;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSectionViewModule;
import com.priveren.zensalio.medinfoportal.modules.home.models.SyncInfo;
import com.priveren.zensalio.medinfoportal.modules.home.models.SyncItem;
import com.priveren.zensalio.medinfoportal.modules.home.models.SyncItemList;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.login.activities.ActivityStack;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.data.FilterCallback;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.activities.ShoppingCartActivity;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.Registration;
import com.priveren.zensalio.medinfoportal.widgets.badge.BadgeView;
import com.priveren.zensalio.medinfoportal.widgets.subviewpager.ParentViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * StringCallback supplies onSubmitSuccess/onSubmitError for the sync response, ListCallback
 * supplies onListResult/onError for the module list, and FilterCallback supplies onResult for
 * saving the profile filter.
 */
public class HomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,ListCallback,StringCallback,FilterCallback{
	private RelativeLayout loadingView;
	int selectedTaPosition;
	/**
	 * Index of the current page, which is also the current tab; onClick and onPageSelected write
	 * it, and updateTabSelection applies it to pager and tabs.
	 */
	private int selectedIndex;
	private LinearLayout tabContainer;
	private BadgeView cartTab;
	private BadgeView moreTab;
	/**
	 * tabIcons, tabLabels and fragments are parallel lists: entry i of each belongs to tab i and
	 * pager page i, and buildTabs clears all three together.
	 */
	private List<ImageView> tabIcons = new ArrayList<ImageView>();
	private List<TextView> tabLabels = new ArrayList<TextView>();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private HomeFragmentAdapter pagerAdapter;
	private ParentViewPager viewPager;
	private TextView cartBadgeText;
	private ImageButton cartButton;
	/**
	 * Index of the last page; on the first build it becomes the offscreen page limit, so every
	 * page is kept alive.
	 */
	private int lastPageIndex;
	private CartChecker cartManager;
	private boolean firstStart;
	private HomeSyncManager homeManager;
	/**
	 * mustUpgrade and hasUpdate are set by onSubmitSuccess and read by onListResult to decide
	 * whether to show the update dialog and in which mode.
	 */
	private boolean mustUpgrade=false;
	private boolean hasUpdate=false;
	/**
	 * After buildTabs filters sections, this equals visibleSections.size().
	 */
	private int visibleSectionCount;
	private List<HomeSection> visibleSections=new ArrayList<HomeSection>();
	/**
	 * addSectionTabs appends each section tab's name here, and selectSectionByName returns the
	 * index of the first case-insensitive match.
	 */
	private List<String> sectionNames=new ArrayList<String>();
	private NetConfig tracker;
	private List<HomeSection> sections;	
	private final String medInfoPackageName = "tr.com.lilly.medinfoandroid";
	/**
	 * Profile filter choices; onResult saves selectedTaId and selectedBrandId through
	 * FilterPreferences.
	 */
	String selectedTaId,selectedBrandId,selectedTa,selectedBrandName;
	int selectedBrandPosition;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		// Push and analytics setup failures are only logged, so the screen still opens; tracker
		// may then stay null, and trackPageView fetches it again.
		try{
			 JPushInterface.init(this.getApplicationContext()); 
			 Bootstrap.start(this);
		     tracker = NetConfig.getInstance(); 
		}catch(Exception ex){
			ex.printStackTrace();
		}
		ActivityStack.getInstance().addActivity(this);
		AppConfig.sessionStarted=true;
		AppConfig.pushPromptEnabled=true;
		AppConfig.inAppPromptEnabled=true;
		AppConfig.analyticsEnabled=true;		
		// Must run before the registration below, which sends AppSession.loginToken.
		restoreAccessToken();
		// Registration runs once per install: the flag defaults to true and is cleared right after
		// the call.
		firstStart = Prefs.getBoolean(this, "Is_First_Start", true);
		if(firstStart){		
			Registration.register(getApplicationContext(), Prefs.getString(getApplicationContext(), "Country_Name").toLowerCase(Locale.getDefault()), "android", AppSession.loginToken);
			Prefs.putBoolean(this, "Is_First_Start", false);
		}
		// The Is_Checked markers record that defaults were applied once; on the first run push and
		// in-app notifications are switched on, and later runs leave the user's choice alone.
		if(!Prefs.getBoolean(this, "Push_Notification_Is_Checked",false)){
			Prefs.putBoolean(this, "Push_Notification_Checked", true);
			Prefs.putBoolean(this, "Push_Notification_Is_Checked", true);
		}
		if(!Prefs.getBoolean(this, "In_App_Notification_Is_Checked",false)){
			Prefs.putBoolean(this, "In_App_Notification_Checked", true);
			Prefs.putBoolean(this, "In_App_Notification_Is_Checked", true);
		}
		// Reload settings cached by an earlier onSubmitSuccess, so they hold before this sync
		// returns; each request limit is -1 when nothing was stored.
		AppConfig.syncAllFilter=Prefs.getBoolean(this, "LocalIsSyncAllFilter", false);
		AppConfig.requestLimitForOneSubmission=Prefs.getInt(this, "Request_Limit_For_One_Submission", -1);
		AppConfig.requestLimitForDay=Prefs.getInt(this, "Request_Limit_For_Day", -1);
		AppConfig.requestLimitForMonth=Prefs.getInt(this, "Request_Limit_For_Month",-1);
		
		// The layout must be set before bindViews looks up views, and bindViews runs before
		// syncWithServer so the result callbacks find the views bound.
		setContentView(R.layout.home_activity_home);	
		homeManager=new HomeSyncManager(this);	
		homeManager.uploadCrashReports();
		Prefs.putBoolean(this, "PubmedNotice", false);
		HomeCornerInfo.getModuleCornerList(getApplicationContext());
		bindViews();					
		homeManager.syncWithServer();
		Prefs.putBoolean(this, "PubmedNotice", false);
		// For Turkey, the four notice flags are reset on every launch.
		if(Prefs.getString(this, "Country_Name").equalsIgnoreCase("Turkey")){
			Prefs.putBoolean(this, "WebSiteNotice", false);
			Prefs.putBoolean(this, "DigitalToolsNotice", false);
			Prefs.putBoolean(this, "EducationNotice", false);
			Prefs.putBoolean(this, "ContactUsNotice", false);
		}
		// onResume reads the cart count from this checker, and addSectionTabs reads it for a Cart
		// section.
		cartManager = new CartChecker(this);
		
	}
	
	@Override
	protected void onRestart() {
		// On return from another activity, every Refreshable page reloads and both tab badges are
		// refreshed.
		if(fragments!=null){			
			for(Fragment fragment:fragments){
				if(fragment instanceof Refreshable)
				{
					((Refreshable)fragment).refresh();
				}
			}
		}
		refreshBadges();
		
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{JPushInterface.onResume(this.getApplicationContext()); 
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Another screen may have changed the cart, so the count is read again each time the
		// screen resumes.
		AppConfig.cartCount = cartManager.getCartCount();
		updateCartBadge();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	
		try{JPushInterface.onPause(this.getApplicationContext());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Only when the session has no token, it is rebuilt by decrypting the stored QR_Code and
	 * Access_Token values, each read with an empty-string default.
	 */
	private void restoreAccessToken(){		
		if(StringUtils.isEmpty(AppSession.loginToken)){
			AppSession.loginToken=CryptoUtils.decrypt(Prefs.getString(this, "QR_Code", ""), Prefs.getString(this, "Access_Token",""));
		}
	}
	
	private void bindViews(){
		tabContainer=(LinearLayout)findViewById(R.id.tab_container);
		loadingView=(RelativeLayout)findViewById(R.id.loadingView);
		viewPager=(ParentViewPager)findViewById(R.id.home_viewPager);
		// Swipes then reach onPageSelected and onPageScrollStateChanged.
		viewPager.setOnPageChangeListener(this);
		cartButton = (ImageButton)findViewById(R.id.cart);
		cartBadgeText = (TextView)findViewById(R.id.CartBadge);
	}
	@SuppressLint("InflateParams")
	private void buildTabs() {
		// The top cart button is shown only when the server enabled it; this method never hides it
		// again.
		if(AppConfig.topShoppingCartEnabled){cartButton.setVisibility(View.VISIBLE);updateCartBadge();}
		// Everything from a previous build is reset, including the More singleton, so a rebuild
		// does not add duplicate tabs or pages.
		visibleSectionCount=0;
		tabContainer.removeAllViews();
		tabIcons.clear();
		tabLabels.clear();
		fragments.clear();
		visibleSections.clear();
		HomeMoreInstance.getInstance().clear();
		sections=homeManager.getHomeSections();
		// With no sections the method returns early, leaving no tabs or pages; the selection steps
		// that callers run afterwards then loop over empty lists.
		if(sections==null||sections.size()==0)return;
		// A section becomes visible only if the router can make a fragment for it; this trial
		// fragment is discarded, and addSectionTabs creates a new one.
		for (HomeSection section : sections) {
			if(HomeLinkRouter.createFragment(section)!=null){
				visibleSections.add(section);visibleSectionCount++;
			}						
		}
		// maxTabCount comes from the sync items; an empty value or "0" means no limit. Example:
		// limit "5" with 7 visible sections gives 4 section tabs plus More, and lastPageIndex is
		// 4. With 3 sections it gives 3 tabs and lastPageIndex 2. With exactly 5 sections it still
		// takes the else branch: 4 tabs plus a More tab.
		if(!StringUtils.isEmpty(AppConfig.maxTabCount)&&!"0".equals(AppConfig.maxTabCount)){
			if(visibleSectionCount<Integer.parseInt(AppConfig.maxTabCount)){
				addSectionTabs(visibleSectionCount);
				lastPageIndex=visibleSectionCount-1;
			}
			else{
				addSectionTabs(Integer.parseInt(AppConfig.maxTabCount)-1);
				addMoreTab();
				AppConfig.moreTabAdded = true;
				lastPageIndex=Integer.parseInt(AppConfig.maxTabCount)-1;
			}
		}else{
			addSectionTabs(visibleSectionCount);
			lastPageIndex=visibleSectionCount-1;
		}
		// The adapter is created once with the same fragments list, so later builds only notify
		// it; the offscreen limit is set only on that first build.
		if(pagerAdapter==null){
			pagerAdapter=new HomeFragmentAdapter(this.getFragmentManager(),fragments);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOffscreenPageLimit(lastPageIndex);
		}else{
			pagerAdapter.notifyDataSetChanged();
		}
		// The first tab starts highlighted; callers then run updateTabSelection to move the
		// highlight to selectedIndex.
		tabIcons.get(0).setSelected(true);
		tabLabels.get(0).setTextColor(getResources().getColor(R.color.home_tab_selected));
		
	}
	
	/**
	 * Takes the first count entries of visibleSections, in order.
	 */
	private void addSectionTabs(int count){
		for(int i=0;i<count;i++){
			HomeSection section=visibleSections.get(i);
			Fragment fragment= HomeLinkRouter.createFragment(section);	
			fragments.add(fragment);
			BadgeView tab=new BadgeView(this);
			tab.setOnClickListener(this);
			// The view id equals the page index, which is how onClick maps a tapped tab to its
			// pager page.
			tab.setId(fragments.size() - 1);
			// The icon is looked up by the section's name, while the shown text is its title.
			HomeSectionViewModule homeSectionViewModule=HomeSectionViewModule.getHomeSectionViewModule(section.getName());
			tab.setText(section.getTitle());
			ImageView icon=(ImageView)tab.findViewById(R.id.tab_icon);
			icon.setImageResource(homeSectionViewModule.getSectionIconResource());
			TextView label=(TextView)tab.findViewById(R.id.tab_label);					
			tabIcons.add(icon);
			tabLabels.add(label);
			sectionNames.add(section.getName());
			tabContainer.addView(tab, new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1));
			// A Cart section shows the current cart count as its badge and is kept in cartTab so
			// refreshBadges can update it later.
			if("Cart".equalsIgnoreCase(section.getName())){
				AppConfig.cartCount=cartManager.getCartCount();
				tab.setBadgeCount(String.valueOf(AppConfig.cartCount));
				cartTab=tab;
			}
		}
	}
	private void addMoreTab(){
		// The More page always comes last, at index maxTabCount-1, after the section pages.
		MoreFragment fragment=new MoreFragment();
		fragments.add(fragment);
		BadgeView tab=new BadgeView(this);
		tab.setOnClickListener(this);
		tab.setId(fragments.size() - 1);						
		tab.setText(getString(R.string.more_tips));
		ImageView icon=(ImageView)tab.findViewById(R.id.tab_icon);
		icon.setImageResource(R.drawable.selector_notifications_tab);
		TextView label=(TextView)tab.findViewById(R.id.tab_label);		
		tabIcons.add(icon);
		tabLabels.add(label);
		tabContainer.addView(tab, new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1));
		// The More instance gets the index of the first section without its own tab, the total
		// visible count and the section list; its corner count becomes this tab's badge.
		HomeMoreInstance.getInstance().setMoreDataFromSection(Integer.parseInt(AppConfig.maxTabCount)-1, visibleSectionCount, visibleSections);
		tab.setBadgeCount(String.valueOf(HomeMoreInstance.getInstance().getMoreCornerCount()));
		moreTab=tab;
	}
	/**
	 * Each badge tab exists only if buildTabs created a Cart section tab or a More tab, hence the
	 * null checks.
	 */
	public void refreshBadges(){
		if(cartTab!=null)
		cartTab.setBadgeCount(String.valueOf(AppConfig.cartCount));
		if(moreTab!=null)
		moreTab.setBadgeCount(String.valueOf(HomeMoreInstance.getInstance().getMoreCornerCount()));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK closes the home screen, whatever the request code.
		if(resultCode!=RESULT_OK)finish();
	}

	@Override
	public void onClick(View arg0) {
		// Clears every highlight, marks the tapped tab, then moves the pager; ViewPager also
		// reports a page change through onPageSelected, which reapplies the same highlight.
		for(ImageView icon:tabIcons){
			icon.setSelected(false);
		}
		for(TextView label:tabLabels){
			label.setTextColor(getResources().getColor(R.color.home_tab_unselected));
		}
		ImageView tabIcon=(ImageView)arg0.findViewById(R.id.tab_icon);
		TextView tabText=(TextView)arg0.findViewById(R.id.tab_label);
		tabIcon.setSelected(true);
		tabText.setTextColor(getResources().getColor(R.color.home_tab_selected));
		selectedIndex=arg0.getId();
		viewPager.setCurrentItem(selectedIndex);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		// The title stays empty until scrolling settles, so no event is sent in mid-swipe. Only
		// pages implementing Named are checked, and only the four titles below produce an
		// analytics event.
		String title="";
		if(arg0==ViewPager.SCROLL_STATE_IDLE){
			Fragment currentFragment=fragments.get(viewPager.getCurrentItem());
			if(currentFragment instanceof Named){
				title=((Named)currentFragment).getTitle();
			}
		}
		if("Product".equalsIgnoreCase(title)){
			trackPageView("/products/overview", "Overview - Products");
		}else if("Resource".equalsIgnoreCase(title)){
			trackPageView("/resources/overview", "Overview - Resources");
		}else if("ContactUs".equalsIgnoreCase(title)){
			trackPageView("/contacts/overview", "Overview - My Rep");
		}else if("Cart".equalsIgnoreCase(title)){
			trackPageView("/carts/overview", "Overview - Carts");
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {		
		// Keeps selectedIndex in step with swipes, so a later updateTabSelection after a rebuild
		// returns to the page the user was on.
		selectedIndex=arg0;
		for(int i=0;i<tabIcons.size();i++){
			if(arg0==i){
				tabIcons.get(i).setSelected(true);
				tabLabels.get(i).setTextColor(getResources().getColor(R.color.home_tab_selected));
			}else{
				tabIcons.get(i).setSelected(false);
				tabLabels.get(i).setTextColor(getResources().getColor(R.color.home_tab_unselected));
			}
		}
	}
	private void updateTabSelection(){
		// Moves the pager first, then sets exactly one highlighted tab.
		viewPager.setCurrentItem(selectedIndex);
		for(int i=0;i<tabIcons.size();i++){
			if(selectedIndex==i){
				tabIcons.get(i).setSelected(true);
				tabLabels.get(i).setTextColor(getResources().getColor(R.color.home_tab_selected));
			}else{
				tabIcons.get(i).setSelected(false);
				tabLabels.get(i).setTextColor(getResources().getColor(R.color.home_tab_unselected));
			}
		}
	}
	private void selectSectionByName(String name){
		// Returns to index 0 when no name matches; otherwise the first match wins.
		int pos=0;
		for(int i=0;i<sectionNames.size();i++){
			if(sectionNames.get(i).equalsIgnoreCase(name)){
				pos=i;break;
			}
		}
		selectedIndex=pos;
		updateTabSelection();
	}
	@Override
	public void onSubmitSuccess(String fromWhere) {
		// Modules are fetched first, even if the response below cannot be parsed.
		homeManager.fetchModules();
		// The response string is parsed with Gson, using the type supplied by SyncInfoType.
		SyncInfo syncInfo= new Gson().fromJson(fromWhere, new SyncInfoType(this).getType());
		if(syncInfo!=null){
			mustUpgrade=syncInfo.isMustUpgrade();
			// Any server version string other than the one hard-coded here marks an update as
			// available. A null version also counts, because equalsIgnoreCase(null) returns false.
			if(!"2.2".equalsIgnoreCase(syncInfo.getVersion())){
				hasUpdate=true;
				// An empty update URL falls back to a fixed default address.
				if(StringUtils.isEmpty(syncInfo.getUpdateUrl())){
					AppConfig.updateUrl="https://downloads.example/install";
				}else{
					AppConfig.updateUrl=syncInfo.getUpdateUrl();
				}
			}
			// Each item is stored both as a module corner and as a module count; MaxTabCount and
			// ShoppingCartCount also update AppConfig for buildTabs and the cart badge.
			if(syncInfo.getItems()!=null){
				for(SyncItem item:syncInfo.getItems()){
					HomeCornerInfo.setModuleCorner(this, item.getKey(), item.getValue());	
					HomeModuleCount.getInstance().setModuleCount(item.getKey(), item.getValue());
					if(item.getKey().equalsIgnoreCase("MaxTabCount")){
						AppConfig.maxTabCount=item.getValue();
					}
					if(item.getKey().equalsIgnoreCase("ShoppingCartCount")){
						AppConfig.cartCount=Long.parseLong(item.getValue());
						updateCartBadge();
					}
				}
			}
			if(syncInfo.getSettings()!=null){
				for(SyncItem item:syncInfo.getSettings()){
					// If a limit does not parse, the exception is logged and AppConfig keeps its
					// previous value, which is then written to Prefs again.
					if("ArticleLimitForOneSubmission".equalsIgnoreCase(item.getKey())){
						try {
							AppConfig.requestLimitForOneSubmission = Integer.parseInt(item.getValue());
						} catch (Exception e) {
							e.printStackTrace();
						}
						Prefs.putInt(this, "Request_Limit_For_One_Submission", AppConfig.requestLimitForOneSubmission);
					}else if("ArticleLimitForDay".equalsIgnoreCase(item.getKey())){
						try {
							AppConfig.requestLimitForDay = Integer.parseInt(item.getValue());
						} catch (Exception e) {
							e.printStackTrace();
						}
						Prefs.putInt(this, "Request_Limit_For_Day",AppConfig.requestLimitForDay);
					}else if("ArticleLimitForMonth".equalsIgnoreCase(item.getKey())){
						try {
							AppConfig.requestLimitForMonth = Integer.parseInt(item.getValue());
						} catch (Exception e) {
							e.printStackTrace();
						}
						Prefs.putInt(this, "Request_Limit_For_Month",AppConfig.requestLimitForMonth);
					}else if("MedInfoServiceMail".equalsIgnoreCase(item.getKey())){
						try {
							if(item.getValue()!=null)
							AppConfig.serviceMail = item.getValue().trim();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("Tas".equalsIgnoreCase(item.getKey())){
						AppConfig.tas=item.getValue();
					}
					// These keys are matched case-sensitively, unlike the chain above. A flag is
					// true only for "true" in any case; a null or other value stores false.
					if(item.getKey().equals("TopShoppingCartEnable")){
						if(item.getValue()!=null && item.getValue().equalsIgnoreCase("true")){
							AppConfig.topShoppingCartEnabled=true;
						}else{
							AppConfig.topShoppingCartEnabled=false;
						}
					}
					if(item.getKey().equals("IsShowProductMaterialTab")){
						if(item.getValue()!=null && item.getValue().equalsIgnoreCase("true")){
							Prefs.putBoolean(this, "LocalIsShowProductMaterialTab", true);
						}else{
							Prefs.putBoolean(this, "LocalIsShowProductMaterialTab", false);
						}
					}
					if(item.getKey().equals("IsExpandFilterWindow")){
						if(item.getValue()!=null && item.getValue().equalsIgnoreCase("true")){
							Prefs.putBoolean(this, "LocalIsExpandFilterWindow", true);
						}else{
							Prefs.putBoolean(this, "LocalIsExpandFilterWindow", false);
						}
					}
					if(item.getKey().equals("ThirdPartiesPopupType")){						
						Prefs.putString(this, "LocalPopupType", item.getValue());
					}
					if(item.getKey().equals("IsSetFilterDefaultValue")){
						if(item.getValue()!=null && item.getValue().equalsIgnoreCase("true")){
							Prefs.putBoolean(this, "LocalIsSetFilterDefaultValue", true);
						}else{
							Prefs.putBoolean(this, "LocalIsSetFilterDefaultValue", false);
						}
					}
					// In global filter mode the flag is saved both in AppConfig and in Prefs,
					// because the filter handling below reads it back from Prefs.
					if(item.getKey().equals("IsGlobalTABrandFilter")){
						if(item.getValue()!=null && item.getValue().equalsIgnoreCase("true")){
							AppConfig.syncAllFilter=true;
							Prefs.putBoolean(this, "LocalIsSyncAllFilter", true);
						}else{
							AppConfig.syncAllFilter=false;
							Prefs.putBoolean(this, "LocalIsSyncAllFilter", false);
						}
					}
					// An empty value falls back to the string "5" for both meeting timing
					// settings.
					if(item.getKey().equals("EnableJoinMeetingIn")){
						if(StringUtils.isEmpty(item.getValue())){
							Prefs.putString(this, "EnableJoinMeetingIn", "5");
						}else{
							Prefs.putString(this, "EnableJoinMeetingIn", item.getValue());
						}
					}
					if(item.getKey().equals("EnableOnAirIn")){
						if(StringUtils.isEmpty(item.getValue())){
							Prefs.putString(this, "EnableOnAirIn", "5");
						}else{
							Prefs.putString(this, "EnableOnAirIn", item.getValue());
						}
					}
					if(item.getKey().equals("MainRecommendVideo")){
						if(StringUtils.isEmpty(item.getValue())){
							Prefs.putBoolean(this, "MainRecommendVideo", false);
						}else{							
							if(item.getValue().equalsIgnoreCase("true"))
							Prefs.putBoolean(this, "MainRecommendVideo", true);
							else{
								Prefs.putBoolean(this, "MainRecommendVideo", false);
							}
						}
					}
				}
			}
			// curTaId, curBrandIds and curBrandNames carry the group being merged from one row of
			// the TA/brand list to the next.
			String curTaId="";
			String curBrandIds="";
			String curBrandNames="";
			int taIndex=-1;
			// In global mode only ProfileTA and ProfileBrand are read; the last one of each wins,
			// and an empty string is saved when a key is missing. Otherwise each module's TA/brand
			// key is stored under its own name, and unknown keys are ignored.
			if(Prefs.getBoolean(this, "LocalIsSyncAllFilter", false)){
				String TA="",BRAND="";
				if(syncInfo.getFilters()!=null){
					for(SyncItem item:syncInfo.getFilters()){		
						if("ProfileTA".equalsIgnoreCase(item.getKey())){							
							TA=item.getValue().trim();
						}else if("ProfileBrand".equalsIgnoreCase(item.getKey())){
							BRAND=item.getValue().trim();	
							
						}
					}			
				}
				FilterPreferences.save(this, TA, BRAND);
			}else{
				if(syncInfo.getFilters()!=null){
					for(SyncItem item:syncInfo.getFilters()){		
						if("ProfileTA".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "ProfileTA",item.getValue().trim());
						}else if("ProfileBrand".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "ProfileBrand",item.getValue().trim());
						}else if("MeetingInvitationTA".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MeetingInvitationTA",item.getValue().trim());
						}else if("MeetingInvitationBrand".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MeetingInvitationBrand",item.getValue().trim());
						}else if("MeetingPlaybackTA".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MeetingPlaybackTA",item.getValue().trim());
						}else if("MeetingPlaybackBrand".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MeetingPlaybackBrand",item.getValue().trim());
						}else if("MeetingMaterialsTA".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MeetingMaterialsTA",item.getValue().trim());
						}else if("MeetingMaterialsBrand".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MeetingMaterialsBrand",item.getValue().trim());
						}else if("MeetingSurveyTA".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MeetingSurveyTA",item.getValue().trim());
						}else if("MeetingSurveyBrand".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MeetingSurveyBrand",item.getValue().trim());
						}else if("MedicalSquareArticleTA".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MedicalSquareArticleTA",item.getValue().trim());
						}else if("MedicalSquareArticleBrand".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MedicalSquareArticleBrand",item.getValue().trim());
						}else if("MedicalSquareFaqTA".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MedicalSquareFaqTA",item.getValue().trim());
						}else if("MedicalSquareFaqBrand".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MedicalSquareFaqBrand",item.getValue().trim());
						}else if("MedicalSquareGuidelineTA".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MedicalSquareGuidelineTA",item.getValue().trim());
						}else if("MedicalSquareGuidelineBrand".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MedicalSquareGuidelineBrand",item.getValue().trim());
						}else if("MedicalSquareSlideTA".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MedicalSquareSlideTA",item.getValue().trim());
						}else if("MedicalSquareSlideBrand".equalsIgnoreCase(item.getKey())){
							Prefs.putString(this, "MedicalSquareSlideBrand",item.getValue().trim());
						}
					}				
					}
			}
			// Consecutive rows with the same TA id are merged into one index with comma-joined
			// brands. Example: rows (T1,B1),(T1,B2),(T2,B3) store index 0 = T1 with "B1,B2" and
			// index 1 = T2 with "B3", giving a count of 2. A TA that appears again later, not next
			// to its earlier rows, gets a new index.
			if(syncInfo.getTaBrandList()!=null){
				for(SyncItemList itemList1:syncInfo.getTaBrandList()){
					if(!itemList1.getKey1().equalsIgnoreCase(curTaId)){
						taIndex++;
						Prefs.putString(this, "listTa_Id_"+taIndex, itemList1.getKey1().trim());
						Prefs.putString(this, "listTa_Name_"+taIndex, itemList1.getValue1().trim());	
						curBrandIds = itemList1.getKey2().trim();
						curBrandNames = itemList1.getValue2().trim();
						Prefs.putString(this, "listBrand_Id_"+taIndex, curBrandIds);	
						Prefs.putString(this, "listBrand_Name_"+taIndex, curBrandNames);
					}else{
						curBrandIds=curBrandIds+","+itemList1.getKey2().trim();
						curBrandNames=curBrandNames+","+itemList1.getValue2().trim();
						Prefs.putString(this, "listBrand_Id_"+taIndex, curBrandIds);	
						Prefs.putString(this, "listBrand_Name_"+taIndex, curBrandNames);
					}
					curTaId = itemList1.getKey1();
				}
			}
			// With no list the count is 0. Entries beyond the count from an earlier sync remain in
			// Prefs, but readers stop at the count.
			Prefs.putInt(this, "listTaBrandCount", taIndex+1);
			
			// The in-memory TA id and name lists are rebuilt from the entries just written, so
			// AppConfig matches Prefs.
			AppConfig.taIds.clear();
			AppConfig.taNames.clear();
			AppConfig.taCount = Prefs.getInt(this, "listTaBrandCount");
			for(int i=0;i<AppConfig.taCount;i++){
				AppConfig.taIds.add(Prefs.getString(this, "listTa_Id_"+i));
				AppConfig.taNames.add(Prefs.getString(this, "listTa_Name_"+i));
			}	
		}		
	}
	
	/**
	 * Tells every page implementing Refreshable to reload its data.
	 */
	private void notifyFragmentsRefresh(){
		if(fragments!=null){
			for(Fragment fragment : fragments){
				if(fragment instanceof Refreshable )
				{
					((Refreshable)fragment).refresh();
				}
			}
		}
	}
	@Override
	public void onSubmitError(int errorCode) {
		// Modules are still fetched after a failed sync, then the error code is mapped to a
		// message and shown.
		homeManager.fetchModules();
		showMessageDialog(ErrorMessages.getMessage(this, errorCode),errorCode);
	}
	@SuppressLint("InflateParams")
	private void showUpdateDialog(boolean mandatory){
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.layout_update_app, null);	
		TextView messageView=(TextView)dialogView.findViewById(R.id.messageView);
		Button laterButton=(Button)dialogView.findViewById(R.id.btn_later);
		Button updateButton=(Button)dialogView.findViewById(R.id.btn_update);
		
		Dialog dialog=new Dialog(this);
		dialog.setTitle(R.string.title_info);
		dialog.setContentView(dialogView);
		// In mandatory mode the later button is hidden, so the only choice is to update. The
		// dismiss listener is told which mode was used.
		if(mandatory){
			messageView.setText(R.string.text_app_out_of_date_mandatory);
			laterButton.setVisibility(View.GONE);
		}else{
			messageView.setText(R.string.text_app_out_of_date);			
		laterButton.setOnClickListener(new UpdateLaterClickListener(this, dialog));
		}
		updateButton.setOnClickListener(new UpdateNowClickListener(this, dialog));
		dialog.setOnDismissListener(new UpdateDialogDismissListener(this, mandatory));
		dialog.show();
	}
	@Override
	public <T> void onListResult(boolean arg0, final List<T> list) {
		// The list arguments are not used: tabs come from homeManager. The order is rebuild,
		// restore the selection, hide the loading view, then reload the pages before any dialog
		// appears.
		buildTabs();
		updateTabSelection();
		loadingView.setVisibility(View.GONE);
		notifyFragmentsRefresh();
		if(hasUpdate){showUpdateDialog(mustUpgrade);}
		// The profile dialog appears only in global filter mode, when the stored profile TA or
		// brand is empty.
		if(Prefs.getBoolean(this,"LocalIsSyncAllFilter")&&((StringUtils.isEmpty(Prefs.getString(this, "ProfileTA")))||(StringUtils.isEmpty(Prefs.getString(this, "ProfileBrand"))))){
			showFilterDialog();
		}
		if (Prefs.getString(this, "Country_Name").equalsIgnoreCase("Turkey")) {
			checkOldAppInstalled();
		}
		// For Korea, an intent extra can name a section to open directly.
		if (Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea")) {
			String lillyProduct = getIntent().getStringExtra("LillyProduct");
			if(!StringUtils.isEmpty(lillyProduct)){
				selectSectionByName(lillyProduct);
			}
		}
		syncShoppingCarts();
	}
	@Override
	public void onError(int errorCode) {
		// Same rebuild as onListResult, but without reloading pages, showing dialogs or syncing
		// carts.
		buildTabs();
		updateTabSelection();
		loadingView.setVisibility(View.GONE);
		if (Prefs.getString(this, "Country_Name").equalsIgnoreCase("Turkey")) {
			checkOldAppInstalled();
		}
	}
	boolean exitArmed;
	@Override
	public void onBackPressed() {
		handleBackPress();
	}
	private void handleBackPress(){
		// The first back press sets exitArmed, shows a hint and posts message 11111 to the handler
		// after 2000 ms. A press while exitArmed is true returns RESULT_CANCELED, clears the More
		// singleton and finishes.
		if(!exitArmed){
			exitArmed=true;
			Toast.makeText(getApplicationContext(), getString(R.string.text_exit_tip), Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(11111,2000);	
		}else{
			this.setResult(RESULT_CANCELED);
			HomeMoreInstance.getInstance().clear();
			finish();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler=new ExitResetHandler(this);
	
	/**
	 * Opens the shopping cart screen.
	 */
	public void clickCart(View view){		
		Intent intent = new Intent(this, ShoppingCartActivity.class);  
		startActivity(intent);  
	} 
	public void trackPageView(String url,String name){
		// Fetches the tracker here if setup in onCreate failed; dispatch errors are logged and not
		// passed on.
		try{
		if(tracker==null)
			tracker = NetConfig.getInstance();
		tracker.trackEvent(url, name, "view", null, "UI");
		}catch(DispatchException ex){
			ex.printStackTrace();
		}
	}
	private void showFilterDialog(){
		// Both TA lists start with the same placeholder, so spinner position p matches taIds entry
		// p-1. The brand lists start with only a placeholder and are filled by the TA listener.
		final List<String> spinnerTaArray = new ArrayList<String>(AppConfig.taNames.size()+1);
		final List<String> spinnerTaIdArray = new ArrayList<String>(AppConfig.taIds.size()+1);	
		final List<String> spinnerBrandArray =  new ArrayList<String>();
		final List<String> spinnerBrandIdArray = new ArrayList<String>();
		
		spinnerTaArray.add(getResources().getString(R.string.create_your_profile));
		spinnerTaArray.addAll(AppConfig.taNames);
		spinnerTaIdArray.add(getResources().getString(R.string.create_your_profile));
		spinnerTaIdArray.addAll(AppConfig.taIds);
		spinnerBrandArray.add(getResources().getString(R.string.select_product));
		spinnerBrandIdArray.add(getResources().getString(R.string.select_product));
		

		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.layout_choose_profile, null);		
		Button applyButton=(Button)dialogView.findViewById(R.id.btn_apply_filter);
		Spinner proTa=(Spinner)dialogView.findViewById(R.id.chostValueTa);
		Spinner proBrand=(Spinner)dialogView.findViewById(R.id.chostValueBrand);
	    
	    ArrayAdapter<String> taAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerTaArray);
	    taAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    ArrayAdapter<String> brandAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerBrandArray);
	    brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    proTa.setAdapter(taAdapter);
	    proTa.setOnItemSelectedListener(new ProfileTaSelectedListener(this, spinnerTaArray, spinnerTaIdArray, spinnerBrandArray));
	    
	    proBrand.setAdapter(brandAdapter);
	    proBrand.setOnItemSelectedListener(new ProfileBrandSelectedListener(this, spinnerBrandArray));
		Dialog dialog = new Dialog(this);
		dialog.setContentView(dialogView);
		// The dialog cannot be cancelled, so the user has to leave it through the apply button.
		dialog.setCancelable(false);
		dialog.setTitle(R.string.select_your_profile);
		applyButton.setOnClickListener(new ProfileApplyClickListener(this, dialog));
		dialog.show();
	}
	@Override
	public void onResult(boolean arg0, String arg1) {
		// On success the chosen TA and brand are saved; on failure the message is shown and an
		// empty filter is saved.
		if(arg0){
			FilterPreferences.save(getApplicationContext(), this.selectedTaId, this.selectedBrandId);
		}else{
			Toast.makeText(this, arg1, Toast.LENGTH_SHORT).show();
			FilterPreferences.save(getApplicationContext(), "", "");
		}
	}
	
	private void updateCartBadge(){
		// Does nothing while the top cart button is hidden; a count of zero hides the badge
		// instead of showing 0.
		if(cartButton.getVisibility()==View.VISIBLE){
			if(AppConfig.cartCount==0){
				cartBadgeText.setVisibility(View.GONE);
			}else{
			cartBadgeText.setVisibility(View.VISIBLE);
			cartBadgeText.setText(String.valueOf(AppConfig.cartCount));
			}
		}
	}
	
	private void showMessageDialog(String message,int errorCode){
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.warning_text_view, null);	
		TextView messageView=(TextView)dialogView.findViewById(R.id.text);
		Button okButton=(Button)dialogView.findViewById(R.id.btn_ok);
		
		Dialog dialog=new Dialog(this);
		dialog.setTitle(R.string.title_info);
		dialog.setContentView(dialogView);
		// Cannot be cancelled, so the user must press OK, whose listener receives the error code.
		dialog.setCancelable(false);
		messageView.setText(message);		
		okButton.setOnClickListener(new MessageDialogOkListener(this, errorCode, dialog));
		
		dialog.show();
	}
	
	private void checkOldAppInstalled(){
		// Scans installed packages for one fixed package name and shows the dialog once, on the
		// first match.
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);	
		for (int i = 0; i < packages.size(); i++){
			if(packages.get(i).packageName.equals(medInfoPackageName)){
				showOldAppDialog();
				break; 
			}
		}
	}
	
	private void showOldAppDialog(){
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_inquiry_delete_package, null);	
		TextView messageView=(TextView)dialogView.findViewById(R.id.messageView);
		Button laterButton=(Button)dialogView.findViewById(R.id.btn_later);
		Button updateButton=(Button)dialogView.findViewById(R.id.btn_update);
		
		Dialog dialog=new Dialog(this);
		dialog.setTitle(R.string.title_info);
		dialog.setContentView(dialogView);
		// Cannot be cancelled and the later button is hidden, so the update button's listener is
		// the only way to close it.
		dialog.setCancelable(false);
		messageView.setText(R.string.text_old_app_exist);
		laterButton.setVisibility(View.GONE);

		updateButton.setOnClickListener(new OldAppDialogCloseListener(this, dialog));
		dialog.show();
	}
	
	private void syncShoppingCarts() {
		// Sends the session token under the name LoginToken to the syncshoppingcarts endpoint;
		// CartSyncResponseHandler handles the reply.
		final String getUserCart = "https://portal.example/api/" + "syncshoppingcarts";
    	HttpClient.request(getUserCart, "LoginToken", AppSession.loginToken, null, new CartSyncResponseHandler(this));
	}
}
