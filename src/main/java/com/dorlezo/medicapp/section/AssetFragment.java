/*
 * Shows one asset's HTML in a zoomable WebView. When the view is created, the asset is looked up
 * by the slug argument. A missing asset pops the heading and colour stacks and the back stack,
 * which undoes the navigation that led here. A found asset sets the header from its Section form,
 * tracks the screen, loads the content through PageFragment.setupWebView and sets up the favourite
 * toggle.
 */
package com.dorlezo.medicapp.section;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.base.PageFragment;
import com.dorlezo.medicapp.models.Asset;
import com.dorlezo.medicapp.models.Section;

public class AssetFragment extends PageFragment {

    private Section sec;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String slug = getArguments().getString("slug");
        Asset asset = sectionActivity.getAssetFromList(slug);

        if (asset == null) {
            sectionActivity.popParentHeadingText();
            sectionActivity.parentColor.pop();
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            sec = asset.getSectionObj();
            sectionActivity.setSectionHeader(sec);
            sectionActivity.myHelper.trackScreen(sec.name);
            setupWebView(view);
            boolean hasFavourite = sectionActivity.hasFavouriteAsset(asset);
            super.setupFavourites(hasFavourite, asset);
        }
    }

    private void setupWebView(View view) {
        // wv is inherited from PageFragment and must be assigned before getWebSettings, which
        // reads it.
        wv = (WebView) view.findViewById(R.id.wvTable);
        WebSettings webSettings = getWebSettings();
        super.setupWebView(wv, getContent(), sec, "", webSettings);

    }

    private WebSettings getWebSettings() {
        WebSettings webSettings = wv.getSettings();
        webSettings.setUseWideViewPort(true);
        // setInitialScale takes a percentage, so a screen density of 2.0 gives 170 and a density
        // of 1.0 gives 85.
        int initialScale = (int) (getResources().getDisplayMetrics().density * 85);
        wv.setInitialScale(initialScale);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        return webSettings;
    }

    /**
     * Puts a viewport meta tag and stylesheet links before the asset's HTML and the table.css link
     * after it. Masking screenLayout keeps only the size bits, and at XLARGE or above a rule
     * forcing 16px paragraph text is appended.
     */
    String getContent() {
        String content = "<meta name='viewport' content='width=device-width, height=device-height, maximum-scale=3, minimum-scale=0.01, user-scalable=1,initial-scale=10.5'><style type='text/css'></style><link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />"
                + sec.content
                + "<link href='file:///android_asset/table.css' type='text/css' media='all' rel='stylesheet'/>";
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE)
            content += "<style type='text/css'> p{font-size:16px !important;} </style>";
        return content;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.asset_fragment;
    }

    @Override
    public void onDestroyView() {
        // The WebView reference is dropped together with the view so that the fragment does not
        // keep it after the view is destroyed.
        wv = null;
        super.onDestroyView();
    }

    public static AssetFragment newInstance(String slug) {
        AssetFragment fragment = new AssetFragment();
        Bundle args = new Bundle();
        args.putString("slug", slug);
        fragment.setArguments(args);
        return fragment;
    }
}
