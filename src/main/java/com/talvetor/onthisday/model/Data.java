/*
 * Holds one photo for the On this day list. It can be built with every field at once, or built
 * empty and filled through the setters. The section string is what groups photos by year, and
 * toString leaves the URL out.
 */
package com.talvetor.onthisday.model;

import java.util.Date;

/**
 * One photo: its id, caption, URL, section (the year it was taken, as a decimal string) and
 * creation date.
 */
public class Data {

	private String id;
	private String caption;
	private String photoUrl;
	private String section;
	/**
	 * Stored exactly as given; any shift between UTC and local time happens before it is set.
	 */
	private Date created;

	/**
	 * With the empty constructor every field stays null until its setter is called.
	 */
	public Data() {
	}

	public Data(String id, String caption, String photoUrl, String section, Date created) {
		this.id = id;
		this.caption = caption;
		this.photoUrl = photoUrl;
		this.section = section;
		this.created = created;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	@Override
	public String toString() {
		return "Data [id=" + id + ", caption=" + caption + ", section=" + section + ", created=" + created + "]";
	}
}
