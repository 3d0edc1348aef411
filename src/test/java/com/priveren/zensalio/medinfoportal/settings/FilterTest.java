/*
 * Checks FilterUtils and FilterPreferences against the TA/brand list that Filters.synced stores
 * before each test. Ids and names convert without regard to case, and brands are found only within
 * their own TA. A saved filter is copied to other modules' keys only while the global-filter flag
 * is on, and it is read back as names only while the default-value flag is set.
 */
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

import testsupport.Filters;

// TA/brand lookups over the lists and prefs that HomeActivity keeps from SyncCheck's TABrandList.
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void syncedTaBrandList() {
        // Runs before each test, so every lookup reads the same stored list.
        Filters.synced(context, false);
    }

    @Test
    public void idsAndNamesConvertBothWaysWithinTheirTa() {
        // The second argument names the kind of value given: an id returns a name, and a name
        // returns an id, matched without regard to case.
        assertEquals("Oncology", FilterUtils.getField("2", "id"));
        assertEquals("1", FilterUtils.getField("diabetes", "name"));
        // All is not a TA, so it converts to an empty string.
        assertEquals("", FilterUtils.getField("All", "name"));
        assertEquals("Brand B", FilterUtils.getBrandValue("Diabetes", "name", "12", context));
        assertEquals("12", FilterUtils.getBrandValue("1", "id", "Brand B", context));
        assertEquals("brand of another TA", "", FilterUtils.getBrandValue("Diabetes", "name", "Brand C", context));
        List<String> brands = FilterUtils.getBrands("Diabetes", context);
        // The returned list accepts additions, so the leading all entry can be prepended.
        brands.add(0, "All brands");
        assertEquals(Arrays.asList("All brands", "Brand A", "Brand B"), brands);
        assertEquals(0, FilterUtils.getBrands("All", context).size());
        // indexOf ignores case, so "brand b" is found at index 2, after the prepended entry.
        assertEquals(2, FilterUtils.indexOf("brand b", brands));
        assertEquals("absent selects the first item", 0, FilterUtils.indexOf("Other", brands));
    }

    @Test
    public void savedFiltersAreSharedOnlyUnderTheGlobalFilter() {
        // With the global flag off, saving one filter leaves other modules' keys empty.
        Prefs.putBoolean(context, "LocalIsSyncAllFilter", false);
        FilterPreferences.save(context, "2", "21");
        assertEquals("", Prefs.getString(context, "MeetingSurveyTA", ""));

        Prefs.putBoolean(context, "LocalIsSyncAllFilter", true);
        // With the flag on, the TA and brand reach the profile keys and the slide module's keys.
        FilterPreferences.save(context, "1", "12");
        assertEquals("1", Prefs.getString(context, "ProfileTA"));
        assertEquals("12", Prefs.getString(context, "MedicalSquareSlideBrand"));

        // The saved ids still come back empty until the default-value flag is set; after that they
        // come back as names.
        assertEquals(Arrays.asList("", ""), FilterPreferences.getSavedFilters(context, "MedicalSquareSlideTA", "MedicalSquareSlideBrand"));
        Prefs.putBoolean(context, "LocalIsSetFilterDefaultValue", true);
        assertEquals(Arrays.asList("Diabetes", "Brand B"), FilterPreferences.getSavedFilters(context, "MedicalSquareSlideTA", "MedicalSquareSlideBrand"));
    }
}
