/*
 * Answers CalendarContract queries during tests. Each URI is routed by its path prefix to one of
 * three static lists, and inserts append rows with 1-based _id values. Queries match one column
 * against the first selection argument, and deletes remove events by id. Tests read the static
 * lists directly to see what the app wrote.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

// The device's calendar provider, played by the tests: calendars, events and reminders kept in lists
// (emptied when a test registers it).
public class CalendarProvider extends ContentProvider {
    public static final List<ContentValues> calendars = new ArrayList<>();
    public static final List<ContentValues> events = new ArrayList<>();
    public static final List<ContentValues> reminders = new ArrayList<>();

    public static void register() {
        // setupContentProvider creates the provider and calls onCreate, so each registration
        // starts from empty lists.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    private static List<ContentValues> table(Uri uri) {
        String path = uri.getPath();
        // Any other path, including /events, goes to the events list.
        return path.startsWith("/calendars") ? calendars : path.startsWith("/reminders") ? reminders : events;
    }

    @Override
    public boolean onCreate() {
        calendars.clear();
        events.clear();
        reminders.clear();
        return true;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = table(uri);
        // The id is the row's 1-based position at insert; the third event, for example, gets 3,
        // and the returned URI ends with the same number.
        values.put("_id", (long) table.size() + 1);
        table.add(values);
        return ContentUris.withAppendedId(uri, table.size());
    }

    // calendars by display name, events by title (the only selections the app makes)
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> table = table(uri);
        String field = table == calendars ? CalendarContract.Calendars.CALENDAR_DISPLAY_NAME : CalendarContract.Events.TITLE;
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        for (ContentValues row : table) {
            // Only args[0] is compared, and the selection text is ignored, so the value must come
            // as the first argument.
            if (row.getAsString(field).equals(args[0])) {
                cursor.addRow(new Object[]{row.getAsLong("_id")});
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        long id = ContentUris.parseId(uri);
        // Searches the events list only, whatever the URI path. It returns 1 if a row with the
        // parsed id was removed, and 0 otherwise.
        return events.removeIf(e -> e.getAsLong("_id") == id) ? 1 : 0;
    }
}
