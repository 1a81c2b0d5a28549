/*
 * Fills an about screen with stored document timestamps, document versions, a change log and the
 * installed app version, and offers a logout button. onViewCreated reads the shared preferences
 * and the hosting InformationFragmentActivity, which it casts to, so the fragment only works
 * inside that activity. initializeViews must run before any value is written, and onDestroyView
 * clears the same six view references. Each value is appended, so it follows whatever label text
 * the layout already puts in its view.
 */
package com.dorlezo.medicapp.information.information_fragments;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.base.PageFragment;
import com.dorlezo.medicapp.information.InformationFragmentActivity;
import com.dorlezo.medicapp.util.GoogleAnalyticsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutFragment extends PageFragment {
    private TextView tvCurrentDocVersion, tvCmsDocVersion, tvCurrentAppVersion, tvLastUpdate, tvDocLoadDate, tvChangeLog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SharedPreferences userDetails = getActivity().getSharedPreferences(ApiConstants.PREFRERENCE_NAME, getActivity().MODE_PRIVATE);

        super.onViewCreated(view, savedInstanceState);
        initializeViews();
        // A missing key yields 0, so the date shown is the epoch day, 01/01/1970 in UTC or
        // 12/31/1969 in time zones west of it.
        long docLoadDate = userDetails.getLong(ApiConstants.PREF_DOC_UPDATE_TIME, 0);
        String docLoadDateString = new SimpleDateFormat("MM/dd/yyyy").format(new Date(docLoadDate));

        tvDocLoadDate.append(Html.fromHtml(docLoadDateString));
        long updateCheck = userDetails.getLong(ApiConstants.PREF_DOC_CHECK, 0);
        // Uses the same MM/dd/yyyy pattern as the load date, through Android's DateFormat instead
        // of SimpleDateFormat; a missing check time also falls back to the epoch.
        String updatecheckString = DateFormat.format("MM/dd/yyyy", new Date(updateCheck)).toString();
        tvLastUpdate.append(updatecheckString);

        String currentCMSDocVersion = ((InformationFragmentActivity) getActivity()).getCurrentCMSDocVersion();
        // The CMS version and the change log are optional; when the activity returns null the view
        // keeps only its layout text.
        if (currentCMSDocVersion != null) {
            tvCmsDocVersion.append(Html.fromHtml(currentCMSDocVersion));
        }
        String changeLog = ((InformationFragmentActivity) getActivity()).getChangeLogFromEguide();
        if (changeLog != null) {
            tvChangeLog.append(changeLog);
        }

        String docVersion = getResources().getString(R.string.doc_version);
        // The header and value views are made visible only when the resource string is non-empty,
        // so an empty doc_version leaves both at their layout visibility.
        if (!TextUtils.isEmpty(docVersion)) {
            tvCurrentDocVersion.setVisibility(View.VISIBLE);
            findViewById(R.id.tvCurrentDocVersionHeader).setVisibility(View.VISIBLE);
            tvCurrentDocVersion.append(docVersion);
        }

        analyse();
        Button logoutButton = (Button) findViewById(R.id.btnLogout);

        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((InformationFragmentActivity) getActivity()).setLoggedOut();
            }
        });

        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tvCurrentAppVersion.append(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("App", "Version name not found.");
        }

    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the destroyed view hierarchy be collected while the
        // fragment instance lives on.
        tvCurrentAppVersion = null;
        tvDocLoadDate = null;
        tvLastUpdate = null;
        tvCurrentDocVersion = null;
        tvChangeLog = null;
        tvCmsDocVersion = null;
        super.onDestroyView();
    }

    private void initializeViews() {
        tvCurrentAppVersion = findTvById(R.id.tvCurrentAppVersion);
        tvDocLoadDate = findTvById(R.id.tvDocLoadDate);
        tvLastUpdate = findTvById(R.id.tvLastUpdate);
        tvCurrentDocVersion = findTvById(R.id.tvCurrentDocVersion);
        tvChangeLog = findTvById(R.id.tvChangeLog);
        tvCmsDocVersion = findTvById(R.id.tvCmsDocVersion);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.about_fragment;
    }

    public static AboutFragment newInstance() {
        AboutFragment myFragment = new AboutFragment();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * Creates a new analytics helper tagged "About Page" on each call and reports the screen
     * through setMessage.
     */
    void analyse() {
        GoogleAnalyticsHelper helper = new GoogleAnalyticsHelper("About Page", this.getActivity());
        helper.setMessage();
    }

}
