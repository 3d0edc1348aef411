/*
 * A vertical LinearLayout that puts a header TextView above its content and hides it with a
 * negative top margin. A downward drag while the content is at its top pulls the header in at half
 * the finger distance. Releasing once the header is fully shown calls onRefresh and blocks further
 * pulls until finishRefreshing hides it again. Touches are taken from children only through
 * onInterceptTouchEvent.
 */
package com.zensalio.ink.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

//下拉刷新容器：内容在顶部时下拉超过头部高度并松开，回调onRefresh，刷新完调用finishRefreshing
public class RefreshableView extends LinearLayout {

    private static final int HEADER_HEIGHT_DP = 60;

    private TextView header;
    private int headerHeight;
    private RefreshListener listener;
    /**
     * The raw Y of the last down event; both touch methods write it.
     */
    private float downY = -1;
    /**
     * True from the triggering release until finishRefreshing; it blocks pulls and new triggers.
     */
    private boolean refreshing;
    //为false时不响应下拉（如列表在搜索模式）
    public boolean refreshEnabled = true;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 60dp to pixels, so at density 1.5 the header is 90px.
        headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("\u2193");
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // The header starts fully above the top edge. Its top margin is the pull state:
        // -headerHeight is hidden and 0 is fully shown.
        params.topMargin = -headerHeight;
        addView(header, 0, params);
    }

    //id区分各列表，目前所有列表共用同一个头部
    public void setOnRefreshListener(RefreshListener listener, int id) {
        // The id is ignored; only one listener is kept, and a later call replaces it.
        this.listener = listener;
    }

    public void finishRefreshing() {
        refreshing = false;
        setHeaderOffset(-headerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here because once a move is intercepted, onTouchEvent gets the moves but
            // not this down.
            downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Takes the gesture only for a downward move with pulling enabled, no refresh running
            // and the content at its top; otherwise the child keeps the gesture.
            return refreshEnabled && !refreshing && contentAtTop() && event.getRawY() - downY > 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!refreshEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    int distance = (int) ((event.getRawY() - downY) / 2);
                    // Half the drag moves the header, clamped between hidden and shown. With
                    // headerHeight 90, a 120px drag gives 60 - 90 = -30, and a 180px drag gives 0.
                    setHeaderOffset(Math.min(0, Math.max(-headerHeight, distance - headerHeight)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel counts the same as a release. Reaching 0 starts a refresh and leaves
                // the header shown; otherwise the header snaps back.
                if (!refreshing && getHeaderOffset() >= 0) {
                    refreshing = true;
                    if (null != listener) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderOffset(-headerHeight);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    //内容(第二个子view)已滚动到顶部
    private boolean contentAtTop() {
        if (getChildCount() < 2) {
            // With no content child there is nothing to scroll, so pulling is allowed.
            return true;
        }
        View content = getChildAt(1);
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // An empty list, or a first row at or below the top padding, counts as at the top; any
            // other view is judged by its scroll offset.
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return content.getScrollY() == 0;
    }

    private int getHeaderOffset() {
        return ((LayoutParams) header.getLayoutParams()).topMargin;
    }

    private void setHeaderOffset(int offset) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = offset;
        header.setLayoutParams(params);
    }
}
