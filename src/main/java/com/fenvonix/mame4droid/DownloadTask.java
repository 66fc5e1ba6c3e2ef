/*
 * Downloads activity.currentApp on a background thread. It first asks the server worker to record
 * the download (request code 5, handled by WorkerHandler), then calls downloadGame. If that fails,
 * it deletes any rom file left under roms/ and reports the failure. If it succeeds, it notifies
 * the UI handler in a way chosen by dialogMode.
 */
package com.fenvonix.mame4droid;

import android.os.Message;

import java.io.File;

final class DownloadTask implements Runnable {
	
	final JMainAct activity;
	
	DownloadTask(JMainAct jma) {
		activity = jma;
	}

	@Override
	public final void run() {
        Message message = Message.obtain();
	    message.arg1 = 5;
		message.obj = activity.currentApp.packageName;
		activity.serverWorker.getHandler().sendMessage(message);
		
        // The size passed on is the advertised file size plus 32, e.g. 1000 becomes 1032.
        int count = activity.currentApp.fileSize + 32;
    	if ( !activity.downloadGame(activity.currentApp.url, activity.currentApp.iconUrl, activity.currentApp.packageName, count) ) {
    		File file = new File(activity.prefs.getRomsDir() + "roms/" + activity.currentApp.packageName);
    		// a name that leaves roms/ was refused before anything was written
    		if (file.exists() && activity.currentApp.packageName.indexOf(File.separatorChar) < 0) file.delete();
    		JMainAct.onDownloadFailed(activity);
    	} else {
    		// Mode 0 sends arg1 4 with arg2 1, and mode 1 sends arg1 300; any other mode sends
    		// nothing.
    		if (activity.dialogMode == 0) {
	    		Message outmsg = Message.obtain();
	    		outmsg.arg1 = 4;
	    		outmsg.arg2 = 1;
	    		activity.uiHandler.sendMessage(outmsg);
    		} else if (activity.dialogMode == 1) {
    			Message outmsg = Message.obtain();
    			outmsg.arg1 = 300;
    			activity.uiHandler.sendMessage(outmsg);
    		}
    	}
	}
}
