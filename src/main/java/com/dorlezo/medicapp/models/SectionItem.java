package com.dorlezo.medicapp.models;

/**
 * A header and its content, shown as a group of an expandable list.
 */
public class SectionItem {
	public String parent_header;
	public String child_content;
}
