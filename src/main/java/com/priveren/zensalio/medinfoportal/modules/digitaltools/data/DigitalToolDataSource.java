/*
 * Connects the generic repository calls to the local database for digital-tool categories and
 * their tools. queryItems reads every stored category, attaches that category's tools, and returns
 * one DigitalToolList per category. saveItems does the reverse: it splits each received list into
 * one category row and its tool rows. While saving, it tracks the newest modified timestamp and
 * stores it in AppConfig and in preferences, so the next fetch can ask only for later changes. A
 * tool keeps its already downloaded local image path unless its image reference changed.
 */
package com.priveren.zensalio.medinfoportal.modules.digitaltools.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalTool;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalToolCategory;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.models.DigitalToolList;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DigitalToolDataSource extends DataRepository
{
	/**
	 * Shared DatabaseManager singleton, fetched in the constructor after init has bound it to a
	 * context.
	 */
	private DatabaseManager database;
	@Override
	public Object getItem(int id)
	{
		return getToolList(id);
	}

	@Override
	public boolean saveItem(Object item)
	{
		return saveToolList((DigitalToolList)item);
	}
	@Override
	public boolean deleteItem(Object item)
	{
		return deleteToolList((DigitalToolList)item);
	}

	public DigitalToolDataSource(Context context)
	{
		super(context);
		// init has to run before getInstance so the singleton exists when the field is set.
		DatabaseManager.init(context);
		database = DatabaseManager.getInstance();
	}

	/**
	 * Ignores queryParams. Returns null rather than an empty list when no categories are stored or
	 * any database call throws, so callers must check for null.
	 */
	@Override
	public List<DigitalToolList> queryItems(String... queryParams)
	{
		try
		{
			List<DigitalToolList> toolLists = new ArrayList<DigitalToolList>();
			List<DigitalToolCategory> categories = database.getDigitalToolCategories();
			if (categories == null || categories.size() == 0)
			{
				return null;
			}
			for (DigitalToolCategory category : categories )
			{
				DigitalToolList tool = new DigitalToolList();
				tool.setId(category.getId());
				tool.setTitle(category.getTitle());
				tool.setSubtitle(category.getSubtitle());
				tool.setDescription(category.getDescription());
				tool.setImage(category.getImage());
				// Runs one extra database query per category to load that category's tools by its
				// id.
				tool.setDigitalTool(database.getDigitalTools(category.getId()));
				toolLists.add(tool);
			}
			return toolLists;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null list counts as success and writes nothing. If an exception is thrown partway, the
	 * call returns false even though earlier rows may already be saved, and the stored update time
	 * is not changed.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public boolean saveItems(List items)
	{
		if (items == null) {
			return true;
		}
		try
		{
			String latestUtc = null;
			for (DigitalToolList tool : (List<DigitalToolList>)items) {
				// Timestamps are compared as case-insensitive text, so latestUtc ends up as the
				// greatest string. This matches time order only while every value uses the same
				// fixed-width format, for example "2020-05-01 10:00:00" sorting after "2019-12-31
				// 23:59:59".
				if(StringUtils.isEmpty(latestUtc) || tool.getModifiedUtc().compareToIgnoreCase(latestUtc) > 0)
				{
					latestUtc = tool.getModifiedUtc();
				}
				DigitalToolCategory category = new DigitalToolCategory();
				category.setId(tool.getId());
				category.setTitle(tool.getTitle());
				category.setSubtitle(tool.getSubtitle());
				category.setDescription(tool.getDescription());
				category.setImage(tool.getImage());
				category.setDeleted(tool.isDeleted());
				// Device type and status are stored lower-cased, so readers can compare them in a
				// single case.
				category.setDeviceType(tool.getDeviceType().toLowerCase());
				category.setStatus(tool.getStatus().toLowerCase());
				category.setDisplayorder(tool.getDisplayorder());
				database.saveDigitalToolCategory(category);
				for (DigitalTool digitalTool : tool.getDigitalTool()) {
					if(StringUtils.isEmpty(latestUtc) || digitalTool.getModifiedUtc().compareToIgnoreCase(latestUtc) > 0)
					{
						latestUtc = digitalTool.getModifiedUtc();
					}
					// Looks up the stored copy so its downloaded image path carries over to the
					// new row instead of being lost when the incoming object overwrites it.
					DigitalTool item = database.getDigitalTool(digitalTool.getId());
					if (item != null) {
						digitalTool.setLocalpath(item.getLocalpath());
					}
					// A changed image has to be downloaded again
					if (item != null && !item.getImage().equalsIgnoreCase(digitalTool.getImage())) {
						digitalTool.setLocalpath("");
					}
					// Links each tool to its category by storing the category id as a string.
					digitalTool.setDigitaltoolcategoryid(category.getId()+"");
					digitalTool.setDeviceType(digitalTool.getDeviceType().toLowerCase());
					digitalTool.setStatus(digitalTool.getStatus().toLowerCase());
					database.saveDigitalTool(digitalTool);
				}
			}
			
			// Only runs when at least one timestamp was seen, so an empty list leaves the previous
			// update time in place.
			if (!StringUtils.isEmpty(latestUtc)) {
				AppConfig.digitalToolsUpdateTime = latestUtc;
				Prefs.putString(context, "Update_Data_Time_DigitalTools", latestUtc);
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public DigitalToolList getToolList(int id) {
		return null;
	}

	public boolean saveToolList(DigitalToolList item) {
		return false;
	}

	public boolean deleteToolList(DigitalToolList item) {
		return false;
	}

	/**
	 * Returns null when the database lookup throws.
	 */
	public DigitalTool getDigitalTool(int id) {
		try
		{
			return database.getDigitalTool(id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns true only when the save did not throw.
	 */
	public boolean saveDigitalTool(DigitalTool item) {
		try
		{
			database.saveDigitalTool(item);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
