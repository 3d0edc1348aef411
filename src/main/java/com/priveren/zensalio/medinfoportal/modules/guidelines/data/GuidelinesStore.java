/*
 * Stores guideline records in the shared database manager and reads them back for callers of the
 * repository interface. Each method catches its exceptions, prints them, and returns null or false
 * instead of throwing. A bulk save also finds the greatest modification stamp among the items and
 * writes it to the app config field and to preferences.
 */
package com.priveren.zensalio.medinfoportal.modules.guidelines.data;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.guidelines.models.Guidelines;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import java.util.List;

public class GuidelinesStore extends DataRepository<Guidelines> {
	private DatabaseManager guidelinesDb;

	public GuidelinesStore(Context context) {
		super(context);
		// init runs before getInstance so the shared instance exists even when this store is the
		// first to use it.
		DatabaseManager.init(context);
		guidelinesDb = DatabaseManager.getInstance();
	}

	@Override
	public List<Guidelines> queryItems(String... params) {
		List<Guidelines> list = null;
		try {
			// Only a call with exactly two arguments searches. Any other count, or an exception,
			// returns null, so callers must handle null.
			if (params != null && params.length == 2) {
				list = guidelinesDb.searchGuidelines(params[0], params[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public boolean saveItems(List<Guidelines> newData) {
		// A null list counts as success, with nothing written.
		if (newData == null)
			return true;
		try {
			String latestDate = null;
			for (Guidelines item : newData) {
				if (item != null) {
                    if (StringUtils.isEmpty(item.getStatus()))
                        item.setStatus("");
					// The greatest stamp is chosen by case-insensitive string order, not by time,
					// so "a9" beats "a10". A null stamp throws, and the call then returns false
					// after the earlier items were already saved.
					if (StringUtils.isEmpty(latestDate)
							|| item.getModifiedUtc().compareToIgnoreCase(
									latestDate) > 0) {
						latestDate = item.getModifiedUtc();
					}
                    // The commas are added to the caller's objects in place, so saving the same
                    // object through here again gives ",,x,,".
                    item.setTa("," + item.getTa() + ",");
                    item.setBrand("," + item.getBrand() + ",");
					guidelinesDb.saveGuideline(item);
				}
			}
			// The stamp is stored only if some non-null item had one, so an empty list keeps the
			// old time.
			if (!StringUtils.isEmpty(latestDate)) {
				AppConfig.guidelinesUpdateTime = latestDate;
				Prefs.putString(context, "Update_Data_Time_Guidelines",
						latestDate);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Guidelines getItem(int id) {
		Guidelines guidelines = null;
		try {
			guidelines = guidelinesDb.getGuideline(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return guidelines;
	}

	@Override
	public boolean saveItem(Guidelines guidelines) {
		boolean result = false;
		try {
			result = guidelinesDb.updateGuideline(guidelines);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean deleteItem(Guidelines guidelines) {
		try {
			guidelinesDb.saveGuideline(guidelines);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
