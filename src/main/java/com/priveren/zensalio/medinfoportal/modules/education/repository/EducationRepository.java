/*
 * Gives the education detail fragments access to single items in the DatabaseManager. getItem goes
 * to getEducation and saveItem goes to saveEducation. Each wrapper catches exceptions, prints them
 * and reports failure by returning null or false instead of throwing.
 */
package com.priveren.zensalio.medinfoportal.modules.education.repository;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.education.models.Education;

import java.util.List;

public class EducationRepository extends DataRepository {

	private DatabaseManager store;

	public EducationRepository(Context context) {
		super(context);

		// init comes before getInstance so that the instance exists when it is fetched.
		DatabaseManager.init(context);
		store = DatabaseManager.getInstance();
	}

	@Override
	public Object getItem(int id) {
		return getEducation(id);
	}

	@Override
	public boolean saveItem(Object item) {
		return saveEducation((Education) item);
	}

	@Override
	public boolean deleteItem(Object item) {
		return updateEducation((Education) item);
	}

	@Override
	public List<Education> queryItems(String... params) {
		return null;
	}

	@Override
	public boolean saveItems(List items) {
		return true;
	}

	public Education getEducation(int id) {
		// Returns null both when the lookup throws and when the database itself gives null.
		Education education = null;
		try {
			education = store.getEducation(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return education;
	}

	public boolean saveEducation(Education education) {
		// true means only that the database call returned without throwing.
		boolean result = false;
		try {
			store.saveEducation(education);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean updateEducation(Education education) {
		// Starts as true and becomes false only if the database call throws.
		boolean result = true;
		try {
			store.updateEducation(education);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
