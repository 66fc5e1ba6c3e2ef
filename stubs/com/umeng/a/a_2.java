/* Stand-in for the analytics SDK's session calls, which are not rebuilt: they let the app's calls run and send nothing. */
package com.umeng.a;

import android.content.Context;

public final class a_2 {

	// app start
	public static void c(Context context) {
	}

	// pause
	public static void a(Context context) {
	}

	// resume
	public static void b(Context context) {
	}
}
