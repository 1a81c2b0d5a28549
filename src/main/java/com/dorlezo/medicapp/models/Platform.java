/*
 * Gson model holding a platform's name and slug.
 */
package com.dorlezo.medicapp.models;

import com.google.gson.annotations.SerializedName;

public class Platform {

	@SerializedName("name")
	public String name;

	@SerializedName("slug")
	public String slug;
}
