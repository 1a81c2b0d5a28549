/*
 * Hosts the content fragments in R.id.fragment under a custom action bar and a coloured section
 * header. onCreate chooses the first screen: any intent extras open the search list with the
 * carried term, no current section opens favourites, a section named "Disclaimer" opens
 * TCFragment, and other sections open their content or their subsection list. Fragments navigate
 * through showFragment. Headings pushed onto parentHeadingText, and colours on parentColor, are
 * popped in onBackPressed to restore the header. When the application holds no e-guide,
 * MainActivity is started and this activity finishes.
 */
package com.dorlezo.medicapp.section;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.dorlezo.medicapp.MedicApplication;
import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.favourites.FavouritesListFragment;
import com.dorlezo.medicapp.information.information_fragments.TCFragment;
import com.dorlezo.medicapp.main_activity.MainActivity;
import com.dorlezo.medicapp.models.Asset;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.search.SearchListFragment;
import com.dorlezo.medicapp.sections.SectionListFragment;
import com.dorlezo.medicapp.util.GoogleAnalyticsHelper;

import java.util.List;
import java.util.Stack;

public class SectionActivity extends FragmentActivity {

    /**
     * SearchListFragment reads this field when its view is created.
     */
    public String searchTerm;
    private ImageButton homeButton;
    private MedicApplication application;

    public MedicApplication getMedicApplication() {
        return application;
    }

    public void setApplication(MedicApplication application) {
        this.application = application;
    }

    private Section section = null;
    RelativeLayout sectionRel;
    /**
     * Holds the header text for each level entered; pushed by pushParentHeadingText and popped on
     * back.
     */
    private final Stack<String> parentHeadingText = new Stack<String>();
    public final Stack<String> parentColor = new Stack<String>();
    public GoogleAnalyticsHelper myHelper;
    private TextView sectionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_fragment);
        application = (MedicApplication) getApplication();
        section = application.getSection();
        myHelper = new GoogleAnalyticsHelper("home", this);
        // finish() does not stop onCreate, so the remaining setup below still runs after the
        // redirect.
        isEguideInMemory();
        initiateViews();
        setupActionBar();
        Bundle extras = getIntent().getExtras();
        // Any extras at all select the search screen; if SEARCH_TERM is absent the term is null
        // and the list waits for typed input.
        if (extras != null) {
            searchTerm = extras.getString(ApiConstants.SEARCH_TERM);
            fragmentTypeChoice(SearchListFragment.newInstance(null), 0);
        } else if (section == null)
            fragmentTypeChoice(FavouritesListFragment.newInstance(), 0);
        else if (section.name.equals("Disclaimer"))
            fragmentTypeChoice(TCFragment.newInstance(), 0);
        else {
            sectionRel.setBackgroundColor(Color.parseColor(section.getColor()));
            sectionTv.setText(section.name);

            int subsectionCount = 0;
            if (section.sub_sections != null)
                subsectionCount = section.sub_sections.size();

            // Only adds a fragment when the container is empty, so a fragment restored after
            // recreation is not replaced.
            if (getFragment() == null) {
                pushParentHeadingText(section);
                // A section without subsections opens its content directly; one with subsections
                // opens the list, and both show the header.
                if (subsectionCount == 0)
                    fragmentTypeChoice(SectionFragment.newInstance(section.slug, null), 1);
                else if (subsectionCount > 0) {
                    sectionTv.setText(section.name);
                    fragmentTypeChoice(SectionListFragment.newInstance(section.slug), 1);
                }
            }
        }
    }

    private void isEguideInMemory() {
        if (application.geteGuide() == null) {
            Intent openStartingPoint = new Intent(this, MainActivity.class);
            startActivity(openStartingPoint);
            finish();
        }
    }

    /**
     * Shows or hides the header according to display and then shows the fragment without a back
     * stack entry.
     */
    private void fragmentTypeChoice(Fragment fragment, int display) {
        setHeaderRelVisibility(display);
        showFragment(fragment, false);
    }

    private void initiateViews() {
        ImageButton search = (ImageButton) findViewById(R.id.tv_section_header_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(SearchListFragment.newInstance(null), false);
            }
        });
        sectionRel = (RelativeLayout) findViewById(R.id.rel_section_header);
        sectionTv = (TextView) findViewById(R.id.tv_section_header);
    }

    /**
     * When HEADING_STYLE is "parent" the section's heading is pushed, and otherwise its name; a
     * null section pushes nothing.
     */
    public void pushParentHeadingText(Section section) {
        if (section != null)
            if (ApiConstants.HEADING_STYLE.equals("parent"))
                parentHeadingText.push(section.heading);
            else
                parentHeadingText.push(section.name);
    }

    /**
     * An empty stack yields "", which blanks the header text instead of throwing.
     */
    String popParentHeadingText() {
        return parentHeadingText.size() != 0 ? parentHeadingText.pop() : "";
    }

    /**
     * The heading is used only when HEADING_STYLE is "parent" and the heading is non-null; any
     * other case falls back to the name.
     */
    public void setSectionHeader(Section section) {
        if (ApiConstants.HEADING_STYLE.equals("parent") && section.heading != null) {
            sectionTv.setText(section.heading);
        } else {
            sectionTv.setText(section.name);
        }
        sectionRel.setBackgroundColor(Color.parseColor(section.getColor()));
    }


    /**
     * Removes any fragment tagged "first_frag", then hides the fragment if it is already added or
     * else replaces the container with it under the tag "second_frag". executePendingTransactions
     * runs the commit at once, so the back stack count checked afterwards already includes this
     * entry when the home button is shown.
     */
    public void showFragment(Fragment fragment, boolean allowBack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment lastFragment = fragmentManager.findFragmentByTag("first_frag");
        if (lastFragment != null)
            transaction.remove(lastFragment);
        if (fragment.isAdded())
            transaction.hide(fragment);
        else
            transaction.replace(R.id.fragment, fragment, "second_frag").setBreadCrumbShortTitle("second_frag");
        if (allowBack)
            transaction.addToBackStack("second_frag");

        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && homeButton != null)
            homeButton.setVisibility(View.VISIBLE);
    }

    // 0 hides the section header, any other value shows it
    public void setHeaderRelVisibility(int display) {

        // 0 hides the header and any other value shows it, as the comment above says.
        if (display == 0)
            sectionRel.setVisibility(View.GONE);
        else sectionRel.setVisibility(View.VISIBLE);
    }

    public int getTextSize() {
        return application.getTextSize();
    }

    void setupActionBar() {

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.custom_action_bar_layout);
        }
        // These calls run even when getActionBar returned null, so the activity relies on a theme
        // that provides an action bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayShowHomeEnabled(false);

        ImageButton leftButton = (ImageButton) findViewById(R.id.ibLeft);
        ImageButton rightButton = (ImageButton) findViewById(R.id.ibRight);
        ImageButton backButton = (ImageButton) findViewById(R.id.btRight);
        homeButton = (ImageButton) findViewById(R.id.homeButtonRight);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty back stack the button closes the activity. Otherwise it goes back
                // one step, and the home button is hidden once fewer than 2 entries remain.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    finish();
                else {
                    onBackPressed();
                    if (getSupportFragmentManager().getBackStackEntryCount() < 2 && homeButton != null)
                        homeButton.setVisibility(View.GONE);
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home closes the whole activity, whatever back stack it holds.
                finish();
            }
        });

        leftButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);

        // At creation the back stack is normally empty, so this mostly matters when the activity
        // is recreated with restored entries.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
            homeButton.setVisibility(View.VISIBLE);
    }

    Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    public Section getSection() {
        return section;
    }

    public Section getSectionFromList(String slug) {
        return application.getSectionFromList(slug);
    }

    public boolean hasFavouriteSection(Section section) {
        return application.hasFavouriteSection(section);
    }

    public boolean hasFavouriteAsset(Asset asset) {
        return application.hasFavouriteSection(asset);
    }

    public void removeFromFavourites(Asset _section) {
        application.removeFavouriteSection(_section);
    }

    public List<Section> getFavouriteSections() {
        return application.getFavouriteSections();
    }

    public Asset getAssetFromList(String slug) {
        return application.getAssetFromList(slug);
    }

    public void addFavouriteSection(Asset asset) {
        application.addFavoriteSection(asset);
    }

    /**
     * Always inflates activity_section_fragment, whatever layout ID is passed in.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_section_fragment);
    }

    /**
     * After the platform pops the back stack, the header text and colour are taken from the
     * stacks, and an empty colour stack leaves the colour unchanged. The home button is hidden
     * when no entries remain. The header is hidden when the fragment now shown is favourites or
     * the search list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (sectionTv != null)
            sectionTv.setText(popParentHeadingText());
        if (parentColor.size() > 0)
            sectionRel.setBackgroundColor(Color.parseColor(parentColor.pop()));
        if (getSupportFragmentManager().getBackStackEntryCount() < 1 && homeButton != null)
            homeButton.setVisibility(View.GONE);
        if ((getFragment() instanceof FavouritesListFragment) || (this.getFragment() instanceof SearchListFragment) || parentHeadingText == null)
            setHeaderRelVisibility(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EasyTracker start and stop are paired with onStart and onStop so that analytics counts
        // time only while the activity is visible.
        EasyTracker.getInstance(this).activityStart(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
