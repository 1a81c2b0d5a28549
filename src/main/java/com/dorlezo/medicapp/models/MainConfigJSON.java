/*
 * Gson model of the main configuration; statusCode starts at 200, and statusCodeOk is true only
 * while it is still 200.
 */
package com.dorlezo.medicapp.models;

import com.google.gson.annotations.SerializedName;

public class MainConfigJSON {

	@SerializedName("version_number")
	public String version_number;

	@SerializedName("disclaimer_link")
	public String disclaimer_link;

	@SerializedName("disclaimer_modified")
	public String disclaimer_modified;

	@SerializedName("url")
	public String url;

	public int statusCode = 200;

	public boolean statusCodeOk() {
		return (statusCode ==200 );
	}
}
