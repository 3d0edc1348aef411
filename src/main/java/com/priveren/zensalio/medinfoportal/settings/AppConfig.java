/*
 * Holds static fields that screens and sync code read and write directly. This class saves
 * nothing, so every value returns to its initializer when the process restarts. Only the first
 * three fields are constants; the lists are mutable and shared by every user of the class.
 */
package com.priveren.zensalio.medinfoportal.settings;

import java.util.ArrayList;
import java.util.List;

//应用运行期间的配置与状态（来自SyncCheck、登录和各模块的同步）
public class AppConfig {

    public static final String KOREA_EMAIL = "medinfo.kr@portal.example";
    public static final String CONTACT_PHONE = "800 000 0000";
    /**
     * This is the same string as CONTACT_PHONE, exposed under the name used where the PubMed
     * notice is formatted.
     */
    public static final String pubmedNoticeFormatArg = CONTACT_PHONE;

    //登录或启动时选择的国家（prefs Country_Name）
    public static String country;

    /**
     * These start null until a sync or login sets them. Readers must allow for null.
     */
    public static String maxTabCount;
    public static String tas;
    public static String serviceMail;
    public static String updateUrl;

    //各模块的 LastRequestUtc，与 prefs Update_Data_Time_* 对应
    public static String newsUpdateTime;
    public static String digitalToolsUpdateTime;
    public static String educationUpdateTime;
    public static String greetingUpdateTime;
    public static String meetingInvitationUpdateTime;
    public static String meetingPlaybackUpdateTime;
    public static String meetingMaterialUpdateTime;
    public static String meetingSurveyUpdateTime;
    public static String medicalLetterUpdateTime;
    public static String eDetailsUpdateTime;
    public static String articlesUpdateTime;
    public static String faqsLastRequestUtc;
    public static String slidesUpdateTime;
    public static String guidelinesUpdateTime;
    public static String lastProductCategoryUpdate;
    public static String lastProductMaterialUpdate;
    public static String lastProductUpdate;
    public static String lastRequestUtc;

    //TA列表（SyncCheck的TABrandList）
    public static List<String> taIds = new ArrayList<String>();
    public static List<String> taNames = new ArrayList<String>();
    /**
     * The count is a separate field and is not derived from the list sizes. Whoever fills taIds
     * and taNames must also update it.
     */
    public static int taCount;

    //购物车的申请数量限制，-1为不限
    public static int requestLimitForOneSubmission = -1;
    public static int requestLimitForDay = -1;
    public static int requestLimitForMonth = -1;
    /**
     * This defaults to 0 until set. Unlike the request limits, it has no -1 default for "no
     * limit".
     */
    public static int cartItemLimit;
    /**
     * The count is a long, matching CartChecker.getCartCount, so it can be assigned from that call
     * directly.
     */
    public static long cartCount;
    public static long cartTimestamp;
    public static boolean cartEnabled;
    public static boolean topShoppingCartEnabled;

    public static boolean syncAllFilter;
    public static boolean sessionStarted;
    public static boolean pushPromptEnabled;
    public static boolean inAppPromptEnabled;
    public static boolean analyticsEnabled;
    public static boolean moreTabAdded;
    public static boolean premiumConferenceEnabled;

    //筛选面板
    public static boolean filterVisible;
    public static boolean showFilter;
    public static boolean filterApplied;
    public static boolean autoShowFilter;
    public static boolean ignoreTaSelection;
    public static boolean skipTaSelection;
    public static boolean isInitialTaSelection;
    public static boolean taSelectionEnabled;

    //只提示一次的弹窗
    public static boolean showDigitalToolsPopup = true;
    public static boolean koreaPopupVisible = true;
    public static boolean showGuidelinePopup = true;
    public static boolean showMeetingInvitationPopup = true;
    public static boolean isShowMeetingSurveyPopup = true;
    public static boolean joinDialogEnabled = true;
    public static boolean digitalToolNoticePending = true;
    public static boolean lillyProductNoticePending = true;
    /**
     * Unlike the flags above, this starts false and becomes true only when set elsewhere.
     */
    public static boolean pubmedNoticeDeclined;

    public static boolean isMedInfoSearch;
    public static boolean useHybridSearch;
    public static boolean focusSearchOnResume;

    //设备日历中本应用的日历
    public static long calendarId;
}
