/*
 * Turns a module code string into a view model holding two Android resource ids, a label string
 * and an icon drawable, through the static factory getHomeSectionViewModule. Codes are matched
 * case-insensitively against fixed literals. An unmatched code still returns an object, with both
 * ids left at 0. Two branches do more than set ids: one sets a global flag in AppConfig, and the
 * "Product" branch picks its icon by the configured country.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;

public class HomeSectionViewModule {

    private int sectionNameResource;
    private int sectionIconResource;

    public int getSectionNameResource() {
        return sectionNameResource;
    }

    public void setSectionNameResource(int sectionNameResource) {
        this.sectionNameResource = sectionNameResource;
    }

    public int getSectionIconResource() {
        return sectionIconResource;
    }

    public void setSectionIconResource(int sectionIconResource) {
        this.sectionIconResource = sectionIconResource;
    }

    /**
     * Each test calls equalsIgnoreCase on the literal, so a null moduleCode goes through every
     * branch without throwing and returns the default object. Callers that need a real resource
     * should treat an id of 0 as "no match", for example an unknown code such as "Foo" yields both
     * ids 0.
     */
    public static HomeSectionViewModule getHomeSectionViewModule(String moduleCode) {
        HomeSectionViewModule sectionViewModule = new HomeSectionViewModule();

        if ("Services".equalsIgnoreCase(moduleCode)){
            sectionViewModule.setSectionNameResource(R.string.home);
            sectionViewModule.setSectionIconResource(R.drawable.ico_home);
        } else if ("PremiumConference".equalsIgnoreCase(moduleCode)){
            sectionViewModule.setSectionNameResource(R.string.home_premiumconference);
            sectionViewModule.setSectionIconResource(R.drawable.ico_premiumconferences);
            // Side effect on shared configuration: this flag is set to true each time the code is
            // mapped, and this method never sets it back to false.
            AppConfig.premiumConferenceEnabled = true;

        } else if ("Resource".equalsIgnoreCase(moduleCode)) {
            sectionViewModule.setSectionNameResource(R.string.more_resources);

            sectionViewModule.setSectionIconResource(R.drawable.ico_more);
        } else if ("ContactUs".equalsIgnoreCase(moduleCode)) {
            sectionViewModule.setSectionNameResource(R.string.more_contactus);
            sectionViewModule.setSectionIconResource(R.drawable.ico_contactus);
        } else if ("Product".equalsIgnoreCase(moduleCode)) {
            sectionViewModule.setSectionNameResource(R.string.home_lillyproducts);

            // equals is called on AppConfig.country itself, so country must be non-null whenever a
            // "Product" code is mapped. Three listed countries get an alternate icon; every other
            // country gets the default product icon.
            if (AppConfig.country.equals("Russia") || AppConfig.country.equals("Kazakhstan") || AppConfig.country.equals("Ukraine")) {
                sectionViewModule.setSectionIconResource(R.drawable.ico_more_listitem3);
            }else {
                sectionViewModule.setSectionIconResource(R.drawable.ico_lillyproducts);
            }
        } else if ("MedInfo".equalsIgnoreCase(moduleCode)) {
            sectionViewModule.setSectionNameResource(R.string.more_medinfo);
            sectionViewModule.setSectionIconResource(R.drawable.ico_more_listitem1);
        } else if ("DigitalTool".equalsIgnoreCase(moduleCode)) {
            sectionViewModule.setSectionNameResource(R.string.digital_tools);
            sectionViewModule.setSectionIconResource(R.drawable.digital_tools_icon);
        } else if ("Settings".equalsIgnoreCase(moduleCode)) {
            sectionViewModule.setSectionNameResource(R.string.settings_name);
            sectionViewModule.setSectionIconResource(R.drawable.ico_settings);
        } else if ("LillyProduct".equalsIgnoreCase(moduleCode)) {
            sectionViewModule.setSectionNameResource(R.string.home_lillyproducts);
            sectionViewModule.setSectionIconResource(R.drawable.ico_lillyproducts);
        } else if ("WebBrowser".equalsIgnoreCase(moduleCode)) {
            sectionViewModule.setSectionNameResource(R.string.browser);
            sectionViewModule.setSectionIconResource(R.drawable.ico_browser);
        }


        return sectionViewModule;
    }
}
