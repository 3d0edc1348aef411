/*
 * Drives My Rep from the home screen's More list under Robolectric. openMyRep opens the screen and
 * waits until the reps are in the database with their photos on disk; each test then reads the rep
 * pager or taps a grid tile through tap. confirm answers each dialog with OK and returns the
 * message it accepted. The contacts test registers ContactsProvider first so the app's contact
 * writes land in its lists. The e-mail test checks what reaches Store's rep_messages list.
 */
package com.priveren.zensalio.medinfoportal.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.contact.activities.EmailMessageActivity;
import com.priveren.zensalio.medinfoportal.modules.contact.models.SalesRep;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.home.activities.MoreActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import testsupport.App;
import testsupport.ContactsProvider;
import testsupport.Server;

// The home screen's My Rep (the ContactUs section, here under More): the user's reps from the stand-in with their
// photos, and its tiles: call, e-mail, add to the device's contacts, website.
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /**
     * JUnit applies this rule around every test, which lets openMyRep open HomeActivity directly
     * without going through the login.
     */
    @Rule
    public final TestRule user = App.loggedInUser();

    /**
     * Kept so a test can recreate the activity; myRep must then be re-read from it.
     */
    private ActivityController<MoreActivity> myRepScreen;
    private MoreActivity myRep;
    private ViewPager pager;

    // the home screen's More list opens My Rep; its reps are loaded and their photos downloaded
    private void openMyRep() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The list fills asynchronously, so the click waits until it has a row; row 0 is My Rep,
        // as StartTest's More list shows.
        Server.await(() -> home.findViewById(R.id.more_list) != null && ((ListView) home.findViewById(R.id.more_list)).getCount() > 0);
        ((ListView) home.findViewById(R.id.more_list)).performItemClick(null, 0, 0);
        // Robolectric only records the intent home tried to start, so a controller builds the real
        // activity from it.
        myRepScreen = Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        myRep = myRepScreen.get();
        pager = myRep.findViewById(R.id.contact_pager);
        // allMatch is true for an empty list, so the pager's two children are what prove both reps
        // arrived; a null local path means that rep's photo is not yet downloaded.
        Server.await(() -> reps() != null && reps().stream().allMatch(rep -> rep.getLocalPath() != null) && pager.getChildCount() == 2);
    }

    /**
     * Wraps the checked exception so the call can sit inside await lambdas and streams.
     */
    private static List<SalesRep> reps() {
        try {
            return DatabaseManager.getInstance().getSalesReps();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    // a tile of the section's grid: 0 call, 1 e-mail, 2 add to contacts, 3 website
    private void tap(int tile) {
        AdapterView<?> grid = myRep.findViewById(R.id.contact_module_grid);
        // Passes a freshly built tile view, with the tile index as both position and id, as a real
        // tap would.
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
    }

    private static String confirm() {
        // The message view is captured before OK is clicked, because the click may open another
        // dialog that getLatestDialog would then return. The second add-to-contacts round depends
        // on this.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        return message.getText().toString();
    }

    @Test
    public void myRepShowsTheUsersRepsWithTheirPhotos() {
        openMyRep();
        View first = pager.getChildAt(0);
        assertEquals("John Carter", text(first, R.id.txt_sales_rep_name));
        // The treatment area is compared with a string resource read from the activity, so the
        // check holds in any resource language.
        assertEquals(myRep.getString(R.string.treatment_area_dia), text(first, R.id.txt_sales_rep_treatment_area));
        assertEquals("+1 555 0100", text(first, R.id.txt_sales_rep_phone));
        assertNotNull(((ImageView) first.findViewById(R.id.img_photo)).getDrawable());
        // an address's text from its '<' on is not shown
        assertEquals("maria.gomez@northwind.example", text(pager.getChildAt(1), R.id.txt_sales_rep_email));
        // Every rep's photo must exist as a file; ids paired with file names are compared in the
        // order getSalesReps returns them.
        List<String> photos = new ArrayList<>();
        for (SalesRep rep : reps()) {
            assertTrue(new File(rep.getLocalPath()).isFile());
            photos.add(rep.getId() + ":" + new File(rep.getLocalPath()).getName());
        }
        assertEquals(List.of("R1:speaker.png", "R2:summary.png"), photos);
    }

    @Test
    public void myRepsTilesComeBackWhenTheSystemRecreatesItsScreen() {
        openMyRep();
        int tiles = ((AdapterView<?>) myRep.findViewById(R.id.contact_module_grid)).getCount();
        // recreate() keeps the controller but gives it a new activity instance, so myRep is taken
        // from it again.
        myRep = myRepScreen.recreate().get();
        assertEquals(tiles, ((AdapterView<?>) myRep.findViewById(R.id.contact_module_grid)).getCount());
    }

    @Test
    public void callAndWebsiteHandTheCurrentRepToTheDevice() {
        openMyRep();
        tap(0);
        // The call intent is read only after OK is pressed on the dialog showing the number.
        assertEquals("Call +1 555 0100?", confirm());
        Intent call = shadowOf(myRep).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 555 0100", call.getDataString());

        // Moving to the second page shows that the tiles act on the rep currently shown, not
        // always the first.
        pager.setCurrentItem(1);
        tap(3);
        Intent website = shadowOf(myRep).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.example.com/reps/maria-gomez", website.getDataString());
    }

    @Test
    public void addToContactsWritesTheRepAndAsksBeforeAddingItAgain() {
        // Registered before My Rep opens, so the app's contact inserts reach ContactsProvider's
        // rawContacts and data lists.
        ContactsProvider.register();
        openMyRep();
        tap(2);
        // This confirm answers the add-to-contacts question; the toast then reports success.
        confirm();
        assertEquals(myRep.getString(R.string.my_rep_add_cantact_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ContactsProvider.rawContacts.size());
        List<String> rows = new ArrayList<>();
        for (ContentValues row : ContactsProvider.data) {
            rows.add(row.getAsString(Data.MIMETYPE));
        }
        // One raw contact with five data rows in this order: name, phone, e-mail, organization,
        // photo. Rows 0 and 1 carry the first rep's name and number.
        assertEquals(List.of(StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
                Organization.CONTENT_ITEM_TYPE, Photo.CONTENT_ITEM_TYPE), rows);
        assertEquals("John Carter", ContactsProvider.data.get(0).getAsString(StructuredName.GIVEN_NAME));
        assertEquals("+1 555 0100", ContactsProvider.data.get(1).getAsString(Phone.NUMBER));
        // The database row of the first rep now records that it was added to the contact book.
        assertTrue(reps().get(0).isAddedToContactBook());

        // A second add asks twice: the usual question, then the override warning. Confirming the
        // warning inserts another raw contact rather than replacing the first.
        tap(2);
        confirm();
        assertEquals(myRep.getString(R.string.my_rep_override_contact_data_warning_dialog_content), confirm());
        assertEquals(2, ContactsProvider.rawContacts.size());
    }

    @Test
    public void anEmailToTheRepIsSentUnlessItHoldsAngleBrackets() {
        openMyRep();
        tap(1);
        Intent intent = shadowOf(myRep).getNextStartedActivity();
        // The e-mail tile passes the current rep's id, R1 on the first page, to
        // EmailMessageActivity.
        assertEquals("R1", intent.getStringExtra("Rep_Id"));
        EmailMessageActivity email = Robolectric.buildActivity(EmailMessageActivity.class, intent).setup().get();
        assertEquals("john.carter@northwind.example", text(email.getWindow().getDecorView(), R.id.recipient_email_label));
        // The progress bar going away marks the end of the screen's loading.
        Server.await(() -> email.findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        EditText message = email.findViewById(R.id.message_content_edit_text);
        // Text with angle brackets is refused with the invalid_message toast, and the screen stays
        // open for editing.
        message.setText("Please send me <b>the new dosing guide</b>.");
        email.findViewById(R.id.send_message_button).performClick();
        assertEquals(email.getString(R.string.invalid_message), ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());

        message.setText("Please send me the new dosing guide.");
        email.findViewById(R.id.send_message_button).performClick();
        // Sending is asynchronous; the activity finishing marks that it is done.
        Server.await(email::isFinishing);
        assertEquals(email.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());
        // Exactly one message is stored. It carries the requester name, the rep id as SRId, the
        // rep's address, the plain text and the logged-in user.
        assertEquals(1, Store.list("rep_messages").size());
        JsonObject sent = Store.list("rep_messages").get(0).getAsJsonObject();
        assertEquals("Anna", Store.text(sent, "RequestedName"));
        assertEquals("R1", Store.text(sent, "SRId"));
        assertEquals("john.carter@northwind.example", Store.text(sent, "Email"));
        assertEquals("Please send me the new dosing guide.", Store.text(sent, "Message"));
        assertEquals(App.USER, Store.text(sent, "User"));
    }
}
