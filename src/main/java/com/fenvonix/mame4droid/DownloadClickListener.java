/*
 * Starts a download from the download dialog. It swaps the first button row for the second, resets
 * and shows the progress bar, and then calls startDownload.
 */
package com.fenvonix.mame4droid;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	DownloadClickListener(JMainAct jma) {
		activity = jma;
	}

	// 下载: the stop button and the bar show, the dialog can't be cancelled while it runs
	@Override
	public final void onClick(View v) {
		activity.dlgLayout1.setVisibility(View.INVISIBLE);
		activity.dlgLayout2.setVisibility(View.VISIBLE);
		// The bar is reset before it is shown, so a bar left over from an earlier download does
		// not flash its old value.
		activity.dlgBar.setProgress(0);
		activity.dlgBar.setVisibility(View.VISIBLE);
		activity.progressDialog.setCancelable(false);
		JMainAct.startDownload(activity);
	}
}
