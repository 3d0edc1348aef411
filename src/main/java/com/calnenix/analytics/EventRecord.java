/*
 * Holds one event's type, its standard and custom parameter maps, and its name, category and
 * publisher, all set once by the constructor. The getters return the stored references, so a
 * change made through a returned map is seen by every holder of this record.
 */
package com.calnenix.analytics;

import java.util.Map;

public class EventRecord
{ 
	private Map<String, String> parameters;
    private Map<String, String> customParameters;
    /**
     * Package-private, unlike the other fields, so code in the same package can read or reassign
     * it without the getter.
     */
    EventType eventType;
    private String category;
    private String name;
    private String publisher;

    /**
     * Keeps the given maps by reference, with no copying and no null checks; a null map stays null
     * and its getter returns null.
     */
    public EventRecord(final EventType eventType, final Map<String, String> parameters,
            final Map<String, String> customParameters, final String name, final String category,
            final String publisher)
    {
        this.eventType = eventType;
        this.parameters = parameters;
        this.customParameters = customParameters;
        this.name = name;
        this.category = category;
        this.publisher = publisher;
    }

    public String getName()
    {
        return name;
    }

    public String getCategory()
    {
        return category;
    }

    public String getPublisher()
    {
        return publisher;
    }

    public Map<String, String> getParameters()
    {
        return parameters;
    }

    public Map<String, String> getCustomParameters()
    {
        return customParameters;
    }

    public EventType getEventType()
    {
        return this.eventType;
    }
}
