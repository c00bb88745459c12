package com.zentalin.android.citylifeshopuse.model;

import java.io.Serializable;

/**
 * Getters only; nothing in this class assigns a field, so values arrive already set.
 */
public class OrderDetail implements Serializable {

	/**
	 * orderId : 订单号Guid
	 * orderType :  订单类型：
	切续费订单：XF
	商家订单：SJ
 * commName : 商品名称 ]
 * amount : 数量
 * prefAmount : 消费券优惠金额
 * bankTime : 核销时间
 * userName : 会员名
 * orderstate : 订单状态 未使用：IN_USE 已使用：ALREADY_USED 已过期：EXPIRED
	 */
	private String orderId;
	private String orderType;
	private String commName;
	private double amount;
	private double prefAmount;
	private String bankTime;
	private String userName;
	private String orderstate;

	public double getAmount() {
		return amount;
	}

	public String getBankTime() {
		return bankTime;
	}

	public String getCommName() {
		return commName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderstate() {
		return orderstate;
	}

	public double getPrefAmount() {
		return prefAmount;
	}

	public String getUserName() {
		return userName;
	}

}
