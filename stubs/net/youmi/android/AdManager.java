/* Stand-in for the ad SDK's AdManager, which is not rebuilt: it lets the app's calls run and shows no ads. */
package net.youmi.android;

import android.content.Context;

public final class AdManager {

	private static final AdManager instance = new AdManager();

	public static AdManager getInstance(Context context) {
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}
}
