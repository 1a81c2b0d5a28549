/*
 * Shows a terms-and-conditions document fetched from the URL in the "url" intent extra and makes
 * the user accept or reject it. TermsAndConditionsTask loads a Disclaimer in the background behind
 * a progress dialog; on success the WebView and both buttons appear, and on failure the activity
 * shows a toast and finishes. Accepting saves the disclaimer, stores its modified stamp as the
 * accepted terms version and opens MainActivity; rejecting clears the login and goes to
 * LoginActivity. Finishing any other way also clears the login.
 */
package com.dorlezo.medicapp.main_activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.base.MedicAppBase;
import com.dorlezo.medicapp.db.AppPreferences;
import com.dorlezo.medicapp.login_activity.LoginActivity;
import com.dorlezo.medicapp.models.Disclaimer;
import com.dorlezo.medicapp.parsers.JSONParser;

import java.io.IOException;

public class TandCUpdate extends MedicAppBase implements View.OnClickListener{
	public Button accept, reject;
	private WebView disclaimer_text;
	String url;
	JSONParser jsonP;
	Disclaimer terms;
	TextView tvUpdate;
	/**
	 * Set only by Accept; onStop reads it to decide whether leaving should log the user out.
	 */
	boolean accepted = false;
	/**
	 * When the "initial" extra is true, the update label stays hidden.
	 */
	private boolean initial;
	private TermsAndConditionsTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tc_splash);
		accept = (Button)findViewById(R.id.btnTermsAccept);
		reject = (Button)findViewById(R.id.btnTermsReject);
		disclaimer_text = (WebView)findViewById(R.id.wv_termsconditions);
		tvUpdate = (TextView)findViewById(R.id.tvUpdate); 
		disclaimer_text.setVisibility(View.GONE);
		accept.setVisibility(View.GONE);
		accept.setOnClickListener(this);
		reject.setVisibility(View.GONE);
		reject.setOnClickListener(this);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		initial = intent.getBooleanExtra("initial", false);
		if (url != null){
			jsonP = new JSONParser(getApplicationContext());
			jsonP.setUrl(url);
			task = new TermsAndConditionsTask();
			task.execute();
		}else{
			// Without a URL nothing is fetched and the activity closes; onStop then clears the
			// login.
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btnTermsAccept){

			accepted=true;
			// terms is non-null here, because the buttons become visible only after a successful
			// fetch.
			jsonP.saveDisclaimerJSONFile(terms);
			AppPreferences prefs = new AppPreferences(this);
			// MainActivity compares this stamp with the server's disclaimer_modified, so the terms
			// prompt stops reappearing for this version.
			prefs.putTermsVersion(terms.modified);
			Intent openStartingPoint = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(openStartingPoint);
			finish(); 

		}else if(view.getId() == R.id.btnTermsReject){ 
			application.clearLogin();
			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("EXIT", true);
			startActivity(i);
			finish();
		}

	}

	private class TermsAndConditionsTask extends AsyncTask<Void, Void, Disclaimer>{
		ProgressDialog dialog;
		@Override
		protected Disclaimer doInBackground(Void... params) {
			Disclaimer termsAndConditionsFromUrl = null;
			try {
				termsAndConditionsFromUrl = jsonP.getTermsAndConditionsFromUrl();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return termsAndConditionsFromUrl;
		}

		@Override
		protected void onPreExecute() {
			try {
				dialog =new ProgressDialog(TandCUpdate.this);
				dialog.setMessage("Loading...");
				dialog.setCancelable(false);
				dialog.show();
			} catch (Exception e) {
				Log.d("error", e.toString());
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Disclaimer terms) {
			super.onPostExecute(terms);
			setTerms(terms);
			if (terms != null){
				setViewsVisible();
				loadWebView(terms);
			}else{
				Toast.makeText(getApplicationContext(), "Error occured. Please try again.", Toast.LENGTH_LONG).show();
				finish();
			}
			// Dismissed in both branches, including after finish() on failure.
			if (dialog != null){
				dialog.dismiss();
			}
		}

	}

	private void setViewsVisible(){
		if(!initial){
			tvUpdate.setVisibility(View.VISIBLE);
		}
		accept.setVisibility(View.VISIBLE);
		reject.setVisibility(View.VISIBLE);
	}

	public void setTerms(Disclaimer terms){
		this.terms = terms;
	}

	private void loadWebView(Disclaimer s){
		// The CSS is appended after the disclaimer HTML; it forces text to 10px and colours h2 and
		// accordion headers with the same grey, filled into both %s slots.
		String cssString = String.format("<style type='text/css'> " +
				"h1 {font-size:10px !important;} " +
				"h2 {background-color: %s !important; font-size:10px !important;} " +
				"h3 { font-size:10px !important;} " +
				"li, a, p, div, span { font-size:10px !important;}" +
		" .ui-accordion-header{background-color: %s !important;}" +
				"</style>", "#555555", "#555555");
		String html = s.text + cssString;
		// The asset base URL lets relative references in the HTML resolve against the app's
		// assets.
		disclaimer_text.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
		disclaimer_text.setWebViewClient(new WebViewClient());
		disclaimer_text.setWebChromeClient(new WebChromeClient());
		disclaimer_text.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	@Override
	protected void onDestroy(){
		// Dismisses a progress dialog still showing so it does not outlive the activity.
		if (task != null && task.dialog != null){
			task.dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onStop(){
		// isFinishing separates leaving from merely moving to the background, so a back press, a
		// failed fetch or a missing URL all clear the login.
		if (!accepted && isFinishing()){
			application.clearLogin();
		}
		super.onStop();
	}

}
