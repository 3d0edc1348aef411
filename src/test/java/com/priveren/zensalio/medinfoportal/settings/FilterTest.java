package com.priveren.zensalio.medinfoportal.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zensalio.ink.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

// TA/brand lookups over the lists and prefs that HomeActivity keeps from SyncCheck's TABrandList.
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void syncedTaBrandList() {
        AppConfig.taIds.clear();
        AppConfig.taIds.addAll(Arrays.asList("1", "2"));
        AppConfig.taNames.clear();
        AppConfig.taNames.addAll(Arrays.asList("Oncology", "Diabetes"));
        Prefs.putString(context, "listBrand_Id_0", "11,12");
        Prefs.putString(context, "listBrand_Name_0", "Alimta,Cyramza");
        Prefs.putString(context, "listBrand_Id_1", "21");
        Prefs.putString(context, "listBrand_Name_1", "Trulicity");
    }

    @Test
    public void idsAndNamesConvertBothWaysWithinTheirTa() {
        assertEquals("Diabetes", FilterUtils.getField("2", "id"));
        assertEquals("1", FilterUtils.getField("oncology", "name"));
        assertEquals("", FilterUtils.getField("All", "name"));
        assertEquals("Cyramza", FilterUtils.getBrandValue("Oncology", "name", "12", context));
        assertEquals("12", FilterUtils.getBrandValue("1", "id", "Cyramza", context));
        assertEquals("brand of another TA", "", FilterUtils.getBrandValue("Oncology", "name", "Trulicity", context));
        List<String> brands = FilterUtils.getBrands("Oncology", context);
        brands.add(0, "All brands");
        assertEquals(Arrays.asList("All brands", "Alimta", "Cyramza"), brands);
        assertEquals(0, FilterUtils.getBrands("All", context).size());
        assertEquals(2, FilterUtils.indexOf("cyramza", brands));
        assertEquals("absent selects the first item", 0, FilterUtils.indexOf("Other", brands));
    }

    @Test
    public void savedFiltersAreSharedOnlyUnderTheGlobalFilter() {
        Prefs.putBoolean(context, "LocalIsSyncAllFilter", false);
        FilterPreferences.save(context, "2", "21");
        assertEquals("", Prefs.getString(context, "MeetingSurveyTA", ""));

        Prefs.putBoolean(context, "LocalIsSyncAllFilter", true);
        FilterPreferences.save(context, "1", "12");
        assertEquals("1", Prefs.getString(context, "ProfileTA"));
        assertEquals("12", Prefs.getString(context, "MedicalSquareSlideBrand"));

        assertEquals(Arrays.asList("", ""), FilterPreferences.getSavedFilters(context, "MedicalSquareSlideTA", "MedicalSquareSlideBrand"));
        Prefs.putBoolean(context, "LocalIsSetFilterDefaultValue", true);
        assertEquals(Arrays.asList("Oncology", "Cyramza"), FilterPreferences.getSavedFilters(context, "MedicalSquareSlideTA", "MedicalSquareSlideBrand"));
    }
}
