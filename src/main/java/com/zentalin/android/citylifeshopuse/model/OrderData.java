/*
 * Serializable page of orders: the Pager, the total row count, the page count and the list of
 * Order. Only the page count and pager have getters; the row count and order list can be set but
 * not read back through this class.
 */
package com.zentalin.android.citylifeshopuse.model;

import java.io.Serializable;
import java.util.List;

public class OrderData implements Serializable {

	/**
	 * pager : {"pageNum:页号"}
	 * rowCount : 10
	 * pageCount : 1
	 * orderList : [{"id : 订单号
	订单Guid : 
	用户名:"}]
	 */
	private Pager pager;
	private int rowCount;
	private int pageCount;
	private List<Order> orderList;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}

}
