package com.dorlezo.medicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlezo.medicapp.favourites.FavouritesListFragment;
import com.dorlezo.medicapp.main_activity.MainActivity;
import com.dorlezo.medicapp.models.Asset;
import com.dorlezo.medicapp.search.SearchListFragment;
import com.dorlezo.medicapp.section.AssetFragment;
import com.dorlezo.medicapp.section.SearchFragment;
import com.dorlezo.medicapp.section.SectionActivity;
import com.dorlezo.medicapp.section.SectionFragment;
import com.dorlezo.medicapp.sections.SectionListFragment;
import com.dorlezo.medicapp.util.WebViewFragment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SectionTest extends AppTestBase {

	private static Fragment page(Activity activity) {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment);
	}

	private static String html(Activity activity, int webView) {
		return shadowOf((WebView) page(activity).getView().findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}

	/** The WebView of the page follows a link, as a tap on it would. */
	private static void follow(Activity activity, int webView, String url) {
		WebView wv = (WebView) page(activity).getView().findViewById(webView);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
	}

	private static String header(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_section_header)).getText().toString();
	}

	private static Set<String> items(ListView list) throws Exception {
		waitFor(() -> list.getAdapter() != null);
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(list.getAdapter().getItem(i).toString());
		}
		return names;
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	private Activity openSection(int position) throws Exception {
		MainActivity home = home("heart2026");
		((GridView) home.findViewById(R.id.gv_sections)).performItemClick(null, position, position);
		return startNext();
	}

	private static void search(EditText box, String term) {
		box.setText(term);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void sectionsSubSectionsAndTheLinksInTheirContent() throws Exception {
		Activity section = openSection(0);
		assertTrue(page(section) instanceof SectionListFragment);
		assertTrue(html(section, R.id.wv_list_header).contains("Emergency protocols for the ward."));
		ListView list = (ListView) page(section).getView().findViewById(R.id.lvSections);
		assertEquals(1, list.getHeaderViewsCount());
		list.performItemClick(null, 0, 0);
		assertTrue(page(section) instanceof SectionListFragment);
		list.performItemClick(null, 1, 1);
		assertTrue(page(section) instanceof SectionFragment);
		assertEquals("Emergencies", header(section));
		assertEquals(0xFFC0392B, ((ColorDrawable) section.findViewById(R.id.rel_section_header).getBackground()).getColor());
		assertTrue(html(section, R.id.webViewContent).contains("<a class=\"table-btn\" href=\"table://cardiac-arrest-table-1\">Adrenaline doses</a>"));

		follow(section, R.id.webViewContent, "table://cardiac-arrest-table-1");
		assertTrue(page(section) instanceof AssetFragment);
		assertTrue(html(section, R.id.wvTable).contains("<td>10 micrograms/kg IV</td>"));
		section.findViewById(R.id.btRight).performClick();
		assertTrue(page(section) instanceof SectionFragment);

		follow(section, R.id.webViewContent, "section://anaphylaxis/");
		String anaphylaxis = html(section, R.id.webViewContent);
		assertTrue(anaphylaxis.contains("Give adrenaline"));
		File image = new File(app.getCacheDir(), "images/injection-site.png");
		assertTrue(image.exists());
		assertTrue(anaphylaxis.contains("<a href=\"img://anaphylaxis-img-1\"><img src=\"file://" + image.getPath() + "\""));
		follow(section, R.id.webViewContent, "img://anaphylaxis-img-1");
		assertTrue(page(section) instanceof AssetFragment);
		section.findViewById(R.id.btRight).performClick();

		follow(section, R.id.webViewContent, "mailto:resus@hospital.example?subject=Anaphylaxis");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("resus@hospital.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Anaphylaxis", email.getStringExtra(Intent.EXTRA_SUBJECT));
		follow(section, R.id.webViewContent, "newtab:http://formulary.example/");
		assertEquals("http://formulary.example/", shadowOf(app).getNextStartedActivity().getDataString());
		follow(section, R.id.webViewContent, "http://guidelines.example/cannulation.pdf");
		assertEquals("http://guidelines.example/cannulation.pdf", shadowOf(app).getNextStartedActivity().getDataString());
		follow(section, R.id.webViewContent, "http://guidelines.example/procedures");
		assertTrue(page(section) instanceof WebViewFragment);
		assertEquals("http://guidelines.example/procedures", shadowOf((WebView) page(section).getView().findViewById(R.id.wvUrl)).getLastLoadedUrl());

		assertEquals(View.VISIBLE, section.findViewById(R.id.homeButtonRight).getVisibility());
		section.findViewById(R.id.homeButtonRight).performClick();
		assertTrue(section.isFinishing());
	}

	@Test
	public void searchFindsSectionsAndAssetsAndOpensThem() throws Exception {
		MainActivity home = home("heart2026");
		search((EditText) home.findViewById(R.id.editSearch), "ab");
		assertEquals(app.getString(R.string.search_requires_minimum_3_letters), ShadowToast.getTextOfLatestToast());
		search((EditText) home.findViewById(R.id.editSearch), "Adrenaline");
		Activity results = startNext();
		assertTrue(page(results) instanceof SearchListFragment);
		ListView list = (ListView) page(results).getView().findViewById(R.id.lvSearchItems);
		assertEquals(new HashSet<String>(java.util.Arrays.asList("Cardiac arrest", "Anaphylaxis", "Adrenaline doses")), items(list));

		int anaphylaxis = position(list, "Anaphylaxis"), table = position(list, "Adrenaline doses");
		list.performItemClick(null, anaphylaxis, anaphylaxis);
		assertTrue(page(results) instanceof SearchFragment);
		assertTrue(html(results, R.id.webViewContent).contains("Give <span class=\"search-highlight\" style=\"background-color:yellow\">adrenaline</span> intramuscularly"));
		results.onBackPressed();
		ListView again = (ListView) page(results).getView().findViewById(R.id.lvSearchItems);
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
		again.performItemClick(null, table, table);
		assertTrue(page(results) instanceof AssetFragment);
		results.onBackPressed();

		EditText box = (EditText) page(results).getView().findViewById(R.id.editSearch);
		search(box, "emergencies");
		ListView found = (ListView) page(results).getView().findViewById(R.id.lvSearchItems);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		assertTrue(page(results) instanceof SectionListFragment);
	}

	@Test
	public void leavingASearchStillRunningIsNoCrash() throws Exception {
		home("heart2026");
		holdBackgroundTasks();
		ActivityController<SectionActivity> results = Robolectric.buildActivity(SectionActivity.class,
				new Intent(app, SectionActivity.class).putExtra("searchTerm", "Adrenaline")).setup();
		Dialog searching = ShadowDialog.getLatestDialog();
		results.pause().stop().destroy();
		releaseBackgroundTasks();
		waitFor(() -> !searching.isShowing());
	}

	@Test
	public void blacklistedOrAbsentTermsFindNothing() throws Exception {
		MainActivity home = home("heart2026");
		for (String term : new String[] {"the", "xyzzy"}) {
			search((EditText) home.findViewById(R.id.editSearch), term);
			Activity results = startNext();
			ListView list = (ListView) page(results).getView().findViewById(R.id.lvSearchItems);
			assertTrue(items(list).isEmpty());
			assertEquals(View.VISIBLE, page(results).getView().findViewById(R.id.no_results).getVisibility());
		}
	}

	@Test
	public void favouritesOfSectionsAndAssetsAreListedOpenedAndRemoved() throws Exception {
		Activity drugs = openSection(1);
		Button add = (Button) page(drugs).getView().findViewById(R.id.btnAddFavourite);
		add.performClick();
		assertEquals("Remove from favourites", add.getText().toString());
		follow(drugs, R.id.webViewContent, "table://drugs-table-1");
		((Button) page(drugs).getView().findViewById(R.id.btnAddFavourite)).performClick();
		drugs.finish();
		Activity emergencies = openSection(0);
		((ListView) page(emergencies).getView().findViewById(R.id.lvSections)).performItemClick(null, 1, 1);
		follow(emergencies, R.id.webViewContent, "table://cardiac-arrest-table-1");
		Button addTable = (Button) page(emergencies).getView().findViewById(R.id.btnAddFavourite);
		addTable.performClick();
		assertEquals("Remove from favourites", addTable.getText().toString());

		Asset gone = new Asset();
		gone.slug = "a-section-no-longer-in-the-guide";
		gone.name = "Gone";
		gone.id = 99;
		app.addFavoriteSection(gone);
		MainActivity home = home("heart2026");
		home.findViewById(R.id.ibLeft).performClick();
		Activity favourites = startNext();
		assertTrue(page(favourites) instanceof FavouritesListFragment);
		ListView list = (ListView) page(favourites).getView().findViewById(R.id.lvSections);
		assertEquals(new HashSet<String>(java.util.Arrays.asList("Drugs", "Drugs table 1", "Adrenaline doses")), items(list));

		int drugsAt = position(list, "Drugs"), tableAt = position(list, "Adrenaline doses");
		list.performItemClick(null, tableAt, tableAt);
		assertTrue(page(favourites) instanceof AssetFragment);
		assertTrue(html(favourites, R.id.wvTable).contains("Adrenaline doses"));
		favourites.onBackPressed();
		((ListView) page(favourites).getView().findViewById(R.id.lvSections)).performItemClick(null, drugsAt, drugsAt);
		assertTrue(page(favourites) instanceof SectionFragment);
		Button remove = (Button) page(favourites).getView().findViewById(R.id.btnAddFavourite);
		assertEquals("Remove from favourites", remove.getText().toString());
		remove.performClick();
		favourites.onBackPressed();
		assertFalse(items((ListView) page(favourites).getView().findViewById(R.id.lvSections)).contains("Drugs"));
		assertEquals(2, items((ListView) page(favourites).getView().findViewById(R.id.lvSections)).size());
	}
}
