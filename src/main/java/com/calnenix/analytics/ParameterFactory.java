/*
 * Builds and checks the URL-encoded parameter maps sent with each event. createEventParameters
 * copies the caller's parameters and adds device and app values; the other helpers add request,
 * visit, event and custom values to such a map. Keys matching ErrorKey names are checked by
 * ErrorKey.validate, other custom keys are limited to 64 characters, values to 512, and the map's
 * measured size after custom data to 4096. Failures surface as DispatchException, except in
 * createEventParameters, which logs them and returns null.
 */
package com.calnenix.analytics;

import com.calnenix.analytics.device.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public abstract class ParameterFactory
{
    protected static String userAgent = "CalnenixClientLibrary/v1.3.0.52+(App_Android)";

    /**
     * Maps each ErrorKey's string form to the key, so a custom parameter whose name matches a
     * standard one is checked with that key's rules instead of the generic key-length limit.
     */
    private static final Map<String, ErrorKey> knownParameters = new TreeMap<String, ErrorKey>();

    static
    {
        try
        {
            for (final ErrorKey error : ErrorKey.values())
            {
                knownParameters.put(error.toString(), error);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Counts key length plus value length plus 2 per entry, e.g. {a=bc} counts 1+2+2=5. Values are
     * measured as stored, so encoded text counts its escapes; a null or empty map counts 0.
     */
    protected static int measureParameters(Map<String, String> parameters)
    {
        int size = 0;
        if (parameters != null && parameters.size() != 0)
        {
            for (String key : parameters.keySet())
            {
                size += key.length();
                size += parameters.get(key).length();
                size += 2; 
            }
        }
        return size;
    }

    /**
     * Adds, replaces or removes one parameter and returns how much the size measure changed, which
     * addCustomParameters sums against 4096. A null or empty value removes an existing key and
     * returns a negative change; a null or empty key does nothing and returns 0.
     */
    static protected int addParameter(Map<String, String> parameters, String key, String value)
            throws DispatchException
    {
        int size = 0;

        if (key == null || value == null || key.length() <= 0 || value.length() <= 0)
        {
            if (key != null && key.length() > 0)
            {
                if (value == null || value.length() == 0)
                {
                    if (parameters.containsKey(key))
                    {
                        String previous = parameters.get(key);

                        if (previous != null)
                        {
                            try
                            {
                                // The stored value is encoded, so it is decoded before measuring,
                                // matching the raw length counted when it was added.
                                size -= (URLDecoder.decode(previous, "UTF-8")).length();
                                size -= key.length();
                            }
                            catch (UnsupportedEncodingException e)
                            {
                            }
                            parameters.remove(key);
                        }
                    }
                }
            }
        }
        else
        {
            // Known keys get ErrorKey's own validation, which may throw; only unknown keys face
            // the 64-character key limit.
            if (knownParameters.containsKey(key))
            {
                ErrorKey.validate(knownParameters.get(key), value);
            }
            else
            {
                if (key.length() > 64)
                {
                    throw new DispatchException("parameter key is too long. key:" + key + ",value:"
                            + value);
                }
            }

            // A new key adds key length, value length and 2, e.g. key lvl with value 10 adds
            // 3+2+2=7.
            if (!parameters.containsKey(key))
            {
                if (value.length() > 512)
                {
                    throw new DispatchException("parameter value is too long. key:" + key
                            + ",value:" + value);
                }

                size += key.length();
                size += value.length();
                size += 2; 
                String previous = encode(value);
                // Both key and value are stored encoded, so a key containing a space or other
                // reserved character is stored in its escaped form.
                parameters.put(encode(key), previous);
            }
            else
            {
                // On replacement only the value difference counts, raw new length minus decoded
                // old length, e.g. replacing ab with abcd returns 2.
                String previous = parameters.get(key);

                if (value.length() > 512)
                {
                    throw new DispatchException("parameter value is too long. key:" + key
                            + ",value:" + value);
                }

                size += value.length();

                // Here the key is stored as given, the same form containsKey just matched.
                parameters.put(key, encode(value));

                if (previous != null)
                {
                    try
                    {
                        size -= (URLDecoder.decode(previous, "UTF-8")).length();
                    }
                    catch (UnsupportedEncodingException e)
                    {
                    }
                }
            }
        }
        return size;
    }

    /**
     * If UTF-8 encoding is unavailable, a warning is logged and the value is returned unencoded.
     */
    protected static String encode(String value)
    {
        String result = value;
        try
        {
            result = URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            NetConfig.getLogger().warnError("Error encoding parameter", e);
        }
        return result;
    }

    /**
     * Static synchronized, like the other synchronized helpers here, so they share the class lock
     * and only one of them runs at a time.
     */
    protected synchronized static Map<String, String> createEventParameters(NetConfig netConfig,
            EventType eventType, Map<String, String> extraParameters, ConfigManager config)
    {
        TreeMap<String, String> parameters = null;

        try
        {
            // The caller's map is copied, never modified, and its entries take precedence over
            // device values because addParameter with an ErrorKey never overwrites a key already
            // present.
            parameters = (extraParameters == null) ? new TreeMap<String, String>() : new TreeMap<String, String>(extraParameters);
            addParameter(parameters, ErrorKey.WT_CO, "yes");
            addParameter(parameters, ErrorKey.WT_DM, DeviceInfo.getDeviceModel());
            addParameter(parameters, ErrorKey.WT_OS, DeviceInfo.getOsVersion());
            addParameter(parameters, ErrorKey.WT_AV, config.getAppVersion());
            addParameter(parameters, ErrorKey.WT_A_NM, config.getAppName());
            addParameter(parameters, ErrorKey.WT_A_CAT, config.getAppCategory());
            addParameter(parameters, ErrorKey.WT_A_PUB, config.getAppPublisher());
            addParameter(parameters, ErrorKey.WT_CT, DeviceInfo.getConnectionType(NetConfig.getContext()));
            // Takes effect only when the configured app version added above was null or empty;
            // otherwise the key is already present and this value is skipped.
            addParameter(parameters, ErrorKey.WT_AV, DeviceInfo.getAppVersion(NetConfig.getContext()));
            addParameter(parameters, ErrorKey.WT_DC, DeviceInfo.getCarrier(NetConfig.getContext()));
            addParameter(parameters, ErrorKey.WT_G_CO, DeviceInfo.getCountryCode(NetConfig.getContext()));
            addParameter(parameters, ErrorKey.WT_UL, DeviceInfo.getLanguage());
            addParameter(parameters, ErrorKey.WT_UC, DeviceInfo.getUserCountry());
            addParameter(parameters, ErrorKey.WT_SR, DeviceInfo.getScreenResolution(NetConfig.getContext()));
        }
        catch (Exception e)
        {
            NetConfig.getLogger().infoError("Exception thrown populating parameter values.", e);
            // Any validation or lookup failure discards the whole map, and EventTask then skips
            // queuing.
            parameters = null;
        }

        return parameters;
    }

    /**
     * Updates the tracker's visit timing from the event timestamp WT_ETS and adds visit flags and
     * ids. WT_ETS must already be in the map, as addRequestParameters puts it, or parsing throws.
     */
    static protected synchronized void addVisitParameter(NetConfig tracker, Map<String, String> parameters)
            throws DispatchException
    {
        ConfigManager config = NetConfig.getConfig();
        Long vt = tracker.getLastEventTimestamp();
        Long lt = tracker.getVisitStartTimestamp();
        String agentId = tracker.getVisitorId();
        
        Long ts = Long.parseLong(parameters.get(ErrorKey.WT_ETS.toString()));

        // A last-event time of 0 is treated as the first event: visit start and last event both
        // become ts, and WT_VT_F_S, WT_VT_F_D and WT_VT_F are all set to 1.
        if (vt == 0)
        {
            tracker.setVisitStartTimestamp(ts);
            tracker.setLastEventTimestamp(ts);

            addParameter(parameters, ErrorKey.WT_VT_F_S, "1");
            addParameter(parameters, ErrorKey.WT_VT_F_D, "1");
            addParameter(parameters, ErrorKey.WT_VT_F, "1");
            addParameter(parameters, ErrorKey.WT_FR, DeviceInfo.getFirstRunValue(NetConfig.getContext()));
        }
        else
        {
            // Builds a zone id from the configured offset, adding a plus sign when the value has
            // no leading minus, e.g. 5 becomes GMT+5.
            String time = "" + config.getTimezone();
            if (!time.startsWith("-"))
                time = "+" + time;

            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT" + time));
            c.setTimeInMillis(ts);
            int checkDay = c.get(Calendar.DAY_OF_MONTH);

            c.setTimeInMillis(vt);
            int thisDay = c.get(Calendar.DAY_OF_MONTH);

            // Compares the day of month of this event and the previous one in that zone, e.g.
            // 23:50 and 00:10 the next day differ and set WT_VT_F_D.
            if (thisDay != checkDay)
            {
                addParameter(parameters, ErrorKey.WT_VT_F_D, "1");
            }

            Long vttl = config.getSessionTimeout();
            Long lttl = config.getSessionMaximum();

            // a new visit starts once either time limit has been passed
            if ((ts > vt + vttl) || (ts > lt + lttl))
            {
                // Either gap restarts the visit, e.g. with a timeout of 1800000, last event at
                // 1000 and ts 1801001, ts exceeds 1000+1800000; the visit start then becomes ts.
                tracker.setVisitStartTimestamp(ts);
                tracker.visitStartUpdated = true;

                addParameter(parameters, ErrorKey.WT_VT_F_S, "1");
                lt = ts;
            }

            tracker.setLastEventTimestamp(ts);
            tracker.lastEventUpdated = true;
            // ts now carries the visit start rather than the event time, so WT_VTVS below records
            // when the current visit began.
            ts = lt;
        }

        addParameter(parameters, ErrorKey.WT_CO_F, agentId);
        addParameter(parameters, ErrorKey.WT_VTID, agentId);
        addParameter(parameters, ErrorKey.WT_VTVS, String.valueOf(ts));
        // Joins the visitor id and visit start as stored in the map, e.g. abc and 1000 give
        // abc.1000.
        addParameter(parameters, ErrorKey.WT_VT_SID, parameters.get(ErrorKey.WT_VTID.toString())
                + "." + parameters.get(ErrorKey.WT_VTVS.toString()));
    }

    /**
     * Adds a standard parameter only when the value is non-empty and the key is not yet present,
     * so the first value for a key wins; ErrorKey.validate still runs, and may throw, when the key
     * exists.
     */
    protected static void addParameter(Map<String, String> parameters, ErrorKey key,
            String value) throws DispatchException
    {
        if ((key != null) && (value != null) && (value.length() > 0))
        {
            ErrorKey.validate(key, value);
            if (!parameters.containsKey(key.toString()))
            {
                if (value.length() > 512)
                {
                    throw new DispatchException("parameter value is too long. key:"
                            + key + ",value:" + value);
                }
                String encoded = encode(value);
                parameters.put(key.toString(), encoded);
            }
        }
    }

    protected static synchronized void addRequestParameters(Map<String, String> parameters, 
    		String uri, String title, String actionInfo, String uriRefFrom) 
    				throws DispatchException
    {
        addParameter(parameters, ErrorKey.DCS_URI, uri);
        addParameter(parameters, ErrorKey.WT_TI, title);
        addParameter(parameters, ErrorKey.WT_PI, actionInfo);
        addParameter(parameters, ErrorKey.WT_SYS, uriRefFrom);

        long time = System.currentTimeMillis();
        addParameter(parameters, ErrorKey.WT_ETS, String.valueOf(time));

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        // getRawOffset ignores daylight saving, and integer division drops partial hours, e.g. a
        // +5:30 zone gives 5.
        int offset = c.getTimeZone().getRawOffset() / (1000 * 60 * 60);

        addParameter(parameters, ErrorKey.WT_TZ, String.valueOf(offset));
    }

    /**
     * The 4096 limit covers the whole map, not only the custom part: the measure of the existing
     * parameters plus each addParameter change must stay at or below it. Entries are already in
     * the map when the exception is thrown.
     */
    static protected void addCustomParameters(Map<String, String> parameters,
    		Map<String, String> customParameters) 
    		throws DispatchException
    {
        if (customParameters != null)
        {
            int totalProvidedSize = ParameterFactory.measureParameters(parameters);

            for (String key : customParameters.keySet())
            {
                totalProvidedSize += ParameterFactory.addParameter(parameters, key,
                        customParameters.get(key));
            }

            if (totalProvidedSize > 4096)
            {
                throw new DispatchException(
                        "Custom provided data exceeds the allowed Parameter Set length");
            }
        }
    }

    static protected void addEventParameters(Map<String, String> parameters, String eventTitle,
    		String category)
            throws DispatchException
    {
        addParameter(parameters, ErrorKey.WT_EV, eventTitle);
        addParameter(parameters, ErrorKey.WT_CG_N, category);
    }

	/**
	 * Cloning is refused; every other member here is static.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException("Clone the ParameterFactory, You can not, hmm");
	}

}
