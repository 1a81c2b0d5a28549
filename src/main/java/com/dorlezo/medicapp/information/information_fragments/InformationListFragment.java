/*
 * Builds the information menu from the eguide held by the hosting activity and routes each tap to
 * a fragment, an activity or an email chooser. onViewCreated assembles the values list in a fixed
 * order: optional Introduction, Terms and Conditions, the intro sections sorted by order, optional
 * Feedback, About and Settings. LoadListFragment reads that same list back by position and
 * dispatches on the item text, so labels and their handlers must stay in step. When the eguide is
 * not in memory nothing is built, and onResume removes the fragment.
 */
package com.dorlezo.medicapp.information.information_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.base.PageFragment;
import com.dorlezo.medicapp.information.InformationFragmentActivity;
import com.dorlezo.medicapp.models.InfoMenuItem;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.util.GoogleAnalyticsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InformationListFragment extends PageFragment {

    private List<InfoMenuItem> values;
    /**
     * Created in onViewCreated and reused for the item_selected events sent by LoadListFragment.
     */
    private GoogleAnalyticsHelper myHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lvInformation = (ListView) findViewById(R.id.lvInformation);


        myHelper = new GoogleAnalyticsHelper("information", getActivity());
        if (infoActivity.isEguideInMemory()) {


            values = new ArrayList<InfoMenuItem>();

            String introString = ((InformationFragmentActivity) getActivity()).getIntroductionFromEguide();
            // The Introduction entry appears only when the eguide has non-empty introduction text.
            if (!introString.isEmpty())
                values.add(new InfoMenuItem("Introduction", 0));
            values.add(new InfoMenuItem("Terms and Conditions", 0));


            final List<Section> introSections = infoActivity.getIntroSectionsFromEguide();
            if (introSections != null) {
                if (!introSections.isEmpty()) {
                    // Sorts the returned list in place by ascending order; equal orders compare as
                    // 0, and Collections.sort is stable, so such sections keep their incoming
                    // order.
                    Collections.sort(introSections, new Comparator<Section>() {
                        public int compare(Section sec1, Section sec2) {
                            return (sec1.order == sec2.order ? 0 : (sec1.order < sec2.order ? -1 : 1));
                        }
                    });
                }
                // Each section item's id is its index in the sorted list, which the click handler
                // uses to pick the section back out. Example: orders 5 and 2 become [2, 5]; with
                // Introduction present the menu is Introduction, Terms, section order 2 (id 0),
                // section order 5 (id 1), so tapping position 3 opens introSections.get(1).
                int index = 0;

                for (Section sec : introSections) {
                    values.add(new InfoMenuItem(sec.name, index));
                    index++;
                }
            }
            if (ApiConstants.FEEDBACK_SECTION)
                values.add(new InfoMenuItem("Feedback", 0));

            values.add(new InfoMenuItem("About", 0));
            values.add(new InfoMenuItem("Settings", 0));


            analyse();
            final InformationListAdapter adapter = new InformationListAdapter(getActivity(), values);
            lvInformation.setAdapter(adapter);


            lvInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    LoadListFragment(position, introSections);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkConnection();
    }

    private void checkConnection() {
        // Runs on every resume, so a fragment whose eguide has left memory removes itself from its
        // activity.
        if (!infoActivity.isEguideInMemory()) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        }
    }

    private void LoadListFragment(int position, List<Section> introSections) {
        // Dispatch is by text, not position, so a section whose name equals one of the fixed
        // labels is handled as that label.
        String info = values.get(position).text;
        if (info.equals("Introduction")) {
            myHelper.setEvent("info_section", "item_selected", "introduction", null);

            showInfoFragment(IntroductionFragment.newInstance(), true);

        } else if (info.equals("Terms and Conditions")) {
            myHelper.setEvent("info_section", "item_selected", "termsandconditions", null);

            ((InformationFragmentActivity) getActivity()).startTCSectionActivity();

        } else if (info.equals("Feedback") && ApiConstants.FEEDBACK_SECTION) {
            myHelper.setEvent("info_section", "item_selected", "email", null);

            String to = "feedback@contact.example";
            String subject = getString(R.string.feedback_title);
            String message = "Enter your feedback here.";

            // Builds an ACTION_SEND intent with recipient, subject and body, then shows it through
            // a chooser with the given title.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
            email.putExtra(Intent.EXTRA_TEXT, message);

            // need this to prompts email client only

            email.setType("message/rfc822");

            startActivity(Intent.createChooser(email, "Choose an Email client :"));
        } else if (info.equals("About")) {
            myHelper.setEvent("info_section", "item_selected", "about", null);

            showInfoFragment(AboutFragment.newInstance(), true);
        } else if (info.equals("Settings")) {
            myHelper.setEvent("info_section", "item_selected", "settings", null);
            showInfoFragment(SettingsFragment.newInstance(), true);

        } else {

            // Reaching here means the row is an intro section, so its id is an index into the
            // sorted introSections.
            int index = values.get(position).id;
            if (introSections != null) {
                ((InformationFragmentActivity) getActivity()).startInfoSectionActivity(introSections.get(index));
            }
        }
    }

    /**
     * Sends a screen report tagged "Information List" through a new helper; it is called only when
     * the menu is built.
     */
    void analyse() {
        GoogleAnalyticsHelper helper = new GoogleAnalyticsHelper("Information List", this.getActivity());
        helper.setMessage();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Reports the activity stop to the EasyTracker analytics singleton whenever this fragment
        // stops.
        EasyTracker easyTracker = EasyTracker.getInstance(infoActivity);
        easyTracker.activityStop(infoActivity);
    }



    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_information_list;
    }



    /**
     * Stores the given slug under the "slug" argument key.
     */
    public static InformationListFragment newInstance(String slug) {
        InformationListFragment myFragment = new InformationListFragment();
        Bundle args = new Bundle();
        args.putString("slug", slug);
        myFragment.setArguments(args);
        return myFragment;
    }
}
