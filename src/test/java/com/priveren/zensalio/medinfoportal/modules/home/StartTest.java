/*
 * Runs the app's start under Robolectric, with the App.firstRun rule around each test. Start's
 * launch gives the SplashActivity, next gives the intent a screen started, and open builds the
 * next screen from that intent. Helpers read the home screen's tab labels, its SectionFragments
 * and their tile texts. Tests cover the country chosen from the device locale or on the wheel,
 * agreement and login, a restored encrypted token, where every tile and More row leads,
 * recreation, version dialogs, the manifest's permissions and the global TA and brand dialog.
 */
package com.priveren.zensalio.medinfoportal.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Start.agreed;
import static testsupport.Start.launch;
import static testsupport.Start.logIn;
import static testsupport.Start.next;
import static testsupport.Start.open;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.articles.activities.ArticlesActivity;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.activities.DigitalToolsActivity;
import com.priveren.zensalio.medinfoportal.modules.education.activities.EducationActivity;
import com.priveren.zensalio.medinfoportal.modules.faqs.activities.FaqsActivity;
import com.priveren.zensalio.medinfoportal.modules.greeting.activities.GreetingActivity;
import com.priveren.zensalio.medinfoportal.modules.guidelines.activities.GuidelinesActivity;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.home.activities.MoreActivity;
import com.priveren.zensalio.medinfoportal.modules.home.activities.SplashActivity;
import com.priveren.zensalio.medinfoportal.modules.home.fragments.SectionFragment;
import com.priveren.zensalio.medinfoportal.modules.login.activities.DisclaimerActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.LoginActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.PrivacyPolicyActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.SelectCountryActivity;
import com.priveren.zensalio.medinfoportal.modules.login.view.WheelView;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.activities.MedicalLetterActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.PubMedActivity;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities.MeetingSurveyActivity;
import com.priveren.zensalio.medinfoportal.modules.news.activities.NewsActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductActivity;
import com.priveren.zensalio.medinfoportal.modules.setting.fragments.SettingsFragment;
import com.priveren.zensalio.medinfoportal.modules.slides.activities.SlidesActivity;
import com.priveren.zensalio.medinfoportal.modules.webbrowser.activities.WebBrowserActivity;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.google.gson.JsonObject;
import com.zensalio.ink.util.CryptoUtils;
import com.zensalio.ink.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import testsupport.App;
import testsupport.Screens;
import testsupport.Server;
import testsupport.Start;

import stubserver.Auth;
import stubserver.Store;

// The app's start as the launcher starts it: the first run's country, privacy policy, terms and login up to the home
// screen's tabs from the stand-in's sync and sections, a logged-in user's next launch, and the home screen's routes.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Wraps every test; tests that need a logged-in user add App.loggedIn or launchIn on top of
     * it.
     */
    @Rule
    public final TestRule install = App.firstRun();

    private static void agree(Activity activity, int buttonBar) {
        // Waits for the text to load, then presses the bar's second button. R.id.bottombar selects
        // the privacy-policy text view; any other id selects the terms text.
        Server.await(() -> ((TextView) activity.findViewById(buttonBar == R.id.bottombar
                ? R.id.privacyPolicy_policytext : R.id.disclaimer_content)).length() > 0);
        ((ViewGroup) activity.findViewById(buttonBar)).getChildAt(1).performClick();
    }

    private static List<String> tabs(HomeActivity home) {
        ViewGroup tabs = home.findViewById(R.id.tab_container);
        // Tabs appear only once the sections arrive, so their count is awaited before the labels
        // are read in tab order.
        Server.await(() -> tabs.getChildCount() > 0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            labels.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tab_label)).getText().toString());
        }
        return labels;
    }

    /**
     * Public for other tests. The list follows the fragment manager's order, which these tests
     * take as the tab order, with Resources first.
     */
    public static List<SectionFragment> sections(HomeActivity home) {
        List<SectionFragment> sections = new ArrayList<>();
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (fragment instanceof SectionFragment) {
                sections.add((SectionFragment) fragment);
            }
        }
        return sections;
    }

    public static AdapterView<?> grid(SectionFragment section) {
        return section.getView().findViewById(R.id.section_module_grid);
    }

    // a tile's text, and its count of new items where it shows one
    private static String tile(AdapterView<?> grid, int position) {
        // The view comes straight from the adapter, so it reflects gridItems without needing a
        // laid-out grid.
        View tile = grid.getAdapter().getView(position, null, grid);
        // A visible corner appends its text: a count of 4 gives "Messages 4", while a hidden
        // corner leaves just the title, as with "MedInfo".
        TextView corner = tile.findViewById(R.id.module_corner);
        return ((TextView) tile.findViewById(R.id.module_title)).getText()
                + (corner.getVisibility() == View.VISIBLE ? " " + corner.getText() : "");
    }

    @Test
    public void firstRunChoosesTheDevicesCountryAgreesAndLogsInToTheSyncedHome() {
        // Under the default locale the splash skips the country wheel and starts the privacy
        // policy, passing the country's name.
        Intent privacyIntent = next(launch());
        assertEquals("United States", privacyIntent.getStringExtra("Country_Name"));
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class, privacyIntent);
        agree(privacy, R.id.bottombar);
        assertTrue(((TextView) privacy.findViewById(R.id.privacyPolicy_policytext)).getText().toString().startsWith("Privacy Policy"));

        DisclaimerActivity disclaimer = open(DisclaimerActivity.class, next(privacy));
        agree(disclaimer, R.id.disclaimer_button_bar);
        assertTrue(((TextView) disclaimer.findViewById(R.id.disclaimer_content)).getText().toString().startsWith("Terms of Use"));
        assertTrue(Prefs.getBoolean(disclaimer, "disclaimer_agree"));

        // logIn fills and submits the form; the screen it starts next must be the home.
        LoginActivity login = logIn(open(LoginActivity.class, next(disclaimer)), App.USER, "Passw0rd!");
        HomeActivity home = open(HomeActivity.class, next(login));
        assertEquals(Arrays.asList("Resources", "Meetings", "Products", "More"), tabs(home));
        // the sync's counts of the user's new items since the times sent (none yet: all of them)
        AdapterView<?> resources = grid(sections(home).get(0));
        // (the deleted, archived and unpublished ones, which the lists leave out, uncounted)
        assertEquals("Messages 4", tile(resources, 0));
        assertEquals("Greetings 3", tile(resources, 1));
        assertEquals("Medical Letters 4", tile(resources, 2));
        // (the Android tools, as the list shows them)
        assertEquals("Digital Tools 3", tile(resources, 4));
        assertEquals("Articles 3", tile(resources, 5));
        // Its corner is hidden, so only the title is read; tiles 3 and 6 to 8 are not checked
        // here.
        assertEquals("MedInfo", tile(resources, 9));
    }

    @Test
    public void aCountryNotServedIsChosenOnTheWheel() {
        Locale device = Locale.getDefault();
        // A locale whose country is not on the served list leads to SelectCountryActivity instead
        // of the policy.
        Locale.setDefault(Locale.GERMANY);
        try {
            SelectCountryActivity select = open(SelectCountryActivity.class, next(launch()));
            WheelView wheel = select.findViewById(R.id.wheel_view);
            // the wheel let go one row down: its second country, Mexico, stops in the middle
            wheel.scrollTo(0, ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
            // Releasing the touch lets the wheel settle on the nearest row; the 500 ms idle lets
            // that settling finish before the confirm.
            wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            select.findViewById(R.id.btn_confirm_country_selection).performClick();
            Intent privacy = shadowOf(select).getNextStartedActivity();
            assertEquals("MX", privacy.getStringExtra("Country_Code"));
            // The choice is stored as the country name and as the NeedQR flag, and the policy that
            // follows is the chosen country's text.
            assertEquals("Mexico", Prefs.getString(select, "Country_Name"));
            assertTrue(Prefs.getBoolean(select, "NeedQR"));
            PrivacyPolicyActivity policy = open(PrivacyPolicyActivity.class, privacy);
            Server.await(() -> ((TextView) policy.findViewById(R.id.privacyPolicy_policytext)).length() > 0);
            assertTrue(((TextView) policy.findViewById(R.id.privacyPolicy_policytext)).getText().toString().startsWith("Aviso"));
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            Locale.setDefault(device);
        }
    }

    @Test
    public void theDevicesCountryServedInAnotherLanguageStoresTheListsLanguage() {
        Locale device = Locale.getDefault();
        // English for Taiwan: the stored Language_Code comes from the country's entry, zh, not
        // from the device's en.
        Locale.setDefault(new Locale("en", "TW"));
        try {
            SplashActivity splash = launch();
            assertEquals("Taiwan", next(splash).getStringExtra("Country_Name"));
            assertEquals("zh", Prefs.getString(splash, "Language_Code"));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldKeepsTheLogin() {
        // Presets the country and the agreements, so launch goes straight to the login.
        agreed("en-US");
        LoginActivity login = open(LoginActivity.class, next(launch()));

        // Empty fields get their toast at once with no await; a wrong password needs the server's
        // answer, so its toast is awaited.
        logIn(login, "", "Passw0rd!");
        assertEquals(login.getString(R.string.valid_username), ShadowToast.getTextOfLatestToast());
        logIn(login, App.USER, "");
        assertEquals(login.getString(R.string.valid_password), ShadowToast.getTextOfLatestToast());
        logIn(login, App.USER, "wrong");
        Server.await(() -> login.getString(R.string.error_message_101).equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started and the button keeps its listener, so the user can try again.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.login_button).hasOnClickListeners());
    }

    @Test
    public void aLoggedInUsersNextLaunchGoesHomeWithItsTokenRestored() {
        App.loggedIn(RuntimeEnvironment.getApplication());
        // The session token is saved here before it is cleared below.
        String token = AppSession.loginToken;
        // where the login keeps the token: encrypted under a key of its own
        Prefs.putString(RuntimeEnvironment.getApplication(), "QR_Code", "key");
        Prefs.putString(RuntimeEnvironment.getApplication(), "Access_Token", CryptoUtils.encrypt("key", token));
        // With the token cleared, the next assertion passes only if startup decrypts Access_Token
        // with the QR_Code key.
        AppSession.loginToken = null;

        HomeActivity home = open(HomeActivity.class, next(launch()));
        assertEquals(token, AppSession.loginToken);
        assertEquals(Arrays.asList("Resources", "Meetings", "Products", "More"), tabs(home));
    }

    @Test
    public void eachTileOpensItsModuleAndMoreListsTheOtherSections() {
        App.loggedIn(RuntimeEnvironment.getApplication());
        HomeActivity home = open(HomeActivity.class, next(launch()));
        tabs(home);
        // One entry per tile, across all sections in order. opened holds the started class, or
        // null when the intent has no component. extras holds flag:URL, with -1 when
        // MeetingListFlag is missing.
        List<Class<?>> opened = new ArrayList<>();
        List<String> extras = new ArrayList<>();
        for (SectionFragment section : sections(home)) {
            AdapterView<?> grid = grid(section);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // A freshly built tile view, with the index as position and id, stands in for a
                // tap.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                Intent intent = shadowOf(home).getNextStartedActivity();
                opened.add(intent.getComponent() == null ? null : classOf(intent));
                extras.add(intent.getIntExtra("MeetingListFlag", -1) + ":" + intent.getStringExtra("Module_URL"));
            }
        }
        // Twelve resource tiles, five meeting tiles and four product tiles. The two invitation
        // tiles differ only in their list flag.
        assertEquals(Arrays.asList(NewsActivity.class, GreetingActivity.class, MedicalLetterActivity.class, EducationActivity.class,
                DigitalToolsActivity.class, ArticlesActivity.class, SlidesActivity.class, GuidelinesActivity.class, FaqsActivity.class,
                MedInfoActivity.class, PubMedActivity.class, WebBrowserActivity.class,
                MeetingInvitationActivity.class, MeetingInvitationActivity.class, MeetingMaterialActivity.class,
                MeetingPlaybackActivity.class, MeetingSurveyActivity.class,
                ProductActivity.class, ProductActivity.class, ProductActivity.class, ProductActivity.class), opened);
        // Index 11, the web browser tile, has no flag and gets its module URL. Indices 12 and 13,
        // the invitation tiles routed through HomeLinkRouter, carry flags 0 and 1 and no URL.
        assertEquals("-1:https://www.example.com/portal", extras.get(11));
        assertEquals("0:null", extras.get(12));
        assertEquals("1:null", extras.get(13));

        ListView more = home.findViewById(R.id.more_list);
        // More lists the sections not shown as tabs; row 1 opens Settings inside MoreActivity.
        assertEquals(Arrays.asList("My Rep", "Settings", "Browser"), Screens.texts(more, R.id.more_module_title));
        more.performItemClick(null, 1, 1);
        MoreActivity settings = open(MoreActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.action_bar_title)).getText().toString());
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.more_activity_fragment_container) instanceof SettingsFragment);
    }

    @Test
    public void theTabsTilesComeBackWhenTheSystemRecreatesTheHome() {
        App.loggedIn(RuntimeEnvironment.getApplication());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next(launch())).setup();
        // Waits for the sections, so the count compared below comes from a built grid.
        Server.await(() -> !sections(home.get()).isEmpty());
        int tiles = grid(sections(home.get()).get(0)).getCount();
        // Recreation rebuilds the fragments from their saved arguments; equal counts show the
        // section came back through the Bundle that setSection filled.
        home.recreate();
        assertEquals(tiles, grid(sections(home.get()).get(0)).getCount());
    }

    @Test
    public void moresBrowserOpensItsPageAfterTheNotice() {
        App.loggedIn(RuntimeEnvironment.getApplication());
        // More's row 2 is Browser. Its MoreActivity shows a notice that btn_next passes before the
        // page loads.
        HomeActivity home = Start.home();
        ((ListView) home.findViewById(R.id.more_list)).performItemClick(null, 2, 2);
        MoreActivity browser = open(MoreActivity.class, shadowOf(home).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        assertEquals("https://www.example.com/portal",
                shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
    }

    // the launch of a logged-in user of the country
    private static HomeActivity launchIn(String languageCode, String email) {
        // Stores the country and agreements for the language code, marks the login as successful
        // and issues a token for the given account. It then opens home and waits for its first
        // dialog.
        agreed(languageCode);
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "Is_Login_Success", true);
        AppSession.loginToken = Auth.issueToken(email);
        HomeActivity home = open(HomeActivity.class, next(launch()));
        Server.await(() -> ShadowDialog.getLatestDialog() != null);
        return home;
    }

    @Test
    public void aCountrysNewerVersionIsOfferedAndAMandatoryOneClosesTheAppUntilInstalled() {
        HomeActivity mexico = launchIn("es-MX", "maria.lopez@example.com");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(mexico.getString(R.string.text_app_out_of_date),
                ((TextView) offer.findViewById(R.id.messageView)).getText().toString());
        offer.findViewById(R.id.btn_later).performClick();
        assertFalse(mexico.isFinishing());

        // Without the reset, launchIn's await would pass at once on the Mexico dialog.
        ShadowDialog.reset();
        HomeActivity korea = launchIn("ko-KR", "minjun.kim@example.com");
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // A mandatory update hides Later, so Update is the only way on.
        assertEquals(View.GONE, upgrade.findViewById(R.id.btn_later).getVisibility());
        upgrade.findViewById(R.id.btn_update).performClick();
        assertEquals("https://downloads.example/install/kr", shadowOf(korea).getNextStartedActivity().getDataString());
        // The finish shows only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(korea.isFinishing());
    }

    @Test
    public void aBrowserSectionShownAsATabLoadsItsPage() {
        HomeActivity korea = launchIn("ko-KR", "minjun.kim@example.com");
        // This account's sections include a browser shown as a tab, whose WebView loads the
        // section's URL.
        assertEquals("https://www.example.com/kr",
                shadowOf((WebView) korea.findViewById(R.id.browser_webview)).getLastLoadedUrl());
    }

    // the camera, My Rep's call and contact, the meeting's calendar entry: granted at install, as the app never asks
    @Test
    public void theAppTargetsAnSdkThatGrantsItsPermissionsAtInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // API 22 or lower, so Android grants requested permissions at install; the next check
        // proves the manifest requests all six.
        assertTrue(info.applicationInfo.targetSdkVersion <= Build.VERSION_CODES.LOLLIPOP_MR1);
        assertTrue(Arrays.asList(info.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)));
    }

    // the home screen of a country whose users choose one TA and brand for all: it asks for the profile's
    private static Dialog profileDialog() {
        App.loggedIn(RuntimeEnvironment.getApplication());
        JsonObject global = new JsonObject();
        global.addProperty("Key", "IsGlobalTABrandFilter");
        global.addProperty("Value", "true");
        // Added to the first record of Store's settings list before launch, so the home reads the
        // global-filter flag when it loads its settings.
        Store.list("settings").get(0).getAsJsonObject().getAsJsonArray("Settings").add(global);
        // tabs waits until the home has loaded; by then the latest dialog is the profile dialog.
        tabs(open(HomeActivity.class, next(launch())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.chostValueTa)).setSelection(1);
        // Idling lets the TA spinner's selection listener run before the brand is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.chostValueBrand)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aGlobalFilterAsksForTheProfilesTaAndBrandAndKeepsThem() {
        profileDialog().findViewById(R.id.btn_apply_filter).performClick();
        // Position 1 in each spinner stores these TA and brand values. The apply is awaited
        // through the brand preference, and the TA is also copied to MeetingInvitationTA.
        Server.await(() -> "11".equals(Prefs.getString(RuntimeEnvironment.getApplication(), "ProfileBrand")));
        assertEquals("1", Prefs.getString(RuntimeEnvironment.getApplication(), "ProfileTA"));
        assertEquals("1", Prefs.getString(RuntimeEnvironment.getApplication(), "MeetingInvitationTA"));
    }

    @Test
    public void aProfileAppliedOfflineGetsTheNotice() {
        Dialog dialog = profileDialog();
        // With no active network the app sees no connection, and applying shows the
        // language_change_back notice.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        dialog.findViewById(R.id.btn_apply_filter).performClick();
        assertEquals(dialog.getContext().getString(R.string.language_change_back),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Turns the intent's component name back into its class; a name that cannot be loaded
            // fails the test.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
