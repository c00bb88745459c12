/*
 * One page of verification records: the pager, total row and page counts, and this page's records.
 * Because it is Serializable, Pager and OrderCheck must be serializable too for a whole page to be
 * written.
 */
package com.zentalin.android.citylifeshopuse.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一页核销记录
 */
public class OrderCheckData implements Serializable {
	private Pager pager;
	private int rowCount;
	private int pageCount;
	private List<OrderCheck> orderCheckList;

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<OrderCheck> getOrderCheckList() {
		return orderCheckList;
	}

	public void setOrderCheckList(List<OrderCheck> orderCheckList) {
		this.orderCheckList = orderCheckList;
	}
}
