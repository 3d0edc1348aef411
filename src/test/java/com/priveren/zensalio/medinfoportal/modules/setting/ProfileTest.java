/*
 * Robolectric tests of the settings reached from the home screen: the profile screen and its edit,
 * the password change, Korea's profile, and the privacy policy and terms shown again. Each test
 * builds its screens with Robolectric, waits on Server.await for server answers, and checks the
 * views and toasts. Some tests also read the user's stored fields through Store and Auth to see
 * what the server kept. The profile and edit helpers wait until the data is on screen, so the
 * tests only act on loaded screens. Static helpers from Start launch the app, open activities and
 * log in.
 */
package com.priveren.zensalio.medinfoportal.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Start.agreed;
import static testsupport.Start.launch;
import static testsupport.Start.logIn;
import static testsupport.Start.next;
import static testsupport.Start.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.home.activities.MoreActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.DisclaimerActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.LoginActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.PrivacyPolicyActivity;
import com.priveren.zensalio.medinfoportal.modules.setting.activities.ChangePasswordActivity;
import com.priveren.zensalio.medinfoportal.modules.setting.activities.KoreaProfileActivity;
import com.priveren.zensalio.medinfoportal.modules.setting.activities.KoreaProfileEditActivity;
import com.priveren.zensalio.medinfoportal.modules.setting.activities.ProfileActivity;
import com.priveren.zensalio.medinfoportal.modules.setting.activities.ProfileEditActivity;
import com.priveren.zensalio.medinfoportal.settings.AppSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Filters;
import testsupport.Server;

import stubserver.Auth;
import stubserver.Store;

// The settings of the home screen: the profile through HcpInfo and its edits, the password, Korea's profile, and the
// privacy policy and terms to read again.
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Each test runs with the user App provides, whose email is App.USER.
     */
    @Rule
    public final TestRule user = App.loggedInUser();

    /**
     * The helper reads the text of any TextView by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Running the main looper's queued tasks lets the spinner's selection listener fire before the
     * test goes on.
     */
    private static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsOpenTheProfileAndThePoliciesToReadAgain() {
        // The app is launched and the home screen is built from the intent the launch started.
        HomeActivity home = open(HomeActivity.class, next(launch()));
        // The tabs are added only after home has loaded, so the more list is ready to click.
        Server.await(() -> ((ViewGroup) home.findViewById(R.id.tab_container)).getChildCount() > 0);
        ((ListView) home.findViewById(R.id.more_list)).performItemClick(null, 1, 1);
        MoreActivity settings = open(MoreActivity.class, shadowOf(home).getNextStartedActivity());

        settings.findViewById(R.id.settings_profile).performClick();
        // Only the target of the profile intent is checked here, because the other tests cover the
        // profile itself.
        assertEquals(ProfileActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.settings_privacy_policy).performClick();
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class, shadowOf(settings).getNextStartedActivity());
        // The policy text is fetched, so the wait ends when it has arrived.
        Server.await(() -> text(privacy, R.id.privacyPolicy_policytext).startsWith("Privacy Policy"));
        // Reopened from settings, the policy hides its bottom bar, as the terms screen below hides
        // its button bar.
        assertEquals(View.GONE, privacy.findViewById(R.id.bottombar).getVisibility());
        settings.findViewById(R.id.settings_disclaimer).performClick();
        DisclaimerActivity terms = open(DisclaimerActivity.class, shadowOf(settings).getNextStartedActivity());
        Server.await(() -> text(terms, R.id.disclaimer_content).startsWith("Terms of Use"));
        assertEquals(View.GONE, terms.findViewById(R.id.disclaimer_button_bar).getVisibility());
    }

    // the profile as the settings open it, once HcpInfo has answered
    private static ProfileActivity profile() {
        // The agreements are recorded with the en-US locale before the profile is built.
        agreed("en-US");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
        // The body becomes visible only once the profile data is shown.
        Server.await(() -> profile.findViewById(R.id.setting_profile_body).getVisibility() == View.VISIBLE);
        return profile;
    }

    // its edit screen with the TAs of the user's country
    private static ProfileEditActivity edit(ProfileActivity profile) {
        // On the profile, rightAction opens the edit screen.
        profile.findViewById(R.id.rightAction).performClick();
        ProfileEditActivity edit = open(ProfileEditActivity.class, shadowOf(profile).getNextStartedActivity());
        // The TA spinner is filled from the server, so a count of 3 means the country's TAs have
        // arrived.
        Server.await(() -> ((Spinner) edit.findViewById(R.id.setting_profile_edit_therapeutic_area)).getCount() == 3);
        return edit;
    }

    @Test
    public void aChangedProfileIsWhatHcpInfoAnswersNext() {
        ProfileActivity profile = profile();
        assertEquals("General Hospital", text(profile, R.id.setting_profile_hospital));
        ProfileEditActivity edit = edit(profile);
        // The email field is filled in with the logged-in user's address.
        assertEquals(App.USER, text(edit, R.id.setting_profile_edit_email));
        // TA position 2 is Oncology, which the reloaded profile shows below.
        select(edit, R.id.setting_profile_edit_therapeutic_area, 2);
        ((EditText) edit.findViewById(R.id.setting_profile_edit_hospital)).setText("City Clinic");
        ((EditText) edit.findViewById(R.id.setting_profile_edit_password)).setText("wrong-password");
        edit.findViewById(R.id.rightAction).performClick();
        // the password proves the user
        Server.await(() -> edit.getString(R.string.error_message_101).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.setting_profile_edit_password)).setText("Passw0rd!");
        edit.findViewById(R.id.rightAction).performClick();
        // With the right password the save succeeds and the edit closes itself.
        Server.await(edit::isFinishing);
        assertEquals(edit.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        // A fresh profile loads from the server again, so the values below prove what was stored,
        // not what the edit screen held.
        ProfileActivity again = profile();
        assertEquals("City Clinic", text(again, R.id.setting_profile_hospital));
        // The first name was not touched and stays as it was.
        assertEquals("Anna", text(again, R.id.setting_profile_firstname));
        assertEquals("Oncology", text(again, R.id.setting_profile_therapeutic_area));
    }

    @Test
    public void aNewPasswordIsTheOneTheLoginTakes() {
        ProfileEditActivity edit = edit(profile());
        edit.findViewById(R.id.setting_profile_edit_change_password).performClick();
        ChangePasswordActivity change = open(ChangePasswordActivity.class, shadowOf(edit).getNextStartedActivity());
        ((EditText) change.findViewById(R.id.change_password_new)).setText("N3wSecret");
        ((EditText) change.findViewById(R.id.change_password_confirm)).setText("N3wSecre");
        change.findViewById(R.id.rightAction).performClick();
        // A mismatched confirmation is caught on the device, so the toast is there at once without
        // waiting.
        assertEquals(change.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.change_password_confirm)).setText("N3wSecret");
        change.findViewById(R.id.rightAction).performClick();
        Server.await(change::isFinishing);
        assertEquals(change.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        // The password change leaves the user's other stored fields as they were, such as the
        // hospital.
        assertEquals("General Hospital", Store.text(Auth.userByEmail(App.USER), "HospitalName"));

        // Clearing the token logs the user out, so the login below really uses the new password.
        AppSession.loginToken = null;
        LoginActivity login = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), App.USER, "N3wSecret");
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
        // A successful login stores a new token.
        assertNotNull(AppSession.loginToken);
    }

    // offline, the edit screen opens and says that it cannot connect
    @Test
    public void theEditOpenedOfflineSaysItCannotConnect() {
        ProfileActivity profile = profile();
        profile.findViewById(R.id.rightAction).performClick();
        // The network is cut after the click but before the edit is built, so it is the edit
        // screen's own check that finds no connection.
        shadowOf((ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProfileEditActivity edit = open(ProfileEditActivity.class, shadowOf(profile).getNextStartedActivity());
        // The message appears in a dialog, not in a toast.
        assertEquals(edit.getString(R.string.please_try_it_again_later),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout_message)).getText().toString());
    }

    private static KoreaProfileActivity koreaProfile() {
        KoreaProfileActivity profile = Robolectric.buildActivity(KoreaProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KoreaProfileActivity.class)).setup().get();
        // The content layout turns visible only after the profile has loaded.
        Server.await(() -> profile.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static String row(Activity activity, int row) {
        // Each profile row is a view holding a dataValue TextView.
        return ((TextView) activity.findViewById(row).findViewById(R.id.dataValue)).getText().toString();
    }

    @Test
    public void koreasProfileChangesItsEmailTaAndBrand() {
        // a user of MediGate's sign-in, with the TAs and brands of the home screen's sync
        agreed("ko-KR");
        // Filters.synced is called with false before the profile opens.
        Filters.synced(RuntimeEnvironment.getApplication(), false);
        // A token is issued straight for this user, so no login screen runs.
        AppSession.loginToken = Auth.issueToken("minjun.kim@example.com");
        KoreaProfileActivity profile = koreaProfile();
        assertEquals("Kim Min-jun", row(profile, R.id.profileUserName));
        assertEquals("mg-kimmj", row(profile, R.id.profileSystemId));
        assertEquals("Brand A", row(profile, R.id.brandRow));
        profile.findViewById(R.id.rightAction).performClick();
        // The edit is started for a result, and the intent is kept so the result can be delivered
        // back below.
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        KoreaProfileEditActivity edit = open(KoreaProfileEditActivity.class, intent);
        select(edit, R.id.therapeuticAreaSpinner, 2);
        // Brand position 1 becomes Brand C once saved, stored as BrandId "21".
        select(edit, R.id.brandSpinner, 1);
        EditText email = edit.findViewById(R.id.emailInput);
        email.setText("minjun.kim@");
        edit.findViewById(R.id.rightAction).performClick();
        // An address with nothing after "@" is rejected on the device with the invalid-email
        // message.
        assertEquals(edit.getString(R.string.hcp_info_error_message_email_invalid), ShadowToast.getTextOfLatestToast());

        email.setText("mj.kim@example.com");
        edit.findViewById(R.id.rightAction).performClick();
        Server.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not pass the result back by itself, so receiveResult hands it to the
        // profile, which then updates its brand row without reloading.
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Brand C", row(profile, R.id.brandRow));
        // The server now finds the user under the new email, with the new brand id.
        assertEquals("21", Store.text(Auth.userByEmail("mj.kim@example.com"), "BrandId"));

        // A freshly built profile checks that the server kept the email, TA and brand.
        KoreaProfileActivity again = koreaProfile();
        assertEquals("mj.kim@example.com", row(again, R.id.emailRow));
        assertEquals("Oncology", row(again, R.id.therapeuticAreaRow));
        assertEquals("Brand C", row(again, R.id.brandRow));
    }
}
