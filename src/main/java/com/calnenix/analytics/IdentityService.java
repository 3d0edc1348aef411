/*
 * Produces a user identity by walking a strategy's identifier types in order and returning the
 * first id longer than two characters, or else whatever the last type produced.
 */
package com.calnenix.analytics;

import com.calnenix.analytics.device.DeviceInfo;
import com.calnenix.analytics.device.IdentifierType;

import java.util.Date;

public final class IdentityService
{
    private NetConfig tracker;

    public IdentityService(NetConfig calnenixAndroid)
    {
        tracker = calnenixAndroid;
    }

    @Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Clone the IdentityService, You can not, hmm");
	}
    
    /**
     * A null type yields an empty string; HASH_DEVICE_ID asks DeviceInfo for the hashed device id,
     * and every other type gets a fresh random id.
     */
    private String resolveId(IdentifierType identifierType)
    {
        String id = "";
        if (identifierType == null)
        {
            id = "";
        }
        else
        {
            switch (identifierType)
            {
            case HASH_DEVICE_ID:
                id = DeviceInfo.getHashedDeviceId(NetConfig.getContext());
                break;
                default:
                    id = DeviceInfo.generateRandomId(new Date(), System.currentTimeMillis());
            }
        }
        return id;
    }

    public String getIdentity(IdStrategy strategy)
    {
        String uId = "";
        if (strategy.getIdTypes() != null)
        {
            IdentifierType[] idTypes = strategy.getIdTypes();
            // Stops on the first id of three or more characters; with HASH_ID, an empty hashed id
            // falls through to RANDOM_ID, and if every type falls short the last value is
            // returned.
            for (int i = 0;; i++)
            {
                if (i >= idTypes.length)
                {
                    break;
                }
                uId = resolveId(idTypes[i]);
                if ((uId != null) && (uId.length() > 2))
                {
                    break;
                }
            }
            return uId;
        }
        // A strategy without id types gives null, unlike the empty string an unresolved id gives.
        return null;
    }
}
