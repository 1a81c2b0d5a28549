/*
 * Shows the web page passed as the "url" argument by newInstance in a zoomable WebView. The page
 * uses a wide viewport and built-in zoom controls. Its initial scale is tied to the screen
 * density.
 */
package com.dorlezo.medicapp.util;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.base.PageFragment;

public class WebViewFragment extends PageFragment {

	@Override
	protected int getLayoutRes() {
		return R.layout.web_view_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		WebView wvContent = (WebView) view.findViewById(R.id.wvUrl);
		WebSettings webSettings = wvContent.getSettings();
		webSettings.setUseWideViewPort(true);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// setInitialScale takes a percentage. A density of 2.0 gives 170, and a density of 1.5
		// gives 127.5, which becomes 127 after the cast.
		float dpi = metrics.density * 85;
		wvContent.setInitialScale((int) dpi);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		wvContent.loadUrl(getArguments().getString("url"));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// links to a browser app.
		wvContent.setWebViewClient(new WebViewClient());
		wvContent.setWebChromeClient(new WebChromeClient());
	}

	public static WebViewFragment newInstance(String url) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}
}
