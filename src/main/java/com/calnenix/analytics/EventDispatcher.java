package com.calnenix.analytics;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the queued events, oldest first, one a request, to the collection URL (wt_dc_url, with the
 * dcsid) while the gates are open. A server error or no answer puts the event back at the head of the
 * queue and waits before the next try; an event that has failed more than wt_dc_event_retry_maximum
 * times is dropped, and so is one that the server refuses as a bad request.
 */
public class EventDispatcher extends Thread
{
    private final EventStore store;

    /**
     * Daemon, so a dispatcher still waiting or sleeping never keeps the process alive.
     */
    public EventDispatcher(EventStore store)
    {
        super("CalnenixDispatcher");
        setDaemon(true);
        this.store = store;
    }

    @Override
    public void run()
    {
        try
        {
            while (!isInterrupted())
            {
                // Read afresh each round, so changed settings apply from the next event on.
                ConfigManager config = NetConfig.getConfig();
                Event event;
                synchronized (store)
                {
                    // The test and next() share the store's lock. wait() gives the lock up, and
                    // continue re-checks after any wake-up or timeout.
                    if (store.size() == 0 || !NetConfig.getEventManager().isReady())
                    {
                        // FileEventStore wakes us when it stores an event
                        store.wait(config.getQueueMonitorCheckPeriod());
                        continue;
                    }
                    event = store.next();
                }
                // A null from next() counts as delivered, so nothing is sent.
                int status = event == null ? 200 : send(event, config);
                // Only -1 (no answer), 1xx and 5xx are failures. Every other status needs nothing
                // more here.
                if (status < 200 || status >= 500)
                {
                    // With a maximum of 3, the event is removed once failed() returns 4.
                    if (event.failed() > config.getEventRetryMaximum())
                    {
                        store.remove(event);
                    }
                    // The pause follows every failure, including the one that removes the event.
                    Thread.sleep(config.getQueueSleepTimeAfter500());
                }
            }
        }
        catch (InterruptedException e)
        {
            NetConfig.getLogger().debug("Event dispatcher stopped");
        }
    }

    // the answer's status, or -1 when there is none
    private int send(Event event, ConfigManager config)
    {
        HttpURLConnection connection = null;
        try
        {
            // Parameters a=1 and b=2 give a=1&b=2, and an empty map sends an empty body.
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> parameter : event.getParameters().entrySet())
            {
                // the values are encoded already (ParameterFactory.encode)
                body.append(body.length() == 0 ? "" : "&").append(parameter.getKey()).append('=').append(parameter.getValue());
            }
            URL url = new URL(config.getUrl() + "?dcsid=" + URLEncoder.encode(config.getDcsId(), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(config.getResponseTimeout());
            connection.setReadTimeout(config.getResponseTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", ParameterFactory.userAgent);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try
            {
                out.write(body.toString().getBytes("UTF-8"));
            }
            finally
            {
                out.close();
            }
            return connection.getResponseCode();
        }
        catch (IOException e)
        {
            NetConfig.getLogger().infoError("Error sending event " + event.getEventId(), e);
            return -1;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
