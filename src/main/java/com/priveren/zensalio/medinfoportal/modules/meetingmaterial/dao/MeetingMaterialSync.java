/*
 * Stores the material list received from the server in the local database and deletes local
 * records that the server no longer lists. saveItems reshapes each incoming material (reformatted
 * time, year, and comma-wrapped meeting id, TA and brand fields) before saving it. It then reads
 * back the stored set for this sync's meeting filter through queryItems and deletes each record
 * whose unique number is absent from the received list. When the filter means all meetings, it
 * also records the newest modification time in AppConfig and in preferences.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingmaterial.dao;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.models.MeetingMaterial;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.DateConverter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MeetingMaterialSync extends DataRepository {
	private DatabaseManager database;
	private String meetingIdFilter = "";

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

	public MeetingMaterialSync(Context _context, String _meetingId) {
		super(_context);
		DatabaseManager.init(_context);
		database = DatabaseManager.getInstance();
		meetingIdFilter = _meetingId;

	}

	@Override
	public List<MeetingMaterial> queryItems(String... _keys) {
		List<MeetingMaterial> result = null;

		try {
			// Keys are positional, in the order callers pass them: TA, brand, meeting id. Any
			// other count returns null.
			if (_keys != null && _keys.length == 3) {
				result = database.getMeetingMaterials(_keys[0], _keys[1], _keys[2]);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	@Override
	public boolean saveItems(List itemList) {
		boolean isOk = false;
		// A null list counts as success and changes nothing, so no pruning happens either.
		if (itemList == null)
			return true;

		try {
			String latestUpdateTime = null;

			for (Object item : itemList) {
				MeetingMaterial newMaterial = (MeetingMaterial) item;
				if (newMaterial == null)
					continue;

				// for all meetings
				if (StringUtils.isEmpty(meetingIdFilter) || meetingIdFilter.equalsIgnoreCase("-1"))
				{
					// Timestamps are compared as strings, which orders them correctly only while
					// every value uses one zero-padded format; for example "2021-03-05 10:00"
					// beats "2021-02-28 23:59". The raw server value is kept, taken before the
					// reformat below.
					if (StringUtils.isEmpty(latestUpdateTime)
						|| newMaterial.getModifiedUtc().compareToIgnoreCase(latestUpdateTime) > 0)
						latestUpdateTime = newMaterial.getModifiedUtc();
				}

				DateConverter dc = new DateConverter(context, newMaterial.getModifiedUtc(),
						"yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");

				newMaterial.setModifiedUtc(dc.getDate() + " " + dc.getTime());
				// The year comes from the first four characters of the reformatted date, so
				// "2020-06-01" gives 2020; the fragment groups materials by this value.
				newMaterial.setYear(Integer.parseInt(dc.getDate().substring(0, 4)));
				newMaterial.setStatus(newMaterial.getStatus() + "");
				// Spaces are stripped and each list is wrapped in commas, so "12, 34" becomes
				// ",12,34,", and every entry, first and last included, sits between two commas.
				newMaterial.setMeetingIds("," + newMaterial.getMeetingIds().replace(" ", "") + ",");
				newMaterial.setTa("," + newMaterial.getTa() + ",");
				newMaterial.setBrand("," + newMaterial.getBrand() + ",");

				database.saveMeetingMaterial(newMaterial);
			}

			List<MeetingMaterial> oldMeetingList = new ArrayList<MeetingMaterial>();
			// The stored set is read back with null TA and brand keys and this sync's meeting
			// filter, which limits pruning to that query's result.
			oldMeetingList = queryItems(null, null, meetingIdFilter);

			// remove stored materials that are no longer in the received list
			if (oldMeetingList != null)
				for (MeetingMaterial oldMeeting : oldMeetingList) {
					// needRemove counts the received items passed before a match. It reaches the
					// list size only when no received item has this unique number: a stored X
					// checked against received [A, B] counts 2 of 2 and is deleted.
					int needRemove = 0;
					for (Object item : itemList) {
						MeetingMaterial newMeeting = (MeetingMaterial) item;
						if (oldMeeting.getUnqNo().equalsIgnoreCase(newMeeting.getUnqNo())) {
							break;
						} else
							needRemove++;
					}

					if (itemList != null && needRemove == itemList.size()) {
						removeByUnqNo(oldMeeting.getUnqNo());
					}
				}

			// The time is set only in the all-meetings case, so a per-meeting sync never moves the
			// shared update time.
			if (!StringUtils.isEmpty(latestUpdateTime)) {
				AppConfig.meetingMaterialUpdateTime = latestUpdateTime;
				Prefs.putString(context, "Update_Data_Time_Meeting_Material", latestUpdateTime);
			}
			isOk = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isOk;
	}

	public MeetingMaterial findById(int id) {
		return null;
	}

	public boolean deleteMaterial(MeetingMaterial item) {
		boolean isOk = false;

		return isOk;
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

	public void removeByUnqNo(String _unqNo) {
		try {
			database.deleteMeetingMaterial(_unqNo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
