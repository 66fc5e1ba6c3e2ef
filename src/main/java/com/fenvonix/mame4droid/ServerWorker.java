/*
 * Talks to the game server and caches thumbnails on a worker thread of its own. run() creates a
 * Looper and a WorkerHandler, and requests posted through getHandler() become calls to login,
 * fetchAppList, loadSnapshot and checkUpdate. Each request is an HTTP POST to an endpoint appended
 * to serverUrl. Login stores the sessionId that later requests send as their cookie header, so it
 * has to succeed before they carry a session. Failures are logged and returned as null or false,
 * never thrown.
 */
package com.fenvonix.mame4droid;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerWorker implements Runnable {

	/**
	 * Written only by checkUpdate when a newer version is found; WorkerHandler forwards it.
	 */
	JSONObject updateInfo = null;
    JMainAct activity = null;
    
    /**
     * Cookie value for the list, update and gamedown requests; it changes only when login receives
     * errno 0.
     */
    String sessionId = "";
    /**
     * Read once from prefs; endpoint names such as list.php are appended directly, so the stored
     * URL must end with its path separator.
     */
    final String serverUrl;
    private String deviceId = "";
    
    /**
     * Created by run() on the worker thread, so getHandler() returns null until that thread has
     * started.
     */
    private Handler handler = null;
    
    /**
     * Static, so setThumbSize affects every instance, but only for images scaled after the call.
     */
    private static int thumbWidth = 128;
    private static int thumbHeight = 93;
    
    public final Handler getHandler() { return handler; }

	public ServerWorker(JMainAct mainAct) {
		activity = mainAct;
		serverUrl = activity.getPrefs().getServerUrl();
		deviceId = activity.getPrefs().getDeviceId();
        // When no id is stored, one is derived from the hardware address and saved under
        // PREF_DEVICE_ID, so later launches reuse it without querying interfaces.
        if (deviceId.equals("")) {
        	deviceId = getMacAddress();
        	activity.getPrefs().putString("PREF_DEVICE_ID", deviceId);
        }        
	}
	
	/**
	 * Returns a thumbnail for the image at path, checking the local cache first. The cache name is
	 * the last '/'-separated token, trimmed, under the roms directory's snap/ folder. For example,
	 * a path ending in /shots/abc.png maps to romsDir + snap/abc.png. A cached file is returned as
	 * stored, without rescaling. Returns null when the URL is malformed, cannot be opened or does
	 * not decode.
	 */
	final Bitmap loadSnapshot(String path) {
        Bitmap tn = null;
        InputStream is = null;
        URL url = null;
        
        // split drops trailing empty tokens, so a path made only of slashes yields no tokens and
        // skips the cache lookup.
        String[] tokens = path.split("/");
        if (tokens.length > 0) {
			String file = tokens[tokens.length - 1];
			String fname = activity.getPrefs().getRomsDir() + "snap/" + file.trim();
			final File f = new File(fname);
			if ( f.exists() ) {
				return BitmapFactory.decodeFile(fname);
			}
        }
        
    	try {
			url = new URL(path);
    	} catch (MalformedURLException e) {
    		Log.e(toString(), e.toString());
    		return tn;
    	}
    	
    	try {
			is = url.openStream();
		} catch (IOException e) {
			Log.e(toString(), e.toString());
    		return tn;
		}
    
        // decodeStream gives null for data it cannot decode; the stream is closed before that
        // result is checked.
        Bitmap mybm = BitmapFactory.decodeStream(is);
        try {
			is.close();
		} catch (IOException e) {
			Log.e(toString(), e.toString());
		}
        // the server may answer with something that is not an image
        if (mybm == null) {
        	return tn;
        }
        // Scales to exactly thumbWidth by thumbHeight, ignoring aspect ratio, with filtering. The
        // full-size bitmap is recycled because only the thumbnail is kept.
        tn = Bitmap.createScaledBitmap(mybm, thumbWidth, thumbHeight, true);
        mybm.recycle();
        
        // save it to cache
    	String file = tokens[tokens.length - 1];
    	String fname = activity.getPrefs().getRomsDir() + "snap/" + file.trim();
    	FileOutputStream fout = null; 
        try {
			fout = new FileOutputStream(fname);
			tn.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.close();
		} catch (IOException e) {
    		Log.e(toString(), e.toString());
		}
        
        return tn;
    }
	
	public static void setThumbSize(int w, int h) {
		thumbWidth = w;
		thumbHeight = h;
	}
	
	/**
	 * Requests one page of the app list: length entries starting at offset, sent as JSON with tag
	 * SIM and the session cookie. With errno 0 the result is results[0].appList. A transport or
	 * parse error, a missing field or a non-zero errno is logged and yields null.
	 */
	final JSONArray fetchAppList(int length, int offset) {
        JSONArray apps = null;
    	final HttpPost httpPost = new HttpPost(serverUrl + "list.php");
    	JSONObject data = new JSONObject();
    	try {
			data.put("tag", "SIM");
			data.put("length", length);
			data.put("offset", offset);
		} catch (JSONException e1) {
    		Log.e(toString(), e1.toString());
    		return apps;
		}
    	httpPost.addHeader("cookie", sessionId);
    	StringEntity entity = null;
		try {
			entity = new StringEntity(data.toString());
		} catch (UnsupportedEncodingException e2) {
    		Log.e(toString(), e2.toString());
    		return apps;
		}
    	httpPost.setEntity(entity);
    	HttpResponse httpResponse = null;
    	try {
			httpResponse = new DefaultHttpClient().execute(httpPost);
		} catch (ClientProtocolException e1) {
    		Log.e(toString(), e1.toString());
    		return apps;
		} catch (IOException e1) {
    		Log.e(toString(), e1.toString());
    		return apps;
		}
    	String responseString = null; 
		try {
			responseString = EntityUtils.toString(httpResponse.getEntity());
		} catch (ParseException e1) {
    		Log.e(toString(), e1.toString());
    		return apps;
		} catch (IOException e1) {
    		Log.e(toString(), e1.toString());
    		return apps;
		}
		JSONObject response;
		int errno;
		String errmsg;
		try {
			response = new JSONObject(responseString);
			errno = response.getInt("errno");
			errmsg = response.getString("errmsg");
    	} catch (JSONException e) {  
    		Log.e(toString(), e.toString());
    		return apps;
    	}
    	if (0 != errno) {
    		Log.e(toString(), errmsg);
    	} else {
    		try {
				JSONArray results = response.getJSONArray("results");
				JSONObject result = results.getJSONObject(0);
				apps = result.getJSONArray("appList");
			} catch (JSONException e) {
	    		Log.e(toString(), e.toString());
			}
    	}
    	
    	return apps;
	}
	
	/**
	 * Sends the device id, empty username and password, and terminalType SIM_CENTER. Returns true
	 * and stores sessionId only when the reply parses and errno is 0. A reply without sessionId
	 * fails parsing even when errno is 0.
	 */
	final boolean login() {
        boolean res = false;
    	final HttpPost httpPost = new HttpPost(serverUrl + "login.php");
    	JSONObject data = new JSONObject();
    	try {
			data.put("deviceId", deviceId);
			data.put("username", "");
			data.put("password", "");
			data.put("terminalType", "SIM_CENTER");
		} catch (JSONException e1) {
    		Log.e(toString(), e1.toString());
    		return res;
		}
    	StringEntity entity = null;
		try {
			entity = new StringEntity(data.toString());
		} catch (UnsupportedEncodingException e2) {
    		Log.e(toString(), e2.toString());
    		return res;
		}
    	httpPost.setEntity(entity);
    	HttpResponse httpResponse = null;
    	try {
			httpResponse = new DefaultHttpClient().execute(httpPost);
		} catch (ClientProtocolException e1) {
    		Log.e(toString(), e1.toString());
    		return res;
		} catch (IOException e1) {
			return res;
		}    	
		String responseString = null; 
		try {
			responseString = EntityUtils.toString(httpResponse.getEntity());
		} catch (ParseException e1) {
    		Log.e(toString(), e1.toString());
    		return res;
		} catch (IOException e1) {
    		Log.e(toString(), e1.toString());
    		return res;
		}
		JSONObject response;
		int errno;
		String errmsg, id;
		try {
			response = new JSONObject(responseString);
			errno = response.getInt("errno");
			errmsg = response.getString("errmsg");
			id = response.getString("sessionId");
    	} catch (JSONException e) {  
    		Log.e(toString(), e.toString());
    		return res;
    	}
    	if (0 != errno) {
    		Log.e(toString(), errmsg);
    	} else {
			sessionId = id;
			res = true;
    	}
    	
    	return res;
	}
	
	/**
	 * Asks for the latest version, sending only the session cookie. Returns true only when errno
	 * is 0 and the server's versionCode exceeds the installed one. For example, installed 10
	 * against server 12 gives true and stores the reply in updateInfo, while 12 against 12 gives
	 * false and leaves updateInfo unchanged.
	 */
	final boolean checkUpdate() {
        boolean res = false;
    	final HttpPost httpPost = new HttpPost(serverUrl + "update.php");
    	httpPost.addHeader("cookie", sessionId);
    	HttpResponse httpResponse = null;
    	try {
			httpResponse = new DefaultHttpClient().execute(httpPost);
		} catch (ClientProtocolException e1) {
    		Log.e(toString(), e1.toString());
    		return res;
		} catch (IOException e1) {
    		Log.e(toString(), e1.toString());
    		return res;
		}    	
		String responseString = null; 
		try {
			responseString = EntityUtils.toString(httpResponse.getEntity());
		} catch (ParseException e1) {
    		Log.e(toString(), e1.toString());
    		return res;
		} catch (IOException e1) {
    		Log.e(toString(), e1.toString());
    		return res;
		}
		JSONObject response;
		int errno;
		String errmsg;
		int versionCode = 0;
		try {
			response = new JSONObject(responseString);
			errno = response.getInt("errno");
			errmsg = response.getString("errmsg");
			// versionCode is required: a reply without it fails here even when errno is 0.
			versionCode = response.getInt("versionCode");
    	} catch (JSONException e) {  
    		Log.e(toString(), e.toString());
    		return res;
    	}
    	if (0 != errno) {
    		Log.e(toString(), errmsg);
    	} else {
    		PackageInfo pi = null;
    		try {
    			pi 
    			= activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
    		} catch (PackageManager.NameNotFoundException e) {
        		Log.e(toString(), errmsg);
        		return res;
    		}
    		if (pi.versionCode < versionCode) {
    			updateInfo = response;
    			res = true;
    		}
    	}
    	
    	return res;
	}
	
    /**
     * Returns the first non-loopback address on any interface whose text form has no colon, which
     * excludes IPv6. Returns null when there is none or the interfaces cannot be listed.
     */
    private InetAddress findLocalAddress() {
    	Enumeration<NetworkInterface> eni = null;
    	try {
    		eni = NetworkInterface.getNetworkInterfaces();
    		while (eni.hasMoreElements()) {
    			NetworkInterface ni = eni.nextElement();
    			Enumeration<InetAddress> ena = ni.getInetAddresses();
    			while(ena.hasMoreElements()) {
    				InetAddress address = ena.nextElement();
    				if (! address.isLoopbackAddress()) {
    					if (address.getHostAddress().indexOf(":") == -1) {
    						return address;
    					}
    				}
    			}
    		}
    	} catch (SocketException e) {
    		Log.e(toString(), e.toString());
    	}
    	return null;
	}
    
    /**
     * Formats the hardware address of the interface that owns findLocalAddress's result as
     * upper-case hex pairs joined by colons. Any exception, including a null address or interface,
     * is logged and gives null.
     */
    private String getMacAddress() {
    	String mac = null;
    	byte[] bMac = null;
    	try {
    		InetAddress address = findLocalAddress();
    		NetworkInterface ni = NetworkInterface.getByInetAddress(address);
    		bMac = ni.getHardwareAddress();

    		StringBuffer buf = new StringBuffer();
            for (int i = 0; i < bMac.length; i++) {
                if (i != 0) {
                    buf.append(':');
                }
                // Masking keeps negative bytes from sign-extending. Single digits are padded: byte
                // 10 gives a, then 0a, then 0A after upper-casing.
                String s = Integer.toHexString(bMac[i] & 0xFF);
                buf.append(s.length() == 1 ? 0 + s : s);
            }

            mac = buf.toString().toUpperCase(Locale.ENGLISH); 

    	} catch (Exception e) {
    		Log.e(toString(), e.toString());
    		return null;
    	}
    	
    	return mac;
    }
    
    /**
     * Ends the loop started in run(), letting the worker thread finish; it does nothing if run()
     * has not yet created the handler.
     */
    public final void quitLooper() {
    	if (handler != null) {
    		handler.getLooper().quit();
    	}
    }
	
	/**
	 * The handler must be created after Looper.prepare so it binds to this thread's looper and
	 * every request runs here. loop() blocks until quitLooper is called.
	 */
	public final void run() {
		Looper.prepare();
		handler = new WorkerHandler(this);
		Looper.loop();
	}
}
