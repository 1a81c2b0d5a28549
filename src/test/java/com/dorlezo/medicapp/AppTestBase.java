package com.dorlezo.medicapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorlezo.medicapp.api.ApiConstants;

import content_server.ContentServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the content server stand-in, doing the host's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final File DATA = new File("stubs/server/data");
	protected ContentServer server;
	protected MedicApplication app;

	@Before
	public void startServer() throws Exception {
		server = new ContentServer(data());
		ApiConstants.WEBSITE_URL = server.url();
		app = (MedicApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected File data() throws Exception {
		return DATA;
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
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
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
