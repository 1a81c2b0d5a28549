package com.dorlezo.medicapp.models;

import com.google.gson.annotations.SerializedName;

public class Image {

	// path of the image under the website
	@SerializedName("image")
	public String image;
}
