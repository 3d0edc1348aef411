/*
 * Checks the app's custom widgets on a bare Activity: the action bar's title and back buttons, a
 * tab badge, a notice dialog, a list measured to its full height, and a calendar starting on
 * Monday. Each test builds one widget directly, drives it through its setters, and reads child
 * views, visibility, measured sizes or drawn text back.
 */
package com.priveren.zensalio.medinfoportal.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.priveren.zensalio.medinfoportal.widgets.badge.BadgeView;
import com.priveren.zensalio.medinfoportal.widgets.calendar.CalendarView;
import com.priveren.zensalio.medinfoportal.widgets.calendar.DayCell;
import com.priveren.zensalio.medinfoportal.widgets.dialog.NoticeDialog;
import com.priveren.zensalio.medinfoportal.widgets.listview.ListViewForScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own resumed Activity as the
     * widgets' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void actionBarShowsTitleAndOneBackButton() {
        IDoctorActionBar bar = new IDoctorActionBar(activity, null);
        // With false the title shows the right-hand back button and hides the left;
        // setLeftActionType(true) swaps them, so exactly one is visible.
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
        // The count is a string; "3" shows the badge and "0" hides it rather than showing a zero.
        tab.setBadgeCount("3");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.badgeCountView).getVisibility());
        tab.setBadgeCount("0");
        assertEquals(View.GONE, tab.findViewById(R.id.badgeCountView).getVisibility());
    }

    @Test
    public void offlineNoticeAndFullHeightList() {
        new NoticeDialog(activity).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.language_change_back),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The cancel button dismisses the dialog.
        dialog.findViewById(R.id.btn_info_cancel).performClick();
        assertTrue(!dialog.isShowing());

        ListViewForScrollView list = new ListViewForScrollView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(30, "row")));
        // Measured with an unspecified height, the list reports room for all 30 rows; the row is
        // measured at the same 480 px width to compare.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue("all 30 rows are measured", list.getMeasuredHeight() >= 30 * row.getMeasuredHeight());
    }

    @Test
    public void aCalendarSetToStartOnMondayShowsMondayFirstInItsHeaderAndGrid() {
        CalendarView calendar = new CalendarView(activity);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // An exact 700 by 700 size gives seven columns of 100 px, so x 50 is the first column and
        // x 550 and 650 are the sixth and seventh.
        int size = View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY);
        calendar.measure(size, size);
        calendar.layout(0, 0, 700, 700);
        List<String> texts = new ArrayList<>();
        // The Canvas subclass records every drawText call in order, so the first seven strings are
        // the header's day names.
        calendar.draw(new Canvas(Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals(List.of("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"), texts.subList(0, 7));

        // the second week's first cell (in the first, a day of the month before may stand there)
        DayCell cell = calendar.getCellAt(50, 250);
        Calendar day = Calendar.getInstance();
        // Calendar months start at zero, so one is subtracted from the cell's month.
        day.set(cell.getYear(), cell.getMonth() - 1, cell.getDay());
        assertEquals(Calendar.MONDAY, day.get(Calendar.DAY_OF_WEEK));
        // Saturday and Sunday are the last two columns
        assertFalse(calendar.isHolidayCellAt(50, 250));
        assertTrue(calendar.isHolidayCellAt(550, 250) && calendar.isHolidayCellAt(650, 250));
    }
}
