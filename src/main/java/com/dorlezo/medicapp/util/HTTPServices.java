/*
 * Runs a blocking HTTP GET with connect and read timeouts of ApiConstants.CONNECTION_TIMEOUT,
 * reports each status code it receives to one static listener, and returns the body stream only on
 * 200.
 */
package com.dorlezo.medicapp.util;

import android.util.Log;

import com.dorlezo.medicapp.api.ApiConstants;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HTTPServices {

	/**
	 * One listener for all callers; setting a new one replaces the old, and with null nothing is
	 * reported.
	 */
	private static ErrorStatusCodeListener listener;

	public static void setListener(ErrorStatusCodeListener _listener) {
		listener = _listener;
	}

	/**
	 * @return the response body when the server answers 200, else null
	 * (the status code is reported to the listener)
	 */
	public static InputStream retrieveStream(String url) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, ApiConstants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, ApiConstants.CONNECTION_TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			int statusCode = response.getStatusLine().getStatusCode();
			if (listener != null) {
				listener.onFinishGettingStatusCode(statusCode);
			}
			if (statusCode == 200) {
				// A 200 returns before the shutdown below, leaving the connection open for the
				// caller to read the body.
				return response.getEntity().getContent();
			}
			Log.w("HTTPServices", "Server answered " + statusCode);
		} catch (IOException e) {
			Log.w("HTTPServices", "No answer from server", e);
		}
		// Reached on any non-200 status and on IOException, and both cases return null.
		client.getConnectionManager().shutdown();
		return null;
	}

	public interface ErrorStatusCodeListener {
		public void onFinishGettingStatusCode(int statusCode);
	}
}
