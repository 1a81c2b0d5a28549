package com.dorlezo.medicapp.models;

/**
 * This object holds data in the guide-part of the menu.
 */
public class InfoMenuItem {
	public final String text;
	public final int id;

	/**
	 * Both values are final, so an item cannot change after creation.
	 */
	public InfoMenuItem(String _text, int _id) {
		this.text = _text;
		this.id = _id;
	}
}
