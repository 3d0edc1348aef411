package com.calnenix.analytics.storage;

/**
 * Marks the SDK's stores of state variables.
 */
public interface DataStore{
}
