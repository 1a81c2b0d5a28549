package com.dorlezo.medicapp.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.models.Asset;

import java.util.List;

import org.junit.Test;

public class JsoupParserTest {

	private static final String SPAN = "<span class=\"search-highlight\" style=\"background-color:yellow\">";

	@Test
	public void highlightsTheTermInTextOnlyAndOnlyOnce() {
		JsoupParser parser = new JsoupParser();
		String html = "<p title=\"dose\">Dose: <a href=\"dose.html\">DOSE</a> &lt;dose&gt;</p><style>.dose{}</style>";
		String once = parser.AddSpanTags(html, "dose");
		assertEquals("<p title=\"dose\">" + SPAN + "Dose</span>: <a href=\"dose.html\">" + SPAN + "DOSE</span></a> &lt;"
				+ SPAN + "dose</span>&gt;</p><style>.dose{}</style>", once);
		assertEquals(once, parser.AddSpanTags(once, "dose"));
		assertEquals(html, parser.AddSpanTags(html, null));
	}

	@Test
	public void tablesAndImagesBecomeAssetsBehindLinks() {
		JsoupParser parser = new JsoupParser();
		parser.setPath("/cache");
		parser.setContent("#123456", "Drugs", "<table><tr><td>A</td></tr></table><table><caption>B</caption></table>"
				+ "<img src=\"/media/sectionimages/x.png\">", "drugs");
		String html = parser.setWebViewStringContent();
		assertEquals(ApiConstants.HEAD + "<a class=\"table-btn\" href=\"table://drugs-table-1\">Drugs table 1</a>"
				+ "<a class=\"table-btn\" href=\"table://drugs-table-2\">B</a>"
				+ "<a href=\"img://drugs-img-1\"><img src=\"file:///cache/images/x.png\"></a>", html);
		List<Asset> assets = parser.getAssets();
		assertEquals(3, assets.size());
		assertEquals("<table><tbody><tr><td>A</td></tr></tbody></table>", assets.get(0).content);
		assertEquals("Drugs image 1", assets.get(2).name);
		for (Asset asset : assets) {
			assertEquals(1, asset.isAsset);
			assertEquals("Drugs", asset.keywords);
			assertEquals("#123456", asset.getColor());
			assertTrue(asset.id < 0);
		}
		assertNotEquals(assets.get(0).id, assets.get(1).id);

		parser.createNewAssetList();
		parser.setContent("#123456", "Other", "<p>No tables</p>", "other");
		parser.setWebViewStringContent();
		assertTrue(parser.getAssets().isEmpty());
	}
}
