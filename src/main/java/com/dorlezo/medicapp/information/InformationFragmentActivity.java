/*
 * Hosts the information screens. Fragments are swapped into one container, starting with
 * InformationListFragment. The right button in a custom action bar steps back through the fragment
 * back stack, or closes the activity at the top level. The public methods pass through to
 * MedicApplication for the document version, introduction, changelog, info sections, text size and
 * logout. Others store a chosen section on the application and then start SectionActivity.
 * Whenever the activity resumes and the application holds no document, it starts MainActivity and
 * finishes.
 */
package com.dorlezo.medicapp.information;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.dorlezo.medicapp.MedicApplication;
import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.information.information_fragments.InformationListFragment;
import com.dorlezo.medicapp.login_activity.LoginActivity;
import com.dorlezo.medicapp.main_activity.MainActivity;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.section.SectionActivity;

import java.util.List;

public class InformationFragmentActivity extends FragmentActivity {

    private MedicApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_fragment);
        setupActionBar();
        application = ((MedicApplication) getApplication());
        // The result is ignored here. onResume, which runs after onCreate, is what acts on the
        // check.
        isEguideInMemory();
        showFragment(new InformationListFragment(), false);
    }


    /**
     * Replaces the fragment shown in the information container.
     *
     * @param fragment   New fragment to transition to.
     * @param addToStack Whether or not to add this fragment to the back stack.
     */
    public void showFragment(Fragment fragment, boolean addToStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.info_fragment, fragment);
        if (addToStack) {
            fragmentTransaction.addToBackStack(null);
        } else {
            // When the new fragment is not stacked, the top back stack entry, if there is one, is
            // popped. This way the new fragment replaces the current level instead of adding one.
            getSupportFragmentManager().popBackStack();
        }
        fragmentTransaction.commit();
    }

    public String getCurrentCMSDocVersion() {
        return application.getCurrentVersion();
    }

    public String getIntroductionFromEguide() {
        return application.getFromEguide(0);
    }

    public String getChangeLogFromEguide() {
        return application.getFromEguide(1);
    }

    public void setTextSize(int i) {
        application.setTextSize(i);
    }

    public int getTextSize() {
        return application.getTextSize();
    }

    /**
     * Clears the stored login, then starts LoginActivity with CLEAR_TOP and an EXIT extra.
     * Finishing this activity means the back button cannot return to it.
     */
    public void setLoggedOut() {
        application.clearLogin();
        Intent intent = new Intent(getApplicationContext(),
                LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the terms in SectionActivity using a Section that has only its name set, to
     * "Disclaimer". The section is passed through the application and not the intent, so
     * setSection must run before startActivity.
     */
    public void startTCSectionActivity() {
        Section section = new Section();
        section.name = "Disclaimer";
        application.setSection(section);
        Intent intent = new Intent(getApplicationContext(), SectionActivity.class);
        startActivity(intent);
    }

    public void startInfoSectionActivity(Section section) {
        application.setSection(section);
        Intent intent = new Intent(getApplicationContext(),
                SectionActivity.class);
        startActivity(intent);
    }
    
    public List<Section> getIntroSectionsFromEguide(){
        return application.getInfoSections();
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_information_fragment);
    }
    
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        assert actionBar != null;
        actionBar.setCustomView(R.layout.custom_action_bar_layout);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayShowHomeEnabled(false);
        // ibRight is hidden at the end of this method, and btRight serves as the back control.
        ImageButton ibRight = (ImageButton) findViewById(R.id.ibRight);
        ImageButton btRight = (ImageButton) findViewById(R.id.btRight);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If there is no back stack, this must be the top level
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    //Otherwise, we can go back a level.
                    onBackPressed();
                }
            }
        });
        ibRight.setVisibility(View.INVISIBLE);
    }
    

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking for this activity starts in onStart and stops in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        // When the application holds no document, MainActivity is started and this activity
        // finishes, so the information screens never run without one.
        if(!isEguideInMemory()){
            loadMainActivity();
        }
    }
    
    public boolean isEguideInMemory(){
        return application.geteGuide()!=null;
    }
    
    private void loadMainActivity(){
        Intent openStartingPoint = new Intent(this,MainActivity.class);
        startActivity(openStartingPoint);
        finish();
    }
}
