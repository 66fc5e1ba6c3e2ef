/*
 * Keeps activity.gridVisible in step with the grid's scroll state; per-scroll callbacks are
 * ignored.
 */
package com.fenvonix.mame4droid;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
	
	final JMainAct activity;
	
	ScrollListener(JMainAct jma) {
		activity = jma;
	}
	
	public final void onScroll(AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) {

	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any non-idle state clears the flag; on idle the flag is set and every grid item view is
		// redrawn.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.gridVisible = false;
		} else {
			activity.gridVisible = true;
			activity.gridView.invalidateViews();
		}
	}
}
