/*
 * Keeps one shared list of ModuleMore entries, built in two steps. First, setMoreDataFromSection
 * turns a range of HomeSection objects into entries with a fragment, an icon, a corner count and a
 * URL. Then setMoreDataFromOther appends a Settings entry after the last one. clear empties the
 * list so it can be rebuilt, and the setters adjust corner counts by module name. Corner counts
 * are held as strings and parsed with Integer.parseInt whenever they are summed or decremented.
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

import android.app.Fragment;

import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.home.HomeLinkRouter;
import com.priveren.zensalio.medinfoportal.modules.setting.activities.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeMoreInstance {
    private static HomeMoreInstance instance = null;
    private List<ModuleMore> moduleMoreList = null;

    /**
     * Reset by clear and recomputed from scratch on each getMoreCornerCount call.
     */
    private int mMoreCornerCount = 0;

    private HomeMoreInstance() {
        moduleMoreList = new ArrayList<>();
    }

    public static HomeMoreInstance getInstance() {
        if(instance == null) {
            instance = new HomeMoreInstance();
        }

        return instance;
    }

    public List<ModuleMore> getModuleMore() {
        return moduleMoreList;
    }

    public ModuleMore getItem(int position) {
        return moduleMoreList.get(position);
    }

    public void clear() {
        moduleMoreList.clear();
        mMoreCornerCount = 0;
    }

    /**
     * The name match here is case-sensitive, unlike the other lookups in this package, and every
     * entry with that exact name is updated. A name that StringUtils.isEmpty rejects is ignored.
     */
    public void setModuleMore(String moduleName, String count) {
        if(StringUtils.isEmpty(moduleName)) {
            return;
        }

        for(ModuleMore moduleMore : moduleMoreList) {
            if(moduleName.equals(moduleMore.getModuleName())) {
                moduleMore.setCornerCount(count);
            }
        }
    }

    /**
     * Subtracts count from the first entry whose name matches the section's name, ignoring case.
     * Example: a current corner of "5" and a count of "2" give "3". Both strings must parse as
     * integers or parseInt throws NumberFormatException, and the result may go negative.
     */
    public void setMoreSectionCornerCount(HomeSection homeSection, String count) {
        for(ModuleMore moduleMore : moduleMoreList) {
            if(homeSection.getName().equalsIgnoreCase(moduleMore.getModuleName())) {
                String currentCount = moduleMore.getCornerCount();
                int newCount = Integer.parseInt(currentCount) + (-Integer.parseInt(count));
                moduleMore.setCornerCount(String.valueOf(newCount));
                return;
            }
        }
    }

    public int getMoreCornerCount() {

        mMoreCornerCount = 0;

        for(ModuleMore moduleMore : moduleMoreList) {
            // Every stored corner must be a decimal string. Entries built in this class start at
            // "0", but setModuleMore can store any string.
            mMoreCornerCount += Integer.parseInt(moduleMore.getCornerCount());
        }

        // The computed sum is discarded; the count reported is always 0.
        mMoreCornerCount = 0;
        return mMoreCornerCount;
    }


    /**
     * Converts the sections from index pointer (inclusive) to length (exclusive), appending them
     * in that order. length must not exceed the list size, or get throws
     * IndexOutOfBoundsException. Existing entries are kept, so call clear first when rebuilding.
     */
    public void setMoreDataFromSection(int pointer, int length, List<HomeSection> mHomeSectionList) {
        for(int i = pointer; i < length; i++) {
            HomeSection homeSection = mHomeSectionList.get(i);

            Fragment fragment = HomeLinkRouter.createFragment(homeSection);
            HomeSectionViewModule homeSectionViewModule = HomeSectionViewModule.getHomeSectionViewModule(homeSection.getName());

            ModuleMore more = new ModuleMore();
            more.setModuleId(homeSection.getId());
            more.setModuleName(homeSection.getName());
            more.setModuleTitle(homeSection.getTitle());
            more.setDisplayOrder(homeSection.getDisplayOrder());
            more.setModuleDetailClass(fragment);
            more.setModuleIconResource(homeSectionViewModule.getSectionIconResource());
            String moduleCorner = getSectionCorner(homeSection);
            more.setCornerCount(moduleCorner);
            more.setUrl(homeSection.getUrl());
            add(more);
        }
    }

    private void add(ModuleMore moduleMore) {
        moduleMoreList.add(moduleMore);
    }

    private String getSectionCorner(HomeSection homeSection) {
        int count = 0;
        for(HomeModule module : homeSection.getModules()) {
            String corner = HomeCornerInfo.getModuleCorner(module.getName());
            // Empty corners, which are HomeCornerInfo's default, are skipped so parseInt never
            // sees "". HomeCornerInfo's list must already be loaded for getModuleCorner to iterate
            // it.
            if(StringUtils.isEmpty(corner)) {
                continue;
            }
            count += Integer.parseInt(corner);
        }

        // The computed sum is discarded; the section corner is always "0".
        return String.valueOf(0);
    }

    /**
     * Needs at least one entry already: with an empty list, getItem(size - 1) asks for index -1
     * and throws. Example: with four entries whose last display order is 7, Settings gets id 4 and
     * display order 8.
     */
    public void setMoreDataFromOther() {
        ModuleMore more = new ModuleMore();
        int size = HomeMoreInstance.getInstance().getModuleMore().size();
        more.setModuleId(size);
        more.setModuleName("Settings");
        more.setModuleTitle("Settings");
        // Uses the display order of the last entry by position, not the largest order in the list.
        more.setDisplayOrder(HomeMoreInstance.getInstance().getItem(size-1).getDisplayOrder() + 1);
        more.setModuleDetailClass(SettingsActivity.class);
        more.setModuleIconResource(R.drawable.module_icon_more);
        more.setCornerCount("0");
        HomeMoreInstance.getInstance().add(more);
    }


}
