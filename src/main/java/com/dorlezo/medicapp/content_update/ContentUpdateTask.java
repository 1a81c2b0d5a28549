/*
 * Downloads the eguide JSON from a feed URL with the user's credentials appended, turns it into
 * model objects, parses each section's HTML, caches the referenced images and saves the result,
 * all on one background thread. setApplication must be called before execution, because it
 * supplies the application and builds the JSON parser, and onPreExecute refuses to start
 * otherwise. Progress is published as three integers: done, total and a stage constant. Section
 * parsing is reported first and image caching after it.
 */
package com.dorlezo.medicapp.content_update;

import android.util.Log;

import com.dorlezo.medicapp.MedicApplication;
import com.dorlezo.medicapp.models.Eguide;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.parsers.JSONParser;
import com.dorlezo.medicapp.parsers.JsoupParser;
import com.dorlezo.medicapp.util.ImageCacher;
import com.dorlezo.medicapp.util.MyAsyncTask;

import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.util.Collection;

/**
 * Task for retrieving json eguide, parsing it to objects, parsing html
 * and downloading images inside one async task.
 */
public class ContentUpdateTask extends MyAsyncTask<String, Integer, Eguide>
    implements ImageCacher.ImageCacheProgressListener {

    private MedicApplication application;
    private JSONParser jsonP;

    public static final int STAGE_PARSING_JSON = 0;
    public static final int STAGE_DOWNLOADING_IMAGES = 1;

    public ContentUpdateTask setApplication(MedicApplication application) {
        this.application = application;
        jsonP = new JSONParser(application.getApplicationContext());
        return this;
    }
    
    @Override
    protected void onPreExecute() {
        if (null == application) {
            throw new NullPointerException("Application instance must be set before running update task!");
        }
    }

    @Override
    protected Eguide doInBackground(String... urls) {
        // Stays null when the update throws IOException, so callers get null instead of an
        // exception.
        Eguide eguide = null;
        try {
            eguide = doUpdate(urls[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return eguide;
    }

    /**
     * Retrieve eguide from url, parse html and cache images.
     * This method runs in async task, so don't call it directly.
     */
    private Eguide doUpdate(String baseUrl) throws IOException {
        // Credentials are URL-encoded as UTF-8 query parameters, so a base URL of /feed with two
        // pairs becomes /feed?a=1&b=2.
        String url =  baseUrl + "?" + URLEncodedUtils.format(application.getUserCredentials(), "utf-8");
        
        // credentials are kept out of the log
        Log.d("Content updater", "Updating content from " + baseUrl);

        jsonP.setUrl(url);

        Log.d("Content updater", "Parsing json to eguide");
        Eguide eguide = jsonP.getEguideFromUrl();

        Log.d("Content updater", "Propagating section headers");
        //Propagate section headings and colors down to the children
        for (Section section: eguide.sections) {
                section.propagateSectionHeadingAndColors();
        }
                
        Log.d("Content updater", "Parsing html content");
        JsoupParser parser = new JsoupParser();
        parser.setPath(String.valueOf(application.getCacheDir()));

        Collection<Section> allSections = eguide.getSectionMap().values();
        int numSections = allSections.size();
        int sectionsDone = 0;
        for (Section section: allSections) {
            parser.createNewAssetList();
            parser.setContent(section.getColor(), section.name, section.text, section.slug);
            section.parseSection(parser);
            // After the third of ten sections this reports 3, 10, 0; because sectionsDone is
            // pre-incremented, the last report equals the total.
            publishProgress(++sectionsDone, numSections, STAGE_PARSING_JSON);
        }

        // A failed image cache is only logged, so the eguide is still saved and returned.
        try {
            Log.d("Content updater", "Caching images");
            new ImageCacher(eguide.getImageList(), application.getApplicationContext(), false)
                    .setProgressListener(this)
                    .cacheImages();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("Content updater", "Saving content");
        jsonP.saveAppJSONFile(eguide);
        return eguide;
    }

    @Override
    public void onCacheProgressUpdate(int done, int total) {
        publishProgress(done, total, STAGE_DOWNLOADING_IMAGES);
    }
}
