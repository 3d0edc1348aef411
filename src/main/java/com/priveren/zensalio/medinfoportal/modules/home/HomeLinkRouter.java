/*
 * Maps module and section names, matched ignoring case, to screens. routeToModule starts an
 * activity for a home link, and createFragment builds the fragment shown for a home section. Both
 * are static and keep no state of their own, but they use shared AppConfig fields: the country
 * decides the product screen, and a Cart section turns on cartEnabled. A name that matches no
 * branch starts nothing in routeToModule and yields null from createFragment, so callers must
 * handle both quietly.
 */
package com.priveren.zensalio.medinfoportal.modules.home;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.common.ActivitySource;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.common.MaterialEntryPoint;
import com.priveren.zensalio.medinfoportal.common.MeetingListFlag;
import com.priveren.zensalio.medinfoportal.modules.contact.fragments.SalesRepFragment;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.activities.DigitalToolsActivity;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.fragments.DigitalToolsFragment;
import com.priveren.zensalio.medinfoportal.modules.education.activities.EducationActivity;
import com.priveren.zensalio.medinfoportal.modules.education.activities.EducationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.education.fragments.EducationFragment;
import com.priveren.zensalio.medinfoportal.modules.greeting.activities.GreetingActivity;
import com.priveren.zensalio.medinfoportal.modules.greeting.activities.GreetingDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.greeting.fragments.GreetingFragment;
import com.priveren.zensalio.medinfoportal.modules.home.fragments.SectionFragment;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSection;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.fragments.MedInfoFragment;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationActivity;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities.MeetingSurveyActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities.MeetingSurveyDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.news.activities.NewsActivity;
import com.priveren.zensalio.medinfoportal.modules.news.activities.NewsDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.news.fragments.NewsFragment;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.product.fragments.ProductListFragment;
import com.priveren.zensalio.medinfoportal.modules.setting.fragments.SettingsFragment;
import com.priveren.zensalio.medinfoportal.modules.webbrowser.fragment.WebBroserFragment;

import java.util.ArrayList;

public class HomeLinkRouter {

	/**
	 * route to the link described in home link
	 */
	public static void routeToModule(Context activity, String moduleName, String referenceItemId) {
		// An empty or null module name starts nothing, and the chain below is only reached with a
		// name, so equalsIgnoreCase is never called on null.
		if (!StringUtils.isEmpty(moduleName)) {
		if (moduleName.equalsIgnoreCase("Message")) {
			Intent intent;
			// An empty or "0" reference means no particular item, so the list screen opens. Any
			// other value opens the detail screen and must parse as an int, or Integer.parseInt
			// throws NumberFormatException: "42" gives Detail_Id 42, while "abc" throws.
			if (StringUtils.isEmpty(referenceItemId) || "0".equalsIgnoreCase(referenceItemId)) {
				intent = new Intent(activity, NewsActivity.class);
			} else {
				intent = new Intent(activity,
						NewsDetailActivity.class);
				// Detail_Id is the extra key shared by the news, greeting, education and playback
				// detail screens.
				intent.putExtra("Detail_Id", Integer.parseInt(referenceItemId));
			}
			activity.startActivity(intent);
		} else if (moduleName.equalsIgnoreCase("Greeting")) {
			Intent intent;
			if (StringUtils.isEmpty(referenceItemId) || "0".equalsIgnoreCase(referenceItemId)) {
				intent = new Intent(activity, GreetingActivity.class);
			} else {
				intent = new Intent(activity,
						GreetingDetailActivity.class);
				intent.putExtra("Detail_Id", Integer.parseInt(referenceItemId));
			}
			activity.startActivity(intent);
		} else if (moduleName.equalsIgnoreCase("HCPEducation")) {
			Intent intent;
			if (StringUtils.isEmpty(referenceItemId) || "0".equalsIgnoreCase(referenceItemId)) {
				intent = new Intent(activity, EducationActivity.class);
			} else {
				intent = new Intent(activity,
						EducationDetailActivity.class);
				intent.putExtra("Detail_Id", Integer.parseInt(referenceItemId));
			}

			activity.startActivity(intent);
		} else if (moduleName.equalsIgnoreCase("PremiumMeetingInvitation")) {
			Intent intent;
			if (StringUtils.isEmpty(referenceItemId) || "0".equalsIgnoreCase(referenceItemId)) {
				// Invitations and eDetails share the same list and detail activities. The list is
				// told which kind to show by the ordinal of MeetingListFlag, and the detail screen
				// by MeetingInvitationUnqType.
				intent = new Intent(activity, MeetingInvitationActivity.class);
				intent.putExtra("MeetingListFlag",
						MeetingListFlag.Invitation.ordinal());
			} else {
				intent = new Intent(activity,
						MeetingInvitationDetailActivity.class);
				intent.putExtra("MeetingInvitationId",
						Integer.parseInt(referenceItemId));
				// The lowercase "meeting" type marks an invitation for the shared detail screen;
				// the eDetails branch passes "edetailing" instead.
				intent.putExtra("MeetingInvitationUnqType", "meeting");
			}
			activity.startActivity(intent);
		} else if (moduleName.equalsIgnoreCase("eDetails")) {
			Intent intent;
			if (StringUtils.isEmpty(referenceItemId) || "0".equalsIgnoreCase(referenceItemId)) {
				intent = new Intent(activity, MeetingInvitationActivity.class);
				intent.putExtra("MeetingListFlag",
						MeetingListFlag.EDetails.ordinal());
			} else {
				intent = new Intent(activity,
						MeetingInvitationDetailActivity.class);
				intent.putExtra("MeetingInvitationId",
						Integer.parseInt(referenceItemId));
				intent.putExtra("MeetingInvitationUnqType", "edetailing");
			}
			activity.startActivity(intent);
		} else if (moduleName.equalsIgnoreCase("PremiumMeetingSurvey")) {
			Intent intent;
			if (StringUtils.isEmpty(referenceItemId) || "0".equalsIgnoreCase(referenceItemId)) {
				intent = new Intent(activity, MeetingSurveyActivity.class);
			} else {
				intent = new Intent(activity,
						MeetingSurveyDetailActivity.class);
				// The survey id goes through as the raw string, so unlike the numeric modules a
				// non-numeric id does not throw here.
				intent.putExtra("TakeSurveyID", referenceItemId);
			}
			activity.startActivity(intent);
			
		} else if (moduleName.equalsIgnoreCase("PremiumMeetingMaterial")) {
			Intent intent;
			if (StringUtils.isEmpty(referenceItemId) || "0".equalsIgnoreCase(referenceItemId)) {
				intent = new Intent(activity, MeetingMaterialActivity.class);
				// Marks the material list as opened from the menu through MaterialEntryPoint's
				// ordinal; the detail screen instead gets the reference as the string extra
				// meetingUnq.
				intent.putExtra("MeetingMaterialFromFlag",
						MaterialEntryPoint.Menu.ordinal());
			} else {
				intent = new Intent(activity,
						MeetingMaterialDetailActivity.class);
				intent.putExtra("meetingUnq",
						referenceItemId);
			}
			activity.startActivity(intent);
		} else if (moduleName.equalsIgnoreCase("PremiumMeetingPlayback")) {
			Intent intent;
			if (StringUtils.isEmpty(referenceItemId) || "0".equalsIgnoreCase(referenceItemId)) {
				intent = new Intent(activity, MeetingPlaybackActivity.class);
			} else {
				intent = new Intent(activity,
						MeetingPlaybackDetailActivity.class);
				intent.putExtra("Detail_Id", Integer.parseInt(referenceItemId));
			}
			activity.startActivity(intent);
		} else if (moduleName.equalsIgnoreCase("MedInfo")) {
			// MedInfo and DigitalTool have no detail screen, so referenceItemId is ignored.
			activity.startActivity(new Intent(activity, MedInfoActivity.class));
		} else if (moduleName.equalsIgnoreCase("DigitalTool")) {
			activity.startActivity(new Intent(activity, DigitalToolsActivity.class));
		} else if (moduleName.equalsIgnoreCase("Product")
				|| moduleName.equalsIgnoreCase("Diabetes")
				|| moduleName.equalsIgnoreCase("Oncology")
				|| moduleName.equalsIgnoreCase("MensHealth")
				|| moduleName.equalsIgnoreCase("Neurology")
				|| moduleName.equalsIgnoreCase("Osteoporosis")
				|| moduleName.equalsIgnoreCase("Cardiology")
				|| moduleName.equalsIgnoreCase("GrowthHormone")) {
			Intent intent;
			// All the product names share one route. For these three configured countries,
			// compared ignoring case, the product material screen opens with the ProductCategory
			// source; otherwise the ordinary product screen opens. With a null country every
			// comparison is false, so ProductActivity is chosen.
			if ("Russia".equalsIgnoreCase(AppConfig.country)
					|| "Kazakhstan".equalsIgnoreCase(AppConfig.country)
					|| "Ukraine".equalsIgnoreCase(AppConfig.country)) {
				intent = new Intent(activity, ProductMaterialActivity.class);
				intent.putExtra("fromwhichactivity",
						ActivitySource.ProductCategory.ordinal());
			} else {
				intent = new Intent(activity, ProductActivity.class);
			}
			// The name is passed in its original casing, so "oncology" stays lowercase and the
			// receiving screen sees exactly what the link held.
			intent.putExtra("Module_Name", moduleName);
			activity.startActivity(intent);
		}
		}
	}
	
	/**
	 * create the fragment for a home section, or null if it has none
	 * @param section home section
	 */
	public static Fragment createFragment(HomeSection section) {
		// Stays null for a null section, an empty name, an unknown name, and the Cart and
		// PremiumMeetingSurvey sections.
		Fragment fragment = null;
		if (null != section && !StringUtils.isEmpty(section.getName())) {
			String section_name = section.getName();
			// PremiumConference, Product and Resource all use the generic SectionFragment, which
			// is handed the whole section to render.
			if (section_name.equalsIgnoreCase("PremiumConference")) {
				fragment = new SectionFragment();
				((SectionFragment) fragment).setSection(section);
			} else if (section_name.equalsIgnoreCase("Product")) {
				fragment = new SectionFragment();
				((SectionFragment) fragment).setSection(section);
			} else if (section_name.equalsIgnoreCase("LillyProduct")) {
				// LillyProduct shows the product list without any section data.
				fragment = new ProductListFragment();
			} else if (section_name.equalsIgnoreCase("Resource")) {
				fragment = new SectionFragment();
				((SectionFragment) fragment).setSection(section);
			} else if (section_name.equalsIgnoreCase("ContactUs")) {
				fragment = new SalesRepFragment();
				// The section's modules are copied into a new ArrayList before the fragment gets
				// them, so later changes to the section's own list do not reach the fragment.
				ArrayList modules = new ArrayList(section.getModules());
				((SalesRepFragment) fragment).setModules(modules);
			} else if (section_name.equalsIgnoreCase("Cart")) {
				// Cart makes no fragment. Its only effect is a global switch in AppConfig, so
				// building fragments has a side effect: a Cart section turns the cart on for the
				// whole app, and this code only ever sets it to true.
				AppConfig.cartEnabled = true;
			} else if (section_name.equalsIgnoreCase("Message")) {
				fragment = new NewsFragment();
			} else if (section_name.equalsIgnoreCase("Greeting")) {
				fragment = new GreetingFragment();
			} else if (section_name.equalsIgnoreCase("HCPEducation")) {
				fragment = new EducationFragment();
			} else if (section_name.equalsIgnoreCase("MedInfo")) {
				fragment = new MedInfoFragment();
			} else if (section_name.equalsIgnoreCase("DigitalTool")) {
				fragment = new DigitalToolsFragment();
			} else if (section_name.equalsIgnoreCase("PremiumMeetingSurvey")) {
				// surveys have no home fragment
			} else if (section_name.equalsIgnoreCase("Settings")) {
				fragment = new SettingsFragment();
			} else if (section_name.equalsIgnoreCase("WebBrowser")) {
				// The browser fragment gets the section's URL and name as arguments under
				// Module_URL and Module_Name.
				fragment = new WebBroserFragment();
				Bundle args = new Bundle();
				args.putString("Module_URL", section.getUrl());
				args.putString("Module_Name", section.getName());
				fragment.setArguments(args);
			}
		}
		return fragment;
	}

}
