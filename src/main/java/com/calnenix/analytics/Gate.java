/*
 * Contract for one condition that reports whether it is ready.
 */
package com.calnenix.analytics;

public interface Gate{
    public boolean isReady();
}
