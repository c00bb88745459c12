/*
 * Dropdown option pairing an id with text; toString returns the text, so an adapter shows the
 * label while getId gives the value.
 */
package com.zentalin.android.citylifeshopuse.model;

import java.io.Serializable;

/**
 * 下拉框的选项：id和显示的文字
 */
public class IdText implements Serializable {
	private int id;
	private String text;

	public IdText(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return text;
	}
}
