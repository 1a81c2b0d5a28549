/*
 * Node of the guide tree: each section holds sub-sections, images and assets, and its recursive
 * methods count, collect or map these over the whole subtree. propagateSectionHeadingAndColors,
 * called on a root, pushes its color and name down the tree. parseSection replaces text and assets
 * from a JsoupParser and tags the new assets with this section's heading, so the heading should be
 * set before parsing. Several methods iterate sub_sections and images with no null check, so those
 * lists must stay non-null.
 */
package com.dorlezo.medicapp.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorlezo.medicapp.parsers.JsoupParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Section extends Asset {
	
	@SerializedName("level")
	public int level;
	
	@SerializedName("order")
	public int order;
	
	@SerializedName("created")
	public String created;
	
	@SerializedName("publish")
	public boolean publish;
	
	@SerializedName("text")
	public String text;
	
	@SerializedName("icon")
	public Icon icon;
	
	@SerializedName("assets")
	private List<Asset> assets;
	
	// a leaf section may come without these lists
	@SerializedName("sub_sections")
	public List<Section> sub_sections = new ArrayList<Section>();
	
	@SerializedName("images")
	private List<Image> images = new ArrayList<Image>();

	/**
	 * The root's own name becomes its heading, and getColor falls back to a default when color is
	 * empty, so descendants receive that default too.
	 */
	public void propagateSectionHeadingAndColors() {
		heading = name;
		propagate(getColor(), heading);
	}

	public int countAllSubsections() {
		int ret = sub_sections.size();

		for (Section subSection : sub_sections) {
			ret += subSection.countAllSubsections();
		}

		return ret;
	}

	public int countAllImages() {
		int ret = images.size();

		for (Section subSection : sub_sections) {
			ret += subSection.countAllImages();
		}

		return ret;
	}

	public int countAllAssets() {
		int ret = assets == null ? 0 : assets.size();

		for (Section subSection : sub_sections) {
			ret += subSection.countAllAssets();
		}

		return ret;
	}

	void getAllAssets(Collection<Asset> assets) {
		if (this.assets != null) {
			assets.addAll(this.assets);
		}
		for (Section section : sub_sections) {
			section.getAllAssets(assets);
		}
	}

	/**
	 * An asset whose slug is already mapped appends its keywords to the first asset instead of
	 * replacing it.
	 */
	public void addAssetsToMap(Map<String, Asset> assetMap) {
		if (assets != null) {
			for (Asset asset : assets) {
				asset.addAssetToMap(assetMap);
			}
		}
		if (sub_sections != null) {
			for (Section section : sub_sections) {
				section.addAssetsToMap(assetMap);
			}
		}
	}

	public void getAllImages(Collection<Image> images) {
		images.addAll(this.images);
		for (Section sec : sub_sections) {
			sec.getAllImages(images);
		}
	}

	public void getAllSubSections(Collection<Section> sections) {

		sections.addAll(sub_sections);

		for (Section subSection : sub_sections) {
			subSection.getAllSubSections(sections);
		}
	}

	public void addSectionsToMap(Map<String, Section> sectionMap) {
		sectionMap.put(slug, this);

		if (sub_sections != null) {
			for (Section section : sub_sections) {
				section.addSectionsToMap(sectionMap);
			}
		}
	}

	// gives every subsection the color of this section and the given heading
	private void propagate(String propagatedColor, String heading) {
		setColor(propagatedColor);
		for (Section sub : sub_sections) {
			sub.heading = heading;
			sub.propagate(propagatedColor, sub.heading);
		}
	}

	public void parseSection(JsoupParser parser) {

		if (!TextUtils.isEmpty(text)) {
			text = parser.setWebViewStringContent();
			assets = parser.getAssets();
			// getAssets must return non-null here; each asset takes this section's heading, which
			// getSectionObj later copies into its Section.
			for (Asset asset : assets) {
				asset.heading = heading;
			}
		}
	}

}
