/*
 * Common base for the app's FragmentActivity screens. It caches the MedicApplication on creation,
 * offers a network check, and wires the custom action bar's two side buttons to open the section
 * and information screens. It also reports a screen view to Google Analytics on each start,
 * notifies EasyTracker on each stop, and can start BugSense crash reporting when a key is
 * configured. Subclasses call setupActionBar and bugSense themselves, while the lifecycle methods
 * run automatically.
 */
package com.dorlezo.medicapp.base;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.dorlezo.medicapp.MedicApplication;
import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.information.InformationFragmentActivity;
import com.dorlezo.medicapp.login_activity.LoginActivity;
import com.dorlezo.medicapp.main_activity.MainActivity;
import com.dorlezo.medicapp.section.SectionActivity;
import com.dorlezo.medicapp.util.AppStatus;

public abstract class MedicAppBase extends FragmentActivity {

	protected MedicApplication application;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast holds only when MedicApplication is the app's application class. networkStatus
		// relies on this field, so it cannot be used before onCreate.
		this.application = (MedicApplication)this.getApplication();
	}

	protected boolean networkStatus() {
		return AppStatus.getInstance(application).isOnline(application);
	}

	protected void setupActionBar() {
		ActionBar actionBar = this.getActionBar();
		// The three button lookups below find views inside this custom action bar layout, so
		// setCustomView must run before them.
		actionBar.setCustomView(R.layout.custom_action_bar_layout);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayShowHomeEnabled(false);
		ImageButton leftDrawerButton = (ImageButton) findViewById(R.id.ibLeft);
		ImageButton rightDrawerButton = (ImageButton) findViewById(R.id.ibRight);
		ImageButton searchButton = (ImageButton) findViewById(R.id.btRight);
		// The search button is hidden on every screen that uses this bar.
		searchButton.setVisibility(View.INVISIBLE);
		leftDrawerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new activity instance with default intent flags.
				Intent activityChangeIntent = new Intent(MedicAppBase.this,
						SectionActivity.class);
				MedicAppBase.this.startActivity(activityChangeIntent);
			}
		});

		rightDrawerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent activityChangeIntent = new Intent(MedicAppBase.this,
						InformationFragmentActivity.class);
				MedicAppBase.this.startActivity(activityChangeIntent);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Tracker easyTracker = EasyTracker.getInstance(this);

		// Only the home and login screens set a screen name here. For other subclasses the hit
		// goes out with whatever name the tracker already holds.
		if (this instanceof MainActivity) {
			easyTracker.set("&cd", "Home Screen");
		} else if (this instanceof LoginActivity) {
			easyTracker.set("&cd", "Login Screen");
		}
		easyTracker.send(MapBuilder
				.createAppView()
				.build()
		);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	protected void bugSense() {
		// Crash reporting is skipped entirely when the key is null or empty, since
		// TextUtils.isEmpty covers both. The "*:W" filter is logcat syntax for all tags at warning
		// level or higher.
		if (!TextUtils.isEmpty(MedicApplication.BUGSENSE_KEY)) {
			// Enable bugsense crash detection
			BugSenseHandler.initAndStartSession(this,
					MedicApplication.BUGSENSE_KEY);
			// Enable bugsense logging capture
			BugSenseHandler.setLogging(120, "*:W");
		}
	}
}
