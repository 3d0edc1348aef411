/*
 * Contract for a store that queues events and also holds named string values.
 */
package com.calnenix.analytics;

public interface EventStore{
    public Event next();
    public String get(String name);
    public void push(Event event);
    public void put(String name, String value);
    public void remove(Event event);
    public void clear();
    public int size();
}
