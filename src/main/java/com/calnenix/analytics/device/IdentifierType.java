/*
 * Names the two kinds an identifier can be: HASH_DEVICE_ID and RANDOM_ID.
 */
package com.calnenix.analytics.device;

public enum IdentifierType
{
    HASH_DEVICE_ID, RANDOM_ID;
}
