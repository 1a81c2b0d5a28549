// Stand-in for Google Analytics v3's GoogleAnalytics, which is not served: hands out its logger.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;
	private final Logger logger = new Logger() {
		private LogLevel level = LogLevel.WARNING;

		@Override
		public void setLogLevel(LogLevel level) {
			this.level = level;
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
