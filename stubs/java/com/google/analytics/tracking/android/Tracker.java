// Stand-in for Google Analytics v3's Tracker, which is not served: it keeps the fields set and logs the hits sent.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> all = new HashMap<String, String>(fields);
		all.putAll(hit);
		android.util.Log.v("GAV3", "hit " + all);
	}
}
