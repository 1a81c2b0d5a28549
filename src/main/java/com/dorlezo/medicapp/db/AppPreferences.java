/*
 * Keeps the app's settings in one private SharedPreferences file whose name comes from
 * ApiConstants. It holds the login flag, time and credentials, the accepted terms version, the
 * current document version, URL and changelog, update timestamps, the text size, and flags for an
 * out-of-date app and a slow-network notice. Getters read straight from the file and fall back to
 * null, false or 17 when a key is absent. Most setters write through one editor made in the
 * constructor and commit straight away, so each value is on disk when the call returns.
 */
package com.dorlezo.medicapp.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlezo.medicapp.api.ApiConstants;

public class AppPreferences {
	private final SharedPreferences _sharedPrefs;
	/**
	 * One editor is reused by most setters, and changes made on it stay pending until a commit.
	 * Each setter commits right away, so no change waits for a later call to write it.
	 */
	private final SharedPreferences.Editor _prefsEditor;

	public AppPreferences(Context context) {
		_sharedPrefs = context.getSharedPreferences(ApiConstants.PREFRERENCE_NAME, Context.MODE_PRIVATE);
		_prefsEditor = _sharedPrefs.edit();
	}
	
	public String getCurrentVersion() {
		return _sharedPrefs.getString(ApiConstants.PREF_CURRENT_VERSION, null);
	}

	public String getUsername() {
		return _sharedPrefs.getString(ApiConstants.PREF_USER_NAME, null);
	}

	public String getTermsVersion() {
		return _sharedPrefs.getString(ApiConstants.TERMS_AND_CONDITIONS, null);
	}

	public void putTermsVersion(String versionID) {
		_prefsEditor.putString(ApiConstants.TERMS_AND_CONDITIONS, versionID).commit();
	}

	public String getPassword() {
		return _sharedPrefs.getString(ApiConstants.PREF_USER_PASS, null);
	}

	/**
	 * The login time is stored in whole seconds (millis / 1000), unlike the millisecond values
	 * that setLastUpdated and setUpdateCheck write.
	 */
	public void setLoggedIn(String username, String password) {
		_prefsEditor.putBoolean(ApiConstants.PREF_LOGGED_IN, true).commit();
		_prefsEditor.putLong(ApiConstants.PREF_LAST_LOGGED_IN, System.currentTimeMillis() / 1000).commit();
		_prefsEditor.putString(ApiConstants.PREF_USER_NAME, username).commit();
		_prefsEditor.putString(ApiConstants.PREF_USER_PASS, password).commit();
		_prefsEditor.commit();
	}

	/**
	 * Logging out sets the flag to false and removes the username, password and accepted terms
	 * version in one commit, so the terms have to be accepted again. Document version, text size
	 * and timestamps are kept.
	 */
	public void clearLogin() {
		_prefsEditor.putBoolean(ApiConstants.PREF_LOGGED_IN, false).remove(ApiConstants.PREF_USER_NAME).remove(ApiConstants.PREF_USER_PASS)
				.remove(ApiConstants.TERMS_AND_CONDITIONS).commit();
	}

	/**
	 * A null isOutOfDate throws a NullPointerException when it is unboxed for putBoolean.
	 */
	public void setAppOutOfDate(Boolean isOutOfDate) {
		_prefsEditor.putBoolean(ApiConstants.APP_OUT_OF_DATE, isOutOfDate).commit();
	}

	public boolean isAppOutOfDate() {
		return _sharedPrefs.getBoolean(ApiConstants.APP_OUT_OF_DATE, false);
	}

	public void setCurrentDocVersion(String versionID) {
		_prefsEditor.putString(ApiConstants.PREF_CURRENT_VERSION, versionID).commit();
	}

	public void setDocUrl(String docUrl) {
		_prefsEditor.putString(ApiConstants.PREF_CURRENT_DOC, docUrl).commit();
	}

	public void setTextSize(int size) {
		_prefsEditor.putInt(ApiConstants.PREF_TEXT_SIZE, size).commit();
	}

	public int getTextSize() {
		// Returns 17 until setTextSize has stored a size.
		return _sharedPrefs.getInt(ApiConstants.PREF_TEXT_SIZE, 17);
	}

	public void setChangelog(String changelog) {
		_prefsEditor.putString(ApiConstants.PREF_CURRENT_CHANGELOG, changelog).commit();
	}

	public void setLastUpdated() {
		_prefsEditor.putLong(ApiConstants.PREF_DOC_UPDATE_TIME, System.currentTimeMillis()).commit();
	}

	public void setUpdateCheck() {
		_prefsEditor.putLong(ApiConstants.PREF_DOC_CHECK, System.currentTimeMillis()).commit();
	}

	public boolean isLoggedIn() {
		return _sharedPrefs.getBoolean(ApiConstants.PREF_LOGGED_IN, false);
	}

    public boolean isUserNotifiedOfSlowNetwork() {
        return _sharedPrefs.getBoolean(ApiConstants.PREF_SLOW_NETWORK_NOTIFIED, false);
    }

    /**
     * Uses a fresh editor and apply, so the write happens asynchronously and leaves the shared
     * editor's pending changes alone.
     */
    public void setNotifiedOfSlowNetwork() {
        _sharedPrefs.edit().putBoolean(ApiConstants.PREF_SLOW_NETWORK_NOTIFIED, true).apply();
    }

    public void clearNotifiedOfSlowNetwork(){
        _sharedPrefs.edit().remove(ApiConstants.PREF_SLOW_NETWORK_NOTIFIED).apply();
    }

}
