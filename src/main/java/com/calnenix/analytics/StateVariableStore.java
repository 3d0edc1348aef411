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
	public void onCreate(SQLiteDatabase paramSQLiteDatabase)
	{
		this.database = paramSQLiteDatabase;
	}

	@Override
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
	{
	}

	protected synchronized Map<String, String> loadStateVars()
	{
		Map<String, String> localHashMap = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		if (!tableExists("tbl_calnenix_state_vars"))
		{
			return null;
		}
		try
		{
			db = getReadableDatabase();
			localHashMap = null;
			c = db.query(true, "tbl_calnenix_state_vars",
					new String[] { "STATE_VAR_NAME", "STATE_VAR_VALUE" }, null,
					null, null, null, null, "5");

			if (c != null)
			{
				localHashMap = new HashMap<String, String>();
				while (c.moveToNext())
				{
					localHashMap.put(c.getString(0), c.getString(1));
				}
			}
		}
		catch (Exception localException)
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
				db.close();
			}
		}
		return localHashMap;
	}

	protected boolean tableExists(String paramString)
	{
		return tableExists(paramString, this.database);
	}

	protected boolean tableExists(String paramString, SQLiteDatabase paramSQLiteDatabase)
	{
		boolean nullTable = false;
		boolean opened = false;
		Cursor c = null;

		logger.info("CalnenixAndroidDataStore.doesTableExists(table:"
				+ paramString + ")");

		try
		{
			if (paramSQLiteDatabase == null || !paramSQLiteDatabase.isOpen())
			{
				paramSQLiteDatabase = getReadableDatabase();
				opened = true;
			}
			c = paramSQLiteDatabase.query("sqlite_master", new String[]
			{ "name" }, "type='table' AND name=?", new String[] { paramString }, null, null, null);
			if ((c != null) && (c.getCount() > 0))
			{
				nullTable = true;
			}
		}
		catch (Exception localException)
		{
			logger.debugError("Exception getting table count for table " + paramString, localException);
		}

		finally
		{
			if (c != null)
			{
				c.close();
			}
			if (opened && paramSQLiteDatabase != null)
			{
				paramSQLiteDatabase.close();
			}
		}
		return nullTable;
	}

	protected synchronized void deleteDatabase()
	{
		this.context.deleteDatabase("calnenix_analytics.db");
	}
}
