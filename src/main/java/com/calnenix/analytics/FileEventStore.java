/*
 * Keeps events on disk as one Java-serialized file each in an app-private directory, with an
 * in-memory list of pending files acting as a queue whose head is read next. The constructor
 * rebuilds that list from the directory, sorted by file name, so pending events survive a restart.
 * push appends at the tail, remove writes an event back at the head, and next reads and deletes
 * the head file. Each write trims from the head while the queue is over the configured maximum,
 * then wakes threads waiting on the store's monitor. Separate string state values go to
 * SharedPreferences through get and put.
 */
package com.calnenix.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

public class FileEventStore implements EventStore
{
    private String directoryName;

    private Context context;

    /**
     * Appended to the current time in generated ids, so events written by this store in the same
     * millisecond get different file names.
     */
    private static int eventCounter;

    private SharedPreferences preferences;

    private final String preferencesName = "CALNENIX_STATE_VARIABLES";

    /**
     * The head is the next file handed out by next; push adds at the tail and remove at the head.
     */
    private LinkedList<File> pendingFiles;

    private ConfigManager settings;

    private Logger logger;
    
    static
    {
    	FileEventStore.eventCounter = 0;
    }

    public FileEventStore(Logger logger)
    {
    	this.directoryName = "WTEvents";
        this.logger = logger;
        this.context = NetConfig.getContext();
        this.settings = NetConfig.getConfig();
        loadPendingFiles();
        openPreferences();
    }

    private synchronized void writeEvent(final Event event, final boolean first)
    {

        FileOutputStream fileOutput = null;
        ObjectOutputStream objectOutput = null;

        // An event without an id gets one from the time and the counter, e.g. time 1000 and
        // counter 3 give 1000_3; an event that already has an id keeps it and is written again
        // under the same file name.
        if (event.getEventId() == null)
        {
            event.setEventId(System.currentTimeMillis() + "_" + eventCounter++);
        }

        // The id doubles as the file name, and because ids begin with the time, sorting names in
        // loadPendingFiles orders files mainly by when they were written.
        final String eventFileName = event.getEventId();

        try
        {
            final File eventDirectory = context.getDir(directoryName, 0);
            final File eventFile = new File(eventDirectory, eventFileName);
            logger.debug("Writing event file: " + eventFileName);

            fileOutput = new FileOutputStream(eventFile);
            objectOutput = new ObjectOutputStream(fileOutput);

            objectOutput.writeObject(event);

            // Only remove passes true, placing the event at the head so it is the next one read.
            if (first)
            {
                pendingFiles.addFirst(eventFile);
            }
            else
            {
                pendingFiles.addLast(eventFile);
            }

            // drop the oldest events while the store is over its limit
            while (size() > settings.getEventTableSizeMaximum())
            {
                // next deletes the head file, so the oldest pending events are discarded until the
                // count reaches the maximum; with a maximum of 100 and 101 files, one file is read
                // and deleted. When first is true the event just added is the head and is the one
                // discarded.
                next();
            }

            // Wakes any thread waiting on this store's monitor now that an event has been added.
            this.notifyAll();
        }
        catch (Exception e)
        {
            // A failed write is only logged; if it fails before the list is updated, the event is
            // not queued.
            logger.infoError("Error storing event to disk", e);
        }
        finally
        {
            try
            {
                if (fileOutput != null)
                    fileOutput.close();
                if (objectOutput != null)
                    objectOutput.close();
            }
            catch (Exception e)
            {
                logger.infoError("Error closing FileOutputStream", e);
            }
        }
    }

    private void loadPendingFiles()
    {
        // Files left by earlier runs become the initial queue.
        final File[] files = context.getDir(directoryName, 0).listFiles();
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs)
            {
            	return lhs.getName().compareTo(rhs.getName());
            }

        });
        pendingFiles = new LinkedList<File>(Arrays.asList(files));

    }

    private void openPreferences()
    {
        preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized Event next()
    {
    	Event event = null;
    	// An empty queue yields null without touching the disk.
    	final File eventFile = (pendingFiles.size() == 0) ? null : pendingFiles.removeFirst();

        if (eventFile != null)
        {
            logger.debug("Reading event file: " + eventFile.getName());
            FileInputStream fileInput = null;
            ObjectInputStream objectInput = null;

            try
            {
                fileInput = new FileInputStream(eventFile);
                objectInput = new ObjectInputStream(fileInput);
                event = (Event) objectInput.readObject();
            }
            catch (Exception e)
            {
                logger.infoError("Exception loading event file.", e);
                // A file that cannot be read or deserialized gives null, yet it is still deleted
                // in the finally block, so it is never read again.
                event = null;
            }
            finally
            {
                try
                {
                    if (fileInput != null)
                    {
                        fileInput.close();
                    }
                    if (objectInput != null)
                    {
                        objectInput.close();
                    }
                }
                catch (IOException e)
                {
                    logger.infoError("Exception closing input stream.", e);
                }
                // Deleting on every read means an event returned here exists only in memory until
                // push or remove writes it again.
                eventFile.delete();
            }
        }
        return event;
    }

    @Override
    public synchronized String get(String name)
    {
        // Returns null when no value is stored under the name.
        return preferences.getString(name, null);
    }

    @Override
    public synchronized void push(Event event)
    {
        writeEvent(event, false);
    }

    @Override
    public synchronized void put(String name, String value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        // commit writes synchronously, so the value is stored by the time put returns.
        editor.commit();
    }
    
    @Override
    public void clear()
    {

    }

    @Override
    public synchronized int size()
    {
        return pendingFiles.size();
    }

    @Override
    public synchronized void remove(Event event)
    {
        // Writes the event back to disk at the head of the queue rather than deleting anything.
        writeEvent(event, true);
    }
}
