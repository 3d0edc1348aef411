/*
 * Contract for resolving a name to a value of any type.
 */
package com.calnenix.analytics;

public interface ValueLookup{
	public Object lookup(String name);
}
