/*
 * Robolectric tests of the home screen, each reaching it through home(), which logs a user in and
 * starts the home activity against the test content server. They check the grid's section names, a
 * cell's colour and icon loading, the tap into a section, the page status and reload shown for
 * content without sections, a recycled cell losing its icon, and the dialog offering changed
 * terms.
 */
package com.dorlezo.medicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlezo.medicapp.main_activity.MainActivity;
import com.dorlezo.medicapp.main_activity.TandCUpdate;
import com.dorlezo.medicapp.section.SectionActivity;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeGridShowsTheBundledSectionsAndOpensTheTappedOne() throws Exception {
		MainActivity home = home("heart2026");
		GridView grid = (GridView) home.findViewById(R.id.gv_sections);
		String names = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names += ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_text)).getText() + ";";
		}
		assertEquals("Emergencies;Drugs;Procedures;", names);
		View item = grid.getAdapter().getView(1, null, grid);
		// The cell is measured and laid out at 200 by 200 so its background can be drawn into a
		// bitmap and one pixel compared with the second section's colour.
		item.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		item.layout(0, 0, 200, 200);
		Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		item.findViewById(R.id.grid_item_background).draw(new Canvas(drawn));
		assertEquals(0xFF2980B9, drawn.getPixel(100, 50));
		// The request for the icon shows that the loader fetched WEBSITE_URL joined to the
		// section's icon path.
		waitFor(() -> server.requests.contains("/media/icons/drugs.png"));

		grid.performItemClick(null, 1, 1);
		Activity section = startNext();
		assertTrue(section instanceof SectionActivity);
		assertEquals("Drugs", app.getSection().name);
		assertEquals("Drugs", ((TextView) section.findViewById(R.id.tv_section_header)).getText().toString());
	}

	@Test
	public void contentWithoutSectionsShowsThePageStatusAndItsReloadButton() throws Exception {
		// A cache with an empty section list is written before launch; the home screen then hides
		// the grid and shows the page status.
		FileWriter cache = new FileWriter(new File(app.getCacheDir(), "cache.json"));
		cache.write("{\"version_number\": 1, \"sections\": [], \"information\": [], \"disclaimers\": []}");
		cache.close();
		MainActivity home = home("heart2026");
		View status = home.findViewById(R.id.pageStatus);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.gv_sections).getVisibility());
		// One version check is made on the way in, and pressing reload makes a second, as counted
		// by checks().
		waitFor(() -> checks() == 1);
		home.findViewById(R.id.reloadButton).performClick();
		assertEquals(View.GONE, status.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.gv_sections).getVisibility());
		waitFor(() -> checks() == 2);
	}

	@Test
	public void aRecycledCellOfASectionWithoutIconShowsNoIcon() throws Exception {
		FileWriter cache = new FileWriter(new File(app.getCacheDir(), "cache.json"));
		cache.write("{\"version_number\": 1, \"information\": [], \"sections\": [{\"slug\": \"drugs\", \"name\": \"Drugs\", \"icon\": {\"image\": \"/media/icons/drugs.png\"}, \"images\": [], \"sub_sections\": []},"
				+ " {\"slug\": \"notes\", \"name\": \"Notes\", \"images\": [], \"sub_sections\": []}]}");
		cache.close();
		GridView grid = (GridView) home("heart2026").findViewById(R.id.gv_sections);
		View cell = grid.getAdapter().getView(0, null, grid);
		ImageView icon = (ImageView) cell.findViewById(R.id.grid_item_image);
		waitFor(() -> icon.getDrawable() != null);
		// Cell 0 is reused for section 1, which has no icon, so the same ImageView must come back
		// empty through HomeGridAdapter's null branch.
		grid.getAdapter().getView(1, cell, grid);
		assertNull(icon.getDrawable());
	}

	@Test
	public void changedTermsAreOfferedFromTheHomeScreen() throws Exception {
		// A stored terms version that differs from the server's is offered from the home screen by
		// dialog, since a stored login makes LoginActivity pass a null config and skip its own
		// terms check.
		app.getAppPrefs().putTermsVersion("2020-01-01");
		app.setLoggedIn("medic", "heart2026");
		launch();
		waitFor(() -> new File(app.getCacheDir(), "cache.json").exists());
		startNext();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Terms and Condition Update", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity terms = startNext();
		assertTrue(terms instanceof TandCUpdate);
		waitFor(() -> terms.findViewById(R.id.btnTermsAccept).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, terms.findViewById(R.id.tvUpdate).getVisibility());
		assertNotNull(terms.getIntent().getStringExtra("url"));
	}
}
