/*
 * Keeps the local table of sales reps in step with a downloaded list and fetches their photos.
 * saveItems takes one UTC stamp, inserts or updates each rep with that stamp, and then removes
 * photo files and rows through the stale lookups given that same stamp. Reads and single saves go
 * straight to the shared DatabaseManager. loadImage downloads a photo asynchronously, shows it,
 * writes it to disk and records its path on the rep.
 */
package com.priveren.zensalio.medinfoportal.modules.contact.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.net.HttpClient;
import com.zensalio.ink.utils.DateUtils;
import com.zensalio.ink.util.ImageUtils;
import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.contact.models.SalesRep;
import com.loopj.android.http.DataAsyncHttpResponseHandler;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;

public class SalesRepSyncLoader extends DataRepository<SalesRep> {

    private DatabaseManager dataManager;

    /**
     * DatabaseManager.init is called with the context before getInstance, so the shared instance
     * exists before it is fetched.
     */
    public SalesRepSyncLoader(Context c) {
        super(c);
        // get database manager
        DatabaseManager.init(c);
        dataManager = DatabaseManager.getInstance();
    }

    /**
     * The args are ignored; the result is null if the database call throws.
     */
    @Override
    public List<SalesRep> queryItems(String... args) {
        List<SalesRep> loadedReps = null;

        try {
            loadedReps = dataManager.getSalesReps();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loadedReps;
    }

    /**
     * Returns null for every id; lookups go through queryItems or the manager instead.
     */
    @Override
    public SalesRep getItem(int id) {
        return null;
    }

    /**
     * Delegates to updateSalesRep; an exception is printed and reported as false.
     */
    @Override
    public boolean saveItem(SalesRep rep) {
        boolean isSucceed = false;

        try {
            isSucceed = dataManager.updateSalesRep(rep);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSucceed;
    }

    /**
     * The raw list is iterated as SalesRep items. Returns false whether or not anything was
     * written.
     */
    @Override
    public boolean saveItems(List data) {
        // A single stamp for the whole batch, so every rep written in this call carries the same
        // refreshUtc.
        String newRefreshUtc = DateUtils.getCurrentUtc(context);

        syncReps(data, newRefreshUtc);

        // Runs after syncReps, so the stale lookups see every rep of this batch already stamped
        // with newRefreshUtc.
        removeStaleFiles(newRefreshUtc);

        return false;
    }

    /**
     * An exception for one rep is swallowed and the loop goes on, so a failed rep keeps its old
     * row and old stamp. An empty list writes nothing, but stale removal still runs afterwards.
     */
    private void syncReps(final List<SalesRep> loadedReps, final String newRefreshUtc) {
        for (SalesRep rep : loadedReps) {
            try {
                SalesRep dbRep = dataManager.getSalesRep(rep.getId());

                if (dbRep == null) {
                    // new rep, insert into database
                    insertRep(rep, newRefreshUtc);
                } else {
                    // existing rep, update info
                    updateRep(rep, dbRep, newRefreshUtc);
                }
            } catch (Exception e) {
            }
        } // end for loop
    }

    private void insertRep(SalesRep rep, String newRefreshUtc) throws SQLException {
        // A new rep has no photo on disk yet, so it is always flagged for download.
        rep.setNeedDownloadImage(true);
        rep.setRefreshUtc(newRefreshUtc);
        dataManager.saveSalesRep(rep);
    }

    private void updateRep(SalesRep newRep, SalesRep oldRep, String newRefreshUtc) {
        // Example: stored stamp "abc" and incoming "ABC" match, so the old flag is kept; a stored
        // null always sets the flag to true.
        if (oldRep.getImageModifiedUtc() != null && oldRep.getImageModifiedUtc().equalsIgnoreCase(newRep.getImageModifiedUtc())) {
            // same photo modified date time, keep the previous download flag
            newRep.setNeedDownloadImage(oldRep.isNeedDownloadImage());
        } else {
            // newly added or photo modified, need to download image
            newRep.setNeedDownloadImage(true);
        }

        // These values exist only on the device, so they are copied from the stored row before the
        // incoming object overwrites it.
        newRep.setAddedToContactBook(oldRep.isAddedToContactBook());
        newRep.setLocalPath(oldRep.getLocalPath());
        newRep.setPhoto(oldRep.getPhoto());
        newRep.setRefreshUtc(newRefreshUtc);

        dataManager.updateSalesRep(newRep);
    }

    /**
     * Files are deleted before the rows, because the paths come from those rows and would be lost
     * if the rows went first. An exception stops both steps and is only printed.
     */
    private void removeStaleFiles(String newRefreshUtc) {
        try {
            List<String> salesRepPathsToDelete = dataManager.getStaleSalesRepPaths(newRefreshUtc);
            if (salesRepPathsToDelete != null) {
                // delete each photo file from disk
                for (String path : salesRepPathsToDelete) {
                    // delete photo file from disk
                    File file = new File(path);
                    UrlUtils.deleteFile(file);
                }
            }

            // delete the stale sales rep rows from DB
            dataManager.deleteStaleSalesReps(newRefreshUtc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes nothing and always returns false.
     */
    @Override
    public boolean deleteItem(SalesRep data) {
        return false;
    }

    /**
     * The callback runs later, so the rep passed in is changed and saved only once the download
     * succeeds.
     */
    public void loadImage(String imageUrl, final String folder, final String fileName, final ImageView imageView, final SalesRep rep) {
        HttpClient.get(imageUrl, null, new DataAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                try {
                    // decode downloaded image
                    Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                    // set optimised image to image view
                    imageView.setImageBitmap(ImageUtils.toDisplayBitmap(bmp));
                    // save download original bitmap
                    UrlUtils.saveBitmap(bmp, folder, fileName);
                    // add local file path to rep so that it will only show the image when it is already downloaded
                    rep.setLocalPath(folder + File.separator + fileName);
                    // update rep to database
                    saveItem(rep);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed download only prints the error; the rep and its localPath stay
                // unchanged.
                error.printStackTrace();
            }
        });
    }
}
