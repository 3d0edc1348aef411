package com.zensalio.ink.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshableViewTest {

    @Test
    public void pullingDownPastTheHeaderRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshableView view = new RefreshableView(activity, null);
        view.addView(new ListView(activity));
        activity.setContentView(view);
        int[] refreshed = {0};
        view.setOnRefreshListener(() -> refreshed[0]++, 0);

        drag(view, 100);
        assertEquals(0, refreshed[0]);
        drag(view, 2000);
        assertEquals(1, refreshed[0]);
        drag(view, 2000);
        assertEquals("no second refresh before finishRefreshing", 1, refreshed[0]);
        view.finishRefreshing();
        drag(view, 2000);
        assertEquals(2, refreshed[0]);
    }

    private static void drag(RefreshableView view, float distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }
}
