// Stand-in for Google Analytics v3's Log, which is not served: errors go to Android's log.
package com.google.analytics.tracking.android;

public class Log {

	public static void e(Exception e) {
		android.util.Log.e("GAV3", String.valueOf(e), e);
	}
}
