package com.dorlezo.medicapp.parsers;

import com.dorlezo.medicapp.api.ApiConstants;
import com.dorlezo.medicapp.models.Asset;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the html of a section into the html shown in the WebView:
 * tables and images become assets, opened through table:// and img:// links.
 */
public class JsoupParser {

	private static final String HIGHLIGHT_CLASS = "search-highlight";

	private String path;
	/**
	 * Assets pile up across setWebViewStringContent calls until createNewAssetList replaces the
	 * list.
	 */
	private List<Asset> assets = new ArrayList<Asset>();
	private String color, name, text, slug;

	public void setPath(String path) {
		this.path = path;
	}

	public void createNewAssetList() {
		assets = new ArrayList<Asset>();
	}

	public void setContent(String color, String name, String text, String slug) {
		this.color = color;
		this.name = name;
		this.text = text;
		this.slug = slug;
	}

	public List<Asset> getAssets() {
		return assets;
	}

	public String setWebViewStringContent() {
		Document doc = Jsoup.parseBodyFragment(text);
		doc.outputSettings().prettyPrint(false);

		int count = 0;
		for (Element table : doc.select("table")) {
			Element caption = table.selectFirst("caption");
			// count includes captioned tables, so a captionless second table in "Burns" is named
			// "Burns table 2".
			String tableName = caption != null ? caption.text() : name + " table " + (count + 1);
			Asset asset = newAsset(slug + "-table-" + (++count), tableName, table.outerHtml());
			table.replaceWith(new Element("a").addClass("table-btn").attr("href", "table://" + asset.slug).text(tableName));
		}
		count = 0;
		for (Element img : doc.select("img")) {
			String src = img.attr("src");
			// Only the file name of src is kept, so "a/b/pic.png" loads from path/images/pic.png.
			img.attr("src", "file://" + path + "/images/" + src.substring(src.lastIndexOf('/') + 1));
			String imageName = img.hasAttr("alt") ? img.attr("alt") : name + " image " + (count + 1);
			// outerHtml is read after the src rewrite, so the asset points at the local file.
			Asset asset = newAsset(slug + "-img-" + (++count), imageName, img.outerHtml());
			img.wrap("<a href=\"img://" + asset.slug + "\"></a>");
		}
		return ApiConstants.HEAD + doc.body().html();
	}

	private Asset newAsset(String assetSlug, String assetName, String content) {
		Asset asset = new Asset();
		asset.slug = assetSlug;
		asset.name = assetName;
		asset.content = content;
		asset.keywords = name;
		asset.isAsset = 1;
		// negative, so it is never the id of a section; favourites key on it
		asset.id = -1 - (assetSlug.hashCode() & Integer.MAX_VALUE);
		asset.setColor(color);
		assets.add(asset);
		return asset;
	}

	/**
	 * Wraps each occurrence of the term in the text of the html in a highlighting span.
	 */
	public String AddSpanTags(String html, String term) {
		if (term == null || term.length() == 0) {
			return html;
		}
		Document doc = Jsoup.parseBodyFragment(html);
		doc.outputSettings().prettyPrint(false);
		final Pattern pattern = Pattern.compile(Pattern.quote(term), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		// Matches are gathered first and split afterwards, so the tree is not changed while it is
		// being walked.
		final List<TextNode> found = new ArrayList<TextNode>();
		doc.body().traverse(new NodeVisitor() {
			public void head(Node node, int depth) {
				// Text already inside a highlight span is skipped, so repeated calls do not nest
				// spans.
				if (node instanceof TextNode && !((Element) node.parent()).hasClass(HIGHLIGHT_CLASS)
						&& pattern.matcher(((TextNode) node).getWholeText()).find()) {
					found.add((TextNode) node);
				}
			}

			public void tail(Node node, int depth) {
			}
		});
		for (TextNode node : found) {
			String text = node.getWholeText();
			Matcher m = pattern.matcher(text);
			TextNode rest = node;
			int done = 0;
			while (m.find()) {
				// done is the offset in the original text where rest starts. For "b" in "abcab",
				// the first match splits off "a", wraps "b" and leaves "cab" with done 2; the
				// second match then wraps the last "b".
				TextNode match = m.start() > done ? rest.splitText(m.start() - done) : rest;
				// A match that reaches the end leaves nothing after it, so rest becomes null.
				rest = m.end() < text.length() ? match.splitText(m.end() - m.start()) : null;
				done = m.end();
				match.wrap("<span class=\"" + HIGHLIGHT_CLASS + "\" style=\"background-color:yellow\"></span>");
			}
		}
		return doc.body().html();
	}
}
