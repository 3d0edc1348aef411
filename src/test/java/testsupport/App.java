package testsupport;

import android.content.Context;

import com.priveren.zensalio.medinfoportal.database.TestDatabase;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.util.Prefs;

import stubserver.Auth;

// The state that the app's first run and a login leave behind, for tests that start a module's screen.
public class App {

    public static final String USER = "anna.lee@example.com";

    // a new install's empty database, the country chosen on the first run, and the token the stand-in issued at login
    public static void loggedIn(Context context) {
        TestDatabase.reset(context);
        Prefs.putString(context, "Country_Code", "US");
        Prefs.putString(context, "Language_Code", "en");
        Prefs.putString(context, "Country_Name", "United States");
        Prefs.putBoolean(context, "Is_Login_Success", true);
        AppConfig.country = "United States";
        AppSession.loginToken = Auth.issueToken(USER);
    }
}
