/*
 * Routes the in-game menu's choices: item 0 to the scale dialog and item 1 to the controls dialog.
 * Any other item only closes the menu.
 */
package com.fenvonix.mame4droid;

import android.content.DialogInterface;

final class MenuItemListener implements DialogInterface.OnClickListener {
	
	final JMainAct activity;
	
	MenuItemListener(JMainAct jma) {
		activity = jma;
	}

	// 改变游戏显示尺寸, 调整按钮位置, 返回游戏; cancel() clears menuShown
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if (which == 0) {
			JMainAct.showScaleDialog(activity);
		} else if (which == 1) {
			JMainAct.showControlsDialog(activity);
		}
	}
}
