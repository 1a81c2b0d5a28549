/*
 * Shows the introduction once the view exists, taking an HTML string from the information activity
 * and rendering it into the intro text view with Html.fromHtml.
 */
package com.dorlezo.medicapp.information.information_fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.base.PageFragment;

public class IntroductionFragment extends PageFragment {

	@Override
	protected int getLayoutRes() {
		return R.layout.introduction_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findTvById(R.id.tvIntro).setText(Html.fromHtml(infoActivity.getIntroductionFromEguide()));
	}

	public static IntroductionFragment newInstance() {
		return new IntroductionFragment();
	}
}
