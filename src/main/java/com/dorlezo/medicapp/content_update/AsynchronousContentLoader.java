/*
 * Runs the application's synchronous local eguide content setup on a background thread while a
 * spinner progress dialog is shown, and dismisses the dialog when the work ends. The background
 * result is true only when the setup returned without throwing.
 */
package com.dorlezo.medicapp.content_update;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlezo.medicapp.MedicApplication;
import com.dorlezo.medicapp.main_activity.MainActivity;

public class AsynchronousContentLoader  extends AsyncTask <String, Void, Boolean>{
	private Context context;
	private ProgressDialog dialog;
	MedicApplication app;
	
	public AsynchronousContentLoader(MainActivity activity, MedicApplication app){
		this.context = activity;
		this.app = app;
		dialog = new ProgressDialog(this.context);
	}
	 
	@Override
	protected void onPreExecute() {
		try {
			// A fresh dialog replaces the one made in the constructor, and a failure to show it is
			// only logged, so the content load still runs.
			dialog = new ProgressDialog(context);
	        dialog.setMessage("Loading Content.");
	        dialog.setIndeterminate(false);
	        dialog.setCancelable(true);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        dialog.show();
		} 
		catch(Exception e){
			Log.d("error loading dialog from context", e.toString());
		}
	}
	
	@Override
	protected void onPostExecute( final Boolean success){
		if(dialog.isShowing()){
            dialog.dismiss();
        }
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		try{
			app.setUpContentForLocalEguideSynchronously();
			return true;
		}
		catch(Exception e){
			Log.e("Schedule","error loading content",e);
		}
		return false;
	}
}
