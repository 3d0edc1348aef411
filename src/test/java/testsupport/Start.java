package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.activities.HomeActivity;
import com.priveren.zensalio.medinfoportal.modules.home.activities.SplashActivity;
import com.priveren.zensalio.medinfoportal.modules.login.activities.LoginActivity;
import com.zensalio.ink.util.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StartRoutes;
import stubserver.Store;

// The app as the launcher starts it, and the screens that each screen opens next.
public class Start {

    public static SplashActivity launch() {
        // A launcher intent, as from tapping the icon. setup() runs create through resume.
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    // the activity that this one starts next, once the stand-in has answered and the app's delays have passed
    public static Intent next(Activity activity) {
        Server.await(() -> {
            // Each poll advances the main looper's clock 200 ms so delayed starts fire. peek
            // leaves the intent queued for getNextStartedActivity to take.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails, naming both classes, when the intent targets another activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // the logged-in user's launch, up to the home screen and what its sync sets (settings, sections, the cart)
    public static HomeActivity home() {
        HomeActivity home = open(HomeActivity.class, next(launch()));
        // Tabs in the container mean the sync's answer has arrived. The drain then lets its
        // remaining requests finish.
        Server.await(() -> ((ViewGroup) home.findViewById(R.id.tab_container)).getChildCount() > 0);
        Server.drain();
        return home;
    }

    public static LoginActivity logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.username_editText)).setText(email);
        ((EditText) login.findViewById(R.id.password_editText)).setText(password);
        // The login isn't awaited. The caller waits with next().
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    // the country of the stand-in's list ("ll-CC") chosen on a first run, its privacy policy and terms agreed
    public static void agreed(String languageCode) {
        Context context = RuntimeEnvironment.getApplication();
        // The first country with that code. If there is none, get(0) throws.
        JsonObject country = StartRoutes.where("countries", "LanguageCode", languageCode).get(0).getAsJsonObject();
        // "en-US" gives Country_Code "US" and Language_Code "en". Both parts must be two letters.
        Prefs.putString(context, "Country_Code", languageCode.substring(3));
        Prefs.putString(context, "Language_Code", languageCode.substring(0, 2));
        Prefs.putString(context, "Country_Name", Store.text(country, "Title"));
        Prefs.putInt(context, "NameFormat", country.get("NameFormat").getAsInt());
        Prefs.putBoolean(context, "NeedQR", country.get("NeedQR").getAsBoolean());
        // Only the exact text "true" sets the flag.
        Prefs.putBoolean(context, "isCheckCountryInvitationCode", "true".equals(Store.text(country, "NeedInvitation")));
        Prefs.putBoolean(context, "disclaimer_agree", true);
    }
}
