/*
 * Static helpers for module TA and brand filters, kept in Prefs under keys made from a module name
 * plus "TA" or "Brand". They translate between the TA and brand names shown in the UI and the ids
 * that are stored, with the lookups delegated to FilterUtils. Saving and default values are gated
 * on stored Local* flags. addToCart checks the cart request limits in AppConfig against counts
 * from DatabaseManager before saving an item.
 */
package com.priveren.zensalio.medinfoportal.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.database.DatabaseManager;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.zensalio.ink.util.Prefs;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

//各模块保存的TA/品牌筛选条件（prefs 中为id）
public class FilterPreferences {

    /**
     * Module prefixes; save writes each one with both suffixes, 18 keys in all.
     */
    private static final String[] FILTER_KEYS = {"Profile", "MeetingInvitation", "MeetingPlayback", "MeetingMaterials",
            "MeetingSurvey", "MedicalSquareArticle", "MedicalSquareFaq", "MedicalSquareGuideline", "MedicalSquareSlide"};

    //全局筛选（IsGlobalTABrandFilter）时，一个模块的筛选条件即所有模块和个人资料的条件
    public static void save(Context context, String taId, String brandId) {
        // Writes nothing unless LocalIsSyncAllFilter is true, so with syncing off this call has no
        // effect.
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
            // Two empty strings rather than an empty list, so callers can always read index 0 and
            // index 1.
            return new ArrayList<String>(Arrays.asList("", ""));
        }
        // The stored TA is an id and becomes a name. That name then selects the brand list, in
        // which the stored brand id becomes a name. Unknown values come back as "".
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
        // The button state is read from the panel after the flip, so the two stay in step.
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        button.setSelected(panel.getVisibility() == View.VISIBLE);
    }

    //在同步设置的申请数量限制内（一次提交、每天、每月，-1为不限）加入购物车；超出时提示，返回false
    public static boolean addToCart(Context context, ShoppingCartItem item) {
        DatabaseManager.init(context);
        DatabaseManager database = DatabaseManager.getInstance();
        // A UTC timestamp in yyyy-MM-ddTHH:mm:ss form; it is passed to the day and month counts
        // and also stamped on the saved item.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = format.format(new Date());
        try {
            String refused = null;
            // Limits are checked in the order one submission, day, month, and only the first one
            // reached is reported. A negative limit skips its check, and a limit of 0 refuses
            // every add. Example: with a day limit of 5 and 5 items already modified today, the
            // add is refused with the daily message.
            if (AppConfig.requestLimitForOneSubmission >= 0 && database.countPendingCartItems() >= AppConfig.requestLimitForOneSubmission) {
                refused = context.getString(R.string.text_shopping_cart_one_submission_limit, AppConfig.requestLimitForOneSubmission);
            } else if (AppConfig.requestLimitForDay >= 0 && database.countCartItemsModifiedOn(now) >= AppConfig.requestLimitForDay) {
                refused = context.getString(R.string.text_shopping_cart_today_maximum_limit, AppConfig.requestLimitForDay);
            } else if (AppConfig.requestLimitForMonth >= 0 && database.countCartItemsModifiedInMonth(now) >= AppConfig.requestLimitForMonth) {
                refused = context.getString(R.string.text_shopping_cart_month_maximum_limit, AppConfig.requestLimitForMonth);
            }
            if (refused != null) {
                Toast.makeText(context, refused, Toast.LENGTH_SHORT).show();
                return false;
            }
            item.setModifiedUtc(now);
            database.saveCartItem(item);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
