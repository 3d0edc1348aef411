package testsupport;

import android.content.Context;

import com.priveren.zensalio.medinfoportal.database.TestDatabase;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.zensalio.ink.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;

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

    // the TAs and brands that the home screen's sync leaves (SyncCheck's TABrandList), and its setting that the lists'
    // filters are kept and sent to the server (IsSetFilterDefaultValue)
    public static void tasAndBrands(Context context) {
        AppConfig.taIds = new ArrayList<>(Arrays.asList("1", "2"));
        AppConfig.taNames = new ArrayList<>(Arrays.asList("Diabetes", "Oncology"));
        AppConfig.taCount = 2;
        Prefs.putString(context, "listBrand_Id_0", "11,12");
        Prefs.putString(context, "listBrand_Name_0", "Brand A,Brand B");
        Prefs.putString(context, "listBrand_Id_1", "21");
        Prefs.putString(context, "listBrand_Name_1", "Brand C");
        Prefs.putBoolean(context, "LocalIsSetFilterDefaultValue", true);
    }
}
