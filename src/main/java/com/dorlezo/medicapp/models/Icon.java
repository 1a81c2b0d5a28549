package com.dorlezo.medicapp.models;

import com.google.gson.annotations.SerializedName;

public class Icon {

	// path of the icon under the website
	@SerializedName("image")
	public String image;
}
