/*
 * Loads the next page when the list comes to rest with its footer row in view, and keeps the
 * activity's last visible position current while scrolling.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.activities;

import android.view.View;
import android.widget.AbsListView;

import com.priveren.zensalio.medinfoportal.R;

class PubMedResultScrollListener implements AbsListView.OnScrollListener {

	final PubMedResultListActivity activity;

	PubMedResultScrollListener(PubMedResultListActivity pubmedresultlistactivity) {
		this.activity = pubmedresultlistactivity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// if get the end of the list
        int itemsLastIndex = activity.adapter.getCount();
        // The footer sits at index adapter.getCount(), so with 20 items loaded and rows 15 to 20
        // on screen, lastVisiblePosition is 20 and the check passes.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && activity.lastVisiblePosition == itemsLastIndex) {
                	
            activity.footerView.setVisibility(View.VISIBLE);
            // More remain while loaded items are fewer than the total. After one page, page is 1,
            // so the next search starts at offset 20.
            if (itemsLastIndex < activity.totalCount) {
                activity.footerProgress.setVisibility(View.VISIBLE);
                activity.footerText.setText(activity.getResources().getString(R.string.pubmedsearch_more_loading));
                // 20 results per page
                activity.loadPage(activity.page*20);
            } else {
                // if load all data
                activity.footerProgress.setVisibility(View.GONE);
                activity.footerText.setText(activity.getResources().getString(R.string.pubmedsearch_no_more));
            }
       
        }
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		// Index of the last row on screen, e.g. first row 15 with 6 visible gives 20.
		activity.lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
		
	}

}
