/*
 * Adapts the generic DataRepository calls used by the FAQ screens to the FAQ methods of the shared
 * DatabaseManager singleton. saveItems takes a synced batch, normalises and stores each entry, and
 * records the newest modified time in AppConfig and in preferences, where the FAQ list reads it
 * for its next LastRequestUtc request. Queries and writes catch exceptions, print them and answer
 * null or false instead of throwing.
 */
package com.priveren.zensalio.medinfoportal.modules.faqs.data;

import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.faqs.models.Faqs;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

import java.util.List;

public class FaqsRepository extends DataRepository
{
    private DatabaseManager database;

    @Override
    public Object getItem(int id)
    {
        return this.findById(id);
    }

    /**
     * Updates an existing row rather than inserting one; the cast throws outside any catch if
     * entry is not a Faqs.
     */
    @Override
    public boolean saveItem(Object entry)
    {
        return update((Faqs) entry);
    }

    @Override
    public boolean deleteItem(Object entry)
    {
        return save((Faqs) entry);
    }

    public FaqsRepository(Context context)
    {
        super(context);
        // init has to run before getInstance so the singleton is ready for use.
        DatabaseManager.init(context);
        database = DatabaseManager.getInstance();
    }

    @Override
    public List<Faqs> queryItems(String... parameters)
    {
        List<Faqs> entries = null;
        try
        {
            // Only an exact pair of filter values is searched; any other count leaves the result
            // null, which the list screen treats as an empty list.
            if (parameters != null && parameters.length == 2)
            {
                entries = database.searchFaqs(parameters[0], parameters[1]);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return entries;
    }

    @Override
    public boolean saveItems(List entries)
    {
        boolean isOK = false;
        // A null batch is reported as success with nothing written.
        if (entries == null)
        {
            isOK = true;
            return isOK;
        }
        try
        {
            String newestUtc = null;
            for (Faqs item : (List<Faqs>) entries)
            {
                if (item != null)
                {
                    if (StringUtils.isEmpty(item.getStatus()))
                    {
                        String status = "";
                        item.setStatus(status);
                    }
                    // Times are compared as text, which follows time order only when all use one
                    // fixed-width format with the largest unit first.
                    if (StringUtils.isEmpty(newestUtc)
                            || item.getModifiedUtc().compareToIgnoreCase( newestUtc) > 0)
                    {
                        newestUtc = item.getModifiedUtc();
                    }
                    // ta and brand are stored wrapped in commas, e.g. "A" becomes ",A,".
                    item.setTa("," + item.getTa() + ",");
                    item.setBrand("," + item.getBrand() + ",");
                    database.saveFaq(item);
                }
            }
            // Only a batch that yielded a time advances the sync point. An exception above stops
            // the loop with earlier entries already saved, skips this step and makes the method
            // return false.
            if (StringUtils.isEmpty(newestUtc) == false)
            {
                AppConfig.faqsLastRequestUtc = newestUtc;
                Prefs.putString(context, "Update_Data_Time_Faqs", newestUtc);
            }
            isOK = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isOK;
    }

    public Faqs findById(int key)
    {
        Faqs result = null;
        try
        {
            result = database.getFaq(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public boolean update(Faqs item)
    {
        boolean isOK = false;
        try
        {
            isOK = database.updateFaq(item);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isOK;
    }

    public boolean save(Faqs item)
    {
        boolean isOK = false;
        try
        {
            database.saveFaq(item);
            isOK = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isOK;
    }
}
