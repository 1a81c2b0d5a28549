package com.dorlezo.medicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.content_update.ContentUpdaterService;
import com.dorlezo.medicapp.main_activity.MainActivity;

import content_server.ContentServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app under Robolectric against the content server stand-in, doing the host's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final File DATA = new File("stubs/server/data");
	protected ContentServer server;
	protected MedicApplication app;
	/**
	 * Counted down after each test, so a task parked by holdBackgroundTasks cannot block the tests
	 * that follow.
	 */
	private final CountDownLatch held = new CountDownLatch(1);

	@Before
	public void startServer() throws Exception {
		server = new ContentServer(DATA);
		// Points the app at this test's server. The static field must be set again whenever the
		// server restarts, as serve does.
		ApiConstants.WEBSITE_URL = server.url();
		app = (MedicApplication) RuntimeEnvironment.getApplication();
		// Every test starts on a connected Wi-Fi network unless it calls network itself.
		network(ConnectivityManager.TYPE_WIFI, 0);
	}

	/** The device's network, as the host reports it. */
	public static void network(int type, int subType) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Restarts the server on a copy of its data in which the named file says what is given. */
	protected void serve(String name, String content) throws Exception {
		server.stop();
		// A fresh temp directory each time, so DATA itself is never changed.
		Path copy = Files.createTempDirectory("data");
		try (Stream<Path> files = Files.walk(DATA.toPath())) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Files.walk visits a directory before its entries, so each target directory
				// exists before its files are copied.
				Files.copy(file, copy.resolve(DATA.toPath().relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// The name is relative to the data root and may overwrite a copied file.
		Files.write(copy.resolve(name), content.getBytes(StandardCharsets.UTF_8));
		server = new ContentServer(copy.toFile());
		ApiConstants.WEBSITE_URL = server.url();
	}

	/** How often the app has asked the server for the eguide's version. */
	protected long checks() {
		return server.requests.stream().filter(path -> path.startsWith("/get_eguide_current_version_json/")).count();
	}

	/** A user who logged in and accepted the terms before starts the app, which asks for the home screen. */
	protected void launchLoggedIn(String password) throws Exception {
		app.setLoggedIn("medic", password);
		// Same stamp as the served disclaimer, so the home screen offers no terms update.
		app.getAppPrefs().putTermsVersion("2026-11-20T10:00:00");
		launch();
		waitFor(() -> new File(app.getCacheDir(), "cache.json").exists());
	}

	/** The home screen, as such a user sees it. */
	protected MainActivity home(String password) throws Exception {
		launchLoggedIn(password);
		MainActivity home = (MainActivity) startNext();
		// Either the grid got its adapter, or the page status shows, as for content without
		// sections.
		waitFor(() -> ((GridView) home.findViewById(R.id.gv_sections)).getAdapter() != null
				|| home.findViewById(R.id.pageStatus).getVisibility() == View.VISIBLE);
		return home;
	}

	/** Robolectric starts no service: the host starts the one the app asked for. */
	protected void runUpdaterService() throws Exception {
		// Robolectric only records started services. This one is run by hand once the app has
		// asked for it.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(ContentUpdaterService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(ContentUpdaterService.class, intent).create().startCommand(0, 1);
	}

	public static AlertDialog dialog(String title) throws Exception {
		// The title is compared because an earlier dialog may still be the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Holds the app's background tasks, which AsyncTask runs one at a time, until they are released. */
	protected void holdBackgroundTasks() {
		// AsyncTask.execute uses the serial executor, so every task queued after this one waits
		// until held is counted down.
		AsyncTask.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
	}

	@After
	public void releaseBackgroundTasks() {
		held.countDown();
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms is about 10 s of sleeping before the test fails.
		for (int i = 0; i < 500; i++) {
			// Idling runs posted main-thread work such as onPostExecute. The sleep lets background
			// threads make progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Starts the activity that the app asked for, as the host would. */
	public static Activity startNext() throws Exception {
		final MedicApplication app = (MedicApplication) RuntimeEnvironment.getApplication();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return start(shadowOf(app).getNextStartedActivity());
	}

	/** The launcher activity of the manifest, started. */
	public static Activity launch() throws Exception {
		MedicApplication app = (MedicApplication) RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		// setup takes the activity through create, start and resume, as a real start would.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
