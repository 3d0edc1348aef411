/*
 * Stores meeting playback records received as a list into the local database, along with their
 * sub-videos and speakers, and reads one record back with its sub-videos attached. saveItems
 * normalizes each record's fields, saves the record, reconciles its stored sub-videos with the
 * incoming list, and then hands its speakers to SpeakerLoader. The subVideo flag set in the
 * constructor decides which owner tag SpeakerLoader receives. getItem and saveItem delegate to
 * loadPlayback and savePlayback.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.MeetingPlayback;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.MeetingPlaybackSubVideos;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.data.SpeakerLoader;
import com.priveren.zensalio.medinfoportal.settings.DateConverter;

import java.util.List;

public class MeetingPlaybackSubVideoSync extends DataRepository<MeetingPlayback>
{
	//單例資料庫物件
	private DatabaseManager database;
	//是否為子影片
	private boolean subVideo;
	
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

	public MeetingPlaybackSubVideoSync(Context context,boolean subVideo) 
	{
		super(context);
		// init runs before getInstance so the shared instance exists, and the field keeps that
		// instance for every later call.
		DatabaseManager.init(context);
		database = DatabaseManager.getInstance();
		this.subVideo = subVideo;
	}

	@Override
	public List<MeetingPlayback> queryItems(String... parameters) 
	{
		return null;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public boolean saveItems(List list) 
	{
		// A null list counts as success with nothing written, and null elements are skipped below.
		// Any exception, such as a null status, stops the loop and returns false, while records
		// saved before it stay saved.
		if(list==null)return true;
		try
		{
			for(Object tempPlayback:list)
			{
				if(tempPlayback!=null)
				{
					// Input and output use the same pattern, so this rebuilds the value from the
					// converter's date and time parts joined by one space.
					DateConverter dateConverter = new DateConverter(this.context, ((MeetingPlayback)tempPlayback).getCreatedUtc(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
					((MeetingPlayback)tempPlayback).setCreatedUtc(dateConverter.getDate() + " " + dateConverter.getTime());
					// The year comes from the first four characters of the converted modified
					// date, not the created date. Ta and product are wrapped in commas, so "A,B"
					// becomes ",A,B,".
					dateConverter = new DateConverter(this.context, ((MeetingPlayback)tempPlayback).getModifiedUtc(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
					((MeetingPlayback)tempPlayback).setModifiedUtc(dateConverter.getDate() + " " + dateConverter.getTime());
					((MeetingPlayback)tempPlayback).setYear(Integer.parseInt(dateConverter.getDate().substring(0,4)));
					((MeetingPlayback)tempPlayback).setType("VIDEO");
					((MeetingPlayback)tempPlayback).setStatus(((MeetingPlayback)tempPlayback).getStatus().toLowerCase());
					((MeetingPlayback)tempPlayback).setTa(","+((MeetingPlayback)tempPlayback).getTa()+",");
					((MeetingPlayback)tempPlayback).setProduct(","+((MeetingPlayback)tempPlayback).getProduct()+",");
					// A missing speaker list gives a count of 0, and a list of three speakers
					// gives 3.
					if(((MeetingPlayback)tempPlayback).getSpeakers()!=null)
					{
						((MeetingPlayback)tempPlayback).setMultipleSpeakerCount(((MeetingPlayback)tempPlayback).getSpeakers().size());
					}
					else
					{
						((MeetingPlayback)tempPlayback).setMultipleSpeakerCount(0);
					}
					//儲存Meeting Playback
					database.saveMeetingPlayback(((MeetingPlayback)tempPlayback));
					//儲存子影片
					if(((MeetingPlayback)tempPlayback).getSubVideos()!=null)
					{
						// A non-empty list is reconciled, while an empty or null list removes
						// every stored sub-video of this playback.
						if(((MeetingPlayback)tempPlayback).getSubVideos().size()>0)
						{
							saveSubVideos(((MeetingPlayback)tempPlayback).getId(), ((MeetingPlayback)tempPlayback).getSubVideos());
						}
						else
						{
							database.deleteMeetingPlaybackSubVideos(((MeetingPlayback)tempPlayback).getId());
						}
					}
					else
					{
						database.deleteMeetingPlaybackSubVideos(((MeetingPlayback)tempPlayback).getId());
					}
					//儲存講者資訊
					if(((MeetingPlayback)tempPlayback).getSpeakers()!=null)
					{
						// Speakers are keyed by the owner tag and the playback id as text. A null
						// speaker list makes no call here, so stored speakers are left as they
						// are.
						SpeakerLoader speakerLoader = new SpeakerLoader(this.context,subVideo?"subvideo":"playback", ((MeetingPlayback)tempPlayback).getId()+"");
						speakerLoader.saveItems(((MeetingPlayback)tempPlayback).getSpeakers());
					}				
				}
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
			MeetingPlayback playback = database.getMeetingPlayback(id);
			if(playback!=null)
			{
				// Sub-videos are read separately and attached. A missing record or any exception
				// yields null.
				playback.setSubVideos(database.getMeetingPlaybackSubVideos(playback.getId()));
				output = playback;
			}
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
			// Saves the record as given, without the field normalization, sub-video or speaker
			// handling done in saveItems.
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
	
	/**
	 * 儲存子影片
	 * @param videoId 主影片編號
	 * @param subVideos 子影片清單
	 */
	private void saveSubVideos(int videoId,List<MeetingPlaybackSubVideos> subVideos)
	{
		try
		{
			if(subVideos!=null)
			{
				for(MeetingPlaybackSubVideos temp : subVideos)
				{
					database.saveMeetingPlaybackSubVideo(temp);
				}
				// After every incoming sub-video is saved, the stored list for this playback is
				// checked against the incoming ids.
				List<MeetingPlaybackSubVideos> localVideos = database.getMeetingPlaybackSubVideos(videoId);
				if(localVideos!=null)
				{
					for(MeetingPlaybackSubVideos temp : localVideos)
					{
						// idCount ends equal to the incoming size only when no incoming id
						// matches. For example, incoming ids 1 and 2 checked against stored id 3
						// give 2, so id 3 is deleted, while stored id 1 gives 1 and is kept.
						int idCount = 0;
						for(MeetingPlaybackSubVideos temp2 : subVideos)
						{
							idCount++;
							if(temp.getId()==temp2.getId())
							{
								idCount--;
							}
						}
						if(idCount==subVideos.size())
						{
							database.deleteMeetingPlaybackSubVideo(temp);
						}
					}
				}	
			}
		}
		catch(Exception ex)
		{
			// Errors are only printed here, so saveItems continues and still returns true.
			ex.printStackTrace();
		}
	}	
}
