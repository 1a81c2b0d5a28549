/*
 * Robolectric tests of the information screen, opened from the home screen's right button. page()
 * idles the main looper before reading the fragment in info_fragment, so earlier taps take effect;
 * view() and open() build on it, and open() taps the row with the given label or fails. The tests
 * walk the menu, a guide without introduction, the disclaimer fallback, About with logout, and the
 * text size setting as section pages apply it.
 */
package com.dorlezo.medicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlezo.medicapp.information.InformationFragmentActivity;
import com.dorlezo.medicapp.information.information_fragments.InformationListFragment;
import com.dorlezo.medicapp.information.information_fragments.TCFragment;
import com.dorlezo.medicapp.login_activity.LoginActivity;
import com.dorlezo.medicapp.main_activity.MainActivity;
import com.dorlezo.medicapp.models.Disclaimer;
import com.dorlezo.medicapp.parsers.JSONParser;
import com.dorlezo.medicapp.section.SectionFragment;

import org.junit.Test;

public class InformationTest extends AppTestBase {

	/**
	 * Set by information() or by the test itself before page() is used, which casts it to
	 * FragmentActivity.
	 */
	private Activity info;

	private Fragment page() {
		shadowOf(Looper.getMainLooper()).idle();
		return ((FragmentActivity) info).getSupportFragmentManager().findFragmentById(R.id.info_fragment);
	}

	private View view(int id) {
		return page().getView().findViewById(id);
	}

	/** Taps the item of the information menu that reads so. */
	private void open(String item) {
		ListView list = (ListView) view(R.id.lvInformation);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built anew by the adapter only to read its label, so a row is found
			// whether or not it is on screen.
			if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals(item)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(item + " is not in the menu");
	}

	private Activity information() throws Exception {
		home("heart2026").findViewById(R.id.ibRight).performClick();
		info = startNext();
		assertTrue(info instanceof InformationFragmentActivity);
		return info;
	}

	/**
	 * Starts the activity the last tap asked for, checks that it holds a TCFragment, and waits
	 * until its WebView has been given HTML, which it returns.
	 */
	private String disclaimerShown() throws Exception {
		Activity terms = startNext();
		assertTrue(((FragmentActivity) terms).getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof TCFragment);
		WebView wv = (WebView) terms.findViewById(R.id.webViewContent);
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void informationMenuOpensEachOfItsItems() throws Exception {
		information();
		assertTrue(page() instanceof InformationListFragment);
		ListView list = (ListView) view(R.id.lvInformation);
		String menu = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			menu += ((TextView) list.getAdapter().getView(i, null, list)).getText() + ";";
		}
		assertEquals("Introduction;Terms and Conditions;Authors;How to use this guide;Feedback;About;Settings;", menu);

		open("Introduction");
		assertEquals("MedicApp is the e-guide of the hospital's protocols for medical staff.", ((TextView) view(R.id.tvIntro)).getText().toString().trim());
		info.findViewById(R.id.btRight).performClick();
		assertTrue(page() instanceof InformationListFragment);

		open("Terms and Conditions");
		assertTrue(disclaimerShown().startsWith("<p>MedicApp for Android supports"));
		// A disclaimer saved through JSONParser is what the next opening shows instead of the
		// bundled text.
		Disclaimer accepted = new Disclaimer();
		accepted.text = "<p>Accepted terms</p>";
		new JSONParser(app).saveDisclaimerJSONFile(accepted);
		open("Terms and Conditions");
		assertTrue(disclaimerShown().startsWith("<p>Accepted terms</p>"));

		open("Authors");
		startNext();
		assertEquals("Authors", app.getSection().name);

		open("Feedback");
		// Feedback starts a chooser, and the email intent with its subject sits inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.feedback_title), email.getStringExtra(Intent.EXTRA_SUBJECT));

		// Back pressed on the menu itself finishes the information activity.
		info.findViewById(R.id.btRight).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void menuLeavesOutAnIntroductionTheEguideLacks() throws Exception {
		MainActivity home = home("heart2026");
		// An empty introduction set after the home screen is shown drops the Introduction row, so
		// Terms and Conditions becomes row 0.
		app.geteGuide().introduction = "";
		home.findViewById(R.id.ibRight).performClick();
		info = startNext();
		ListView list = (ListView) view(R.id.lvInformation);
		assertEquals("Terms and Conditions", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}

	@Test
	public void disclaimerFallsBackToTheOneForAllPlatforms() throws Exception {
		information();
		// With entry 1 of the disclaimers removed, the text shown is the one for all platforms.
		app.geteGuide().disclaimers.remove(1);
		open("Terms and Conditions");
		assertTrue(disclaimerShown().startsWith("<p>This guide supports"));
	}

	@Test
	public void aboutShowsVersionsAndLogoutAsksForCredentialsAgain() throws Exception {
		information();
		open("About");
		assertEquals("App version: 1.0", ((TextView) view(R.id.tvCurrentAppVersion)).getText().toString());
		assertEquals("Content version: 1", ((TextView) view(R.id.tvCmsDocVersion)).getText().toString());
		assertEquals("Changelog: First release of the guide.", ((TextView) view(R.id.tvChangeLog)).getText().toString());
		// The load date is checked only by its shape, since it depends on the day the test runs.
		assertTrue(((TextView) view(R.id.tvDocLoadDate)).getText().toString().matches("Content loaded: \\d\\d/\\d\\d/20\\d\\d"));

		view(R.id.btnLogout).performClick();
		assertFalse(app.isLoggedIn());
		Activity login = startNext();
		assertTrue(login instanceof LoginActivity);
		assertTrue(info.isFinishing());
		// After logout a fresh launch must stay on the form and not forward home.
		Activity relaunched = launch();
		assertFalse(relaunched.isFinishing());
		assertEquals(View.VISIBLE, relaunched.findViewById(R.id.login_form).getVisibility());
	}

	@Test
	public void settingsStoreTheTextSizeAndSectionPagesUseIt() throws Exception {
		information();
		open("Settings");
		view(R.id.bt_settings_large).performClick();
		assertEquals(20, app.getTextSize());
		assertEquals(R.drawable.buttonactive, shadowOf(view(R.id.bt_settings_large).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.button, shadowOf(view(R.id.bt_settings_small).getBackground()).getCreatedFromResId());
		ExpandableListView sample = (ExpandableListView) view(R.id.expandable_list_view_settings);
		TextView text = (TextView) sample.getExpandableListAdapter().getChildView(0, 0, true, null, sample);
		assertEquals("Sample Paragraph Text", text.getText().toString());
		// getTextSize is in pixels; dividing by scaledDensity gives back the 20 stored by the
		// large button.
		assertEquals(20f, text.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);

		info.findViewById(R.id.btRight).performClick();
		open("How to use this guide");
		Activity section = startNext();
		Fragment page = ((FragmentActivity) section).getSupportFragmentManager().findFragmentById(R.id.fragment);
		assertTrue(page instanceof SectionFragment);
		// The same size reaches section pages as a CSS font-size rule inside the HTML given to the
		// WebView.
		assertTrue(shadowOf((WebView) section.findViewById(R.id.webViewContent)).getLastLoadDataWithBaseURL().data.contains("h1 { font-size:20px !important;}"));
	}
}
