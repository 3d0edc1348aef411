/*
 * Builds each custom widget directly on a plain Robolectric activity and checks what it shows.
 * This covers the action bar's title and which of its two back buttons is visible, the badge tab's
 * label and count, and the notice dialog's message and cancel button. It also covers a list view
 * that measures every row instead of scrolling.
 */
package com.priveren.zensalio.medinfoportal.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.priveren.zensalio.medinfoportal.widgets.badge.BadgeView;
import com.priveren.zensalio.medinfoportal.widgets.dialog.NoticeDialog;
import com.priveren.zensalio.medinfoportal.widgets.listview.ListViewForScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own activity as the
     * widgets' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void actionBarShowsTitleAndOneBackButton() {
        IDoctorActionBar bar = new IDoctorActionBar(activity, null);
        // false shows the right-hand back button; setLeftActionType(true) swaps to the left one,
        // so exactly one is visible at a time.
        bar.setTitleTextAndLeftAction("News", false);
        assertEquals("News", ((TextView) bar.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.action_bar_back).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.action_bar_back_right).getVisibility());
        bar.setLeftActionType(true);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.action_bar_back).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.action_bar_back_right).getVisibility());
    }

    @Test
    public void badgeShowsLabelAndHidesAZeroCount() {
        BadgeView tab = new BadgeView(activity);
        tab.setText("Products");
        assertEquals("Products", ((TextView) tab.findViewById(R.id.tab_label)).getText().toString());
        // The count is passed as a string. "3" shows the badge, and "0" removes it with GONE
        // rather than INVISIBLE.
        tab.setBadgeCount("3");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.badgeCountView).getVisibility());
        tab.setBadgeCount("0");
        assertEquals(View.GONE, tab.findViewById(R.id.badgeCountView).getVisibility());
    }

    @Test
    public void offlineNoticeAndFullHeightList() {
        new NoticeDialog(activity).show();
        // ShadowDialog records the last dialog shown, which is how the test reaches the one
        // NoticeDialog created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.language_change_back),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Cancel dismisses the dialog.
        dialog.findViewById(R.id.btn_info_cancel).performClick();
        assertTrue(!dialog.isShowing());

        ListViewForScrollView list = new ListViewForScrollView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(30, "row")));
        // Width is fixed at 480 px, and height is UNSPECIFIED, the way a scroll view measures a
        // child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        View row = list.getAdapter().getView(0, null, list);
        // One row, measured the same way, is the baseline. With 30 identical rows the list must be
        // at least thirty rows tall, which fails if only the rows that fit are counted.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue("all 30 rows are measured", list.getMeasuredHeight() >= 30 * row.getMeasuredHeight());
    }
}
