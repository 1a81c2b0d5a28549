package com.dorlezo.medicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.dorlezo.medicapp.login_activity.LoginActivity;
import com.dorlezo.medicapp.main_activity.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {

	private static void click(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerContentIsFetchedParsedCachedAndShown() throws Exception {
		MainActivity home = home("heart2026");
		runUpdaterService();
		AlertDialog dialog = dialog("Content update");
		assertEquals(app.getString(R.string.content_update_confirmation, 2, "Added the Paediatrics section."),
				shadowOf(dialog).getMessage().toString());
		assertEquals(4, ((GridView) home.findViewById(R.id.gv_sections)).getAdapter().getCount());
		assertEquals("2", app.getCurrentVersion());
		assertTrue(server.requests.contains("/eguide_feed/medicapp/"));
		assertTrue(new File(app.getCacheDir(), "images/ecg.png").exists());
		assertTrue(app.getSectionFromList("paediatrics").text.contains("<a href=\"img://paediatrics-img-1\">"));
		assertEquals("Paediatric ECG", app.getAssetFromList("paediatrics-img-1").name);
		assertTrue(new String(Files.readAllBytes(new File(app.getCacheDir(), "cache.json").toPath())).contains("Paediatrics"));
	}

	@Test
	public void feedGetsAPasswordWithReservedCharactersEncoded() throws Exception {
		serve("users.txt", "medic:Quill#2027 salt&pepper+%");
		home("Quill#2027 salt&pepper+%");
		runUpdaterService();
		dialog("Content update");
		assertEquals("2", app.getCurrentVersion());
	}

	@Test
	public void feedWithoutInformationOrLeafListsIsTakenIn() throws Exception {
		serve("eguide.json", "{\"version_number\": 2, \"changelog\": \"Notes only.\", \"sections\": [{\"slug\": \"notes\", \"name\": \"Notes\", \"text\": \"<p>Ward notes.</p>\"}]}");
		MainActivity home = home("heart2026");
		runUpdaterService();
		dialog("Content update");
		assertEquals(1, ((GridView) home.findViewById(R.id.gv_sections)).getAdapter().getCount());
		assertEquals("2", app.getCurrentVersion());
	}

	@Test
	public void networkLostDuringTheVersionCheckStillTriesTheUpdate() throws Exception {
		launchLoggedIn("heart2026");
		holdBackgroundTasks();
		startNext();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		releaseBackgroundTasks();
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
	}

	@Test
	public void slowNetworkWarnsOnceAndUpdatesNothing() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		home("heart2026");
		AlertDialog content = dialog(app.getString(R.string.content_update));
		assertTrue(shadowOf(content).getMessage().toString().startsWith("Version 2 of the content is available, you have version 1."));
		assertTrue(app.getAppPrefs().isUserNotifiedOfSlowNetwork());
		int shown = ShadowDialog.getShownDialogs().size();

		app.updateInProgress = false;
		home("heart2026");
		waitFor(() -> checks() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void slowNetworkWarnsOfTheApkInsteadOfDownloadingIt() throws Exception {
		serve("app_version.json", "{\"app_version_number\": \"1.1\", \"app_version_url\": \"{site}/media/app/medicapp.apk\"}");
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
		home("heart2026");
		AlertDialog warning = dialog(app.getString(R.string.apk_update));
		assertEquals(app.getString(R.string.apk_update_warning), shadowOf(warning).getMessage().toString());
		assertFalse(server.requests.contains("/media/app/medicapp.apk"));
	}

	@Test
	public void serverRefusingTheStoredLoginForcesALogout() throws Exception {
		MainActivity home = home("an-old-password");
		AlertDialog dialog = dialog(app.getString(R.string.forceLogoutMessage));
		click(dialog);
		assertFalse(app.isLoggedIn());
		assertTrue(startNext() instanceof LoginActivity);
		assertTrue(home.isFinishing());
	}

	@Test
	public void failedUpdateShowsConnectionError() throws Exception {
		home("heart2026");
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		server.stop();
		runUpdaterService();
		waitFor(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", app.getCurrentVersion());
	}

	@Test
	public void apkUpdateIsDownloadedThenInstalledOnRequest() throws Exception {
		serve("app_version.json", "{\"app_version_number\": \"1.1\", \"app_version_url\": \"{site}/media/app/medicapp.apk\"}");
		home("heart2026");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AlertDialog prompt = dialog(app.getString(R.string.apk_update_title));
		assertTrue(server.requests.contains("/media/app/medicapp.apk"));
		assertNull(shadowOf(notifications).getNotification(20));
		assertTrue(app.isAppOutOfDate());
		assertNull(shadowOf(app).peekNextStartedService());
		click(prompt);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(AppTestBase.DATA, "media/app/medicapp.apk").length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void appNotHostedAsApkIsOfferedThroughItsUrl() throws Exception {
		serve("app_version.json", "{\"app_version_number\": \"1.1\", \"app_version_url\": \"http://store.example/medicapp\"}");
		home("heart2026");
		AlertDialog dialog = dialog(app.getString(R.string.apk_update));
		click(dialog);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://store.example/medicapp", open.getDataString());
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception {
		app.setAppOutOfDate(true);
		home("heart2026");
		waitFor(() -> !app.isAppOutOfDate());
		assertNotNull(shadowOf(app).peekNextStartedService());
	}
}
