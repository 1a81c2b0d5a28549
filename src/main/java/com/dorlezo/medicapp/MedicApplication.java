/*
 * Holds the app-wide state for the loaded eguide and acts as a thin front for preferences, the
 * favourites database and network checks. On create it copies string and boolean resources into
 * ApiConstants, then builds the JSON parser, database helper and preferences, and sets up the
 * image loader. The eguide is loaded from a cached JSON file, or on first run from the bundled
 * content.json, which is then processed and saved as the cache. Each time an eguide is set, the
 * slug-keyed section and asset maps are rebuilt. Registered listeners are told once of success or
 * failure and then dropped.
 */
package com.dorlezo.medicapp;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.gson.Gson;
import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.db.AppPreferences;
import com.dorlezo.medicapp.db.DatabaseHelper;
import com.dorlezo.medicapp.models.Asset;
import com.dorlezo.medicapp.models.Disclaimer;
import com.dorlezo.medicapp.models.Eguide;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.parsers.JSONParser;
import com.dorlezo.medicapp.parsers.JsoupParser;
import com.dorlezo.medicapp.util.ImageCacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MedicApplication extends Application {

    public static String BUGSENSE_KEY = "";
    public static final boolean AUTO_UPDATE_CONTENT = true;
    /**
     * Keyed by section slug, as getSectionFromList reads it. The map is replaced whole, never
     * merged, whenever a new eguide is loaded or set.
     */
    public Map<String, Section> allSections = new HashMap<String, Section>();
    public Map<String, Asset> allAssets = new HashMap<String, Asset>();
    private DatabaseHelper db;
    private Eguide eGuide;
    public JSONParser jsonP;
    private Section section;
    private static final String PLATFORM_NAME = "android";


    /**
     * Cleared by onDoUpdate and by PopulateSectionListTask when it finishes; nothing in this class
     * sets it to true.
     */
    public boolean updateInProgress = false;

    private AppPreferences _appPrefs;
    /**
     * Register listeners
     */
    private final Set<EguideUpdateListener> eguideUpdateListeners = new HashSet<EguideUpdateListener>(1);

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so that ApiConstants values such as EGUIDE_SLUG are filled before anything
        // else reads them. ApkInstaller.downloadFile, for example, names its output file from
        // EGUIDE_SLUG.
        loadAppConfig();
        jsonP = new JSONParser(getApplicationContext());
        db = new DatabaseHelper(getApplicationContext());
        _appPrefs = new AppPreferences(getApplicationContext());
        // Universal image loader

        final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Up to five concurrent image loads, each cached in memory and on disc by default through
        // defaultOptions.
        final ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(imageLoaderConfiguration);

        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

    }

    /**
     * Register listener for eguide-change
     *
     * @param eguideUpdateListener
     */
    public void addUpdateListener(EguideUpdateListener eguideUpdateListener) {
        eguideUpdateListeners.add(eguideUpdateListener);
    }

    /**
     * Remove update listener
     *
     * @param eguideUpdateListener
     */
    public void removeUpdateListener(EguideUpdateListener eguideUpdateListener) {
        eguideUpdateListeners.remove(eguideUpdateListener);
    }

    public static interface EguideUpdateListener {

        /**
         * When the eguide is set, this method gets called
         *
         * @param newEguide The new eguide instance that is set
         * @param oldEguide The old eguide instance that was replaced by the new one
         */
        void onEguideUpdated(Eguide newEguide, Eguide oldEguide);


        public void onEguideUpdateFailed();
    }


    public AppPreferences getAppPrefs() {
        return _appPrefs;
    }

    void loadAppConfig() {
        ApiConstants.EGUIDE_SLUG = getString(R.string.eguide_slug);
        ApiConstants.WEBSITE_URL = getString(R.string.website_url);
        ApiConstants.GRID_LAYOUT = getString(R.string.grid_layout);
        ApiConstants.HEADING_STYLE = getString(R.string.heading_layout);
        BUGSENSE_KEY = getString(R.string.bugsense_key);
        ApiConstants.FEEDBACK_SECTION = getResources().getBoolean(R.bool.customFeedback);
        Log.d("Config loaded", "App config loaded for " + ApiConstants.EGUIDE_SLUG);
    }


    public Section getSectionFromList(String _slug) {
        return allSections.get(_slug);
    }

    public Asset getAssetFromList(String _slug) {
        return allAssets.get(_slug);
    }

    public void setSection(Section _section) {
        section = _section;
    }

    public Section getSection() {
        return section;
    }

    /**
     * Maps a fixed index to an eguide text: 0 gives the introduction, 1 the changelog and 2 the
     * terms. Any other index, or no loaded eguide, returns the empty string; for example, position
     * 3 yields "".
     */
    public String getFromEguide(int position) {
        String result = "";
        if (eGuide != null) {
            switch (position) {
                case 0:
                    result = eGuide.introduction;
                    break;
                case 1:
                    result = eGuide.changelog;
                    break;
                case 2:
                    result = eGuide.terms_and_conditions;
                    break;
            }
        }
        return result;
    }

    /**
     * Needs a non-null eGuide. It writes the eguide's version, changelog, last-updated time and
     * update-check mark to preferences, then clears updateInProgress.
     */
    public void onDoUpdate() {
        setVersion(String.valueOf(eGuide.version_number));
        setChangelog(eGuide.changelog);
        setDocUrl(eGuide.changelog);
        setLastUpdated();
        setUpdateCheck();
        updateInProgress = false;
    }

    public List<Section> getEguideSections() {
        // Returns null rather than an empty list while no eguide has been loaded.
        return (eGuide != null) ? eGuide.sections : null;
    }

    /**
     * Blocks the caller while it loads; setUpContentForLocalEguide does the same work on a
     * background task. The asset map is built here because the file-loading step does not build
     * it.
     */
    public void setUpContentForLocalEguideSynchronously(){
        setEguideFromCacheFile();
        allSections = eGuide.getSectionMap();
        allAssets = eGuide.getAssetMap();
    }

    public void setUpContentForLocalEguide() {
        // The string argument is not read by the task.
        new PopulateSectionListTask().execute("");
    }

    public String getCurrentVersion() {
        return _appPrefs.getCurrentVersion();
    }

    public void setAppOutOfDate(Boolean isOutOfDate) {
        _appPrefs.setAppOutOfDate(isOutOfDate);
    }

    public boolean isAppOutOfDate() {
        return _appPrefs.isAppOutOfDate();
    }

    /**
     * Picks one disclaimer text for this platform. A disclaimer whose platform name is "android"
     * wins at once. Otherwise one with slug "all" is preferred over any other, and if several
     * qualify, the last one in the list is kept. With [all, ios] it returns the "all" text; with
     * only [ios] it returns that text; with none it returns "".
     */
    public String getDisclaimerByPlatform() {

        String disclaimerContent = "";

        if (eGuide.disclaimers == null || eGuide.disclaimers.isEmpty())
            return disclaimerContent;

        Disclaimer disclaimerGeneric = null;
        Disclaimer disclaimerAll     = null;

        for (Disclaimer disclaimer: eGuide.disclaimers) {
            if (disclaimer.platform.name.equals(PLATFORM_NAME))
                return disclaimer.text;
            else if (disclaimer.platform.slug.equals("all"))
                disclaimerAll = disclaimer;
            else
                disclaimerGeneric = disclaimer;
        }

        if (disclaimerAll != null)
            return disclaimerAll.text;
        else if (disclaimerGeneric != null)
            return disclaimerGeneric.text;

        return disclaimerContent;
    }

    public boolean isLoggedIn() {
        return _appPrefs.isLoggedIn() ;
    }

    /**
     * Builds form pairs from stored preferences, always in the order username, then password.
     */
    public List<NameValuePair> getUserCredentials() {
        List<NameValuePair> credentials = new ArrayList<NameValuePair>(2);
        String uname = getUsername();
        String pw = getPassword();
        credentials.add(new BasicNameValuePair("username", uname));
        credentials.add(new BasicNameValuePair("password", pw));
        return credentials;
    }

    public String getUsername() {
        return _appPrefs.getUsername();
    }

    public String getPassword() {
        return _appPrefs.getPassword();
    }

    public void setLoggedIn(String uname, String pw) {
        _appPrefs.setLoggedIn(uname, pw);
    }

    /**
     * A null eguide tells every listener the update failed; a non-null one replaces the current
     * eguide, rebuilds both maps and passes the new and previous eguides to each listener. In both
     * branches the set is emptied afterwards, so listeners fire once and must register again for
     * the next update. Only the failure branch catches exceptions thrown by listeners.
     */
    public void seteGuide(Eguide eGuide) {
        if (eGuide == null) {

            try {

                for (EguideUpdateListener listener : eguideUpdateListeners) {
                    listener.onEguideUpdateFailed();
                }

                eguideUpdateListeners.clear();

            } catch (Exception e) {

                e.printStackTrace();
            }

        } else {

            Eguide oldEguide = this.eGuide;

            this.eGuide = eGuide;

            allSections = eGuide.getSectionMap();
            allAssets = eGuide.getAssetMap();


            for (EguideUpdateListener listener : eguideUpdateListeners) {
                listener.onEguideUpdated(eGuide, oldEguide);
            }

            eguideUpdateListeners.clear();
        }
    }

    public NetworkInfo getCurrentNetworkInfo() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Returns false only on a mobile connection using one of the four slow subtypes listed. Wi-Fi,
     * faster mobile types, and no active network (null info) all return true; for example, mobile
     * EDGE gives false and mobile LTE gives true.
     */
    public boolean isNetworkUpdateWorthy() {
        NetworkInfo networkInfo = getCurrentNetworkInfo();

        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
            }
        }

        return true;
    }

    public Eguide geteGuide() {
        return eGuide;
    }

    public void clearLogin() {
        _appPrefs.clearLogin();
    }

    void setVersion(String versionID) {
        _appPrefs.setCurrentDocVersion(versionID);
    }

    void setDocUrl(String docUrl) {
        _appPrefs.setDocUrl(docUrl);
    }


    public void setTextSize(int textSize) {
        _appPrefs.setTextSize(textSize);
    }

    public int getTextSize() {
        return _appPrefs.getTextSize();
    }

    void setChangelog(String changeLog) {
        _appPrefs.setChangelog(changeLog);
    }


    void setLastUpdated() {
        _appPrefs.setLastUpdated();
    }

    public void setUpdateCheck() {
        _appPrefs.setUpdateCheck();
    }

    public AppPreferences getPrefs() {
        return _appPrefs;
    }

    public void addFavoriteSection(Asset section) {
        db.addFavoriteSection(section);
    }

    public void removeFavouriteSection(Asset section) {
        db.removeFavouriteSection(section);
    }

    public boolean hasFavouriteSection(Asset sectionToRemove) {
        return db.hasFavouriteSection(sectionToRemove);
    }

    public List<Section> getFavouriteSections() {

        // Passes the current in-memory maps so stored favourites can be matched to loaded sections
        // and assets.
        return db.getFavouriteSections(allSections, allAssets);
    }

    public List<Section> getInfoSections() {
        return eGuide.information;
    }

    /**
     * First tries the cached eguide file. If it is absent, the bundled content.json is parsed and
     * processed, then saved as the cache so later launches take the first path.
     */
    void setEguideFromCacheFile() {

        try {

            eGuide = new JSONParser(getApplicationContext()).loadEguideFromFile();
        } catch (FileNotFoundException e) {
            Log.d("Eguide loader", "Cache file not present. Loading eguide from assets");
            try {

                InputStream is = getAssets().open("content.json");
                eGuide = new Gson().fromJson(new InputStreamReader(is), Eguide.class);
                is.close();

                // The section map must be built before parseSections, which iterates allSections
                // rather than eGuide.sections.
                propagateSectionColors();
                allSections = eGuide.getSectionMap();
                parseSections();

                // Written only after colors and section parsing are applied, so the cache holds
                // the processed eguide.
                new JSONParser(getApplicationContext()).saveAppJSONFile(eGuide);

                try {
                    // Image caching failures are logged and do not stop the load.
                    ImageCacher imageCacher = new ImageCacher(eGuide.getImageList(), getBaseContext(), false).cacheImages();
                    if (!imageCacher.isSuccess()) {
                        Log.w("ImageCacher", "Some images have not been cached");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                // Records the bundled eguide's version and changelog in preferences as if an
                // update had completed.
                onDoUpdate();

            } catch (IOException ex) {
                // Any other read failure of the bundled asset is rethrown unchecked, so it escapes
                // to the caller.
                throw new RuntimeException(ex);
            }

        }
    }

    void propagateSectionColors() {
        for (Section section : eGuide.sections) {
            section.propagateSectionHeadingAndColors();
        }
    }

    void parseSections() {
        JsoupParser parser = new JsoupParser();
        parser.setPath(String.valueOf(getCacheDir()));
        // Each section gets a fresh asset list before parsing, so assets from one section do not
        // carry into the next. Parsed output paths are rooted at the app cache directory.
        for (Section section : allSections.values()) {
            parser.createNewAssetList();
            parser.setContent(section.getColor(),section.name, section.text, section.slug);
            section.parseSection(parser);
        }
    }

    /**
     * Runs the same load as setUpContentForLocalEguideSynchronously off the main thread. The maps
     * are reassigned on the background thread, and updateInProgress is cleared on the main thread
     * once the load is done.
     */
    private class PopulateSectionListTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            setEguideFromCacheFile();
            allSections = eGuide.getSectionMap();
            allAssets = eGuide.getAssetMap();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            updateInProgress = false;
        }
    }
}
