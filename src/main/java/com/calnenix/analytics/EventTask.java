/*
 * Runs on a worker thread to turn one tracked event into a parameter map and queue it on the
 * tracker. The constructor captures the tracker, the event type and the two parameter maps, and
 * takes the settings from NetConfig when the task is built. run asks the tracker to prepare,
 * builds the standard parameters through ParameterFactory, merges in the custom ones, and queues
 * the result unless building returned null. Interrupts are checked before and after the build, and
 * failures are logged rather than thrown.
 */
package com.calnenix.analytics;

import java.util.Map;
import java.util.TreeMap;

/**
 * This Class is the implementation of the Runnable interface that builds
 * an event's parameters and hands them to the tracker.
 *
 */
public final class EventTask implements Runnable
    {
        private EventType eventType;
        private Map<String, String> customParameters;
        private Map<String, String> parameters;
        private NetConfig tracker;
        private ConfigManager settings;

        public EventTask(NetConfig tracker, EventType eventType, Map<String, String> parameters,
                Map<String, String> customParameters)
        {
            initialize(tracker, eventType, parameters, customParameters);
        }

        private void initialize(NetConfig tracker, EventType eventType,
                Map<String, String> parameters, Map<String, String> customParameters)
        {
            this.tracker = tracker;
            this.eventType = eventType;
            // A null map becomes an empty TreeMap so the factory always receives a map. Custom
            // parameters are kept as given, null included, because addCustomParameters skips a
            // null map.
            this.parameters = (parameters == null) ? new TreeMap<String, String>() : parameters;
            this.customParameters = customParameters;
            // Settings are fetched when the task is built, not when it runs.
            this.settings = NetConfig.getConfig();
        }

        @Override
		public Object clone() throws CloneNotSupportedException {
			// Cloning is refused, so no copy of a task can be made through clone.
			throw new CloneNotSupportedException("Clone the EventTask, You can not, hmm");
		}

		@Override
        public void run()
        {
            if (settings.isDebug())
            {
                NetConfig.getLogger().info(
                        Thread.currentThread() + ":Adding new event, type:" + eventType);
            }

            try
            {

                // Thread.interrupted clears the flag as it reads it; throwing turns an interrupt
                // into the dedicated catch below, so nothing is built.
                if (Thread.interrupted())
                {
                    throw new InterruptedException();
                }

                tracker.prepareForEvent();

                Map<String, String> eventParameters = ParameterFactory
                        .createEventParameters(tracker, eventType, parameters, settings);
                
                ParameterFactory.addCustomParameters(eventParameters, this.customParameters);
                
                // A second check after the build lets an interrupt that arrived while parameters
                // were gathered stop the event before it is queued.
                if (Thread.interrupted())
                {
                    throw new InterruptedException();
                }

                // createEventParameters returns null when any standard parameter fails, so such an
                // event is dropped here instead of queued.
                if (eventParameters != null)
                {
                    tracker.queueEvent(eventParameters);
                }
            }
            catch (InterruptedException e)
            {
                NetConfig.getLogger().debugError("Thread Interrupted event creation..", e);
            }
            catch (Exception e)
            {
                // Any other failure, such as a DispatchException from oversized custom data, is
                // logged and the event is dropped.
                NetConfig.getLogger().debugError("Exception thrown populating event's parameters.", e);
            }
        }
    }
