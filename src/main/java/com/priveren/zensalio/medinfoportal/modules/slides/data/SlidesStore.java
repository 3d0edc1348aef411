/*
 * Wraps the shared DatabaseManager as a DataRepository for Slides records. It queries by two
 * filter strings, bulk-saves server results and loads or saves single records by id. The bulk save
 * also records the newest modification time it saw, in AppConfig.slidesUpdateTime and in the
 * "Update_Data_Time_Slides" preference, so the next sync can ask only for newer rows.
 */
package com.priveren.zensalio.medinfoportal.modules.slides.data;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.slides.models.Slides;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import java.util.List;

/**
 * 保存/获取Slides对象 基于DatabaseManager
 */
public class SlidesStore extends DataRepository {
	private DatabaseManager	dao;

	/**
	 * DatabaseManager.init must run before getInstance so that the singleton is bound to a
	 * context.
	 */
	public SlidesStore(Context context) {
		super(context);
		DatabaseManager.init(context);
		dao = DatabaseManager.getInstance();
	}

	@Override
	public List<Slides> queryItems(String... params) {
		List<Slides> result = null;
		try {
			// Any argument count other than two, or a thrown exception, yields null rather than an
			// empty list.
			if (params != null && params.length == 2) {
				result = dao.searchSlides(params[0], params[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean saveItems(@SuppressWarnings("rawtypes") List list) {
		// A null list counts as success and leaves the stored update time untouched.
		if (list == null) {
			return true;
		}
		try {
			String lastModified = null;
			for (Object obj : list) {
				Slides model = (Slides) obj;
				if (model != null) {
					if (StringUtils.isEmpty(model.getStatus())) {
						model.setStatus("");
					}
					// The newest time is picked by case-insensitive string comparison, so it only
					// orders correctly when every timestamp uses the same fixed-width format.
					if (StringUtils.isEmpty(lastModified)
							|| model.getModifiedUtc().compareToIgnoreCase(lastModified) > 0) {
						lastModified = model.getModifiedUtc();
					}
					// The ta and brand values are wrapped in commas before saving, e.g. TA "X"
					// becomes ",X,", and the passed objects are changed in place.
					model.setTa("," + model.getTa() + ",");
					model.setBrand("," + model.getBrand() + ",");
					dao.saveSlides(model);
				}
			}
			if (!StringUtils.isEmpty(lastModified)) {
				AppConfig.slidesUpdateTime = lastModified;
				Prefs.putString(context, "Update_Data_Time_Slides", lastModified);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public Slides getById(int id) {
		Slides result = null;
		try {
			result = dao.getSlides(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Delegates to dao.updateSlides and returns its result, or false if it throws; saveItem routes
	 * here.
	 */
	public boolean insertSlides(Slides model) {
		boolean result = true;
		try {
			result = dao.updateSlides(model);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Writes through dao.saveSlides and reports false only when that throws; deleteItem routes
	 * here as well.
	 */
	public boolean updateSlides(Slides model) {
		try {
			dao.saveSlides(model);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public Object getItem(int id) {
		return getById(id);
	}

	@Override
	public boolean saveItem(Object item) {
		return insertSlides((Slides) item);
	}

	@Override
	public boolean deleteItem(Object item) {
		return updateSlides((Slides) item);
	}
}
