/*
 * A ViewPager subclass that declares only the two standard view constructors, so it pages exactly
 * like a plain ViewPager.
 */
package com.priveren.zensalio.medinfoportal.widgets.subviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

//首页各栏目的ViewPager，栏目中可再有横向滑动的子页面（ViewPager先让子页面滑动）
public class ParentViewPager extends ViewPager {

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
