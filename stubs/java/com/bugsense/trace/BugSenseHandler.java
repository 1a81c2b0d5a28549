// Stand-in for BugSense's crash reporter, which is not served: it only notes that a session started.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i("BugSense", "session started for " + context.getPackageName());
	}

	public static void setLogging(int lines, String filter) {
		Log.i("BugSense", "capturing " + lines + " log lines " + filter);
	}
}
