/*
 * Shows one home section as a tab. setSection stores the section in the fragment's arguments, and
 * onCreateView reads it back from there. onCreateView hides the slide pager when there are no
 * slides and binds the module grid to gridItems through CornerBadgeAdapter. refresh rebuilds
 * gridItems from the section's modules; it runs when the view is built and again after each tile
 * tap. A tap clears the module's corner count, then starts the module's screen either through
 * HomeLinkRouter or through an Intent to the view model's detail class.
 */
package com.priveren.zensalio.medinfoportal.modules.home.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zensalio.ink.views.NoScrollGridView;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.Named;
import com.priveren.zensalio.medinfoportal.modules.Refreshable;
import com.priveren.zensalio.medinfoportal.modules.home.HomeLinkRouter;
import com.priveren.zensalio.medinfoportal.modules.home.adapters.CornerBadgeAdapter;
import com.priveren.zensalio.medinfoportal.modules.home.adapters.HomeSlideAdapter;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeCornerInfo;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeModule;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeModuleViewModel;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSection;
import com.priveren.zensalio.medinfoportal.modules.home.models.HomeSlide;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A home tab of modules (meetings, products, resources): the section's slides above a grid of its modules, each
 * with the count of its new items; a tile opens its module's screen
 */
public class SectionFragment extends Fragment implements AdapterView.OnItemClickListener, Named, Refreshable {

	/**
	 * Replaced in onCreateView by the copy held in the arguments, so it also survives the system
	 * recreating the fragment; getTitle and refresh dereference it, so setSection must come first.
	 */
	private HomeSection section;
	/**
	 * Null until onCreateView runs; refresh treats null as meaning there is no view yet and does
	 * nothing.
	 */
	private CornerBadgeAdapter moduleAdapter;
	/**
	 * One map per shown tile, in grid order. The adapter holds this same list, so refresh must
	 * clear and refill it in place rather than assign a new list.
	 */
	private List<Map<String, Object>> gridItems = new ArrayList<Map<String, Object>>();

	public void setSection(HomeSection section) {
		this.section = section;
		// kept in the arguments, from which the system recreates the fragment
		Bundle args = new Bundle();
		args.putSerializable("Section", section);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		section = (HomeSection) getArguments().getSerializable("Section");
		View view = inflater.inflate(R.layout.fragment_modular_design, container, false);
		ViewPager slides = (ViewPager) view.findViewById(R.id.section_slides);
		// A null slide collection and an empty one both hide the pager, so the adapter never gets
		// an empty list.
		if (section.getSlides() == null || section.getSlides().isEmpty()) {
			slides.setVisibility(View.GONE);
		} else {
			slides.setAdapter(new HomeSlideAdapter(new ArrayList<HomeSlide>(section.getSlides()), getActivity()));
		}
		NoScrollGridView moduleGrid = (NoScrollGridView) view.findViewById(R.id.section_module_grid);
		// Keys pair with the view ids below by position: title, icon, corner count.
		String[] from = new String[]{"Itme_name", "Icon_name", "New_Reflash"};
		int[] to = new int[]{R.id.module_title, R.id.module_image, R.id.module_corner};
		moduleAdapter = new CornerBadgeAdapter(getActivity(), gridItems, R.layout.contact_grid_item_layout, from, to);
		moduleGrid.setAdapter(moduleAdapter);
		moduleGrid.setOnItemClickListener(this);
		refresh();
		return view;
	}

	@Override
	public void refresh() {
		if (moduleAdapter == null) {
			return;
		}
		gridItems.clear();
		for (HomeModule module : section.getModules()) {
			// A module for which no view model is returned gets no tile, so grid positions can
			// drift from module order. For example, if the second of three modules has no model,
			// tap position 1 is the third module.
			HomeModuleViewModel model = HomeModuleViewModel.getHomeModuleViewModel(module.getName(), module.getUrl());
			if (model != null) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("Itme_name", module.getTitle());
				item.put("Icon_name", model.getModuleIconResource());
				item.put("New_Reflash", HomeCornerInfo.getModuleCorner(module.getName()));
				// These two keys are absent from the adapter's from list: they are not drawn, but
				// onItemClick uses them to find the tapped module and its screen by position.
				item.put("Module_name", module.getName());
				item.put("View_model", model);
				gridItems.add(item);
			}
		}
		moduleAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) gridItems.get(position).get("Module_name");
		HomeModuleViewModel model = (HomeModuleViewModel) gridItems.get(position).get("View_model");
		// A module without a detail class ignores the tap and keeps its corner count.
		if (model.getModuleDetailClass() == null) {
			return;
		}
		HomeCornerInfo.setModuleCorner(getActivity(), name, "");
		if (model.getModuleDetailClass() == MeetingInvitationActivity.class
				|| model.getModuleDetailClass() == MeetingMaterialActivity.class) {
			// these lists need the flags that the home links set
			HomeLinkRouter.routeToModule(getActivity(), name, null);
		} else {
			Intent intent = new Intent(getActivity(), model.getModuleDetailClass());
			intent.putExtra("Module_Name", name);
			intent.putExtra("Module_URL", model.getUrl());
			startActivity(intent);
		}
		// Redraws the grid so the tile just opened loses the count cleared above.
		refresh();
	}

	@Override
	public String getTitle() {
		return section.getName();
	}
}
