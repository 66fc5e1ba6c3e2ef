/*
 * Runs ServerWorker requests on its looper thread, choosing the action by arg1. Results go to the
 * activity's handler with arg1 set to 1000 plus the request code. Codes 1 and 2 always reply, 3
 * and 4 reply only in some cases, and 5 never replies; other codes are ignored.
 */
package com.fenvonix.mame4droid;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WorkerHandler extends Handler {

	final ServerWorker worker;
	
	WorkerHandler(ServerWorker sw) {
		worker = sw;
	}
	
	@Override
    public final void handleMessage(Message msg) {
		Message message;
		switch (msg.arg1) {
		case 1:
			message = Message.obtain();
			message.arg1 = 1001;
			// arg2 carries the login outcome as 1 or 0.
			if (worker.login()) {
				message.arg2 = 1;
			} else {
				message.arg2 = 0;
			}
			worker.activity.getHandler().sendMessage(message);
			break;
		case 2:
			// arg2 is the page length and what is the offset; the reply's obj is null when the
			// fetch failed.
			JSONArray apps = worker.fetchAppList(msg.arg2, msg.what);
		    message = Message.obtain();
			message.arg1 = 1002;
			message.obj = apps;
			worker.activity.getHandler().sendMessage(message);
			break;
		case 3:
			// arg2 indexes gridAdapter.items, and an entry that already has an icon gets no
			// download and no reply. The reply echoes arg2 and what unchanged, and its bitmap may
			// be null.
			if (((AppEntry) worker.activity.gridAdapter.items.get(msg.arg2)).icon == null) {
		        Bitmap thumb = worker.loadSnapshot((String)msg.obj);
			    message = Message.obtain();
				message.arg1 = 1003;
				message.arg2 = msg.arg2;
				message.what = msg.what;
				message.obj = thumb;
				worker.activity.getHandler().sendMessage(message);
			}
			break;
		case 4:
			// A reply is sent only when a newer version exists, carrying the stored server
			// response.
			if (worker.checkUpdate()) {
			    message = Message.obtain();
				message.arg1 = 1004;
				message.obj = worker.updateInfo;
				worker.activity.getHandler().sendMessage(message);
			}
			break;
		case 5:
			// Sent by DownloadTask before its own download, this records packageName with the
			// server. The response is never read and no reply is sent, so failures are only
			// logged.
			String packageName = (String)msg.obj;
	    	final HttpPost httpPost = new HttpPost(worker.serverUrl + "gamedown.php");
	    	JSONObject data = new JSONObject();
	    	try {
				data.put("mediaType", "SIM");
				data.put("packageName", packageName);
			} catch (JSONException e) {
	    		Log.e(worker.toString(), e.toString());
	    		return;
			}
	    	httpPost.addHeader("cookie", worker.sessionId);
	    	StringEntity entity = null;
			try {
				entity = new StringEntity(data.toString());
			} catch (UnsupportedEncodingException e2) {
	    		Log.e(worker.toString(), e2.toString());
	    		return ;
			}
	    	httpPost.setEntity(entity);
	    	try {
				new DefaultHttpClient().execute(httpPost);
			} catch (ClientProtocolException e1) {
	    		Log.e(worker.toString(), e1.toString());
			} catch (IOException e1) {
	    		Log.e(worker.toString(), e1.toString());
			}			
			break;
		default:
			break;
		}
	}
}
