package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.zensalio.ink.util.Prefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;

// The lists' TA/brand filter: what the home screen's sync leaves, the user's picks, what the stand-in keeps.
public class Filters {

    // the TAs and brands of SyncCheck's TABrandList, and whether the sync's setting keeps the lists' filters and
    // sends them to the server (IsSetFilterDefaultValue)
    public static void synced(Context context, boolean kept) {
        // Fresh lists that can be changed, not fixed-size ones from Arrays.asList.
        AppConfig.taIds = new ArrayList<>(Arrays.asList("1", "2"));
        AppConfig.taNames = new ArrayList<>(Arrays.asList("Diabetes", "Oncology"));
        // Kept equal to the size of both lists.
        AppConfig.taCount = 2;
        // Brand prefs are keyed by the TA's index, not its id: index 0 is TA "1". Ids and names
        // are comma-separated in the same order.
        Prefs.putString(context, "listBrand_Id_0", "11,12");
        Prefs.putString(context, "listBrand_Name_0", "Brand A,Brand B");
        Prefs.putString(context, "listBrand_Id_1", "21");
        Prefs.putString(context, "listBrand_Name_1", "Brand C");
        Prefs.putBoolean(context, "LocalIsSetFilterDefaultValue", kept);
    }

    // opens a list's filter panel with its toggle, picks the TA and the brand at these places and applies them
    public static void pick(Activity activity, int toggle, int taSpinner, int ta, int brandSpinner, int brand, int apply) {
        activity.findViewById(toggle).performClick();
        // Spinner selection callbacks run through the main looper. Idling after each step lets the
        // TA choice refill the brand spinner before the brand is picked.
        idle();
        ((Spinner) activity.findViewById(taSpinner)).setSelection(ta);
        idle();
        ((Spinner) activity.findViewById(brandSpinner)).setSelection(brand);
        idle();
        // There is no idle after apply, so the caller waits for whatever follows.
        activity.findViewById(apply).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // the TA and brand that the stand-in keeps for the user and a module (/api/setFilters), or null
    public static JsonObject saved(String email, String module) {
        // The first entry matching both Email and ModuleName.
        for (JsonElement e : Store.list("filters")) {
            JsonObject f = e.getAsJsonObject();
            if (email.equals(Store.text(f, "Email")) && module.equals(Store.text(f, "ModuleName"))) {
                return f;
            }
        }
        return null;
    }
}
