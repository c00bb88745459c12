/*
 * Turns server JSON replies into model objects, using org.json to check the result field and reach
 * reData and a shared Gson instance to map nested objects and arrays. In both methods a result of
 * 1 means success.
 */
package com.zentalin.android.citylifeshopuse.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentalin.android.citylifeshopuse.model.Login;
import com.zentalin.android.citylifeshopuse.model.OrderCheck;
import com.zentalin.android.citylifeshopuse.model.OrderCheckData;
import com.zentalin.android.citylifeshopuse.model.Pager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	static Gson gson = new Gson();

	public static Login parseLogin(String jsonString) {
		Login login = new Login();
		JSONObject obj;
		try {
			obj = new JSONObject(jsonString);
			// Malformed JSON or a missing result key is logged, and the Login is returned as newly
			// constructed with no setter called.
			int result = obj.getInt("result");
			if (result == 1) {// 成功
				// The flag is set before userId is read, so a missing reData or userId still
				// leaves login marked true.
				login.setLogin(true);
				login.setUserId(obj.getJSONObject("reData").getInt("userId"));
			} else {// 失败
				login.setLogin(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return login;
	}

	/**
	 * 用户的核销订单记录
	 */
	public static OrderCheckData getOrderCheckData(String result) {
		OrderCheckData orderCheckData = new OrderCheckData();
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			int jsonResult = obj.getInt("result");
			// Result 1 fills every field from reData; 0 returns null; any other value returns the
			// empty OrderCheckData as constructed.
			if (jsonResult == 1) {
				obj = obj.getJSONObject("reData");
				orderCheckData.setPageCount(obj.getInt("pageCount"));
				// The pager object is turned back into text so Gson can map it onto Pager.
				Pager pager = gson.fromJson(obj.get("pager").toString(),
						Pager.class);
				orderCheckData.setPager(pager);
				orderCheckData.setRowCount(obj.getInt("rowCount"));
				JSONArray rows = obj.getJSONArray("rows");
				// The anonymous TypeToken subclass keeps the generic List<OrderCheck> type, so
				// Gson builds OrderCheck elements rather than maps.
				List<OrderCheck> orderCheckList = gson.fromJson(rows
						.toString(), new TypeToken<List<OrderCheck>>() {
				}.getType());
				orderCheckData.setOrderCheckList(orderCheckList);
			} else if (jsonResult == 0) {
				orderCheckData = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			orderCheckData = null;
		}
		return orderCheckData;
	}
}
