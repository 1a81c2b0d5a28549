/*
 * Loads the disclaimer through JSONParser on a background thread while a cancelable progress
 * dialog is shown, then reports the result to a listener. setFragment must be called before
 * execute, because onPostExecute calls the listener without a null check. An IOException becomes a
 * null result, which is reported through onFailure.
 */
package com.dorlezo.medicapp.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dorlezo.medicapp.information.information_fragments.TCFragment;
import com.dorlezo.medicapp.models.Disclaimer;
import com.dorlezo.medicapp.parsers.JSONParser;

import java.io.IOException;

public class LoadDisclaimerFromFile extends AsyncTask<Void, Void, Disclaimer> {

	Activity activity;
	ContentLoadedListener contentLoadedListener;
	ProgressDialog dialog;
	JSONParser jsonP;

	public LoadDisclaimerFromFile(Activity activity) {
		this.activity = activity;
		jsonP = new JSONParser(activity);
	}

	public void setFragment(TCFragment frag) {
		this.contentLoadedListener = frag;
	}

	@Override
	protected Disclaimer doInBackground(Void... params) {
		Disclaimer disclaimer = null;

		try {
			disclaimer = jsonP.loadDisclaimerFromFile();
		} catch (IOException e) {
			// A null result is how a failure is passed on to onPostExecute.
			disclaimer = null;
			e.printStackTrace();
		}

		return disclaimer;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Loading...");
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	protected void onPostExecute(Disclaimer disclaimer) {
		super.onPostExecute(disclaimer);
		if (disclaimer != null) {
			contentLoadedListener.onSucess(disclaimer);
		} else {
			contentLoadedListener.onFailure();
		}
		// The dialog is dismissed only after the listener has handled the result.
		dialog.dismiss();
	}

	public interface ContentLoadedListener {
		public void onFailure();

		public void onSucess(Disclaimer disclaimer);
	}
}
