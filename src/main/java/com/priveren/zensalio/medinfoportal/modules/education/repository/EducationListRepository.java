/*
 * Moves education data between the server's format (one category with its materials) and the local
 * database. saveItems splits each EducationList into an EducationCategory and its Education rows
 * and tracks the newest modification time. queryItems rebuilds the per-category lists from the
 * database, filtered by a keyword. The newest time goes to both AppConfig.educationUpdateTime and
 * preferences, where EducationFragment reads it for its next request. Both methods catch any
 * exception, print it and return null or false.
 */
package com.priveren.zensalio.medinfoportal.modules.education.repository;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.education.models.Education;
import com.priveren.zensalio.medinfoportal.modules.education.models.EducationCategory;
import com.priveren.zensalio.medinfoportal.modules.education.models.EducationList;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class EducationListRepository extends DataRepository {

	private DatabaseManager store;

	public EducationListRepository(Context context) {
		super(context);

		// init runs before getInstance so that the DatabaseManager instance exists when it is
		// fetched.
		DatabaseManager.init(context);
		store = DatabaseManager.getInstance();
	}

	@Override
	public Object getItem(int id) {
		return getEducationList(id);
	}

	@Override
	public boolean saveItem(Object item) {
		return saveEducationList((EducationList) item);
	}

	@Override
	public boolean deleteItem(Object item) {
		return updateEducationList((EducationList) item);
	}

	@Override
	public List<EducationList> queryItems(String... params) {
		List<EducationList> educationLists;
		try {
			// Only the first parameter is used as the keyword; with no parameters the keyword is
			// an empty string.
			String keyword = "";
			if (params != null && params.length > 0) {
				keyword = params[0];
			}

			educationLists = new ArrayList<EducationList>();
			List<EducationCategory> categories = store.getEducationCategories();
			// No stored categories gives null instead of an empty list.
			if (categories == null || categories.size() == 0) {
				return null;
			}
			for (EducationCategory category : categories) {
				EducationList item = new EducationList();
				item.setCategoryId(category.getId());
				item.setCategoryName(category.getTitle());

				// A category whose material search returns null is left out; an empty list still
				// keeps the category.
				List<Education> materials = store.searchEducations(keyword, category.getId() + "");
				if (materials != null) {
					item.setMaterials(materials);
					educationLists.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return educationLists;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public boolean saveItems(List items) {
		// A null list counts as success, with nothing written and the update time unchanged.
		if (items == null) {
			return true;
		}

		try {
			String groupTime = null;
			for (EducationList item : (List<EducationList>) items) {
				// groupTime ends up as the largest ModifiedUtc among all categories and materials,
				// compared as text ignoring case. This orders fixed-width timestamps correctly:
				// for example, "...10:05:09" is less than "...10:05:10".
				if (StringUtils.isEmpty(groupTime) || item.getModifiedUtc().compareToIgnoreCase(groupTime) > 0) {
					groupTime = item.getModifiedUtc();
				}

				EducationCategory category = new EducationCategory();
				category.setId(item.getCategoryId());
				category.setTitle(item.getCategoryName());
				category.setDeleted(item.isDeleted());
				// Status is stored in lower case. A null status throws, which ends the save with
				// false, and rows saved before that point stay saved.
				category.setStatus(item.getStatus().toLowerCase());
				category.setModifiedUtc(item.getModifiedUtc());
				category.setDisplayorder(item.getDisplayorder());
				store.saveEducationCategory(category);

				for (Education education : item.getMaterials()) {
					if (StringUtils.isEmpty(groupTime) || education.getModifiedUtc().compareToIgnoreCase(groupTime) > 0) {
						groupTime = education.getModifiedUtc();
					}

					education.setStatus(education.getStatus().toLowerCase());
					// Each material gets its category id as a string, the same form queryItems
					// passes to searchEducations.
					education.setGroupId(item.getCategoryId() + "");
					store.saveEducation(education);
				}
			}

			// The update time moves forward only when a ModifiedUtc was found and every row was
			// saved without an exception.
			if (!StringUtils.isEmpty(groupTime)) {
				AppConfig.educationUpdateTime = groupTime;
				Prefs.putString(context, "Update_Data_Time_Education", groupTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public EducationList getEducationList(int id) {
		return null;
	}

	public boolean saveEducationList(EducationList list) {
		return false;
	}

	public boolean updateEducationList(EducationList list) {
		return false;
	}
}
