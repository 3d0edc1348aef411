/*
 * Stores strings in a private SharedPreferences file named at construction and opened from
 * NetConfig's context, so that context must be set first. Each put commits synchronously. An empty
 * string counts as absent: after storing "", hasValue is false and getValue returns null.
 */
package com.calnenix.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStoreImpl implements PreferenceStore{
	private String name = "";
	private SharedPreferences prefs;
	
	public PreferenceStoreImpl(){
		this("CALNENIX_SETTINGS");
	}
	
	public PreferenceStoreImpl(String name){
		this.name = name;
		this.prefs = NetConfig.getContext().getSharedPreferences(this.name, Context.MODE_PRIVATE);
	}
	
	@Override
	public void putConfigValue(ConfigKey key, String value){
		putString(key.getKey(), value);
	}
	
	@Override
	public void putString(String key, String value){
		SharedPreferences.Editor prefEditor = this.prefs.edit();         
        prefEditor.putString(key, value);        
        prefEditor.commit();
	}
	
	@Override
	public boolean hasValue(String key){
		return !this.prefs.getString(key, "").equals("");
	}	
	
	@Override
	public String getValue(String key){
		String data = this.prefs.getString(key, "");
		//return null if is empty
		return data.equals("") ? null : data;
	}
}
