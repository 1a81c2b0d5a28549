/*
 * Holds the shared preference name and keys, cache file names, UI labels and layout options used
 * across the app, and builds the two version-check request URLs from WEBSITE_URL and EGUIDE_SLUG.
 * Those two fields, along with the grid, heading, feedback and terms values, are non-final
 * statics, so the URL builders read whatever values are current when they are called.
 */
package com.dorlezo.medicapp.api;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ApiConstants {

	public static final int CONNECTION_TIMEOUT = 10000;

	public static final String PREFRERENCE_NAME = "prefrerences";

	public static final String PREF_LAST_LOGGED_IN = "last_login";
	public static final String PREF_USER_NAME = "username";
	public static final String PREF_USER_PASS = "password";
	public static final String PREF_LOGGED_IN = "logged_in";

	public static final String PREF_SLOW_NETWORK_NOTIFIED = "slow-network-warned";

	private static final String PLATFORM = "android";

	/**
	 * Base server address, read at call time by both URL builders and prepended to their endpoint
	 * paths.
	 */
	public static String WEBSITE_URL;
	public static String EGUIDE_SLUG = "";
	public static boolean FEEDBACK_SECTION = true;
	public static final CharSequence MEDIA_PREFIX = "/media/sectionimages/";
	public static String GRID_LAYOUT = "circle";
	public static String HEADING_STYLE = "parent";

	/**
	 * These two labels also act as the favourite button's state. PageFragment compares the button
	 * text against REMOVE_FROM_FAVOURITES to decide which way to toggle.
	 */
	public static final String ADD_TO_FAVOURITES = "Add to favourites";
	public static final String REMOVE_FROM_FAVOURITES = "Remove from favourites";

	public static final String CACHE_FILLENAME = "cache";
	public static final String TERMSCACHE_FILLENAME = "termscache";

	public static final String SEARCH_TERM = "searchTerm";

	public static final String PREF_TEXT_SIZE = "text_size";

	/**
	 * Stylesheet link with a relative href. It resolves against the base URL given to the WebView,
	 * which PageFragment sets to the app's asset folder.
	 */
	public static final String HEAD = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />";

	public static String TERMS_AND_CONDITIONS = "terms_and_conditions";

	public static final String PREF_CURRENT_VERSION = "current_version";
	public static final String PREF_CURRENT_CHANGELOG = "current_changelog";
	public static final String PREF_DOC_UPDATE_TIME = "last_doc_update";
	public static final String PREF_DOC_CHECK = "last_doc_check";
	public static final String PREF_CURRENT_DOC = "current_doc";
	public static final String APP_OUT_OF_DATE = "is_out_of_date";

	public static String getEguideCurrentVersionJson(List<NameValuePair> qparams) {
		// Encodes each name/value pair as UTF-8 form data, with pairs joined by '&'.
		String paramString = URLEncodedUtils.format(qparams, "utf-8");
		String EGUIDE_CURRENT_VERSION_URL = ApiConstants.WEBSITE_URL
				+ "/get_eguide_current_version_json";

		// Example: with WEBSITE_URL W, slug S and params a=1, b=2, the result is
		// W/get_eguide_current_version_json/S/?platform_slug=android&a=1&b=2. An empty list leaves
		// a trailing '&'.
		return String.format(Locale.getDefault(),
				"%s/%s/?", EGUIDE_CURRENT_VERSION_URL, ApiConstants.EGUIDE_SLUG)
				+ "platform_slug=" + ApiConstants.PLATFORM + "&" + paramString;
	}

	public static String getCurrentAppVersion(List<NameValuePair> params) {
		String APP_CURRENT_VERSION_URL = ApiConstants.WEBSITE_URL
				+ "/get_current_app_version_json";

		// Platform and slug go in the path rather than the query, giving
		// W/get_current_app_version_json/android/S/ for base W and slug S.
		return String.format(Locale.getDefault(),
				"%s/%s/%s/", APP_CURRENT_VERSION_URL, PLATFORM, ApiConstants.EGUIDE_SLUG);
	}
}
