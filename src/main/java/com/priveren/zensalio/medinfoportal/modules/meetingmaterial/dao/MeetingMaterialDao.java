/*
 * Wraps the shared DatabaseManager instance for single meeting-material records, which are looked
 * up, saved or deleted by unique number. The generic getItem, saveItem and deleteItem overrides
 * cast to MeetingMaterial and forward to the typed methods. Each typed database call catches its
 * own exception, prints the trace and reports the failure as a false return or a null result.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingmaterial.dao;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;

import java.util.List;

public class MeetingMaterialDao extends DataRepository {
	private DatabaseManager database;

	@Override
	public Object getItem(int id) {
		return findById(id);
	}

	@Override
	public boolean saveItem(Object item) {
		return saveMaterial((MeetingMaterial) item);
	}

	@Override
	public boolean deleteItem(Object item) {
		return deleteMaterial((MeetingMaterial) item);
	}

	public MeetingMaterialDao(Context _context) {
		super(_context);
		// The manager is initialised with this context before the instance is fetched.
		DatabaseManager.init(_context);
		database = DatabaseManager.getInstance();
	}

	@Override
	public List<MeetingMaterial> queryItems(String... _keys) {
		return null;
	}

	@Override
	public boolean saveItems(List itemList) {
		return true;
	}

	public MeetingMaterial findById(int id) {
		return null;
	}

	public MeetingMaterial findByUnqNo(String unqNo) {
		MeetingMaterial result = null;
		try {
			result = database.getMeetingMaterialByUnqNo(unqNo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public boolean saveMaterial(MeetingMaterial item) {
		boolean isOk = false;

		try {
			database.saveMeetingMaterial(item);
			isOk = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isOk;
	}

	public boolean deleteMaterial(MeetingMaterial item) {
		boolean isOk = false;

		try {
			// Deletes by the item's unique number rather than by the object itself; a null item
			// throws inside the try and yields false.
			database.deleteMeetingMaterial(item.getUnqNo());
			isOk = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isOk;
	}
}
