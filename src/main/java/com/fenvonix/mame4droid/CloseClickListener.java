/*
 * Serves the close or install button of the download dialog. It always dismisses the dialog, and
 * only when dialogMode is 1 does it hand the downloaded package to the system installer.
 */
package com.fenvonix.mame4droid;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class CloseClickListener implements View.OnClickListener {
	
	final JMainAct activity;
	
	CloseClickListener(JMainAct jma) {
		activity = jma;
	}

	// 关闭, or in update mode 安装: the package installer opens the downloaded roms/u_u.apk
	@Override
	public final void onClick(View v) {
		activity.progressDialog.dismiss();
		if (activity.dialogMode == 1) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// getRomsDir ends with '/', so the file name is appended without a separator.
			intent.setDataAndType(Uri.fromFile(new File(activity.prefs.getRomsDir() + "roms/u_u.apk")),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}
}
