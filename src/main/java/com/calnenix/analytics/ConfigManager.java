/*
 * Reads the SDK settings from the app's string resources, checks them, and keeps two private
 * preference files: one with setting values and one with bookkeeping such as config version, last
 * update time, meta hash and app version. The constructor must run after the context is set in
 * NetConfig, since field initializers read it. It records the app's version, detects an app
 * upgrade by comparing that version with the stored one, then loads and validates the resource
 * settings. Typed getters read through ConfigKey, while storeSetting and updateConfig write
 * validated values under one lock.
 */
package com.calnenix.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration Manager that has access to both the automatic and custom configuration
 * settings.
 */
public class ConfigManager {    
	/**
	 * Keys used only in the meta store, never in the config store.
	 */
	private static String CONFIG_VERSION_KEY = "CurrentConfigVersion"; 
    private static String LAST_UPDATE_KEY = "LastUpdateTime";
    private static String CONFIG_META_HASH_KEY = "ConfigCheckMetaDataHashCode";
    private static String APP_VERSION_KEY = "AppVersion";
    
    /**
     * Guards storeSetting and updateConfig; Java monitors are reentrant, so updateConfig can call
     * storeSetting while already holding it.
     */
    private Object lock = new Object();
    private String packageName = null;	   
    private String appVersion = null;
    /**
     * Read when the instance is built, so NetConfig.setContext must have run before any
     * ConfigManager is created.
     */
    private Context context = NetConfig.getContext();
    private PreferenceStore configStore = new PreferenceStoreImpl("CalnenixConfig");    
    private PreferenceStore metaStore = new PreferenceStoreImpl("CalnenixMeta");
    /**
     * Encoded key/value pairs, guarded by their own monitor rather than by lock.
     */
    private Map<String, String> overrides = new HashMap<String, String>();
    
	public ConfigManager(){	    
		// Stays -99 when the package lookup fails, and -99 is then stored and compared as the app
		// version.
		int version = -99;
	    
		try{
			String packageName = context.getPackageName();
		    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		    version = packageInfo.versionCode;
		    // Text form used as a fallback by getAppVersion, e.g. versionCode 12 becomes "12.0".
		    appVersion = String.valueOf(version) + ".0";
		    this.packageName = packageInfo.packageName;
		}
		catch(PackageManager.NameNotFoundException e){
		}	    	    
		
		boolean upgradeFlag = false;
		
		try{
		   // hasValue treats an empty string as absent, so these seeds also replace values stored
		   // as "".
		   if(!metaStore.hasValue(CONFIG_VERSION_KEY)){
		       metaStore.putString(CONFIG_VERSION_KEY, "0");
		   }		   
		   if(!metaStore.hasValue(LAST_UPDATE_KEY)){
		       metaStore.putString(LAST_UPDATE_KEY, "0");
		   }
		   if(!metaStore.hasValue(APP_VERSION_KEY)){		        
		       metaStore.putString(APP_VERSION_KEY, String.valueOf(version));
	       }
	       
	       // A different stored version means another build was installed: the config version
	       // drops to "0" and resource values marked "upgrade:" are rewritten below. A stored
	       // value that is not a number throws here and is only logged, leaving upgradeFlag false.
	       if(version != Integer.parseInt(metaStore.getValue(APP_VERSION_KEY))){
	    	   metaStore.putString(APP_VERSION_KEY, String.valueOf(version));
	    	   metaStore.putString(CONFIG_VERSION_KEY, "0");
		       upgradeFlag = true;
	       }
		} catch (Exception e) {
			NetConfig.getLogger().infoError("Unable to determine app version" + e.getMessage(), e);
		}

		// Runs even when the version check failed, so resource settings are checked on every
		// construction.
		loadConfig(upgradeFlag);
	}
    
    /**
     * Only logs bad stored values and does not throw on them, so start-up continues with them in
     * place, unlike the resource check.
     */
    private void validateStoredConfig(){
    	for(ConfigKey key : ConfigKey.values()){
    		String currentValue = this.configStore.getValue(key.getKey());
    		
    		if(currentValue != null && !key.isValid(currentValue)){
    			NetConfig.getLogger().warn(String.format("Invalid value in config store (%s) for %s", currentValue, key.getKey()));
    		}
    	}
    }
    
	private void loadConfig(boolean upgradeFlag){
		loadResourceSettings(upgradeFlag);		        
		validateStoredConfig();
	}
			
	private void loadResourceSettings(boolean upgradeFlag){
		for(ConfigKey configKey : ConfigKey.values()){
			// Builds a qualified name like "<package>:string/<key>"; getIdentifier returns 0 when
			// no such string resource exists.
			String stringName = context.getPackageName() + ":string/" + configKey.getKey();
			int resourceId = context.getResources().getIdentifier(stringName, null, null);
			
			// A missing required key throws out of the constructor, so building ConfigManager
			// fails; missing optional keys are skipped.
			if(resourceId == 0 && configKey.isRequired()){
				String error = "Missing required Trackly config setting: " + configKey.getKey();
				NetConfig.getLogger().warn(error);
				throw new RuntimeException(error);
			}
			else if(resourceId != 0){
				String stringValue = context.getResources().getString(resourceId);
				String upgradeID = "upgrade:";
				
				// A value such as "upgrade:30" becomes "30" and is written to the config store
				// only when an upgrade was detected, replacing whatever earlier config updates
				// stored; without an upgrade the stored value is left alone.
				if(stringValue.toLowerCase().startsWith(upgradeID)){
					stringValue = stringValue.substring(stringValue.indexOf(upgradeID) + upgradeID.length());
					
					if(upgradeFlag){
						configStore.putConfigValue(configKey, stringValue);
					}
				}
				
				// Every present resource value, upgrade-marked or not, must pass the key's check;
				// one bad value aborts construction with a RuntimeException.
				if(!configKey.isValid(stringValue)){					
					String error = String.format("Invalid value (%s) for %s", stringValue, configKey.getKey());
					NetConfig.getLogger().warn(error);
					throw new RuntimeException(error);
				}
			}	
		}
	}
    
    /**
     * Keys that ConfigKey does not know are accepted; known keys defer to acceptsSetting.
     */
    public static boolean isValidSetting(String key, String value){
    	ConfigKey configKey = ConfigKey.fromKey(key);
    	return configKey == null ? true : configKey.acceptsSetting(value);
    }    
    
    /**
     * Each typed getter casts ConfigKey's current value to the type of that setting.
     */
    public long getSessionTimeout() { return ((Long)ConfigKey.WT_DC_SESSION_TIMEOUT.getValue()).longValue(); }
    
    public long getSessionMaximum() { return ((Long)ConfigKey.WT_DC_SESSION_MAXIMUM.getValue()).longValue(); }
    
    public int getChargeThresholdMinimum() { return ((Integer)ConfigKey.WT_DC_CHARGE_THRESHOLD_MINIMUM.getValue()).intValue(); }
   
    public long getConfigCheckInterval() { return ((Long)ConfigKey.WT_DC_CONFIG_CHECK_INTERVAL.getValue()).longValue(); }
    
    public String getConfigCheckUrl() { return ((String)ConfigKey.WT_DC_CONFIG_CHECK_URL.getValue()); }
    
    public int getResponseTimeout() { return ((Integer)ConfigKey.WT_DC_RESPONSE_TIMEOUT.getValue()).intValue(); }    
    
    /**
     * A missing entry makes getValue return null, so parseLong throws and the result falls back to
     * 0; non-numeric text ends the same way.
     */
    protected Long getLastUpdateTime(){
    	Long lastUpdate;
    	
    	try { 
    		lastUpdate = Long.parseLong(metaStore.getValue(LAST_UPDATE_KEY)); 
    	} catch (Exception e) { 
    		lastUpdate = 0L; 
    	}
    	
    	return lastUpdate;
    }    
    
    protected void setConfigMetaHashCode(int hashCode){
    	metaStore.putString(CONFIG_META_HASH_KEY, String.valueOf(hashCode));
    }    
    
    protected void setLastUpdateTime(Long lastUpdateTime){
    	metaStore.putString(LAST_UPDATE_KEY, String.valueOf(lastUpdateTime));
    }
    
    /**
     * Both parts go through ParameterFactory.encode before storage; a repeated key replaces the
     * earlier value.
     */
    protected void putOverride(String key, String value){
    	synchronized(overrides){
    		overrides.put(ParameterFactory.encode(key), ParameterFactory.encode(value));
    	}
    }
    
    /**
     * Known keys must pass their check while unknown keys are always taken; with persists false
     * nothing is written, so only valid, persisting values reach the config store.
     */
    public void storeSetting(String key, String value, boolean persists) {
        synchronized (lock) {      
        	boolean valid = true;
        	ConfigKey configKey = ConfigKey.fromKey(key);
        	
        	if(configKey != null){ 
        		valid = configKey.isValid(value);
        	}
        	
        	if(persists && valid){ 
        		configStore.putString(key, value);
        	}            
        }
    }
    
    /**
     * The new version is recorded before the settings, and settings that fail their check are
     * dropped silently while the version still advances.
     */
    public void updateConfig(String configVersion, Map<String, String> newSettings){
    	synchronized(lock){
    		metaStore.putString(CONFIG_VERSION_KEY, configVersion);
    		for(String key : newSettings.keySet()){
    			storeSetting(key, newSettings.get(key), true);
    		}            
    	}
    }    
    
    protected String getConfigVersion(){
    	return metaStore.getValue(CONFIG_VERSION_KEY);
    }
    
    protected Map<String, String> getOverrides(){
    	synchronized(overrides){
    		return this.overrides;
    	}
    }
    
    /**
     * Missing or empty text yields 0; other non-numeric text makes parseInt throw.
     */
    protected int getConfigMetaHashCode(){
    	String hashText = metaStore.getValue(CONFIG_META_HASH_KEY);
    	return hashText == null || hashText.length() == 0 ? 0 : Integer.parseInt(hashText);
    }
    
	public String getDcsId(){
		return (String)ConfigKey.WT_DC_DCSID.getValue();
	}
	
	public String getUrl(){
		return (String)ConfigKey.WT_DC_URL.getValue();
	}
	
    public boolean isDebug() { return ((Boolean)ConfigKey.WT_DC_DEBUG.getValue()).booleanValue(); } 

    public boolean isUseUncaughtExceptionHandler() { return ((Boolean)ConfigKey.WT_DC_USE_UNCAUGHT_EXCEPTION_HANDLER.getValue()).booleanValue(); } 
    
    public boolean isEnabled(){ return ((Boolean)ConfigKey.WT_DC_ENABLED.getValue()).booleanValue(); }
    
    public boolean isCaptureApplicationShutdown(){ return ((Boolean)ConfigKey.WT_DC_CAPTURE_APPLICATION_SHUTDOWN.getValue()).booleanValue(); }
    
    /**
     * Falls back from the configured name to the package name, then to the placeholder: with the
     * placeholder configured and a failed package lookup, the error is logged and the placeholder
     * itself is returned.
     */
    public String getAppName() {    	
    	String defaultAppname = "YOUR_APPLICATION_NAME_HERE";
    	
    	String nameValue = (String)ConfigKey.WT_DC_APP_NAME.getValue();
    	
    	if(nameValue == null || nameValue.equals("") || nameValue.equals(defaultAppname)){
    		NetConfig.getLogger().error("wt_dc_app_name config setting was still set to the default");
    		nameValue = this.packageName;
    	}
    	
    	if(nameValue == null || nameValue.equals("")){
    		nameValue = defaultAppname;
    	}	
    	
    	return nameValue;
    }
    
    /**
     * Same fallback chain as getAppName, using the version text built in the constructor, e.g.
     * "12.0" when the setting is empty.
     */
    public String getAppVersion(){    	
    	String defaultVersion = "YOUR_APPLICATION_VERSION_HERE";
    	
    	String versionValue = (String)ConfigKey.WT_DC_APP_VERSION.getValue();
    	
    	if(versionValue == null || versionValue.equals("") || versionValue.equals(defaultVersion)){
    		NetConfig.getLogger().error("wt_dc_app_version config setting was still set to the default");
    		versionValue = this.appVersion;
    	}
    	
    	if(versionValue == null || versionValue.equals("")){
    		versionValue = defaultVersion;
    	}
    	
    	return versionValue;
    }
    
    public String getAppCategory(){    	
    	String appCategory = (String)ConfigKey.WT_DC_APP_CATEGORY.getValue();
        return appCategory ;
    }
    
    public String getAppPublisher(){        
    	return (String)ConfigKey.WT_DC_APP_PUBLISHER.getValue();
    } 
    
    public OutputFormat getFormat(){ 
    	return (OutputFormat)ConfigKey.WT_DC_FORMAT.getValue(); 
    }
	
	public int getEventTableSizeMaximum(){
        return ((Integer)ConfigKey.WT_DC_EVENT_TABLE_SIZE_MAXIMUM.getValue()).intValue();
    }
	
    public long getQueueSleepTimeBetweenSends(){
        return ((Long)ConfigKey.WT_DC_QUEUE_SLEEP_TIME_BETWEEN_SENDS.getValue()).longValue();
    }
    
    public long getQueueMonitorCheckPeriod(){
        return ((Long)ConfigKey.WT_DC_QUEUE_MONITOR_CHECK_PERIOD.getValue()).longValue();
    }
    
    public int getQueueRetryAttemptsBetweenSleeps(){    	                
        return ((Integer)ConfigKey.WT_DC_QUEUE_RETRY_ATTEMPTS_BETWEEN_SLEEPS.getValue()).intValue();
    }
    
    public int getEventRetryMaximum(){
        return ((Integer)ConfigKey.WT_DC_EVENT_RETRY_MAXIMUM.getValue()).intValue();
    }
    
    public boolean isQueueUseRandomBackoffOnError(){
        return ((Boolean)ConfigKey.WT_DC_QUEUE_USE_RANDOM_BACKOFF_ON_ERROR.getValue()).booleanValue();
    }
    
    public int getQueueSleepTimeAfter500(){    	
        return ((Integer)ConfigKey.WT_DC_QUEUE_SLEEP_TIME_AFTER_500.getValue()).intValue();
    }
    
    public String getEventService(){
    	return (String)ConfigKey.WT_DC_EVENT_SVC.getValue();
    }   
    
    public boolean isEnableStackTraceCapture(){
    	return ((Boolean)ConfigKey.WT_DC_ENABLE_STACK_TRACE_CAPTURE.getValue()).booleanValue();
    }   
    
    public int getStackTrace(){
    	return ((Integer)ConfigKey.WT_DC_STACK_TRACE.getValue()).intValue();
    } 
    
    public String getTimezone(){
     	return (String)ConfigKey.WT_DC_TIMEZONE.getValue();
    }    
}
