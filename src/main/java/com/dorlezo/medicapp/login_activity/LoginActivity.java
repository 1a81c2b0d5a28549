/*
 * Signs the user in and sends them to the first screen. onCreate wires the login button to
 * attemptLogin, which checks both fields and passes them to login. login swaps the form for the
 * progress view and starts one UserLoginTask, which fetches the eguide config with the credentials
 * on a background thread. onPostExecute clears mAuthTask, restores the form and, on a good answer,
 * stores the login and calls openStartingPoint, which opens the terms or home screen and finishes
 * this activity.
 */
package com.dorlezo.medicapp.login_activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.base.MedicAppBase;
import com.dorlezo.medicapp.main_activity.MainActivity;
import com.dorlezo.medicapp.main_activity.TandCUpdate;
import com.dorlezo.medicapp.models.MainConfigJSON;
import com.dorlezo.medicapp.parsers.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity which displays a login screen to the user.
 */
public class LoginActivity extends MedicAppBase {

	/**
	 * Non-null only while a request runs; attemptLogin returns early while it is set, so repeated
	 * taps send a single request.
	 */
	private UserLoginTask mAuthTask = null;

	private EditText mUsernameView;
	private EditText mPasswordView;
	private View mLoginFormView;
	private View mLoginStatusView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bugSense();
		application.setUpContentForLocalEguide();
		setContentView(R.layout.activity_splash);

		mUsernameView = (EditText) findViewById(R.id.email);
		mPasswordView = (EditText) findViewById(R.id.password);
		mLoginFormView = findViewById(R.id.login_form);
		mLoginStatusView = findViewById(R.id.login_status);
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});

		// Started with EXIT true, the activity leaves the form showing and acts on neither the
		// stored login nor disableLogin, so a user sent back here is not signed in again at once.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			return;
		}
		// A stored login skips the form and the server; passing a null config makes
		// openStartingPoint go straight to the home screen, because the terms check needs a
		// config.
		if (application.isLoggedIn()) {
			openStartingPoint(null);
		} else if (getResources().getBoolean(R.bool.disableLogin)) {
			mLoginFormView.setVisibility(View.GONE);
			login(getString(R.string.default_username), getString(R.string.default_password));
		}
	}

	/**
	 * Checks the form; when it is filled in, the credentials are sent to the server.
	 */
	public void attemptLogin() {
		if (mAuthTask != null) {
			return;
		}
		mUsernameView.setError(null);
		mPasswordView.setError(null);

		String username = mUsernameView.getText().toString();
		String password = mPasswordView.getText().toString();

		// The password is checked first, so with both fields empty only the password field gets
		// the error and the focus.
		if (TextUtils.isEmpty(password)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			mPasswordView.requestFocus();
		} else if (TextUtils.isEmpty(username)) {
			mUsernameView.setError(getString(R.string.error_field_required));
			mUsernameView.requestFocus();
		} else {
			login(username, password);
		}
	}

	private void login(String username, String password) {
		showProgress(true);
		mAuthTask = new UserLoginTask(username, password);
		mAuthTask.execute();
	}

	private void showProgress(boolean show) {
		mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * Opens the terms when the server names a disclaimer the user has not accepted, else the home screen.
	 */
	private void openStartingPoint(MainConfigJSON config) {
		Intent intent;
		// The terms screen opens only when the config names a disclaimer link whose modified stamp
		// differs from the accepted version in prefs; a null link or a matching stamp goes home.
		if (config != null && config.disclaimer_link != null
				&& !config.disclaimer_modified.equals(application.getAppPrefs().getTermsVersion())) {
			intent = new Intent(getApplicationContext(), TandCUpdate.class);
			intent.putExtra("url", config.disclaimer_link);
			intent.putExtra("initial", true);
		} else {
			intent = new Intent(getApplicationContext(), MainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Asks the server for the eguide's config with the credentials: it answers only to a known user.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, MainConfigJSON> {
		private final String username;
		private final String password;

		UserLoginTask(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		protected MainConfigJSON doInBackground(Void... params) {
			List<NameValuePair> credentials = new ArrayList<NameValuePair>(2);
			credentials.add(new BasicNameValuePair("username", username));
			credentials.add(new BasicNameValuePair("password", password));
			return new JSONParser(getApplicationContext())
					.getMainConfigJSON(ApiConstants.getEguideCurrentVersionJson(credentials));
		}

		@Override
		protected void onPostExecute(MainConfigJSON config) {
			// Cleared before branching, so a refused or failed attempt lets the user tap login
			// again.
			mAuthTask = null;
			showProgress(false);
			// A login counts only with an OK status and a version number; a 401 marks the password
			// field, and anything else, a null config included, shows the retry toast.
			if (config != null && config.statusCodeOk() && config.version_number != null) {
				application.setLoggedIn(username, password);
				openStartingPoint(config);
			} else if (config != null && config.statusCode == 401) {
				mPasswordView.setError(getString(R.string.error_invalid_password));
				mPasswordView.requestFocus();
			} else {
				Toast.makeText(LoginActivity.this, R.string.error_retry_text, Toast.LENGTH_LONG).show();
			}
		}
	}
}
