/* Stand-in for the ad SDK's interstitial ads, which are not rebuilt: it lets the app's calls run and shows nothing. */
package net.youmi.android.spot;

import android.content.Context;

public final class SpotManager {

	private static final SpotManager instance = new SpotManager();

	public static SpotManager getInstance(Context context) {
		return instance;
	}

	public void loadSpotAds() {
	}

	public void showSpotAds(Context context) {
	}
}
