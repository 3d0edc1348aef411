/*
 * Holds one in-memory table that ties each module name to a count key and a count string, all
 * starting at "0". Updates arrive by count key through setModuleCount and reads go out by module
 * name through getModuleCount, so the table translates between the two naming schemes. For
 * example, setModuleCount("NewsCount", "5") makes getModuleCount("Message") return "5". Nothing is
 * persisted: the table is rebuilt with zeros whenever the singleton is created or
 * initHomeModuleCount is called.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import com.zensalio.ink.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleCount {
    private static HomeModuleCount instance = null;
    /**
     * Static even though it is reached through the singleton. Construction fills it by calling
     * initHomeModuleCount, so any access through getInstance finds it non-null.
     */
    private static List<ModuleCount> moduleCountList;

    private HomeModuleCount() {
        initHomeModuleCount();
    }

    /**
     * Creates the single instance on first call, and that construction also builds the table.
     */
    public static HomeModuleCount getInstance() {
        if(instance == null) {
            instance = new HomeModuleCount();
        }

        return instance;
    }

    /**
     * Public, so calling it again replaces the shared list and resets every count to "0". It
     * builds 13 entries, each with a distinct count key.
     */
    public List<ModuleCount> initHomeModuleCount() {

        moduleCountList = new ArrayList<>();
        ModuleCount mc = new ModuleCount();
        mc.setModuleName("PremiumMeetingInvitation");
        mc.setModuleCountKey("MeetingInvitationCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("PremiumMeetingPlayback");
        mc.setModuleCountKey("MeetingPlaybackCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("PremiumMeetingMaterial");
        mc.setModuleCountKey("MeetingMaterialCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("PremiumMeetingSurvey");
        mc.setModuleCountKey("MeetingSurveyCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("DigitalTool");
        mc.setModuleCountKey("DigitalToolsCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("Message");
        mc.setModuleCountKey("NewsCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("Greeting");
        mc.setModuleCountKey("GreetingsCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("HCPEducation");
        mc.setModuleCountKey("EducationCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("eDetails");
        mc.setModuleCountKey("MeetingEDetailsCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("Articles");
        mc.setModuleCountKey("ArticleCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("Slides");
        mc.setModuleCountKey("SlideCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("FAQs");
        mc.setModuleCountKey("FAQCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        mc = new ModuleCount();
        mc.setModuleName("Guidelines");
        mc.setModuleCountKey("GuidelineCount");
        mc.setCount("0");
        moduleCountList.add(mc);

        return moduleCountList;
    }

    /**
     * Looks up by module name, not count key, ignoring case. A null or unknown name reads as "0",
     * the same as a tracked module with a zero count.
     */
    public String getModuleCount(String moduleName) {
        if(moduleName != null) {
            for (ModuleCount moduleCount : moduleCountList) {
                if(moduleName.equalsIgnoreCase(moduleCount.getModuleName())) {
                    return moduleCount.getCount();
                }
            }
        }

        return "0";
    }

    /**
     * Matches on the count key rather than the module name, and updates every entry with that key.
     * A null key is ignored and an unknown key changes nothing.
     */
    public void setModuleCount(String moduleCountKey, String count) {
        if(moduleCountKey != null) {
            // Counts that StringUtils.isEmpty rejects are stored as "0", so an empty update reads
            // back as "0" rather than "".
            if (StringUtils.isEmpty(count)) {
                count = "0";
            }

            for(ModuleCount moduleCount : moduleCountList) {
                if(moduleCountKey.equalsIgnoreCase(moduleCount.getModuleCountKey())) {
                    moduleCount.setCount(count);
                }
            }
        }
    }

    /**
     * Reports whether the name is in the table, ignoring case. Unlike getModuleCount, it tells a
     * tracked module whose count is "0" apart from an untracked one.
     */
    public boolean hasModuleCount(String moduleName) {
        if(moduleName == null) {
            return false;
        }

        for(ModuleCount moduleCount : moduleCountList) {
            if(moduleName.equalsIgnoreCase(moduleCount.getModuleName())) {
                return true;
            }
        }

        return false;
    }
}
