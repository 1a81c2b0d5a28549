// Stand-in for Google Analytics v3's GoogleAnalytics, which is not served: hands out a logger that notes its level.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;
	private final Logger logger = new Logger() {
		@Override
		public void setLogLevel(LogLevel level) {
			android.util.Log.v("GAV3", "log level " + level);
		}
	};

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}
}
