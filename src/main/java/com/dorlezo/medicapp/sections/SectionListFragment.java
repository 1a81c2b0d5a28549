/*
 * Shows a section that has sub-sections as a list. When the section has text of its own, that text
 * is drawn in a WebView added as a header row above the list. Tapping a row pushes this section's
 * heading and colour onto the activity's stacks. It then opens a SectionFragment when the tapped
 * sub-section has no sub-sections, and otherwise another SectionListFragment, so the screens nest
 * one level at a time. positionOffset converts list positions to indexes in subSections.
 */
package com.dorlezo.medicapp.sections;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.base.PageFragment;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.section.SectionFragment;

import java.util.List;

public class SectionListFragment extends PageFragment {


	/**
	 * The number of header rows, either 0 or 1, which is subtracted from list positions.
	 */
	private int positionOffset = 0;
	protected String slug = null;
	private List<Section> subSections = null;
	
	Section section;
	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_section_list;
	}
	
	void setSubSections(List<Section> subSections) {
		this.subSections = subSections;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView lvSections = (ListView) findViewById(R.id.lvSections);
		slug = getArguments().getString("slug");
		// The slug must resolve to a section, because section.name and section.text are read right
		// after this with no null check.
		section=sectionActivity.getSectionFromList(slug);
		sectionActivity.setSectionHeader(section);
		sectionActivity.myHelper.trackScreen("Section List View Screen "+section.name);
		if (!TextUtils.isEmpty(section.text)) {
			View header = View.inflate(sectionActivity, R.layout.header_layout, null);
			setupWebView(header);
			lvSections.addHeaderView(header);
		}
		// This must be read after addHeaderView. With a header the offset is 1, so tapping
		// position 3 opens subSections.get(2).
		positionOffset = lvSections.getHeaderViewsCount();
		subSections = section.sub_sections;
		setSubSections(subSections);

		// On older Android versions, header views must be added before setAdapter, so this call
		// comes after addHeaderView.
		lvSections.setAdapter(new SectionListAdapter(sectionActivity, subSections));
		lvSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < positionOffset) {
					return;	// the header row
				}
				// These pushes come before the new fragment is shown; SectionFragment pops both
				// again if its slug is not found.
				sectionActivity.pushParentHeadingText(section);
				sectionActivity.parentColor.push(section.getColor());
				String slug = subSections.get(position- positionOffset).slug;
				// A sub-section with an empty sub_sections list is a leaf and is shown as text.
				// The list must not be null.
				if (subSections.get(position - positionOffset).sub_sections.size() == 0) {
					showFragment(SectionFragment.newInstance(slug, null), true);
				} else {
					showFragment(SectionListFragment.newInstance(slug), true);
				}
			}
		});
	}
	/**
	 * Builds the same colour and size CSS as SectionFragment, without the h1 rule and the viewport
	 * meta tag. At text size 18, h2 and h3 are 18px and body text is 16px.
	 */
	private String getContent() {
		String sectionText=section.text;
		String cssString = String
				.format(
						"<style type='text/css' >"
								+" .td_border{background-color:"
								+ section.getColor()
								+ " !important;}" +
										".table-btn{color:"
								+ section.getColor()
								+ " !important;font-size:" + sectionActivity.getTextSize() + "px !important;}"
								+ " h2 {background-color: %s !important; font-size:" + sectionActivity.getTextSize() + "px !important;}"
								+" h3 { font-size:" + sectionActivity.getTextSize() + "px !important;}"
								+" li, a, p, div, span { font-size:" + (sectionActivity.getTextSize()-2) + "px !important;}"
								+ " .ui-accordion-header{background-color: %s !important;} "
								+ " </style>", section.getColor(),
						section.getColor(), section.getColor());
		sectionText=sectionText+cssString;
		String style="<style type='text/css'>table{width: 96% !important;height: auto;margin:2% !important;}</style>";
		return sectionText+style;
	}
	private void setupWebView(View header) {
		wv=(WebView) header.findViewById(R.id.wv_list_header);
		WebSettings webSettings = wv.getSettings();
		super.setupWebView(wv, getContent(), section, "", webSettings);
	}
	public static SectionListFragment newInstance(String slug) {
		SectionListFragment fragment = new SectionListFragment();
		Bundle args = new Bundle();
		args.putString("slug",slug);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onDestroyView() {
		wv=null;
		super.onDestroyView();
	}
}
