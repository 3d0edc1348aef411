/*
 * Logging contract with debug, info, warn and error levels; all but error also take a Throwable,
 * and debug output can be switched.
 */
package com.calnenix.analytics;

public interface Logger{
    public void debug(String message);    
    public void debugError(String message, Throwable error);
	public void setDebugEnabled(boolean isEnabled);	
    public void info(String message);
    public void infoError(String message, Throwable error);
    public void warn(String message);
    public void warnError(String message, Throwable error);
    public void error(String message);
}
