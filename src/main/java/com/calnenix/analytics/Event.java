package com.calnenix.analytics;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * One queued event: its (already encoded) parameters and the failed tries so far.
 */
public class Event implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String eventId;
    private final TreeMap<String, String> parameters;
    private int retries;

    public Event(Map<String, String> parameters)
    {
        this.parameters = new TreeMap<String, String>(parameters);
    }

    public String getEventId() { return eventId; }

    public void setEventId(String eventId) { this.eventId = eventId; }

    public Map<String, String> getParameters() { return parameters; }

    // counts one more failed try and answers how many there have been
    int failed() { return ++retries; }
}
