/*
 * Home screen that shows the eguide's sections in a grid, opens a tapped section or a search in
 * SectionActivity, and checks the server for newer content and a newer app build. On create it
 * either fills the grid from sections the application already holds or loads them through
 * AsynchronousContentLoader. onResume then starts CheckVersionTask unless
 * application.updateInProgress is set. That task fetches a Version and a MainConfigJSON off the UI
 * thread, then checks the app version, offers updated terms, and either starts
 * ContentUpdaterService, with this activity registered as update listener until onDestroy, or
 * refills the grid. A 401 reply or a missing cache file logs the user out.
 */
package com.dorlezo.medicapp.main_activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.dorlezo.auto_update.ApkInstaller;
import com.dorlezo.medicapp.MedicApplication;
import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.base.MedicAppBase;
import com.dorlezo.medicapp.content_update.AsynchronousContentLoader;
import com.dorlezo.medicapp.content_update.ContentUpdaterService;
import com.dorlezo.medicapp.login_activity.LoginActivity;
import com.dorlezo.medicapp.models.Eguide;
import com.dorlezo.medicapp.models.MainConfigJSON;
import com.dorlezo.medicapp.models.Section;
import com.dorlezo.medicapp.models.Version;
import com.dorlezo.medicapp.parsers.JSONParser;
import com.dorlezo.medicapp.section.SectionActivity;
import com.dorlezo.medicapp.util.GoogleAnalyticsHelper;

import java.io.File;
import java.util.List;

public class MainActivity extends MedicAppBase implements MedicApplication.EguideUpdateListener {

	/**
	 * Latest version info, written by CheckVersionTask on its background thread and read by
	 * checkAppVersion, which does nothing while it is null.
	 */
	private Version version ;
	private final ViewHolder view = new ViewHolder();	//holds references to views
	/**
	 * Both are set by populateGrid and reused by the orientation checks; while they are 0,
	 * imageVisibilityCheck is false because it needs height above 800.
	 */
	private int height = 0;
	private int sectionAmount = 0;
	private GoogleAnalyticsHelper myHelper;
	/**
	 * Keeps the app-version check, its dialogs and any APK download to one run per activity
	 * instance, although onResume may call checkForUpdate many times.
	 */
	private boolean appUpdateIssued = false;
	private JSONParser jsonP;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_layout);
		view.initViews();
		setupActionBar();
		setupSearchFunctionality();
		myHelper=new GoogleAnalyticsHelper("home", this);
		jsonP = new JSONParser(getApplicationContext());
		initContentLoading();
	}

	/**
	 * Fills the grid at once when the application already holds sections; otherwise loads them
	 * asynchronously and fills the grid when loading succeeds.
	 */
	private void initContentLoading() {
		if( application.getEguideSections() == null ) {
			loadSynchronousContent();
		} else {
			populateGrid(application.getEguideSections());			
		}
	}

	private void checkForUpdate() {
		// Runs only with a network and when login is enabled. The flag is set before starting so
		// onResume will not launch a second task; the branch that starts ContentUpdaterService
		// leaves it set.
		if(networkStatus() && !(getResources().getBoolean(R.bool.disableLogin))){
			application.updateInProgress = true;
			new CheckVersionTask().execute(ApiConstants.getEguideCurrentVersionJson(application.getUserCredentials() ));
		}
	}
	
	private class CheckVersionTask extends AsyncTask<String, Void, MainConfigJSON> {

		@Override
		protected MainConfigJSON doInBackground(String... params) {
			// Fetched before the config so that checkAppVersion, called first in onPostExecute,
			// already sees it.
			version = jsonP.getVersionFromUrl(application.getUserCredentials());
			return jsonP.getMainConfigJSON(params[0]);
		}

		@Override
		protected void onPostExecute(final MainConfigJSON jsonData) {
			if( jsonData.statusCodeOk() ) {
				// Must run before the condition below, because it may set isAppOutOfDate, and an
				// out-of-date app skips the content update.
				checkAppVersion();
				openTandCDialog(jsonData);
				if(jsonData.version_number != null && ! jsonData.version_number.equals(application.getCurrentVersion())
						&& !application.isAppOutOfDate()
						&& getResources().getBoolean(R.bool.enable_content_updates)) {
					// The listener is added before the service starts so that completion reaches
					// onEguideUpdated or onEguideUpdateFailed.
					if(application.isNetworkUpdateWorthy()) {

						Toast.makeText(MainActivity.this, getString(R.string.updating_content), Toast.LENGTH_SHORT).show();
						application.addUpdateListener(MainActivity.this);
						ContentUpdaterService.runService(getApplicationContext(), jsonData.url);
					} else if(! application.getAppPrefs().isUserNotifiedOfSlowNetwork()) {
						application.updateInProgress = false;
						application.getCurrentNetworkInfo();
						try {
							new AlertDialog.Builder(MainActivity.this)
							.setTitle(getString(R.string.content_update))
							.setMessage(getString(R.string.cannot_update_slow_network, jsonData.version_number,
									application.geteGuide().version_number))
							.setPositiveButton(android.R.string.ok,null)
							.setCancelable(false).show();
							application.getAppPrefs().setNotifiedOfSlowNetwork();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						application.updateInProgress = false;
						Log.i(getString(R.string.content_update), "Update available, but network is too slow. User already notified");
					}
				} else {
					// No content update is due, so the grid is rebuilt from the sections already
					// held.
					populateGrid(application.getEguideSections());
					application.updateInProgress = false;
				}
			} else { 
				application.updateInProgress = false;
				// A 401 reply is answered with a dialog whose button logs the user out; any other
				// failing status only clears the in-progress flag.
				if(jsonData.statusCode == 401) {
					try {
						new AlertDialog.Builder(MainActivity.this)
						.setTitle(getString(R.string.forceLogoutMessage))
						.setMessage(getString(R.string.contactAdminLogin))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								logoutUser();
							}
						})
						.setIcon(R.drawable.icon)
						.show();
					} catch (Exception e) {
						Log.d("error", e.toString());
					}
				}
			}
		}
	}

	private void setupSearchFunctionality() {
		final EditText mEdit   = (EditText) findViewById(R.id.editSearch);
		mEdit.setOnKeyListener(new View.OnKeyListener() {
			// On Enter key-down, a query of three or more characters, such as "flu", opens
			// SectionActivity with it as SEARCH_TERM, while "ab" only shows a toast. Any Enter
			// press is consumed; other keys return false and keep their default handling.
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean handled = false;	
				if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_ENTER))
				{
					if(mEdit.length() >= 3){
						myHelper.setEvent("ui_input", "search_input", "search_home", null);
						Intent startSearch = new Intent(MainActivity.this, SectionActivity.class);
						startSearch.putExtra(ApiConstants.SEARCH_TERM, mEdit.getText().toString());
						myHelper.setEvent("ui_input", "search_input", mEdit.getText().toString(), null);
						startActivity(startSearch);
					}else{
						Toast.makeText(getBaseContext(),"Search requires minimum 3 letters",Toast.LENGTH_LONG).show();
					}

					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * Compares the server's app version string with the installed versionName by exact equality,
	 * so any difference, including "2.1" against "2.1.0", marks the app out of date.
	 */
	private void checkAppVersion() {
		if(version != null &&  !appUpdateIssued 
			&& getResources().getBoolean(R.bool.enable_apk_updates)) {
			// Use .versionCode to get an int version
			String versionName = null;
			try {
				versionName = getBaseContext().getPackageManager()
						.getPackageInfo(getBaseContext().getPackageName(), 0 ).versionName; 

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(versionName != null) {
				Log.i("Latest app version", version.get_app_version_number());
				if(!version.get_app_version_number().equals(versionName)) {
					// app is out of date 
					application.setAppOutOfDate(true); 
					// When the build is not hosted as an APK, the dialog's button opens the
					// version URL with ACTION_VIEW.
					if(! version.isApk() ) {
						// app is not hosted as APK
						// alert message to say app is out of date, tapping on it should let users update
						new AlertDialog.Builder(this)
						.setTitle(R.string.apk_update)
						.setMessage("Your app is out of date. Please update.")
						.setPositiveButton(R.string.update,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.get_app_version_url()));
								startActivity(urlIntent);
							}
						}).show();
					} else if(application.isNetworkUpdateWorthy()) {
						// app is hosted as APK, handle updating
						final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						// Notification id 20 starts as indeterminate progress; every later step
						// updates or cancels that same id.
						final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
						.setProgress(1, 0, true)
						.setContentTitle(getString(R.string.app_name))
						.setContentText(getString(R.string.updating_application))
						.setOngoing(true)
						.setTicker("Downloading update for " + getString(R.string.app_name))
						.setSmallIcon(R.drawable.notification_icon);
						notificationManager.notify(20,notificationBuilder.build());

						new ApkInstaller(getApplicationContext(),version.get_app_version_url())
						.setApkInstallerListener(new ApkInstaller.ApkInstallerListener() {
							@Override
							public void onApkDownloadError(Exception e) {
								notificationManager.cancel(20);
								try {
									new AlertDialog.Builder(MainActivity.this)
									.setTitle("Download error")
									.setMessage(e.getMessage())
									.setPositiveButton(android.R.string.ok, null).show();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}

							@Override
							public void onDownloadProgress(int downloaded, int total) {
								// Switches to determinate progress, e.g. 512 of 2048 downloaded
								// shows a quarter full.
								notificationBuilder.setProgress(total, downloaded, false);
								notificationManager.notify(20,notificationBuilder.build());
							}

							@Override
							public boolean onApkDownloadComplete(final ApkInstaller apkInstaller, final File apk) {
								// Returns false once the install prompt is shown and true only
								// when showing it threw.
								boolean returned = false;
								// Display prompt: 
								notificationManager.cancel(20);
								try {
									new AlertDialog.Builder(MainActivity.this)
									.setTitle(R.string.apk_update_title)
									.setMessage(R.string.apk_update_prompt)
									.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialogInterface, int i) {
											// The prompt has no other button and cannot be
											// cancelled, so installation starts only from this
											// tap.
											apkInstaller.installApk(apk);												
										}
									})
									.setCancelable(false)
									.show();
								} catch (Exception e) {
									e.printStackTrace();
									returned = true; 
								}
								return returned;
							}

							@Override
							public void onApkInstallationError(Exception e) {
								try {
									new AlertDialog.Builder(MainActivity.this)
									.setTitle("Install error")
									.setMessage(e.getMessage())
									.setPositiveButton(android.R.string.ok, null).show();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}).installAsync();
					} else {
						// network not suitable for an APK download: warn the user
						try {
							// An out-of-date APK build on a network not judged worth downloading
							// on only gets a warning.
							new AlertDialog.Builder(this)
							.setTitle(getString(R.string.apk_update))
							.setMessage(getString(R.string.apk_update_warning))
							.setPositiveButton(android.R.string.ok,null)
							.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					application.setAppOutOfDate(false);
				}
			}
			// Set even when the installed versionName could not be read, so there is no retry in
			// this instance.
			appUpdateIssued = true;
		}
	}

	/**
	 * The doctor image shows only on screens taller than 800 pixels with at most 9 sections or the
	 * square layout. For example, 12 sections at 1280 pixels show it with square and hide it with
	 * circle.
	 */
	private void populateGrid(final List<Section> sections) {
		Display display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		sectionAmount = sections.size();
		if(view.docImg != null){
			if ((sections.size() <= 9 && height > 800 )
					|| (ApiConstants.GRID_LAYOUT.equals("square") && height > 800)){
				view.docImg.setVisibility(View.VISIBLE);
			}else{
				view.docImg.setVisibility(View.GONE);
			}	
		}

		if(ApiConstants.GRID_LAYOUT.equals("circle")){
			view.grid_layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// An empty section list shows the error page instead of setting an adapter.
		if(sections.size() != 0 ){
			view.gridViewSections.setAdapter(new HomeGridAdapter(this, sections));
			// open the tapped section
			view.gridViewSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The chosen section travels through the application, not the intent; onResume
					// clears it again when the user returns.
					application.setSection(sections.get(position));
					myHelper.setEvent("ui_action", "button_press", sections.get(position).name, null);	// track UI interaction
					Intent i = new Intent(getApplicationContext(), SectionActivity.class);
					startActivity(i);
				}
			});	
		}else {
			displayPageError();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the application stops calling back into this destroyed activity.
		application.removeUpdateListener(this);
	}

	@Override
	public void onEguideUpdated(Eguide newEguide, Eguide oldEguide) {
		// Rebuilds the grid from the new eguide, then resets the slow-network notice and shows the
		// new version number and changelog.
		populateGrid(newEguide.sections);
		application.getAppPrefs().clearNotifiedOfSlowNetwork();
		try {
			new AlertDialog.Builder(this)
			.setTitle("Content update")
			.setMessage(getString(R.string.content_update_confirmation, newEguide.version_number, newEguide.changelog))
			.setPositiveButton(android.R.string.ok,null)
			.setCancelable(false).show();
		} catch (Exception e) {
			Log.d("Error", e.getMessage());				
		}	
	}

	@Override
	public void onEguideUpdateFailed() {
		try {
			Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Log.e("UpdateFailed", e.toString());
		}
	}

	private void logoutUser() {
		application.clearLogin();
		Intent i = new Intent(getApplicationContext(), LoginActivity.class);
		// CLEAR_TOP with the EXIT extra is sent to LoginActivity, and this activity finishes.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("EXIT", true);
		startActivity(i);
		finish();
	}

	private void openTandCDialog(final MainConfigJSON config){
		// Asks only when the server gives a disclaimer link whose modified stamp differs from the
		// terms version stored in preferences, which TandCUpdate updates on acceptance.
		if(config.disclaimer_link != null && !config.disclaimer_modified.equals(application.getAppPrefs().getTermsVersion())){
			try {
				new AlertDialog.Builder(MainActivity.this)
				.setTitle("Terms and Condition Update")
				.setMessage("Please read and accept Terms And Condition")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openTandCActivity(config);
					}
				})
				.setCancelable(false)
				.setIcon(R.drawable.icon)
				.show();
			} catch (Exception e) {
				Log.d("error", e.toString());
			}
		}
	}

	private void openTandCActivity(MainConfigJSON config){
		Intent termsAndConditionsCheck = new Intent(getApplicationContext(), TandCUpdate.class);
		termsAndConditionsCheck.putExtra("url", config.disclaimer_link);
		startActivity(termsAndConditionsCheck);
		// MainActivity closes here; TandCUpdate starts a new one when the terms are accepted.
		finish();
	}


	/**
	 * initViews must run after setContentView, or findViewById finds nothing; docImg is
	 * null-checked wherever it is used.
	 */
	class ViewHolder
	{
		public GridView gridViewSections;
		private FrameLayout pageStatus;
		LinearLayout grid_layout;
		ImageView docImg;
		public void initViews()
		{
			gridViewSections = (GridView) findViewById(R.id.gv_sections);
			pageStatus = (FrameLayout) findViewById(R.id.pageStatus);
			grid_layout = (LinearLayout)findViewById(R.id.linear_grid);
			docImg = (ImageView)findViewById(R.id.doctors_img);
		}
	}

	/**
	 * The reload button acts only with a network: it shows the grid again and retries through
	 * checkForUpdate, not through the content loader.
	 */
	void displayPageError(){
		view.gridViewSections.setVisibility(View.GONE);
		view.pageStatus.setVisibility(View.VISIBLE);

		Button b = (Button) findViewById(R.id.reloadButton);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(networkStatus()) {
					view.pageStatus.setVisibility(View.GONE);
					view.gridViewSections.setVisibility(View.VISIBLE);
					checkForUpdate();
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Four columns in landscape and three in portrait.
		view.gridViewSections.setNumColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3);
		// The hide test is checked first, so when both tests hold the image is hidden; when
		// neither holds, its visibility is left unchanged.
		if(imageInvisibilityCheck(newConfig)){
			view.docImg.setVisibility(View.GONE);
		}else if(imageVisibilityCheck(newConfig)){
			view.docImg.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

	private boolean imageInvisibilityCheck(Configuration newConfig) {
		// Hidden in landscape, or with 12 or more sections in any layout but square.
		return view.docImg != null && ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
				(sectionAmount >= 12 && (!ApiConstants.GRID_LAYOUT.equals("square"))));
	}

	private boolean imageVisibilityCheck(Configuration newConfig) {
		// The second clause ignores orientation, but landscape has already been caught by
		// imageInvisibilityCheck.
		return (view.docImg != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && 
				height > 800 && ApiConstants.GRID_LAYOUT.equals("square")) ||
				(view.docImg != null && sectionAmount <=9 && height >800 );
	}

	@Override
	public void onResume() {
		// finish() does not return early here, so the steps below still run.
		if(!application.isLoggedIn()){
			finish();
		}
		// Reloads content when the application no longer holds an eguide.
		if (application.geteGuide() == null){
			loadSynchronousContent();
		}
		super.onResume();
		application.setSection(null);
		if (! application.updateInProgress) {		
			checkForUpdate();
		}
		// Without cache.json in the app's cache directory the user is logged out.
		checkCache();
	}	

	private void loadSynchronousContent() {
		try {
			new AsynchronousContentLoader(this, application) {
				@Override
				protected void onPostExecute(Boolean success) {
					super.onPostExecute(success);
					// On success the error frame is hidden and the grid is shown and filled; on
					// failure the error page appears.
					if(success) {
						view.pageStatus.setVisibility(View.GONE);
						view.gridViewSections.setVisibility(View.VISIBLE);		//Set view as loaded
						populateGrid(application.getEguideSections());
					} else {
						displayPageError();
					}
				}
			}.execute();
		} catch (Exception e) {
			Log.d("error", e.toString());
		}
	}

	private void checkCache(){
		File cacheDir = getApplicationContext().getCacheDir();
		File cacheFile = new File(cacheDir, "cache.json");
		if (!cacheFile.exists()){
			logoutUser();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop(){
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
