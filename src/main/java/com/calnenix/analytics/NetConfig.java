/*
 * Process-wide event manager: static fields share the Android context, logger and config with the
 * rest of the SDK, and one lazily created instance does the tracking. Each track call builds the
 * request and event parameters on the caller's thread, then hands an EventTask to a single daemon
 * worker thread; until setStarted(true) those hand-offs wait in pending and are then replayed in
 * order. The store, identity service and dispatcher come in through setters and must be set before
 * use. Visitor id and visit timestamps are read from the store once, kept in memory and written
 * through on change.
 */
package com.calnenix.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The data collector: builds each tracked event's parameters (EventTask, ParameterFactory) on a worker
 * thread and queues it in the EventStore, from which the EventDispatcher sends it. Events tracked before
 * Bootstrap has started the SDK are held until it has.
 */
public class NetConfig
{
    /**
     * Keys under which the visitor id and the two timestamps are persisted in the EventStore.
     */
    private static final String VISITOR_ID = "VisitorId";
    private static final String LAST_EVENT = "LastEventTimestamp";
    private static final String VISIT_START = "VisitStartTimestamp";

    private static Context context;
    private static Logger logger;
    private static ConfigManager config;
    private static NetConfig instance;

    boolean visitStartUpdated;
    boolean lastEventUpdated;

    /**
     * One worker thread runs event tasks one at a time in submission order; as a daemon it does
     * not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "CalnenixEvents");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Guarded by this object's monitor, as started is: track adds to it and setStarted drains it
     * under the same lock.
     */
    private final List<Runnable> pending = new LinkedList<Runnable>();
    private boolean started;
    private EventStore store;
    private List<Gate> gates;
    private EventDispatcher dispatcher;
    private IdentityService identityService;
    private String visitorId;
    private Long lastEventTimestamp = 0L;
    private Long visitStartTimestamp = 0L;

    public static void setContext(Context context) { NetConfig.context = context; }

    public static Context getContext() { return context; }

    public static void setLogger(Logger logger) { NetConfig.logger = logger; }

    public static Logger getLogger() { return logger; }

    public static void setConfig(ConfigManager config) { NetConfig.config = config; }

    public static ConfigManager getConfig() { return config; }

    public static synchronized NetConfig getEventManager()
    {
        // Synchronized lazy creation, so concurrent first callers all get the same instance.
        if (instance == null)
        {
            instance = new NetConfig();
        }
        return instance;
    }

    public static NetConfig getInstance() { return getEventManager(); }

    // tests: the SDK's state is static and outlives a test's application
    static synchronized void reset()
    {
        if (instance != null)
        {
            // shutdownNow drops tasks not yet run and interrupts the worker; the logger is kept
            // across a reset.
            instance.executor.shutdownNow();
            if (instance.dispatcher != null)
            {
                instance.dispatcher.interrupt();
            }
        }
        instance = null;
        config = null;
        context = null;
    }

    public void setEventStore(EventStore store) { this.store = store; }

    public void setGates(List<Gate> gates) { this.gates = gates; }

    public void setEventDispatcher(EventDispatcher dispatcher) { this.dispatcher = dispatcher; }

    public void setIdentityService(IdentityService identityService) { this.identityService = identityService; }

    public synchronized void setStarted(boolean started)
    {
        this.started = started;
        if (started)
        {
            // Pending tasks only submit work to the executor, so draining under the lock is short
            // and keeps the original call order. The dispatcher must already be set, or start
            // throws NullPointerException.
            for (Runnable task : pending)
            {
                task.run();
            }
            pending.clear();
            dispatcher.start();
        }
    }

    boolean isReady()
    {
        // Every gate must report ready; an empty list counts as ready.
        for (Gate gate : gates)
        {
            if (!gate.isReady())
            {
                return false;
            }
        }
        return true;
    }

    public void trackApplicationStart(String title, Map<String, String> customParameters) throws DispatchException
    {
        track(EventType.APPLICATION_START, null, title, null, customParameters, null);
    }

    public void trackApplicationTerminate(String title, Map<String, String> customParameters) throws DispatchException
    {
        track(EventType.APPLICATION_TERMINATE, null, title, null, customParameters, null);
    }

    public void trackEvent(String path, String title, String eventType, Map<String, String> customParameters,
            String contentGroup) throws DispatchException
    {
        track(EventType.APPLICATION_SCREEN_VIEW, path, title, eventType, customParameters, contentGroup);
    }

    public void trackMediaEvent(String path, String title, String eventType, Map<String, String> customParameters,
            String contentGroup, String mediaName, String mediaType, String mediaEvent) throws DispatchException
    {
        // The caller's map is copied and left unchanged; the three clip values replace any
        // same-named entries it holds.
        Map<String, String> custom = customParameters == null ? new HashMap<String, String>()
                : new HashMap<String, String>(customParameters);
        custom.put("WT.clip_n", mediaName);
        custom.put("WT.clip_t", mediaType);
        custom.put("WT.clip_ev", mediaEvent);
        track(EventType.APPLICATION_MEDIA_EVENT, path, title, eventType, custom, contentGroup);
    }

    public void sendErrorEvent(String appName, Map<String, String> customParameters) throws DispatchException
    {
        track(EventType.APPLICATION_ERROR, null, appName, null, customParameters, null);
    }

    // the event's kind goes in WT.sys (createEventParameters does not use it)
    private void track(final EventType type, String path, String title, String eventType,
            final Map<String, String> customParameters, String contentGroup) throws DispatchException
    {
        final Map<String, String> parameters = new TreeMap<String, String>();
        // Parameters go into a TreeMap, so they are ordered by key; the kind is lowercased, e.g.
        // APPLICATION_SCREEN_VIEW becomes "application_screen_view".
        ParameterFactory.addRequestParameters(parameters, path, title, title, type.name().toLowerCase(Locale.US));
        ParameterFactory.addEventParameters(parameters, eventType, contentGroup);
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                executor.execute(new EventTask(NetConfig.this, type, parameters, customParameters));
            }
        };
        // Checking started and queuing happen under the lock setStarted uses, so an event tracked
        // during start is either run now or replayed, never lost.
        synchronized (this)
        {
            if (started)
            {
                task.run();
            }
            else
            {
                pending.add(task);
            }
        }
    }

    void prepareForEvent()
    {
        // Loads only once: after visitorId is set, later calls neither reread the store nor reload
        // the timestamps.
        if (visitorId == null)
        {
            visitorId = store.get(VISITOR_ID);
            if (visitorId == null)
            {
                // First run: a new identity is created and persisted so that later runs reuse it.
                visitorId = identityService.getIdentity(IdStrategy.DEFAULT);
                store.put(VISITOR_ID, visitorId);
            }
            lastEventTimestamp = Long.valueOf(valueOf(LAST_EVENT));
            visitStartTimestamp = Long.valueOf(valueOf(VISIT_START));
        }
    }

    private String valueOf(String name)
    {
        String value = store.get(name);
        // Missing timestamps read as "0", so Long.valueOf gets a number on first run; a stored
        // non-numeric value would make it throw NumberFormatException.
        return value == null ? "0" : value;
    }

    void queueEvent(Map<String, String> parameters) throws DispatchException
    {
        // The visit parameter is added from this manager's state before the map is wrapped in an
        // Event and pushed.
        ParameterFactory.addVisitParameter(this, parameters);
        store.push(new Event(parameters));
    }

    public Long getLastEventTimestamp() { return lastEventTimestamp; }

    public Long getVisitStartTimestamp() { return visitStartTimestamp; }

    public String getVisitorId() { return visitorId; }

    public void setVisitStartTimestamp(Long timestamp)
    {
        visitStartTimestamp = timestamp;
        // Written through as decimal text so prepareForEvent reloads it after a restart; the same
        // holds for the last-event time.
        store.put(VISIT_START, String.valueOf(timestamp));
    }

    public void setLastEventTimestamp(Long timestamp)
    {
        lastEventTimestamp = timestamp;
        store.put(LAST_EVENT, String.valueOf(timestamp));
    }
}
