/*
 * Gson model of a disclaimer: the Asset fields plus modified, text and platform.
 */
package com.dorlezo.medicapp.models;

import com.google.gson.annotations.SerializedName;

public class Disclaimer extends  Asset{

	@SerializedName("modified")
	public String modified;
	@SerializedName("text")
	public String text;
	@SerializedName("platform")
	public Platform platform;

}
