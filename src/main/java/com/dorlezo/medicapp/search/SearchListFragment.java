/*
 * Searches every section and asset held by the application for a lowercase term and lists the
 * matches, where tapping a row opens the matching asset, section text or subsection list. The term
 * comes from the hosting activity's searchTerm when the view is created, or from the edit box when
 * Enter is pressed with at least 3 characters. SearchTask runs performSearch off the main thread
 * to fill searchSections, then on the main thread binds that list to the ListView, toggles the
 * no-results label and hides the keyboard. searchSections is shared by the search, the adapter and
 * the click handler, and each typed search clears it first.
 */
package com.dorlezo.medicapp.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.base.PageFragment;
import com.dorlezo.medicapp.models.Asset;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.section.AssetFragment;
import com.dorlezo.medicapp.section.SearchFragment;
import com.dorlezo.medicapp.sections.SectionListAdapter;
import com.dorlezo.medicapp.sections.SectionListFragment;
import com.dorlezo.medicapp.util.GoogleAnalyticsHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchListFragment extends PageFragment {
    private static ListView lvSections;
    private Collection<Section> section_list;
    private Collection<Asset> asset_list;
    /**
     * Results of the latest search, with sections first and then assets; row positions in the list
     * equal indexes here, which loadSection relies on.
     */
    private final List<Section> searchSections = new ArrayList<Section>();
    private EditText mSearchText;
    private String searchTerm;
    private TextView tvNoResults;
    private GoogleAnalyticsHelper myHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intiVars();
        // The activity's term is lowercased once here because performSearch compares it against
        // lowercased text, and the call further down passes it on unchanged.
        if (sectionActivity.searchTerm != null) {
            searchTerm = sectionActivity.searchTerm;
            searchTerm = searchTerm.toLowerCase();
        }

        mSearchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

                    // Fewer than 3 characters shows a toast and leaves handled false, so the Enter
                    // key event is not consumed.
                    if (mSearchText.getText().length() < 3) {
                        Toast.makeText(sectionActivity, R.string.search_requires_minimum_3_letters, Toast.LENGTH_SHORT).show();
                    } else {
                        searchTerm = mSearchText.getText().toString();
                        myHelper.setEvent("ui_input", "search_input", searchTerm, null);
                        // Clearing is required because performSearch does nothing while the list
                        // already holds results.
                        searchSections.clear();
                        mSearchText.setText(searchTerm);

                        // Only the task's copy is lowercased; the searchTerm field keeps the typed
                        // case, and that is what loadSection later hands to SearchFragment.
                        new SearchTask().execute(searchTerm.toLowerCase());
                        handled = true;
                    }
                }
                return handled;
            }
        });
        if (!TextUtils.isEmpty(searchTerm))
            new SearchTask().execute(searchTerm);

        lvSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadSection(position);
            }
        });

    }

    @Override
    public void onDestroyView() {
        lvSections = null;
        mSearchText = null;
        tvNoResults = null;
        super.onDestroyView();
    }

    /**
     * An isAsset value above 0 opens the asset view. Otherwise the section's heading is pushed for
     * the back button, and a section with null or empty sub_sections opens SearchFragment with the
     * current term so that it can be highlighted, while any other section opens its subsection
     * list. Every branch adds to the back stack.
     */
    private void loadSection(int position) {

        String slug = searchSections.get(position).slug;
        if (searchSections.get(position).isAsset > 0) {
            showFragment(AssetFragment.newInstance(slug), true);

        } else {
            Section current_section = searchSections.get(position);
            sectionActivity.pushParentHeadingText(current_section);

            if (current_section.sub_sections == null || current_section.sub_sections.size() == 0) {
                showFragment(SearchFragment.newInstance(slug, searchTerm), true);
            } else
                showFragment(SectionListFragment.newInstance(slug), true);
        }
    }

    /**
     * Must run before the listeners are set because they use these views; the search scans the
     * values of the application's allSections and allAssets maps.
     */
    private void intiVars() {
        myHelper = new GoogleAnalyticsHelper("search", sectionActivity);
        lvSections = (ListView) findViewById(R.id.lvSearchItems);
        mSearchText = (EditText) findViewById(R.id.editSearch);
        tvNoResults = (TextView) findViewById(R.id.no_results);
        section_list = medicApplication.allSections.values();
        asset_list = medicApplication.allAssets.values();

    }

    /**
     * Runs only for a non-null term while no results are held and when the term is not an exact
     * blacklist entry. Section text has its HTML stripped with Html.fromHtml before a substring
     * test, so a term such as "asth" matches a section named "Asthma" because "asthma" contains
     * "asth". Assets are tested on content (treated as empty when null), name and keywords, and
     * are stored through getSectionObj so the list holds only Section objects.
     */
    void performSearch(String searchTerm) {

        if (searchTerm != null && searchSections.size() < 1 && !checkBlackList(searchTerm)) {
            for (Section section : section_list) {

                String searchCase = Html.fromHtml(section.text.toLowerCase()).toString();
                String headCase = section.name.toLowerCase();

                if (searchCase.contains(searchTerm) || headCase.contains(searchTerm))
                    searchSections.add(section);
            }
            for (Asset asset : asset_list) {

                String searchCase = "";
                if (asset.content != null)
                    searchCase = Html.fromHtml(asset.content.toLowerCase()).toString();
                String headCase = asset.name.toLowerCase();
                String keywordCase = asset.keywords.toLowerCase();

                if (searchCase.contains(searchTerm) || headCase.contains(searchTerm) || keywordCase.contains(searchTerm))
                    searchSections.add(asset.getSectionObj());
            }
        }
    }

    /**
     * The progress dialog is created when the task is constructed, so each new SearchTask needs
     * the fragment to still have an activity.
     */
    class SearchTask extends AsyncTask<String, Void, Boolean> {
        final ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {

            dialog.setMessage("Searching...");
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... search_term) {
            // The search is skipped once the fragment is no longer added; the task still returns
            // true, and onPostExecute handles a missing view.
            if (isAdded()) {
                performSearch(search_term[0]);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            dialog.cancel();
            if (getView() == null) {
                return;   // the user has left the search screen
            }
            // A new adapter is built over the shared list on every run instead of updating the old
            // one.
            SectionListAdapter adapter = new SectionListAdapter(sectionActivity, searchSections);

            // An empty result shows the no-results label, and any result hides it again.
            if (searchSections.size() == 0)
                tvNoResults.setVisibility(View.VISIBLE);
            else
                tvNoResults.setVisibility(View.GONE);


            lvSections.setAdapter(adapter);
            // Both the window's soft input mode and an explicit hide call are used so that the
            // keyboard stays closed while the results are shown.
            sectionActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 0 hides the coloured section header while the search screen is visible.
        sectionActivity.setHeaderRelVisibility(0);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search;
    }

    /**
     * Uses an exact, case-sensitive comparison with each entry of the blacklist_items array. Every
     * term passed here is lowercase, so only lowercase entries can match.
     */
    boolean checkBlackList(String searchTerm) {

        String[] blacklist = getResources().getStringArray(R.array.blacklist_items);
        for (String aBlacklist : blacklist) {
            if (aBlacklist.equals(searchTerm))
                return true;
        }
        return false;
    }

    /**
     * The slug is stored in the arguments, but nothing in this fragment reads it back.
     */
    public static SearchListFragment newInstance(String slug) {
        SearchListFragment fragment = new SearchListFragment();
        Bundle args = new Bundle();
        args.putString("slug", slug);
        fragment.setArguments(args);
        return fragment;
    }
}
