/* Stand-in for the analytics SDK's update check, which is not rebuilt: it lets the app's calls run and checks nothing. */
package com.umeng.b;

import android.content.Context;

public final class b {

	public static void a(Context context) {
	}

	public static void a() {
	}
}
