package com.dorlezo.medicapp.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlezo.medicapp.api.ApiConstants;

public class AppPreferences {
	private final SharedPreferences _sharedPrefs;
	private final SharedPreferences.Editor _prefsEditor;

	public AppPreferences(Context context) {
		_sharedPrefs = context.getSharedPreferences("prefrerences", Context.MODE_PRIVATE);
		_prefsEditor = _sharedPrefs.edit();
	}
	
	public String getCurrentVersion() {
		return _sharedPrefs.getString("current_version", null);
	}

	public String getUsername() {
		return _sharedPrefs.getString("username", null);
	}

	public String getTermsVersion() {
		return _sharedPrefs.getString(ApiConstants.TERMS_AND_CONDITIONS, null);
	}

	public void putTermsVersion(String versionID) {
		_prefsEditor.putString(ApiConstants.TERMS_AND_CONDITIONS, versionID).commit();
	}

	public String getPassword() {
		return _sharedPrefs.getString("password", null);
	}

	public void setLoggedIn(String username, String password) {
		_prefsEditor.putBoolean("logged_in", true).commit();
		_prefsEditor.putLong("last_login", System.currentTimeMillis() / 1000).commit();
		_prefsEditor.putString("username", username).commit();
		_prefsEditor.putString("password", password).commit();
		_prefsEditor.commit();
	}

	public void clearLogin() {
		_prefsEditor.putBoolean("logged_in", false).remove("username").remove("password")
				.remove(ApiConstants.TERMS_AND_CONDITIONS).commit();
	}

	public void setAppOutOfDate(Boolean isOutOfDate) {
		_prefsEditor.putBoolean("is_out_of_date", isOutOfDate).commit();
	}

	public boolean isAppOutOfDate() {
		return _sharedPrefs.getBoolean("is_out_of_date", false);
	}

	public void setCurrentDocVersion(String versionID) {
		_prefsEditor.putString("current_version", versionID).commit();
	}

	public void setDocUrl(String docUrl) {
		_prefsEditor.putString("current_doc", docUrl).commit();
	}

	public void setTextSize(int size) {
		_prefsEditor.putInt("text_size", size).commit();
	}

	public int getTextSize() {
		return _sharedPrefs.getInt("text_size", 17);
	}

	public void setChangelog(String changelog) {
		_prefsEditor.putString("current_changelog", changelog).commit();
	}

	public void setLastUpdated() {
		_prefsEditor.putLong("last_doc_update", System.currentTimeMillis()).commit();
	}

	public void setUpdateCheck() {
		_prefsEditor.putLong("last_doc_check", System.currentTimeMillis()).commit();
	}

	public boolean isLoggedIn() {
		return _sharedPrefs.getBoolean("logged_in", false);
	}

    public boolean isUserNotifiedOfSlowNetwork() {
        return _sharedPrefs.getBoolean("slow-network-warned", false);
    }

    public void setNotifiedOfSlowNetwork() {
        _sharedPrefs.edit().putBoolean("slow-network-warned", true).apply();
    }

    public void clearNotifiedOfSlowNetwork(){
        _sharedPrefs.edit().remove("slow-network-warned").apply();
    }

}
