/*
 * Rows are fixed-height TextViews built by setItems, and the measured height is forced to
 * 2*offset+1 rows. Lifting a finger starts a 50 ms poll of the scroll position. When the position
 * stops changing, the nearest row is snapped to the middle with smoothScrollTo and reported to the
 * listener. Call setOffset before setItems, because the blank padding uses whatever offset is set
 * at that moment.
 */
package com.priveren.zensalio.medinfoportal.modules.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensalio.ink.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

// A wheel of text rows, offset blank rows above and below them: the row that stops in the middle is the selection
public class WheelView extends ScrollView {

    private final LinearLayout rows;
    private final int rowHeight;
    private final List<String> items = new ArrayList<String>();
    private int offset = 1;
    private OnWheelViewListener listener;
    private int lastScrollY;

    // the wheel has stopped once its position holds between two checks
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastScrollY) {
                // Scroll position divided by row height gives the top visible row; with 100 px
                // rows, scrollY 260 rounds to 3 and the wheel snaps to 300.
                select(Math.round((float) getScrollY() / rowHeight));
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // Converted to pixels once; every row and every snap step use this height.
        rowHeight = DisplayUtils.dpToPx(context, 40);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        // Old rows are removed first, so another call to setItems replaces the whole wheel.
        rows.removeAllViews();
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setGravity(Gravity.CENTER);
            rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    // as high as the offset rows on both sides of the middle one
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the default offset 1 the wheel is three rows tall, and the middle row is the
        // selection.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            // A tap that does not move the wheel is selected on the first check, 50 ms later.
            postDelayed(stopCheck, 50);
        }
        return super.onTouchEvent(event);
    }

    private void select(int position) {
        smoothScrollTo(0, position * rowHeight);
        if (listener != null) {
            // The index counts the leading blank rows: with offset 1 and position 3, the listener
            // gets 4 and the list's fourth entry.
            listener.onSelected(position + offset, items.get(position + offset));
        }
    }
}
