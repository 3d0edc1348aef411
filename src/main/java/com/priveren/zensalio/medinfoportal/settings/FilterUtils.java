/*
 * Translates TA and brand values between names and ids using parallel lists. TAs come from
 * AppConfig.taIds and taNames; brands come from the per-TA comma-joined pref strings
 * listBrand_Id_<i> and listBrand_Name_<i>, where i is the TA's index. All matching ignores case,
 * and a miss yields "" or an empty list.
 */
package com.priveren.zensalio.medinfoportal.settings;

import android.content.Context;

import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//TA与品牌的id、名称互查：TA来自 AppConfig.taIds/taNames，品牌来自 prefs listBrand_Id_i/listBrand_Name_i
public class FilterUtils {

    //keyType 为 value 的类型："id" 时返回名称，"name" 时返回id；找不到为 ""
    public static String getField(String value, String keyType) {
        boolean byId = "id".equalsIgnoreCase(keyType);
        int i = indexIn(byId ? AppConfig.taIds : AppConfig.taNames, value);
        // Reads the other list at the same index, so the two TA lists must stay aligned.
        return i < 0 ? "" : (byId ? AppConfig.taNames : AppConfig.taIds).get(i);
    }

    //ta 的类型为 taKeyType；brand 为id时返回名称，为名称时返回id；找不到为 ""
    public static String getBrandValue(String ta, String taKeyType, String brand, Context context) {
        int i = indexIn("id".equalsIgnoreCase(taKeyType) ? AppConfig.taIds : AppConfig.taNames, ta);
        if (i < 0) {
            return "";
        }
        List<String> ids = brandList(context, "listBrand_Id_" + i);
        List<String> names = brandList(context, "listBrand_Name_" + i);
        // Tries brand as an id first, then as a name. Example: with ids "7,9" and names "A,B", "9"
        // gives "B" and "b" gives "9"; a name that equals an id is read as an id.
        int j = indexIn(ids, brand);
        if (j >= 0 && j < names.size()) {
            return names.get(j);
        }
        j = indexIn(names, brand);
        return j >= 0 && j < ids.size() ? ids.get(j) : "";
    }

    //某TA（名称或id）的品牌名称，可修改的新列表
    public static List<String> getBrands(String ta, Context context) {
        int i = indexIn(AppConfig.taNames, ta);
        if (i < 0) {
            i = indexIn(AppConfig.taIds, ta);
        }
        return i < 0 ? new ArrayList<String>() : brandList(context, "listBrand_Name_" + i);
    }

    //下拉框中的位置，找不到时为第一项
    public static int indexOf(String value, List<String> list) {
        // A miss gives 0, the first item.
        return Math.max(0, indexIn(list, value));
    }

    private static int indexIn(List<String> list, String value) {
        for (int i = 0; null != value && null != list && i < list.size(); i++) {
            if (value.equalsIgnoreCase(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> brandList(Context context, String key) {
        String joined = Prefs.getString(context, key);
        // Split as stored without trimming, so entries keep any spaces around the commas; a null
        // or blank pref gives an empty list.
        return StringUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(joined.split(",")));
    }
}
