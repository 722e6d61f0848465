/*
 * Plain serializable holder for one item's id, title, subtitle, image, read and like counts, link
 * and like flag, each field reached through a getter and setter pair that stores or returns it
 * with no checks or conversion. Implementing Serializable lets instances be written with Java
 * serialization as long as every field stays serializable.
 */
package com.evronia.administrator.absclient.activity.main.special;

import java.io.Serializable;

public class SpecialModel implements Serializable {
	/**
	 * Ints default to 0, the boolean to false and the strings to null until a setter is called.
	 */
	private int BAA_ID;
	private String BAA_TITLE;
	private String BAA_SUBTITLE;
	private String BAA_SHOW_IMAGE;
	private int BAA_READ_QTY;
	private int BAA_LIKE_QTY;
	private String BAA_URL;
	/**
	 * Boolean getter follows the "is" prefix, unlike the other accessors.
	 */
	private boolean BAA_LIKE_FLAG;

	public int getBAA_ID() {
		return BAA_ID;
	}

	public void setBAA_ID(int BAA_ID) {
		this.BAA_ID = BAA_ID;
	}

	public String getBAA_TITLE() {
		return BAA_TITLE;
	}

	public void setBAA_TITLE(String BAA_TITLE) {
		this.BAA_TITLE = BAA_TITLE;
	}

	public String getBAA_SUBTITLE() {
		return BAA_SUBTITLE;
	}

	public void setBAA_SUBTITLE(String BAA_SUBTITLE) {
		this.BAA_SUBTITLE = BAA_SUBTITLE;
	}

	public String getBAA_SHOW_IMAGE() {
		return BAA_SHOW_IMAGE;
	}

	public void setBAA_SHOW_IMAGE(String BAA_SHOW_IMAGE) {
		this.BAA_SHOW_IMAGE = BAA_SHOW_IMAGE;
	}

	public int getBAA_READ_QTY() {
		return BAA_READ_QTY;
	}

	public void setBAA_READ_QTY(int BAA_READ_QTY) {
		this.BAA_READ_QTY = BAA_READ_QTY;
	}

	public int getBAA_LIKE_QTY() {
		return BAA_LIKE_QTY;
	}

	public void setBAA_LIKE_QTY(int BAA_LIKE_QTY) {
		this.BAA_LIKE_QTY = BAA_LIKE_QTY;
	}

	public String getBAA_URL() {
		return BAA_URL;
	}

	public void setBAA_URL(String BAA_URL) {
		this.BAA_URL = BAA_URL;
	}

	public boolean isBAA_LIKE_FLAG() {
		return BAA_LIKE_FLAG;
	}

	public void setBAA_LIKE_FLAG(boolean BAA_LIKE_FLAG) {
		this.BAA_LIKE_FLAG = BAA_LIKE_FLAG;
	}
}
