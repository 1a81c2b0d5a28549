/*
 * Shows one section's HTML text in a WebView, styled with the section's colour and the activity's
 * text size, and sets up its favourite toggle. On view creation it reads the "slug" and optional
 * "anchor" arguments and looks the section up through sectionActivity. If no section matches, it
 * pops the heading text, the parent colour and the back stack entry, which undoes what
 * SectionListFragment pushes before opening this screen. Otherwise it sets the header, tracks the
 * screen, loads the styled content and sets the favourite state.
 */
package com.dorlezo.medicapp.section;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.base.PageFragment;
import com.dorlezo.medicapp.models.Section;

public class SectionFragment extends PageFragment {
	/**
	 * Null when newInstance got an empty anchor, because the key is then never stored; it is
	 * handed on to PageFragment.setupWebView.
	 */
	String anchor;
	private Section section;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		String slug = bundle.getString("slug");
		anchor = bundle.getString("anchor");
		
		section=sectionActivity.getSectionFromList(slug);
		// The heading and colour are popped here because the list screen pushed them before
		// opening this fragment.
		if(section==null){
			sectionActivity.popParentHeadingText();
			sectionActivity.parentColor.pop();
			this.getActivity().getSupportFragmentManager().popBackStack();
		}else{
		sectionActivity.setSectionHeader(section);
		sectionActivity.setHeaderRelVisibility(1);
		sectionActivity.myHelper.trackScreen("Section Text View Screen  "+section.name);
		
		setupWebView();
			boolean hasFavourite = sectionActivity
					.hasFavouriteSection(section);
			
			super.setupFavourites(hasFavourite, section);
			
	}
		
	}
	private void setupWebView() {
		wv = (WebView) findViewById(R.id.webViewContent);
		WebSettings webSettings = wv.getSettings();
		webSettings.setSupportMultipleWindows(true);
		super.setupWebView(wv, getContent(), section, anchor, webSettings);

	}

	private String getContent() {
		// Appends CSS after the section text so its rules win over the page's own styles. For
		// example, a text size of 16 gives h1 to h3 at 16px and li, a, p, div and span at 14px.
		String content=section.text+"<style type='text/css'>.td_border{background-color:"
				+ section.getColor()
				+ " !important;}" +
						".table-btn{color:"
				+ section.getColor()
				+ " !important;font-size:" + sectionActivity.getTextSize() + "px !important;}" +
						"table{width: 96% !important;height: auto;margin:2% !important;}</style>" +
						"<meta name='viewport' content='width=device-width, initial-scale=1'>";
		
		// Both %s placeholders take the section colour.
		String cssString = String
				.format(
						"<style type='text/css' >"
								+ "h2 {background-color: %s !important; font-size:" + sectionActivity.getTextSize() + "px !important;}"
								+"h1 { font-size:" + sectionActivity.getTextSize() + "px !important;}"
								+" h3 { font-size:" + sectionActivity.getTextSize() + "px !important;}"
								+" li, a, p, div, span { font-size:" + (sectionActivity.getTextSize()-2) + "px !important;}"
								+ " .ui-accordion-header{background-color: %s !important;} "
								+ " </style>", section.getColor(),
						section.getColor(), section.getColor());
		return content+cssString;
	}
	@Override
	public void onDestroyView() {
		// wv is cleared before super so the view that is being destroyed is not kept by the
		// fragment.
		wv = null;
		super.onDestroyView();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_section_content;
	}

	public static SectionFragment newInstance(String slug, String anchor) {
		SectionFragment fragment = new SectionFragment();
		Bundle args = new Bundle();
		// An empty anchor is not stored, so onViewCreated reads it back as null.
		if (!TextUtils.isEmpty(anchor)) {
			args.putString("anchor", anchor);
		}
		args.putString("slug",slug);
		fragment.setArguments(args);
		return fragment;
	}
}
