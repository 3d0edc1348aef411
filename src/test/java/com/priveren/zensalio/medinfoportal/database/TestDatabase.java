package com.priveren.zensalio.medinfoportal.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

// The app keeps its database helper in statics that outlive a Robolectric test: each test starts from a new install's database.
public class TestDatabase {

    /**
     * Both statics are cleared before init, so init builds a new helper instead of reusing the
     * last test's.
     */
    public static void reset(Context context) {
        OpenHelperManager.setHelper(null);
        DatabaseManager.helper = null;
        DatabaseManager.init(context);
    }

    /**
     * The helper is released and the static dropped, so the next reset opens it again.
     */
    public static void close() {
        OpenHelperManager.releaseHelper();
        DatabaseManager.helper = null;
    }
}
