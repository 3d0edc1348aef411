/*
 * A GridView that lays out all its rows at full height, so it never scrolls by itself.
 */
package com.zensalio.ink.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

//放在ScrollView里的GridView：显示全部行，自身不滚动
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with the largest size a MeasureSpec holds lets every row be measured.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
