/*
 * Keeps greetings in the local database behind the generic repository interface, catching each
 * database exception, printing it and returning null or false instead. saveItems also records the
 * newest modified time in a batch, both in AppConfig and in the stored preferences.
 */
package com.priveren.zensalio.medinfoportal.modules.greeting.services;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.greeting.models.Greeting;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import java.util.List;

public class GreetingRepository extends DataRepository{

	private DatabaseManager database = null;
	
	public GreetingRepository(Context context) {
		super(context);
		// The database singleton is initialised with this context before its instance is fetched.
		DatabaseManager.init(context);
		database = DatabaseManager.getInstance();
	}
	
	@Override
	public List<Greeting> queryItems(String... params) {
		List<Greeting> result = null;
		try {
			// Without a search argument an empty string is searched; only the first argument is
			// used.
			String searchContent = "";
			if(params != null && params.length > 0)
			{
				searchContent = params[0];
			}
			result = database.searchGreetings(searchContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public Object getItem(final int id) {
		return getGreeting(id);
	}

	@Override
	public boolean saveItem(final Object item) {
		return updateGreeting((Greeting) item);
	}

	/**
	 * Stores the greeting through saveGreeting rather than removing it; GreetingDetailActivity
	 * calls it with a greeting fetched from the server.
	 */
	@Override
	public boolean deleteItem(final Object item) {
		return saveGreeting((Greeting) item);
	}

	@Override
	public boolean saveItems(final List data) {
		boolean result = true;
		
		try {
			// A null list counts as success with nothing saved.
			if (data == null) {
				return true;
			}
			
			String latestGreetingTime = null;
			
			for (Object temp : data) {
				Greeting greeting = (Greeting) temp;
				
				if(greeting == null){
					continue;
				}
				
				// A status that StringUtils reports as empty is replaced with an empty string.
				if(StringUtils.isEmpty(greeting.getStatus()))
				{
					greeting.setStatus("");
				}
				
				// Newest means greatest by case-insensitive character order, not by number: for
				// modified values "9" and "10", "9" is kept.
				if(StringUtils.isEmpty(latestGreetingTime) || (greeting.getModifiedUtc().compareToIgnoreCase(latestGreetingTime) > 0)) {
					latestGreetingTime = greeting.getModifiedUtc();
				}

				database.saveGreeting(greeting);
			}
			
			if (!StringUtils.isEmpty(latestGreetingTime)) {
				AppConfig.greetingUpdateTime = latestGreetingTime;
				Prefs.putString(context, "Update_Data_Time_Greeting", latestGreetingTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Greetings saved before the failure stay saved, and the update time is not recorded.
			result = false;
		}

		return result;
	}

	/*Greeting*/
	public Greeting getGreeting(final int id) {
		Greeting greeting = null;
		try {
			greeting = database.getGreeting(id);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return greeting;
	}

	public boolean updateGreeting(final Greeting greeting) {
		boolean result = false;
		try {
			result = database.updateGreeting(greeting);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean saveGreeting(final Greeting greeting) {
		boolean result = false;
		try {
			database.saveGreeting(greeting);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
}
