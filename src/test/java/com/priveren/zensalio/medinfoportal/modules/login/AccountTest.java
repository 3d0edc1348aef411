/*
 * Walks account flows from a fresh install. The Start helpers launch the app, accept the terms for
 * a locale and open the matching login screen; each step then follows
 * shadowOf(...).getNextStartedActivity to the next screen. Results are checked on screen, through
 * toasts and started activities, and in the stub server's Auth and Store records, with
 * Server.await and Server.drain waiting out the asynchronous requests. AppSession.loginToken is
 * static state shared by all screens, so tests clear it or read it to tell whether a login took
 * place. The Korean tests simulate the web sign-in returning by calling the web view's client with
 * a redirect URL that carries an authorization code.
 */
package com.priveren.zensalio.medinfoportal.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Start.agreed;
import static testsupport.Start.launch;
import static testsupport.Start.logIn;
import static testsupport.Start.next;
import static testsupport.Start.open;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.ForgetPasswordActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.ForgetPasswordKRActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.LoginActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.LoginKRActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.MediGateLoginActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.RegisterActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.TutorialActivity;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Server;

import stubserver.Auth;
import stubserver.Store;

// The account jobs that hang off the login: registration with the tutorial to the home screen, the password reset
// mail, and Korea's login and password reset through MediGate.
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A first-run install, so each launch goes through terms agreement and login rather than
     * starting logged in.
     */
    @Rule
    public final TestRule install = App.firstRun();

    /**
     * Reaches registration through the English login's cancel button, fills the form and submits
     * it. It returns the screen so callers can check the outcome, whether that is a toast or a
     * started activity.
     */
    private static RegisterActivity register(String email) {
        agreed("en-US");
        LoginActivity login = open(LoginActivity.class, next(launch()));
        login.findViewById(R.id.cancel_button).performClick();
        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        Spinner tas = register.findViewById(R.id.taSpinner);
        // The therapeutic-area spinner is filled from a server answer; selecting before the
        // adapter exists would fail.
        Server.await(() -> tas.getAdapter() != null);
        // Position 2 is the entry the first test expects to be stored as TA Oncology.
        tas.setSelection(2);
        // The spinner delivers its selection callback through the main looper; idling it makes the
        // choice take effect before submit.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) register.findViewById(R.id.firstName)).setText("Ben");
        ((EditText) register.findViewById(R.id.lastName)).setText("Carter");
        ((EditText) register.findViewById(R.id.emailInput)).setText(email);
        ((EditText) register.findViewById(R.id.passwordInput)).setText("Secret123");
        // Submits the form. Invalid input shows a toast right away, while valid input is sent to
        // the server.
        register.findViewById(R.id.btn1).performClick();
        return register;
    }

    @Test
    public void aRegisteredUserGoesThroughTheTutorialHomeAndLogsInAgain() {
        RegisterActivity register = register("ben.carter@example.com");
        // A successful registration starts the tutorial, and the stored user keeps the chosen area
        // and the agreed locale as LanguageCode.
        TutorialActivity tutorial = open(TutorialActivity.class, next(register));
        JsonObject user = Auth.userByEmail("ben.carter@example.com");
        assertEquals("Oncology", Store.text(user, "TA"));
        assertEquals("en-US", Store.text(user, "LanguageCode"));

        ViewPager pages = tutorial.findViewById(R.id.onboarding);
        // The start button stays hidden until the pager reaches its last page, getCount() - 1.
        assertEquals(View.GONE, tutorial.findViewById(R.id.btn_start_ipad).getVisibility());
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        tutorial.findViewById(R.id.btn_start_ipad).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());

        // Clearing the static token first means the later assertNotNull can only pass if this
        // login sets a token, not one left over from registration.
        AppSession.loginToken = null;
        LoginActivity login = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ben.carter@example.com", "Secret123");
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
        assertNotNull(AppSession.loginToken);
    }

    @Test
    public void anInvalidEmailOrAWeakPasswordIsNotRegistered() {
        // An address with nothing after the @ fails the client-side check, so no user is created
        // on the server.
        RegisterActivity register = register("ben.carter@");
        assertEquals(register.getString(R.string.message_notavaliable_email), ShadowToast.getTextOfLatestToast());
        assertNull(Auth.userByEmail("ben.carter@"));

        ((EditText) register.findViewById(R.id.emailInput)).setText("ben.carter@example.com");
        ((EditText) register.findViewById(R.id.passwordInput)).setText("erable");
        // Resubmits with a valid email but a password the screen rejects, which shows
        // message_notavaliable_password.
        register.findViewById(R.id.btn1).performClick();
        assertEquals(register.getString(R.string.message_notavaliable_password), ShadowToast.getTextOfLatestToast());
        // Draining lets any request already sent finish, so the null user below is not just a race
        // with an unfinished call.
        Server.drain();
        assertNull(Auth.userByEmail("ben.carter@example.com"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void anEmailAlreadyRegisteredGetsItsMessage() {
        // App.USER already exists on the server. The duplicate comes back asynchronously as the
        // error_message_102 toast, which is why the test waits for it.
        RegisterActivity register = register(App.USER);
        Server.await(() -> register.getString(R.string.error_message_102).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /**
     * Opens the reset screen from the login's link text, types the email and submits; it returns
     * the screen for the caller's checks.
     */
    private static ForgetPasswordActivity forgetPassword(String email) {
        agreed("en-US");
        LoginActivity login = open(LoginActivity.class, next(launch()));
        login.findViewById(R.id.linkTxt).performClick();
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        ((EditText) reset.findViewById(R.id.forgot_email_input)).setText(email);
        reset.findViewById(R.id.submit_button).performClick();
        return reset;
    }

    @Test
    public void aForgottenPasswordIsMailedAndTheLoginShown() {
        ForgetPasswordActivity reset = forgetPassword(App.USER);
        // A successful reset goes back to the login, shows the success toast and records one
        // password_resets entry that holds the email.
        assertEquals(LoginActivity.class.getName(), next(reset).getComponent().getClassName());
        assertEquals(reset.getString(R.string.forget_password_reset_success), ShadowToast.getTextOfLatestToast());
        assertEquals(App.USER, Store.text(Store.list("password_resets").get(0).getAsJsonObject(), "Email"));
    }

    @Test
    public void aPasswordResetNeedsAValidEmail() {
        // A value with no domain gets the invalid-email toast. The blank single space that follows
        // gets the null-email toast, so input that is only whitespace counts as empty.
        ForgetPasswordActivity reset = forgetPassword("anna.lee");
        assertEquals(reset.getString(R.string.forget_password_error_email), ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.forgot_email_input)).setText(" ");
        reset.findViewById(R.id.submit_button).performClick();
        assertEquals(reset.getString(R.string.forget_password_null_email), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt reached the server.
        assertEquals(0, Store.list("password_resets").size());
    }

    // MediGate's sign-in page, as Korea's login opens it: the web view that MediGate redirects with the code
    private static MediGateLoginActivity mediGate() {
        // A ko-KR agreement makes the launch open LoginKRActivity instead of LoginActivity.
        agreed("ko-KR");
        LoginKRActivity login = open(LoginKRActivity.class, next(launch()));
        login.findViewById(R.id.login_kr_button).performClick();
        MediGateLoginActivity mediGate = open(MediGateLoginActivity.class, shadowOf(login).getNextStartedActivity());
        WebView web = mediGate.findViewById(R.id.web_view);
        // Only the authorization endpoint and response_type=code are checked; the rest of the
        // query is free to vary.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://sign.medigate.net/oauth/Authorization.do?response_type=code"));
        return mediGate;
    }

    @Test
    public void koreaLogsInThroughMediGateToTheTutorial() {
        MediGateLoginActivity mediGate = mediGate();
        WebView web = mediGate.findViewById(R.id.web_view);
        // Feeding the app-scheme redirect to shouldOverrideUrlLoading stands for the sign-in page
        // returning. The screen pulls out the code, exchanges it, and starts the tutorial.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "exampleapp?code=c0de-parksy-77");
        assertEquals(TutorialActivity.class.getName(), next(mediGate).getComponent().getClassName());
        // MediGate's new user is the app's user now, logged in
        JsonObject user = Auth.userByEmail("seoyeon.park@example.com");
        assertEquals("mg-parksy", Store.text(user, "SystemId"));
        assertEquals("Park Seo-yeon", Store.text(user, "FirstName"));
        // Both the stored login flag and the static token are set.
        assertTrue(Prefs.getBoolean(mediGate, "Is_Login_Success"));
        assertNotNull(AppSession.loginToken);
    }

    // MediGate sends the login's state back after the code: only the code is exchanged
    @Test
    public void theStateAfterTheCodeIsNotPartOfIt() {
        MediGateLoginActivity mediGate = mediGate();
        WebView web = mediGate.findViewById(R.id.web_view);
        // A state parameter after the code, even an empty one, still leads to the tutorial, so
        // only the part before the ampersand is used as the code.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "exampleapp?code=c0de-parksy-77&state=");
        assertEquals(TutorialActivity.class.getName(), next(mediGate).getComponent().getClassName());
    }

    @Test
    public void aCodeThatMediGateDidNotGiveShowsItsError() {
        WebView web = mediGate().findViewById(R.id.web_view);
        // For an unknown code, the server's error and description appear joined by a colon in a
        // toast, and no token is set.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "exampleapp?code=forged");
        Server.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("invalid_grant:The authorization code is not valid.", ShadowToast.getTextOfLatestToast());
        assertNull(AppSession.loginToken);
    }

    @Test
    public void koreasPasswordResetIsMediGatesPage() {
        agreed("ko-KR");
        LoginKRActivity login = open(LoginKRActivity.class, next(launch()));
        // On the Korean login this link opens ForgetPasswordKRActivity, which loads an external
        // password page in a web view rather than a native form.
        login.findViewById(R.id.applicationForm_link).performClick();
        ForgetPasswordKRActivity reset = open(ForgetPasswordKRActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("https://www.medigate.net/user/member.do?cmd=findForm&findType=PASSWD",
                shadowOf((WebView) reset.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
