/*
 * Serializable redemption record holding quantity bought, item name, consumption code and validity
 * end time, all as strings; JSONUtil builds lists of it from JSON arrays with Gson, filling the
 * fields directly since there are no setters.
 */
package com.zentalin.android.citylifeshopuse.model;

import java.io.Serializable;

/**
 * 核销单子实体
 */
public class OrderCheck implements Serializable {

	/**
	 * buyAmount : 购买的数量
	 * commName : 商品名称
	 * consumeCode : 消费码
	 * validateDate : 有效截止时间
	 */
	private String buyAmount;
	private String commName;
	private String consumeCode;
	private String validateDate;

	public String getBuyAmount() {
		return buyAmount;
	}

	public String getCommName() {
		return commName;
	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public String getValidateDate() {
		return validateDate;
	}
}
