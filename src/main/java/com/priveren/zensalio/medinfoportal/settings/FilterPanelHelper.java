/*
 * Sets a filter panel's visibility and keeps its toggle button's selected state in step with it.
 */
package com.priveren.zensalio.medinfoportal.settings;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.zensalio.ink.util.Prefs;

//筛选面板的初始状态：服务器设置 IsExpandFilterWindow 时展开
public class FilterPanelHelper {

    private final Activity activity;
    private final View panel;
    private final ImageButton toggle;

    public FilterPanelHelper(Activity activity, View panel, ImageButton toggle) {
        this.activity = activity;
        this.panel = panel;
        this.toggle = toggle;
    }

    public void setVisible(boolean visible) {
        // The stored LocalIsExpandFilterWindow flag overrides a false argument, so while that flag
        // is true this method cannot hide the panel.
        boolean show = visible || Prefs.getBoolean(activity, "LocalIsExpandFilterWindow", false);
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        toggle.setSelected(show);
    }
}
