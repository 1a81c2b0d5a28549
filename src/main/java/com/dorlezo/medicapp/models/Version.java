/*
 * Gson model of an app version's number and download url.
 */
package com.dorlezo.medicapp.models;

import com.google.gson.annotations.SerializedName;

public class Version {

	@SerializedName("app_version_number")
	private String app_version_number;

	@SerializedName("app_version_url")
	private String app_version_url;

	public String get_app_version_number() {
		return app_version_number;
	}

	public String get_app_version_url() {
		return app_version_url;
	}

	public boolean isApk() {
		// True only for a non-null url ending in .apk in any letter case, e.g. "App.APK".
		return app_version_url != null && app_version_url.toLowerCase().endsWith(".apk");
	}
}
