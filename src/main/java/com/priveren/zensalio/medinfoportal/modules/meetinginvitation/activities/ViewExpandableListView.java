/*
 * An ExpandableListView that measures itself to the full height of all its rows.
 */
package com.priveren.zensalio.medinfoportal.modules.meetinginvitation.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ViewExpandableListView extends ExpandableListView {

    public ViewExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	// let the list take the full height of all its items
    	int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
    	super.onMeasure(widthMeasureSpec,expandSpec);
    }

}
