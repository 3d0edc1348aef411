/*
 * Fakes the contacts provider under ContactsContract's authority. Each insert appends a copy of
 * its values to one of two static lists, and query matches data rows on mimetype, number and type
 * plus the given name stored for the same raw contact. Tests read and seed the lists directly.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

// The device's contacts provider, played by the tests: raw contacts and their data rows kept in lists (emptied when a
// test registers it).
public class ContactsProvider extends ContentProvider {
    public static final List<ContentValues> rawContacts = new ArrayList<>();
    public static final List<ContentValues> data = new ArrayList<>();

    public static void register() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        rawContacts.clear();
        data.clear();
        return true;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any path that doesn't start with /raw_contacts, such as a data URI, goes to the data
        // list.
        List<ContentValues> table = uri.getPath().startsWith("/raw_contacts") ? rawContacts : data;
        table.add(new ContentValues(values));
        // The id is the list's size after the add, so each list's first row gets 1 and ids in the
        // two lists can overlap.
        return ContentUris.withAppendedId(uri, table.size());
    }

    // the data rows of a mimetype, number and type whose contact has the display name (the only selection the app makes)
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The cursor has only the raw contact id column, whatever projection is asked for.
        MatrixCursor cursor = new MatrixCursor(new String[]{Data.RAW_CONTACT_ID});
        for (ContentValues row : data) {
            // The args are read in order as given name, mimetype, number and type.
            if (row.getAsString(Data.MIMETYPE).equals(args[1]) && args[2].equals(row.getAsString(Phone.NUMBER))
                    && args[3].equals(row.getAsString(Phone.TYPE)) && args[0].equals(name(row.getAsLong(Data.RAW_CONTACT_ID)))) {
                cursor.addRow(new Object[]{row.getAsLong(Data.RAW_CONTACT_ID)});
            }
        }
        return cursor;
    }

    /**
     * This gives the given name of the first structured-name row for that raw contact, or null if
     * it has none, in which case the name check fails.
     */
    private static String name(long rawContactId) {
        for (ContentValues row : data) {
            if (row.getAsLong(Data.RAW_CONTACT_ID) == rawContactId && StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))) {
                return row.getAsString(StructuredName.GIVEN_NAME);
            }
        }
        return null;
    }
}
