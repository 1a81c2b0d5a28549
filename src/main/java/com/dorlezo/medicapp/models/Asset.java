package com.dorlezo.medicapp.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Asset {

	// the slug of an asset is used as its key in the asset map
	@SerializedName("slug")
	public String slug;

	@SerializedName("name")
	public String name;

	// name of the parent section
	public String heading;

	@SerializedName("color")
	private String color;

	@SerializedName("id")
	public int id;

	@SerializedName("content")
	public String content;

	public int isAsset;

	public String keywords;

	public String getColor() {
		if (TextUtils.isEmpty(color)) {
			// A null or empty color falls back to this grey, so callers always get a usable value.
			return "#555555";
		}
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * creates a section with only the content and name and heading and isAsset
	 * and slug
	 */
	public Section getSectionObj() {
		Section ret = new Section();
		ret.content = content;
		ret.text = content;
		ret.name = name;
		ret.heading = heading;
		ret.isAsset = isAsset;
		// Passes the raw field, so an unset color stays unset and the section's getColor applies
		// the default.
		ret.setColor(color);
		ret.slug = slug;
		return ret;
	}

	/**
	 * The first asset stored under a slug is kept; later ones with the same slug only append their
	 * keywords to it.
	 */
	void addAssetToMap(Map<String, Asset> assetMap) {

		if (assetMap.containsKey(slug)) {
			Asset existingKeySlug = assetMap.get(slug);
			existingKeySlug.keywords += this.keywords;
		} else {
			assetMap.put(slug, this);
		}

	}

	@Override
	public String toString() {
		return name;
	}

}
