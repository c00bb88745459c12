/*
 * Serializable order summary with id, status, user name, goods name and creation time, where
 * getCreateTime turns the stored timestamp into a date-only string.
 */
package com.zentalin.android.citylifeshopuse.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderInfo implements Serializable {

	/**
	 * orderId : 订单号
	 * orderStatus : 订单状态
	 * userName : 用户名
	 * goodsName : 商户名称
	 * createTime : 核销时间
	 */
	private String orderId;
	private String orderStatus;
	private String userName;
	private String goodsName;
	private String createTime;

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getCreateTime() {
		// Parses the stored text as a year-month-day timestamp with a literal T before the time,
		// then reuses the same formatter with a date-only pattern so only year, month and day are
		// kept.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String str = "";
		try {
			Date beginDate = sdf.parse(createTime);
			sdf.applyPattern("yyyy-MM-dd");
			str = sdf.format(beginDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// Text that does not match the pattern is returned unchanged.
			str = createTime;
		}
		return str;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getUserName() {
		return userName;
	}

}
