/*
 * Builds a new install's database through TestDatabase.reset and checks that the tables listed in
 * sqlite_master are exactly the app's expected set.
 */
package com.priveren.zensalio.medinfoportal.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @After
    public void close() {
        TestDatabase.close();
    }

    @Test
    public void createsEveryTable() {
        TestDatabase.reset(RuntimeEnvironment.getApplication());

        // A sorted set makes the comparison independent of the order in which SQLite lists the
        // tables.
        TreeSet<String> tables = new TreeSet<String>();
        // android_metadata and sqlite_sequence are created by Android and SQLite themselves rather
        // than by the app's schema, so they are left out.
        Cursor cursor = DatabaseManager.helper.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();

        // Set equality fails on a missing table and on an extra one alike, so adding a table to
        // the schema means adding its name here.
        assertEquals(new TreeSet<String>(Arrays.asList("homesection", "homemodule", "homeslide", "salesrep", "news",
                "greeting", "education", "crashreport", "digitaltool", "digitaltoolcategory", "shoppingcart",
                "shoppingcartitem", "productcategory", "product", "productmaterial", "privacydisclaimer", "user",
                "medinfo", "pubmed", "educationcategory", "modeltype", "modeltypesettings", "meetingplayback",
                "meetingplaybacksubvideos", "meetingmaterial", "meetinginvitation", "meetinginvitationdetail",
                "meetingagendas", "survey", "medicalletter", "guidelines", "faqs", "articles", "slides", "ta",
                "multiplespeaker", "lillyproductcategory", "lillyproduct")), tables);
    }
}
