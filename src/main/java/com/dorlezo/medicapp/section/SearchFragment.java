/*
 * Shows the text of a section that has no subsections, with the search term marked by
 * JsoupParser.AddSpanTags and styled with the section colour and the app's text size. newInstance
 * stores the slug and term as arguments. onViewCreated looks up the section from the application,
 * sets and shows the header, tracks the screen, loads the WebView and sets up the favourite
 * toggle.
 */
package com.dorlezo.medicapp.section;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.base.PageFragment;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.parsers.JsoupParser;

public class SearchFragment extends PageFragment {
    private Section section;

    @Override
    public void onDestroyView() {
        // Releases the inherited WebView reference before the base class tears down the view.
        wv = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        String slug = bundle.getString("slug");
        section = medicApplication.getSectionFromList(slug);
        setHeader();
        sectionActivity.myHelper.trackScreen(section.name);
        String search_term = bundle.getString("search_term");
        // The text size from the application becomes the base size for the second style block
        // built in getContent.
        setupWebView(search_term, medicApplication.getTextSize());
        boolean hasFavourite = sectionActivity.hasFavouriteSection(section);
        super.setupFavourites(hasFavourite, section);
    }

    private void setupWebView(String search_term, int textSize) {
        wv = (WebView) findViewById(R.id.webViewContent);
        WebSettings webSettings = wv.getSettings();
        super.setupWebView(wv, getContent(search_term, textSize), section, "", webSettings);

    }

    /**
     * The first style block uses the activity's text size, and AddSpanTags is applied straight
     * after it whatever the term is. The second block, built from the textSize argument, sets h1
     * to h3 at that size and body elements 2px smaller, so for example 18 gives 16px for p and li.
     * A second AddSpanTags pass runs only for a non-null, non-empty term.
     */
    private String getContent(String search_term, int textSize) {
        String content = section.text + "<style type='text/css'>h1 { font-size:"
                + sectionActivity.getTextSize() + "px !important;} table{width: 90% !important;height: auto;margin-left:auto;margin-right:auto}.td_border{background-color:"
                + section.getColor() + " !important;}"
                + ".table-btn{color:" + section.getColor() + " !important;font-size:"
                + sectionActivity.getTextSize() + "px !important;</style>";

        content = new JsoupParser().AddSpanTags(content, search_term);

        // Both %s placeholders take the section colour, once for h2 and once for accordion
        // headers; the sizes are joined into the format string before formatting.
        String cssString = String.format("<style type='text/css'> h1 {font-size:" + (textSize) + "px !important;} h2 {background-color: %s !important; font-size:" + textSize + "px !important;}" + " h3 { font-size:" + (textSize) + "px !important;} li, a, p, div, span { font-size:" + ((textSize) - 2) + "px !important;} .ui-accordion-header{background-color: %s !important;}</style>", section.getColor(), section.getColor());
        content += cssString;

        if (search_term != null && !search_term.equals(""))
            content = new JsoupParser().AddSpanTags(content, search_term);
        return content;
    }

    /**
     * Sets the header text and colour, then passes 1 to show the header bar that the search list
     * hides.
     */
    private void setHeader() {
        sectionActivity.setSectionHeader(section);
        sectionActivity.sectionRel.setBackgroundColor(Color.parseColor(section.getColor()));
        sectionActivity.setHeaderRelVisibility(1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_section_content;
    }

    public static SearchFragment newInstance(String slug, String search_term) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("slug", slug);
        args.putString("search_term", search_term);
        fragment.setArguments(args);
        return fragment;
    }
}
