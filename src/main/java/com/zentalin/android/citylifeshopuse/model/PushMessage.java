/*
 * Stored push message with id, title and content, Serializable so it can travel in an Intent or
 * Bundle; PushMsgAdapter reads its title and content.
 */
package com.zentalin.android.citylifeshopuse.model;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushMessage implements Serializable {
	private int id;
	private String title;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
