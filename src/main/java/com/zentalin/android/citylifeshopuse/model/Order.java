/*
 * Serializable order record with a numeric id, an order id string, a user name and an amount,
 * readable only through getters.
 */
package com.zentalin.android.citylifeshopuse.model;

import java.io.Serializable;

public class Order implements Serializable {

	/**
	 * id : 订单号
		订单Guid : 
		用户名:
	 */
	private int id;
	private String orderId;
	private String userName;
	private double amount;
	public int getId() {
		return id;
	}
	public double getAmount() {
		return amount;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getUserName() {
		return userName;
	}
}
