/*
 * Keeps one static list of per-module corner values and saves it through Prefs under a single key.
 * The values are strings, and each one is empty by default. getModuleCornerList loads the list
 * lazily: from the stored JSON if there is any, otherwise from a built-in default list of 17
 * modules. setModuleCorner and getModuleCorner use the static field directly, so
 * getModuleCornerList must have run first in the process, or they iterate a null list. Module
 * names are compared ignoring case throughout.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class HomeCornerInfo {
    /**
     * Prefs key under which setModuleCorner writes the whole list and from which
     * initHomeCornerInfo reads it back.
     */
    private static final String HOME_CORNER_INFO = "Home_Corner_Info";

    /**
     * Null until initHomeCornerInfo runs. After that it is the shared, mutable cache that every
     * method here reads and changes in place.
     */
    private static List<ModuleCorner> moduleCornerList;

    public static List<ModuleCorner> getModuleCornerList(Context context) {

        // The first call does the Prefs read. Later calls return the cached list, so changes made
        // through setModuleCorner are seen without reloading.
        return (moduleCornerList == null)? initHomeCornerInfo(context) : moduleCornerList;
    }

    /**
     * Sets the count on every entry whose name matches, not just the first, and then writes the
     * full list back to Prefs. A null name does nothing, while an unknown name changes no entry
     * but still rewrites the stored list.
     */
    public static void setModuleCorner(Context context, String moduleName, String cornerCount) {
        if(moduleName != null) {
            for(ModuleCorner moduleCorner : moduleCornerList) {
                if (moduleName.equalsIgnoreCase(moduleCorner.getModuleName())) {
                    moduleCorner.setCount(cornerCount);
                }
            }

            Prefs.putObject(context, HOME_CORNER_INFO, moduleCornerList);
        }
    }

    /**
     * Returns the count of the first matching entry, or "" when the name is null or not listed, so
     * an unknown module reads the same as one with an empty count.
     */
    public static String getModuleCorner(String moduleName) {
        if(moduleName != null) {
            for(ModuleCorner moduleCorner : moduleCornerList) {
                if(moduleName.equalsIgnoreCase(moduleCorner.getModuleName())) {
                    return moduleCorner.getCount();
                }
            }
        }

        return "";
    }

    private static List<ModuleCorner> initHomeCornerInfo(Context context) {
        // A null result means nothing has been stored yet. The default list built below is not
        // saved until the first setModuleCorner call.
        String moduleCorner = Prefs.getString(context, HOME_CORNER_INFO, null);
        if(moduleCorner == null) {
            moduleCornerList = new ArrayList<>();
            ModuleCorner mc = new ModuleCorner();
            mc.setModuleName("Message");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("Product");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("AskLilly");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("Greeting");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("DigitalTool");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("PremiumMeetingInvitation");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("eDetails");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("PremiumMeetingMaterial");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("PremiumMeetingSurvey");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("PremiumMeetingPlayback");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("EP2PMaterial");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("HCPEducation");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("Articles");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("Slides");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("FAQs");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("Guidelines");
            mc.setCount("");
            moduleCornerList.add(mc);

            mc = new ModuleCorner();
            mc.setModuleName("MedicalLetter");
            mc.setCount("");
            moduleCornerList.add(mc);

            return moduleCornerList;
        } else {
            Gson gson = new Gson();
            // The stored list replaces the defaults completely: a default module that is absent
            // from the saved JSON is absent from the cache, and getModuleCorner returns "" for it.
            moduleCornerList = gson.fromJson(moduleCorner, new TypeToken<List<ModuleCorner>>() {}.getType());
            return moduleCornerList;
        }
    }
}
