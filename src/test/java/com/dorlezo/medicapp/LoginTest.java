/*
 * Robolectric tests of LoginActivity and the terms screen after it. submit launches the app, fills
 * both fields and taps login, returning without waiting; error reads a field's inline error. The
 * tests cover a first login through the terms to the home grid, the terms screen recreated while
 * its load is held, empty fields, a wrong password, an unreachable server, a stored login with and
 * without EXIT, rejected terms, and terms that never arrive.
 */
package com.dorlezo.medicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlezo.medicapp.login_activity.LoginActivity;
import com.dorlezo.medicapp.main_activity.MainActivity;
import com.dorlezo.medicapp.main_activity.TandCUpdate;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	static Activity submit(String username, String password) throws Exception {
		Activity login = launch();
		type(login, R.id.email, username);
		type(login, R.id.password, password);
		// The click only starts the request; each caller waits for the outcome it needs.
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	static CharSequence error(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getError();
	}

	@Test
	public void firstLoginGoesThroughTheTermsToTheHomeGrid() throws Exception {
		Activity login = submit("medic", "heart2026");
		assertTrue(login instanceof LoginActivity);
		assertTrue(app.getApplicationContext() instanceof MedicApplication);
		Activity terms = startNext();
		assertTrue(terms instanceof TandCUpdate);
		// A first login reaches the terms with initial true, and the update notice tvUpdate stays
		// hidden.
		assertTrue(terms.getIntent().getBooleanExtra("initial", false));
		assertTrue(app.isLoggedIn());
		waitFor(() -> terms.findViewById(R.id.btnTermsAccept).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, terms.findViewById(R.id.tvUpdate).getVisibility());
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.wv_termsconditions)).getLastLoadDataWithBaseURL().data.contains("Check every dose"));

		terms.findViewById(R.id.btnTermsAccept).performClick();
		// Accepting stores the disclaimer's modified stamp, the value LoginActivity compares on
		// later logins.
		assertEquals("2026-11-20T10:00:00", app.getAppPrefs().getTermsVersion());
		assertTrue(new File(app.getCacheDir(), "termscache.json").exists());
		Activity home = startNext();
		assertTrue(home instanceof MainActivity);
		GridView grid = (GridView) home.findViewById(R.id.gv_sections);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Emergencies", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_text)).getText().toString());
		assertTrue(new File(app.getCacheDir(), "cache.json").exists());
	}

	@Test
	public void termsScreenTurnedWhileLoadingKeepsTheLoginAndClosesItsDialog() throws Exception {
		submit("medic", "heart2026");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The queue is held only after the login task has finished, so the terms load cannot
		// complete and the recreate happens mid-load.
		holdBackgroundTasks();
		ActivityController<TandCUpdate> controller = Robolectric.buildActivity(TandCUpdate.class, shadowOf(app).getNextStartedActivity()).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		controller.recreate();
		assertTrue(app.isLoggedIn());
		// The loading dialog of the destroyed instance must be dismissed, not left showing.
		assertFalse(loading.isShowing());
		releaseBackgroundTasks();
		Activity terms = controller.get();
		waitFor(() -> terms.findViewById(R.id.btnTermsAccept).getVisibility() == View.VISIBLE);
		terms.findViewById(R.id.btnTermsAccept).performClick();
		assertTrue(startNext() instanceof MainActivity);
		assertTrue(app.isLoggedIn());
	}

	@Test
	public void emptyFieldsAreRefusedOnTheFieldAndNothingIsSent() throws Exception {
		// An empty password marks the password field; then an empty username with a password marks
		// only the username, since attemptLogin clears both errors first.
		Activity login = submit("medic", "");
		assertEquals(app.getString(R.string.error_field_required), error(login, R.id.password).toString());
		type(login, R.id.email, "");
		type(login, R.id.password, "heart2026");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(app.getString(R.string.error_field_required), error(login, R.id.email).toString());
		assertNull(error(login, R.id.password));
		// Neither attempt reached login, so the server saw no request.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void wrongPasswordIsRefusedAndStaysOnTheForm() throws Exception {
		Activity login = submit("medic", "wrong");
		// The invalid-password error is LoginActivity's branch for a 401 answer.
		waitFor(() -> error(login, R.id.password) != null);
		assertEquals(app.getString(R.string.error_invalid_password), error(login, R.id.password).toString());
		assertFalse(login.isFinishing());
		assertFalse(app.isLoggedIn());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
	}

	@Test
	public void noAnswerFromTheServerIsNoLogin() throws Exception {
		// With the server stopped, the retry toast, LoginActivity's branch for anything but OK or
		// 401, appears and no login is stored.
		server.stop();
		Activity login = submit("medic", "heart2026");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.error_retry_text), ShadowToast.getTextOfLatestToast());
		assertFalse(app.isLoggedIn());
	}

	@Test
	public void loggedInGoesStraightHomeUnlessSentBackOnLogout() throws Exception {
		app.setLoggedIn("medic", "heart2026");
		launch();
		assertTrue(startNext() instanceof MainActivity);

		// The same stored login, started with EXIT true, keeps the form showing.
		Intent exit = new Intent(app, LoginActivity.class).putExtra("EXIT", true);
		Activity login = Robolectric.buildActivity(LoginActivity.class, exit).setup().get();
		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
	}

	@Test
	public void rejectingTheTermsLogsOut() throws Exception {
		submit("medic", "heart2026");
		Activity terms = startNext();
		waitFor(() -> terms.findViewById(R.id.btnTermsReject).getVisibility() == View.VISIBLE);
		terms.findViewById(R.id.btnTermsReject).performClick();
		assertFalse(app.isLoggedIn());
		Activity login = startNext();
		assertTrue(login instanceof LoginActivity);
		// Rejecting returns the user to LoginActivity with EXIT set, so they are not signed in
		// again at once.
		assertTrue(login.getIntent().getBooleanExtra("EXIT", false));
	}

	@Test
	public void termsThatDoNotComeAreAToastAndTheScreenCloses() throws Exception {
		// The URL is built while the server runs and the server is stopped right after, so the
		// terms fetch gets no answer.
		Intent intent = new Intent(app, TandCUpdate.class).putExtra("url", server.url() + "/disclaimer_json/medicapp/");
		server.stop();
		Activity terms = Robolectric.buildActivity(TandCUpdate.class, intent).setup().get();
		waitFor(terms::isFinishing);
		assertEquals("Error occured. Please try again.", ShadowToast.getTextOfLatestToast());
	}
}
