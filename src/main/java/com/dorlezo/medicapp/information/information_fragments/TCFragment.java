/*
 * Shows terms and conditions in a WebView hosted by a SectionActivity. onViewCreated starts a
 * disclaimer load with this fragment as listener and also keeps the platform disclaimer from the
 * application as a fallback. onSucess renders the loaded text and onFailure renders the fallback.
 * Both wrap it through getContent with an accordion script and font CSS sized from the activity's
 * text size.
 */
package com.dorlezo.medicapp.information.information_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.base.PageFragment;
import com.dorlezo.medicapp.custom_views.CustomWebViewClient;
import com.dorlezo.medicapp.models.Disclaimer;
import com.dorlezo.medicapp.section.SectionActivity;
import com.dorlezo.medicapp.util.LoadDisclaimerFromFile;

public class TCFragment extends PageFragment implements LoadDisclaimerFromFile.ContentLoadedListener {
    private WebView webViewContent;
    SectionActivity activity;
    private String termsAndConditions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tc, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        webViewContent = (WebView) view.findViewById(R.id.webViewContent);
        // The cast requires the host to be a SectionActivity; this reference later supplies the
        // text size, the section and the fallback text.
        activity = (SectionActivity) getActivity();
        LoadDisclaimerFromFile loadDisclaimerFromFile = new LoadDisclaimerFromFile(activity);
        loadDisclaimerFromFile.setFragment(this);
        loadDisclaimerFromFile.execute();

        termsAndConditions = activity.getMedicApplication().getDisclaimerByPlatform();
        WebSettings webSettings = webViewContent.getSettings();
        // JavaScript is needed for the makeAccordion call that getContent appends.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
    }

    private String getContent(String termsAndConditions) {

        // Appends a call to makeAccordion and a style that centres tables at 90% width.
        String content = termsAndConditions
                + "<script>makeAccordion();</script><style type='text/css'>table{width: 90% !important;height: auto;margin-left:auto;margin-right:auto}</style>";

        // Headings get the activity's text size and body elements two pixels less, and both %s
        // slots take the same grey. Example: a text size of 18 gives h1, h2 and h3 at 18px and li,
        // a, p, div and span at 16px.
        String cssString = String
                .format(
                        "<style type='text/css'> h1 {font-size:"+activity.getTextSize()+"px !important;} h2 {background-color: %s !important; font-size:"+activity.getTextSize()+"px !important;} h3 { font-size:"+activity.getTextSize()+"px !important;} li, a, p, div, span { font-size:"+(activity.getTextSize()-2)+"px !important;} .ui-accordion-header{background-color: %s !important;}</style>",
                        "#555555", "#555555");
        content = content + cssString;

        return content;
    }

    public static TCFragment newInstance() {
        TCFragment myFragment = new TCFragment();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;

    }

    @Override
    public void onSucess(Disclaimer disclaimer) {
        // The asset base URL lets relative links and scripts in the HTML resolve against the app's
        // assets folder.
        webViewContent.loadDataWithBaseURL("file:///android_asset/",
                getContent(disclaimer.text),
                "text/html", "UTF-8", null);
        // The client is built with the activity's current section.
        webViewContent.setWebViewClient(new CustomWebViewClient(
                getActivity(), activity.getSection(), activity, false, ""));
    }

    @Override
    public void onFailure() {
        // Renders the same way as onSucess but with the fallback text fetched in onViewCreated.
        webViewContent.loadDataWithBaseURL("file:///android_asset/",
                getContent(termsAndConditions),
                "text/html", "UTF-8", null);
        webViewContent.setWebViewClient(new CustomWebViewClient(
                getActivity(), activity.getSection(), activity, false, ""));
    }

}
