package com.priveren.zensalio.medinfoportal.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zensalio.ink.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//各模块保存的TA/品牌筛选条件（prefs 中为id）
public class FilterPreferences {

    private static final String[] FILTER_KEYS = {"Profile", "MeetingInvitation", "MeetingPlayback", "MeetingMaterials",
            "MeetingSurvey", "MedicalSquareArticle", "MedicalSquareFaq", "MedicalSquareGuideline", "MedicalSquareSlide"};

    //全局筛选（IsGlobalTABrandFilter）时，一个模块的筛选条件即所有模块和个人资料的条件
    public static void save(Context context, String taId, String brandId) {
        if (Prefs.getBoolean(context, "LocalIsSyncAllFilter", false)) {
            for (String key : FILTER_KEYS) {
                Prefs.putString(context, key + "TA", taId);
                Prefs.putString(context, key + "Brand", brandId);
            }
        }
    }

    //保存的筛选条件转成名称 [TA, 品牌]；不使用默认筛选（IsSetFilterDefaultValue）时为空
    public static List<String> getSavedFilters(Context context, String taKey, String brandKey) {
        if (!Prefs.getBoolean(context, "LocalIsSetFilterDefaultValue", false)) {
            return new ArrayList<String>(Arrays.asList("", ""));
        }
        String ta = FilterUtils.getField(Prefs.getString(context, taKey, ""), "id");
        String brand = FilterUtils.getBrandValue(ta, "name", Prefs.getString(context, brandKey, ""), context);
        return new ArrayList<String>(Arrays.asList(ta, brand));
    }

    //选中的TA名称对应的id，“全部”为 ""
    public static String getTaFilter(Context context, String taName) {
        return FilterUtils.getField(taName, "name");
    }

    //选中的品牌名称对应的id，“全部”为 ""
    public static String getBrandFilter(Context context, String taName, String brandName) {
        return FilterUtils.getBrandValue(taName, "name", brandName, context);
    }

    //显示或隐藏筛选面板
    public static void toggleFilter(RelativeLayout panel, ImageButton button) {
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        button.setSelected(panel.getVisibility() == View.VISIBLE);
    }
}
