/*
 * Gson model of a whole guide, whose sections form a tree of Section objects that this class
 * flattens into lists and slug-keyed maps. Each flattening method first sizes its collection with
 * a matching count method, then walks the top-level sections, which recurse into their
 * sub-sections. Sections in information join the asset and section maps when present, but not the
 * image list or any count. sections must be non-null before any of these methods is called.
 */
package com.dorlezo.medicapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Eguide {

	@SerializedName("id")
	public int id;
	@SerializedName("slug")
	public String slug;
	@SerializedName("order")
	public int order;
	@SerializedName("name")
	public String name;
	@SerializedName("introduction")
	public String introduction;
	@SerializedName("terms_and_conditions")
	public String terms_and_conditions;
	@SerializedName("version_number")
	public int version_number;
	@SerializedName("changelog")
	public String changelog;
	@SerializedName("created")
	public String created;
	@SerializedName("sections")
	public List<Section> sections;

	public List<Disclaimer> disclaimers;

	public List<Section> information;

	public Eguide() {

	}

	public Map<String, Asset> getAssetMap() {
		// Capacity is the total asset count across sections; assets sharing a slug merge, so the
		// map can end with fewer entries.
		Map<String, Asset> ret = new HashMap<String, Asset>(countAllAssets());
		for (Section sec : sections) {
			sec.addAssetsToMap(ret);
		}
		if (information != null) {
			for (Section info : information) {
				info.addAssetsToMap(ret);
			}
		}
		return ret;
	}

	public List<Image> getImageList() {
		List<Image> ret = new ArrayList<Image>(countAllImages());
		for (Section sec : sections) {
			sec.getAllImages(ret);
		}
		return ret;
	}

	int countAllSections() {
		int ret = sections.size();

		for (Section sec : sections) {
			ret += sec.countAllSubsections();
		}

		return ret;
	}

	int countAllImages() {
		int ret = 0;

		for (Section sec : sections) {
			ret += sec.countAllImages();
		}

		return ret;
	}

	int countAllAssets() {
		int ret = 0;

		for (Section sec : sections) {
			ret += sec.countAllAssets();
		}

		return ret;
	}

	public List<Section> getAllSectionsList() {
		// Top-level sections are not added, only their descendants: one top-level section with two
		// children yields a list of 2 entries, though the capacity counted 3.
		List<Section> ret = new ArrayList<Section>(countAllSections());
		for (Section sec : sections) {
			sec.getAllSubSections(ret);
		}

		return ret;
	}

	public Map<String, Section> getSectionMap() {

		// Sized for every tree section plus the top-level information entries; a later put with an
		// equal slug replaces the earlier section.
		int advancedMapDim = countAllSections();
		if (information != null) {
			advancedMapDim += information.size();
		}

		Map<String, Section> ret = new HashMap<String, Section>(advancedMapDim);

		for (Section sec : sections) {
			sec.addSectionsToMap(ret);
		}

		if (information != null) {
			for (Section section : information) {
				section.addSectionsToMap(ret);
			}
		}

		return ret;
	}
}
