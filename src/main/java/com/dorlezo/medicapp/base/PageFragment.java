/*
 * Base for content fragments hosted by either SectionActivity or InformationFragmentActivity.
 * onAttach records the host in one of two fields and takes the MedicApplication from it, and
 * onDetach clears both fields. onCreateView inflates the subclass's layout into rootView, which
 * findViewById searches until onDestroyView drops it. Helpers forward fragment navigation to the
 * matching host, toggle a favourite button, and load HTML into a WebView with JavaScript and DOM
 * storage enabled.
 */
package com.dorlezo.medicapp.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorlezo.medicapp.MedicApplication;
import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.custom_views.CustomWebViewClient;
import com.dorlezo.medicapp.information.InformationFragmentActivity;
import com.dorlezo.medicapp.models.Asset;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.section.SectionActivity;

/**
 * A base class for Page fragments of the content
 */
public abstract class PageFragment extends Fragment {

    protected WebView wv;
    protected MedicApplication medicApplication;

    protected View findViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView, so callers must
        // not use it before the view exists.
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected View rootView;

    /**
     * While attached, only one of these two host references is non-null. Which one is set in
     * onAttach.
     */
    protected SectionActivity sectionActivity = null;
    protected InformationFragmentActivity infoActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore saved state
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected TextView findTvById(int id) {
        return (TextView) findViewById(id);
    }

    protected void showFragment(Fragment fragment, boolean needToPush) {
        // Needs a SectionActivity host. With an information host sectionActivity is null and this
        // call throws a NullPointerException.
        sectionActivity.showFragment(fragment, needToPush);
    }

    protected void showInfoFragment(Fragment fragment, boolean needToPush) {
        // Counterpart for the information host, so infoActivity must be non-null.
        infoActivity.showFragment(fragment, needToPush);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host is rejected with a ClassCastException, so subclasses can rely on one of
        // the two host fields being set.
        if (activity instanceof SectionActivity) {
            sectionActivity = (SectionActivity) activity;
            medicApplication = (MedicApplication) sectionActivity.getApplication();
        } else if (activity instanceof InformationFragmentActivity) {
            infoActivity = (InformationFragmentActivity) activity;
            medicApplication = (MedicApplication) infoActivity.getApplication();
        } else {
            throw new ClassCastException("PageFragment can be used within MainActivity only!");
        }
    }

    @Override
    public void onDetach() {
        // Both references are dropped so a detached fragment holds no activity.
        sectionActivity = null;
        infoActivity = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById returns null rather than searching a destroyed view.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutRes(), container, false);

        return rootView;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected int getLayoutRes() {
        // Subclasses override this to return their layout id. The default 0 is not a layout that
        // onCreateView can inflate.
        return 0;
    }

    protected void setupFavourites(boolean hasFavourite, final Asset thisSection) {
        // The layout must contain btnAddFavourite. Clicks call sectionActivity, so this works only
        // under a SectionActivity host.
        final Button faveButton = (Button) findViewById(R.id.btnAddFavourite);
        // When hasFavourite is false the button keeps its layout text, and the click handler
        // treats any text other than the remove label as "add".
        if (hasFavourite) {
            faveButton.setText(ApiConstants.REMOVE_FROM_FAVOURITES);
        }
        faveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the section between favourite and not favourite
                if (!faveButton.getText().equals(
                        ApiConstants.REMOVE_FROM_FAVOURITES)) {
                    // Example: a section not yet saved shows the add label, so the first tap adds
                    // it and switches the label, and a second tap removes it and restores the add
                    // label.
                    sectionActivity.addFavouriteSection(thisSection);
                    faveButton
                            .setText(ApiConstants.REMOVE_FROM_FAVOURITES);
                } else {
                    sectionActivity.removeFromFavourites(thisSection);
                    faveButton.setText(ApiConstants.ADD_TO_FAVOURITES);
                }
            }
        });
    }

    /*
     * Content Display
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView(WebView wv, String html, Section thisSection, String menuItemName, WebSettings webSettings) {
        // Settings are applied before loading so the page's scripts and DOM storage work from the
        // first load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The asset-folder base URL lets relative references, such as the style.css link in
        // ApiConstants.HEAD, load from the app's assets. No history URL is kept.
        wv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        // sectionActivity is passed as is, so it is null when the host is an
        // InformationFragmentActivity.
        wv.setWebViewClient(new CustomWebViewClient(this.getActivity(), thisSection, sectionActivity, false, menuItemName));
        // A plain WebChromeClient gives the WebView default handling for JavaScript dialogs and
        // progress.
        wv.setWebChromeClient(new WebChromeClient());
    }

}
