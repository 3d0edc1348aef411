/*
 * Reads name/value state variables from a SQLite table in an app database opened through
 * SQLiteOpenHelper at schema version 3, and can delete that database file. loadStateVars first
 * checks that the table exists through sqlite_master, then reads its rows into a map, closing the
 * cursor and database afterwards. onCreate and onUpgrade add no tables.
 */
package com.calnenix.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnenix.analytics.storage.DataStore;

import java.util.HashMap;
import java.util.Map;

public final class StateVariableStore extends SQLiteOpenHelper implements DataStore
{
	private Context context;

	/**
	 * Set only in onCreate; tableExists(String) passes it on, and a null or closed handle makes
	 * the two-argument overload open its own database.
	 */
	private SQLiteDatabase database;

	private Logger logger;

	public StateVariableStore(Logger l)
	{
		super(NetConfig.getContext(), "calnenix_analytics.db", null,
				3);
		this.context = NetConfig.getContext();
		this.logger = l;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		this.database = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	protected synchronized Map<String, String> loadStateVars()
	{
		Map<String, String> variables = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		// A missing table gives null, which callers must tell apart from the empty map returned
		// for an empty table.
		if (!tableExists("tbl_calnenix_state_vars"))
		{
			return null;
		}
		try
		{
			db = getReadableDatabase();
			variables = null;
			// Distinct query limited to 5, so at most five rows are read; a name appearing twice
			// keeps the value of the last row read.
			c = db.query(true, "tbl_calnenix_state_vars",
					new String[] { "STATE_VAR_NAME", "STATE_VAR_VALUE" }, null,
					null, null, null, null, "5");

			if (c != null)
			{
				variables = new HashMap<String, String>();
				while (c.moveToNext())
				{
					variables.put(c.getString(0), c.getString(1));
				}
			}
		}
		catch (Exception e)
		{
			this.logger.info("Exception while reading state variables from SQLLite.");
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
			if (db != null)
			{
				// The database is closed after every load, so each call opens it again.
				db.close();
			}
		}
		return variables;
	}

	protected boolean tableExists(String tableName)
	{
		return tableExists(tableName, this.database);
	}

	protected boolean tableExists(String tableName, SQLiteDatabase db)
	{
		// Set true when sqlite_master lists a table with the given name; false also results from
		// any query failure.
		boolean nullTable = false;
		boolean opened = false;
		Cursor c = null;

		logger.info("CalnenixAndroidDataStore.doesTableExists(table:"
				+ tableName + ")");

		try
		{
			if (db == null || !db.isOpen())
			{
				// Only a database opened here is closed in finally, leaving a caller's open handle
				// usable.
				db = getReadableDatabase();
				opened = true;
			}
			c = db.query("sqlite_master", new String[]
			{ "name" }, "type='table' AND name=?", new String[] { tableName }, null, null, null);
			if ((c != null) && (c.getCount() > 0))
			{
				nullTable = true;
			}
		}
		catch (Exception e)
		{
			logger.debugError("Exception getting table count for table " + tableName, e);
		}

		finally
		{
			if (c != null)
			{
				c.close();
			}
			if (opened && db != null)
			{
				db.close();
			}
		}
		return nullTable;
	}

	protected synchronized void deleteDatabase()
	{
		// Removes the database file by name through the context.
		this.context.deleteDatabase("calnenix_analytics.db");
	}
}
