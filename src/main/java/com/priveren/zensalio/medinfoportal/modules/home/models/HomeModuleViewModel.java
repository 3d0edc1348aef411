/*
 * Describes one home-screen module tile: its display-name string resource, its icon drawable
 * resource, the screen class it opens and an optional URL. getHomeModuleViewModel is the factory.
 * It matches the incoming module name, ignoring case, against a fixed chain of names and fills a
 * new instance for the first match. Some modules get no screen class, only the WebBrowser module
 * carries a URL, and seven therapy-area modules choose between two product screens by the
 * configured country. An unrecognised or null name yields null, so callers must check the result
 * before using it.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.activation.activity.CaptureActivity;
import com.priveren.zensalio.medinfoportal.modules.articles.activities.ArticlesActivity;
import com.priveren.zensalio.medinfoportal.modules.contact.activities.EmailMessageActivity;
import com.priveren.zensalio.medinfoportal.modules.digitaltools.activities.DigitalToolsActivity;
import com.priveren.zensalio.medinfoportal.modules.education.activities.EducationActivity;
import com.priveren.zensalio.medinfoportal.modules.faqs.activities.FaqsActivity;
import com.priveren.zensalio.medinfoportal.modules.greeting.activities.GreetingActivity;
import com.priveren.zensalio.medinfoportal.modules.guidelines.activities.GuidelinesActivity;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.activities.MedicalLetterActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.MedInfoActivity;
import com.priveren.zensalio.medinfoportal.modules.medinfo.activities.PubMedActivity;
import com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities.MeetingInvitationActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities.MeetingSurveyActivity;
import com.priveren.zensalio.medinfoportal.modules.news.activities.NewsActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductActivity;
import com.priveren.zensalio.medinfoportal.modules.product.activities.ProductMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.slides.activities.SlidesActivity;
import com.priveren.zensalio.medinfoportal.modules.webbrowser.activities.WebBrowserActivity;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

public class HomeModuleViewModel {
    /**
     * Resource ids from R.string and R.drawable. Every branch of the factory sets both, so the
     * default 0 is seen only on instances built by hand.
     */
    private int moduleNameResource;
    private int moduleIconResource;
    /**
     * The screen this tile opens. It stays null for modules whose branch sets none, such as
     * ContactCall, ContactEmail, ContactAdd, WebSite and EP2PMaterial.
     */
    private Class<?> moduleDetailClass;
    /**
     * Set only by the WebBrowser branch and null on every other model the factory returns.
     */
    private String url;

    public int getModuleNameResource() {
        return moduleNameResource;
    }

    public void setModuleNameResource(int moduleNameResource) {
        this.moduleNameResource = moduleNameResource;
    }

    public int getModuleIconResource() {
        return moduleIconResource;
    }

    public void setModuleIconResource(int moduleIconResource) {
        this.moduleIconResource = moduleIconResource;
    }

    public Class<?> getModuleDetailClass() {
        return moduleDetailClass;
    }

    public void setModuleDetailClass(Class<?> moduleDetailClass) {
        this.moduleDetailClass = moduleDetailClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The url argument is used only when moduleName is WebBrowser and is ignored for every other
     * name. Each call builds a new instance, so callers may change the result without affecting
     * other tiles.
     */
    public static HomeModuleViewModel getHomeModuleViewModel(String moduleName, String url) {

        // Stays null unless a branch below assigns it, and that null is what an unknown or null
        // name returns.
        HomeModuleViewModel viewModel = null;

        // Computed on every call from AppConfig.country, which is compared ignoring case with
        // three country names. It only affects the seven therapy-area branches below. Example:
        // with country set to "russia", the Diabetes tile opens ProductMaterialActivity; with any
        // other country, or a null one, equalsIgnoreCase is false and it opens ProductActivity.
        boolean useMaterial =
                ("Russia".equalsIgnoreCase(
                        AppConfig.country) ||
                        "Kazakhstan".equalsIgnoreCase(
                                AppConfig.country) ||
                        "Ukraine".equalsIgnoreCase(
                                AppConfig.country)
                );

        // The chain is tested in order, and its 33 names are all distinct ignoring case, so at
        // most one branch runs.
        if ("Message".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_message);
            viewModel.setModuleIconResource(R.drawable.module_icon_message);
            // Message tiles open NewsActivity, matching HomeModuleCount, which pairs Message with
            // the NewsCount key.
            viewModel.setModuleDetailClass(NewsActivity.class);
        } else if ("Product".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_product);
            viewModel.setModuleIconResource(R.drawable.module_icon_product);
            // Product always opens ProductActivity. Only the therapy-area tiles consult
            // useMaterial.
            viewModel.setModuleDetailClass(ProductActivity.class);
        } else if ("AskLilly".equalsIgnoreCase(moduleName)) {
            // This branch sets no detail class, so getModuleDetailClass returns null for this
            // tile.
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_asklilly);
            viewModel.setModuleIconResource(R.drawable.module_icon_asklilly);
        } else if ("Greeting".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_greeting);
            viewModel.setModuleIconResource(R.drawable.module_icon_greeting);
            viewModel.setModuleDetailClass(GreetingActivity.class);
        } else if ("DigitalTool".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_digitaltool);
            viewModel.setModuleIconResource(R.drawable.module_icon_digitaltool);
            viewModel.setModuleDetailClass(DigitalToolsActivity.class);
        } else if ("PremiumMeetingInvitation".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_premiummeetinginvitation);

            viewModel.setModuleIconResource(R.drawable.module_icon_premiummeetinginvitation);

            // Both PremiumMeetingInvitation and eDetails below open MeetingInvitationActivity, so
            // the screen class alone does not distinguish the two tiles.
            viewModel.setModuleDetailClass(MeetingInvitationActivity.class);
        } else if ("eDetails".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_edetails);

            // eDetails has its own name string but the module_icon_meetinginvitation icon, not the
            // premium invitation icon used in the branch above.
            viewModel.setModuleIconResource(R.drawable.module_icon_meetinginvitation);

            viewModel.setModuleDetailClass(MeetingInvitationActivity.class);
        } else if ("PremiumMeetingMaterial".equalsIgnoreCase(moduleName)) {
            // The three remaining premium-meeting tiles each open their own activity and each has
            // a matching count key in HomeModuleCount.
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_premiummeetingmaterial);

            viewModel.setModuleIconResource(R.drawable.module_icon_premiummeetingmaterial);
            viewModel.setModuleDetailClass(MeetingMaterialActivity.class);
        } else if ("PremiumMeetingSurvey".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_premiummeetingsurvey);

            viewModel.setModuleIconResource(R.drawable.module_icon_premiummeetingsurvey);
            viewModel.setModuleDetailClass(MeetingSurveyActivity.class);
        } else if ("PremiumMeetingPlayback".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_premiummeetingplayback);

            viewModel.setModuleIconResource(R.drawable.module_icon_premiummeetingplayback);
            viewModel.setModuleDetailClass(MeetingPlaybackActivity.class);
        } else if ("EP2PMaterial".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_ep2pmaterial);

            // No detail class is set for EP2PMaterial, although HomeCornerInfo keeps a corner
            // entry for it.
            viewModel.setModuleIconResource(R.drawable.module_icon_ep2pmaterial);
        } else if ("HCPEducation".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_hcpeducation);

            viewModel.setModuleIconResource(R.drawable.module_icon_hcpeducation);
            viewModel.setModuleDetailClass(EducationActivity.class);
        } else if ("MedInfo".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_medinfo);

            viewModel.setModuleIconResource(R.drawable.module_icon_medinfo);
            // MedInfo and PubMed both open screens from the medinfo activities package.
            viewModel.setModuleDetailClass(MedInfoActivity.class);
        } else if ("SmartScan".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_smartscan);

            viewModel.setModuleIconResource(R.drawable.module_icon_smartscan);
            // SmartScan opens CaptureActivity from the activation module.
            viewModel.setModuleDetailClass(CaptureActivity.class);
        } else if ("ContactCall".equalsIgnoreCase(moduleName)) {
            // This tile, ContactEmail, ContactAdd and WebSite carry only a name and an icon; their
            // detail class and URL stay null.
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_contactcall);

            viewModel.setModuleIconResource(R.drawable.module_icon_contactcall);
        } else if ("ContactEmail".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_contactemail);

            viewModel.setModuleIconResource(R.drawable.module_icon_contactemail);
        } else if ("ContactAdd".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_contactadd);

            viewModel.setModuleIconResource(R.drawable.module_icon_contactadd);
        } else if ("WebSite".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_website);

            viewModel.setModuleIconResource(R.drawable.module_icon_website);
        } else if ("Diabetes".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_diabetes);
            viewModel.setModuleIconResource(R.drawable.module_icon_diabetes);
            // Diabetes and the six branches after it make the same choice: ProductMaterialActivity
            // for the three countries behind useMaterial, ProductActivity otherwise.
            if (useMaterial) {
                viewModel.setModuleDetailClass(ProductMaterialActivity.class);
            } else {
                viewModel.setModuleDetailClass(ProductActivity.class);
            }

        } else if ("Oncology".equalsIgnoreCase(moduleName)) {
            // Oncology through GrowthHormone repeat the Diabetes pattern, each with its own name
            // and icon resources.
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_oncology);
            viewModel.setModuleIconResource(R.drawable.module_icon_oncology);
            if (useMaterial) {
                viewModel.setModuleDetailClass(ProductMaterialActivity.class);
            } else {
                viewModel.setModuleDetailClass(ProductActivity.class);
            }
        } else if ("MensHealth".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_menshealth);
            viewModel.setModuleIconResource(R.drawable.module_icon_menshealth);
            if (useMaterial) {
                viewModel.setModuleDetailClass(ProductMaterialActivity.class);
            } else {
                viewModel.setModuleDetailClass(ProductActivity.class);
            }
        } else if ("Neurology".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_neurology);
            viewModel.setModuleIconResource(R.drawable.module_icon_neurology);
            if (useMaterial) {
                viewModel.setModuleDetailClass(ProductMaterialActivity.class);
            } else {
                viewModel.setModuleDetailClass(ProductActivity.class);
            }
        } else if ("Osteoporosis".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_osteoporosis);
            viewModel.setModuleIconResource(R.drawable.module_icon_osteoporosis);
            if (useMaterial) {
                viewModel.setModuleDetailClass(ProductMaterialActivity.class);
            } else {
                viewModel.setModuleDetailClass(ProductActivity.class);
            }
        } else if ("Cardiology".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_cardiology);
            viewModel.setModuleIconResource(R.drawable.module_icon_cardiology);
            if (useMaterial) {
                viewModel.setModuleDetailClass(ProductMaterialActivity.class);
            } else {
                viewModel.setModuleDetailClass(ProductActivity.class);
            }
        } else if ("GrowthHormone".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_growthhormone);
            viewModel.setModuleIconResource(R.drawable.module_icon_growthhormone);
            if (useMaterial) {
                viewModel.setModuleDetailClass(ProductMaterialActivity.class);
            } else {
                viewModel.setModuleDetailClass(ProductActivity.class);
            }
        } else if ("PubMed".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_pubmed);
            viewModel.setModuleIconResource(R.drawable.module_icon_pubmed);
            viewModel.setModuleDetailClass(PubMedActivity.class);
        } else if ("WebBrowser".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            // Reuses the Message name and icon, so this tile looks like the Message tile and
            // differs only in the screen it opens and the URL it carries.
            viewModel.setModuleNameResource(R.string.module_name_message);
            viewModel.setModuleIconResource(R.drawable.module_icon_message);
            viewModel.setModuleDetailClass(WebBrowserActivity.class);
            // The only place url is stored. A null url argument leaves it null.
            viewModel.setUrl(url);
        } else if ("Articles".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_articles);

            viewModel.setModuleIconResource(R.drawable.module_icon_articles);
            // Articles, Slides, Guidelines, FAQs and MedicalLetter each open a dedicated activity,
            // and all five also have corner entries in HomeCornerInfo.
            viewModel.setModuleDetailClass(ArticlesActivity.class);
        } else if ("Slides".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_slides);

            viewModel.setModuleIconResource(R.drawable.module_icon_slides);
            viewModel.setModuleDetailClass(SlidesActivity.class);
        } else if ("Guidelines".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_guidelines);
            viewModel.setModuleIconResource(R.drawable.module_icon_guidelines);
            viewModel.setModuleDetailClass(GuidelinesActivity.class);
        } else if ("FAQs".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_faqs);
            viewModel.setModuleIconResource(R.drawable.module_icon_faqs);
            viewModel.setModuleDetailClass(FaqsActivity.class);
        } else if ("MedicalLetter".equalsIgnoreCase(moduleName)) {
            viewModel = new HomeModuleViewModel();
            viewModel.setModuleNameResource(R.string.module_name_medicalletter);
            viewModel.setModuleIconResource(R.drawable.module_icon_medicalletter);
            viewModel.setModuleDetailClass(MedicalLetterActivity.class);
        }else if("ContactEmailKR".equalsIgnoreCase(moduleName)){
            viewModel = new HomeModuleViewModel();
            // Shares ContactEmail's name string but has its own icon, and unlike ContactEmail it
            // opens EmailMessageActivity.
            viewModel.setModuleNameResource(R.string.module_name_contactemail);
            viewModel.setModuleIconResource(R.drawable.module_icon_contactkrmail);
            viewModel.setModuleDetailClass(EmailMessageActivity.class);
        }

        return viewModel;
    }
}
