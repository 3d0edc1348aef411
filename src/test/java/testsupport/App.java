package testsupport;

import android.content.Context;

import com.priveren.zensalio.medinfoportal.database.TestDatabase;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.util.Prefs;

import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import stubserver.Auth;

// The state that the app's first run and a login leave behind, for tests that start a module's screen.
public class App {

    public static final String USER = "anna.lee@example.com";

    // a new install's empty database, the country chosen on the first run, and the token the stand-in issued at login
    public static void loggedIn(Context context) {
        // Every test starts from an empty database.
        TestDatabase.reset(context);
        // AppConfig's fields are static, so they are set here instead of relying on what an
        // earlier test left.
        AppConfig.cartEnabled = false;
        AppConfig.topShoppingCartEnabled = false;
        Prefs.putString(context, "Country_Code", "US");
        Prefs.putString(context, "Language_Code", "en");
        Prefs.putString(context, "Country_Name", "United States");
        Prefs.putBoolean(context, "Is_Login_Success", true);
        AppConfig.country = "United States";
        // The token is issued by stubserver's Auth for USER, as the login would do.
        AppSession.loginToken = Auth.issueToken(USER);
    }

    // for each test: the stand-in server with its data as stored, and a logged-in user on a new install
    public static TestRule loggedInUser() {
        // The outer rule starts first and finishes last. The server is up before loggedIn runs and
        // is stopped only after the inner after() has drained and closed the database.
        return RuleChain.outerRule(Server.rule()).around(new ExternalResource() {
            @Override
            protected void before() {
                loggedIn(RuntimeEnvironment.getApplication());
            }

            @Override
            protected void after() {
                // Drained before the database closes, so late answers are handled while it is
                // still open.
                Server.drain();
                TestDatabase.close();
            }
        });
    }

    // for each test: the stand-in server and a new install, started in a new process: no country chosen yet, no
    // token, no module's sync time in memory
    public static TestRule firstRun() {
        return RuleChain.outerRule(Server.rule()).around(new ExternalResource() {
            @Override
            protected void before() throws IllegalAccessException {
                TestDatabase.reset(RuntimeEnvironment.getApplication());
                // A null token means no user is logged in.
                AppSession.loginToken = null;
                AppConfig.cartEnabled = false;
                AppConfig.topShoppingCartEnabled = false;
                // Clears every public field ending in UpdateTime or LastRequestUtc without listing
                // them. Each must be static and of an object type: set(null, null) throws on a
                // primitive or an instance field.
                for (Field field : AppConfig.class.getFields()) {
                    if (field.getName().endsWith("UpdateTime") || field.getName().endsWith("LastRequestUtc")) {
                        field.set(null, null);
                    }
                }
            }

            @Override
            protected void after() {
                Server.drain();
                TestDatabase.close();
            }
        });
    }
}
