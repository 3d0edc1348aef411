/*
 * String storage by key with a presence check; putConfigValue writes a setting under its
 * ConfigKey.
 */
package com.calnenix.analytics;

public interface PreferenceStore{
	public void putConfigValue(ConfigKey key, String value);
	public void putString(String key, String value);
	public boolean hasValue(String key);
	public String getValue(String key);
}
