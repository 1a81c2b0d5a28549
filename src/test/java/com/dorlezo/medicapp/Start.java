package com.dorlezo.medicapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlezo.medicapp.main_activity.TandCUpdate;

import org.jsoup.Jsoup;
import org.junit.Test;

/**
 * The start: the app as a user runs it, against the content server stand-in.
 * mvn -q test -Dtest=Start -Dusername=medic -Dpassword=heart2026
 */
public class Start extends AppTestBase {

	@Test
	public void run() throws Exception {
		Activity login = launch();
		System.out.println("== " + login.getClass().getSimpleName() + ": login form");
		type(login, R.id.email, System.getProperty("username", ""));
		type(login, R.id.password, System.getProperty("password", ""));
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.isFinishing() || LoginTest.error(login, R.id.email) != null || LoginTest.error(login, R.id.password) != null);
		if (!login.isFinishing()) {
			CharSequence error = LoginTest.error(login, R.id.email);
			System.out.println("stays on the login form: " + (error != null ? error : LoginTest.error(login, R.id.password)));
			return;
		}
		Activity next = startNext();
		if (next instanceof TandCUpdate) {
			Activity terms = next;
			waitFor(() -> terms.findViewById(R.id.btnTermsAccept).getVisibility() == View.VISIBLE);
			String html = shadowOf((WebView) next.findViewById(R.id.wv_termsconditions)).getLastLoadDataWithBaseURL().data;
			System.out.println("== TandCUpdate: " + Jsoup.parse(html).body().text());
			System.out.println("Accept");
			next.findViewById(R.id.btnTermsAccept).performClick();
			next = startNext();
		}
		GridView grid = (GridView) next.findViewById(R.id.gv_sections);
		waitFor(() -> grid.getAdapter() != null);
		print(grid);
		runUpdaterService();
		System.out.println("== Content update: " + shadowOf(dialog("Content update")).getMessage());
		print(grid);
	}

	private static void print(GridView grid) {
		System.out.println("== MainActivity: home grid");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println(" - " + ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_text)).getText());
		}
	}
}
