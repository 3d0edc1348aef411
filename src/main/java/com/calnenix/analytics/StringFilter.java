/*
 * Contract for a test that accepts or rejects a single string.
 */
package com.calnenix.analytics;

public interface StringFilter{
	public boolean accept(String string);	
}
