/*
 * Stores the main meeting playback list in the local database and keeps the newest modified time
 * seen, in AppConfig and in preferences under a fixed key. saveItems normalizes and saves each
 * record, then writes that time only after the whole list has gone through without an exception.
 * queryItems forwards a two-value search to the database. Single reads and writes go straight to
 * DatabaseManager, without sub-videos or speakers.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.MeetingPlayback;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.DateConverter;

import java.util.List;

public class MeetingPlaybackSync extends DataRepository<MeetingPlayback>
{
	//單例資料庫物件
	private DatabaseManager database;
	
	@Override
	public MeetingPlayback getItem(int id)
	{
		return loadPlayback(id);
	}

	@Override
	public boolean saveItem(MeetingPlayback playback)
	{
		return savePlayback(playback);
	}

	@Override
	public boolean deleteItem(MeetingPlayback playback)
	{
		return removePlayback(playback);
	}

	public MeetingPlaybackSync(Context context) 
	{
		super(context);
		DatabaseManager.init(context);
		database = DatabaseManager.getInstance();
	}

	@Override
	public List<MeetingPlayback> queryItems(String... parameters) 
	{
		List<MeetingPlayback> output = null;
		try
		{
			if(parameters != null)
			{
				// Only exactly two parameters reach the search. Any other count, a null array, or
				// an exception returns null.
				if (parameters.length == 2)
				{
					output = database.searchMeetingPlaybacks(parameters[0], parameters[1]);
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return output;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public boolean saveItems(List list) 
	{
		if(list==null)return true;
		try
		{
			// Holds the largest modified value in the list, taken before conversion, so the stored
			// update time keeps the incoming form.
			String lastModifiedUtc = null;
			for(Object tempPlayback:list)
			{
				if(tempPlayback!=null)
				{
					//取出UTC時間最大的一筆,做為下次更新資料用的比較標準
					if(StringUtils.isEmpty(lastModifiedUtc)||((MeetingPlayback)tempPlayback).getModifiedUtc().compareToIgnoreCase(lastModifiedUtc)>0)
					{
						lastModifiedUtc = ((MeetingPlayback)tempPlayback).getModifiedUtc();
					}
					DateConverter dateConverter = new DateConverter(this.context, ((MeetingPlayback)tempPlayback).getCreatedUtc(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
					((MeetingPlayback)tempPlayback).setCreatedUtc(dateConverter.getDate() + " " + dateConverter.getTime());
					dateConverter = new DateConverter(this.context, ((MeetingPlayback)tempPlayback).getModifiedUtc(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
					((MeetingPlayback)tempPlayback).setModifiedUtc(dateConverter.getDate() + " " + dateConverter.getTime());
					((MeetingPlayback)tempPlayback).setYear(Integer.parseInt(dateConverter.getDate().substring(0,4)));
					((MeetingPlayback)tempPlayback).setType("VIDEO");
					((MeetingPlayback)tempPlayback).setStatus(((MeetingPlayback)tempPlayback).getStatus().toLowerCase());
					((MeetingPlayback)tempPlayback).setTa(","+((MeetingPlayback)tempPlayback).getTa()+",");
					((MeetingPlayback)tempPlayback).setProduct(","+((MeetingPlayback)tempPlayback).getProduct()+",");
					((MeetingPlayback)tempPlayback).setMultipleSpeakerCount(0);
					//儲存Meeting Playback
					database.saveMeetingPlayback(((MeetingPlayback)tempPlayback));			
				}
			}
			//儲存更新UTC時間
			if(!StringUtils.isEmpty(lastModifiedUtc))
			{
				// Reached only when every item was saved without an exception and at least one had
				// a modified value, so a failed batch keeps the previous update time.
				AppConfig.meetingPlaybackUpdateTime = lastModifiedUtc;
				Prefs.putString(this.context, "Update_Data_Time_Meeting_Playback", lastModifiedUtc);
			}
			return true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}

	public MeetingPlayback loadPlayback(int id)
	{
		MeetingPlayback output = null;
		try
		{
			// Returns the stored record alone, with no sub-videos attached, or null on an
			// exception.
			output = database.getMeetingPlayback(id);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return output;
	}

	public boolean savePlayback(MeetingPlayback playback)
	{
		boolean output = false;
		try
		{
			database.saveMeetingPlayback(playback);
			output = true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return output;
	}

	public boolean removePlayback(MeetingPlayback playback)
	{
		return false;
	}
}
