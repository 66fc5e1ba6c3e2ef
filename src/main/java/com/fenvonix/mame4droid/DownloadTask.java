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
		message.obj = activity.downloadItem.path;
		activity.serverWorker.getHandler().sendMessage(message);
		
        int count = activity.downloadItem.size + 32;
    	if ( !activity.downloadFile(activity.downloadItem.url, activity.downloadItem.name, activity.downloadItem.path, count) ) {
    		File file = new File(activity.downloadItem.path);
    		if (file.exists()) file.delete();
    		activity.downloading = false;
    		JMainAct.onDownloadFailed(activity);
    	} else {
    		if (activity.downloadKind == 0) {
	    		Message outmsg = Message.obtain();
	    		outmsg.arg1 = 4;
	    		outmsg.arg2 = 1;
	    		activity.mainHandler.sendMessage(outmsg);
    		} else if (activity.downloadKind == 1) {
    			Message outmsg = Message.obtain();
    			outmsg.arg1 = 300;
    			activity.mainHandler.sendMessage(outmsg);
    		}
    	}
	}
}
