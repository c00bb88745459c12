/*
 * Serializable paging object holding a single read-only page number, filled by Gson in JSONUtil.
 */
package com.zentalin.android.citylifeshopuse.model;

import java.io.Serializable;

/**
 * 分页对象
 */
public class Pager implements Serializable {
	private int pageNum;

	public int getPageNum() {
		return pageNum;
	}
}
