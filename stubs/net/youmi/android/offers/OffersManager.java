/* Stand-in for the ad SDK's offers wall, which is not rebuilt: it lets the app's calls run and shows nothing. */
package net.youmi.android.offers;

import android.content.Context;

public final class OffersManager {

	private static final OffersManager instance = new OffersManager();

	public static OffersManager getInstance(Context context) {
		return instance;
	}

	public void onAppLaunch() {
	}

	public void showOffersWall() {
	}
}
