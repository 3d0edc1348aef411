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
    
    private String resolveId(IdentifierType identifierType)
    {
        String localObject = "";
        if (identifierType == null)
        {
            localObject = "";
        }
        else
        {
            switch (identifierType)
            {
            case HASH_DEVICE_ID:
                localObject = DeviceInfo.getHashedDeviceId(NetConfig.getContext());
                break;
                default:
                    localObject = DeviceInfo.generateRandomId(new Date(), System.currentTimeMillis());
            }
        }
        return localObject;
    }

    public String getIdentity(IdStrategy paramIdStrategy)
    {
        String uId = "";
        if (paramIdStrategy.getIdTypes() != null)
        {
            IdentifierType[] arrayOfIdentifierType = paramIdStrategy.getIdTypes();
            for (int i = 0;; i++)
            {
                if (i >= arrayOfIdentifierType.length)
                {
                    break;
                }
                uId = resolveId(arrayOfIdentifierType[i]);
                if ((uId != null) && (uId.length() > 2))
                {
                    break;
                }
            }
            return uId;
        }
        return null;
    }
}
