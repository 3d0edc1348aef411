/*
 * Reads and stores MultipleSpeaker rows through the shared DatabaseManager for one detail id and
 * speaker type. Each row gets a key, pkid, made of its remote id plus the lowercased type, and a
 * group key, referenceType, made of detailId plus the type. queryItems loads one group. saveItems
 * syncs that group with a fresh list: it deletes stored rows the list no longer holds, then writes
 * each listed item. It keeps the downloaded image path unless the image url has changed.
 */
package com.priveren.zensalio.medinfoportal.modules.multiplespeaker.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zensalio.ink.service.DataRepository;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.models.MultipleSpeaker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SpeakerLoader extends DataRepository {
    /**
     * The type is lowercased once in the constructor; detailId plus type forms the group key used
     * by queryItems and saveItems.
     */
    private DatabaseManager database;
    private String type;
    private String detailId;

    @SuppressLint("DefaultLocale")
    public SpeakerLoader(Context context, String type, String detailId) {
        super(context);
        // init is called with the context before getInstance, so the shared instance is prepared
        // before it is read.
        DatabaseManager.init(context);
        database = DatabaseManager.getInstance();
        // A null type throws here. Example: type "Speaker" and detailId "42" give the group key
        // "42speaker", and a speaker with id "7" gets pkid "7speaker".
        this.type = type.toLowerCase();
        this.detailId = detailId;
    }

    @Override
    public List<MultipleSpeaker> queryItems(String... args) {
        List<MultipleSpeaker> result = null;
        // Only the first argument is used; an empty argument array throws inside the try and, like
        // any query failure, ends in a null result.
        if (args != null) {
            try {
                String referenceType = args[0];
                result = database.getMultipleSpeakers(referenceType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean saveItems(List itmes) {
        if (itmes == null) {
            return true;
        }
        try {
            List<MultipleSpeaker> existedList = new ArrayList<MultipleSpeaker>();
            existedList = queryItems(detailId + type);
            if (existedList != null) {
                // remove stored speakers that are no longer in the given list
                for (MultipleSpeaker existedItem : existedList) {
                    // i counts the remote items checked before a match, so i equal to the list
                    // size means no match. Example: stored "9speaker" against remote ids 3 and 7
                    // reaches i = 2 = size and is deleted, while "7speaker" matches at i = 1 and
                    // is kept.
                    int i = 0;
                    for (MultipleSpeaker remoteItem : (List<MultipleSpeaker>) itmes) {
                        if (existedItem.getPkid().equalsIgnoreCase(
                                remoteItem.getId() + type)) {
                            break;
                        }
                        i++;
                    }
                    if ((itmes == null) || i == itmes.size()) {
                        deleteSpeaker(existedItem.getPkid());
                    }
                }
            }

            for (MultipleSpeaker item : (List<MultipleSpeaker>) itmes) {
                if (item != null) {
                    // The local type has the same value as the field.
                    String type = this.type;
                    // pkid and referenceType are set first, so the lookup below uses the same key
                    // the row is stored under.
                    item.setPkid(item.getId() + type);
                    item.setReferenceType(detailId + type);
                    // keep the stored local path unless the image url has changed
                    MultipleSpeaker dbItem = database.getMultipleSpeaker(item.getPkid());
                    // The stored local path is copied over, because remote data has none and
                    // writing it blank would make the image download again.
                    if (dbItem != null) {
                        item.setSpeakerLocalPath(dbItem.getSpeakerLocalPath());
                    }
                    // A changed image url, compared ignoring case, clears the path; the fragment
                    // downloads only speakers whose path is empty, so the new image is fetched
                    // again.
                    if ((dbItem != null) && !dbItem.getSpeakerImageUrl().equalsIgnoreCase(item.getSpeakerImageUrl())) {
                        item.setSpeakerLocalPath("");
                    }
                    // Null entries in the list are skipped; each other item is written with its
                    // computed keys.
                    database.saveMultipleSpeaker(item);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Object getItem(int position) {
        // getSpeakerByPosition always returns null, so this does too.
        return getSpeakerByPosition(position);
    }

    @Override
    public boolean saveItem(Object item) {
        return saveSpeaker((MultipleSpeaker) item);
    }

    @Override
    public boolean deleteItem(Object item) {
        // canDelete always returns false and deletes nothing, so deleteItem never removes a row.
        return canDelete((MultipleSpeaker) item);
    }

    public MultipleSpeaker getSpeakerByPosition(int position) {
        return null;
    }

    /**
     * Writes the speaker as given, without computing pkid or referenceType, so the caller must
     * have set them; it returns false on any exception.
     */
    public boolean saveSpeaker(MultipleSpeaker speaker) {
        boolean success;
        try {
            database.saveMultipleSpeaker(speaker);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public boolean canDelete(MultipleSpeaker speaker) {
        return false;
    }

    /**
     * Returns null both when no row has this pkid and when the query throws.
     */
    public MultipleSpeaker getSpeakerByPkid(String pkid) {
        MultipleSpeaker multipleSpeaker = null;
        try {
            multipleSpeaker = database.getMultipleSpeaker(pkid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return multipleSpeaker;
    }

    /**
     * Errors are printed and swallowed, so callers cannot tell whether the row was removed.
     */
    public void deleteSpeaker(String localPkid) {
        try {
            database.deleteMultipleSpeakers(localPkid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
