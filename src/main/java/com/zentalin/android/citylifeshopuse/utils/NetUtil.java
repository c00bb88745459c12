/*
 * Keeps the app's login state and cookies in SharedPreferences. The login_info file holds
 * login_status, login_time and sessionId: getLoginStatus treats a login older than one day as
 * expired and clears it, refreshLoginStatus moves login_time forward after each successful
 * request, and resetLoginStatus clears all three. Cookies go in the cookies file, one name per
 * key: saveCookies splits Set-Cookie headers into name=value pairs, and addCookies joins every
 * stored pair into one cookie header. The cookie helpers take their Context from
 * ApplicationContext, so it must be set before any request.
 */
package com.zentalin.android.citylifeshopuse.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.zentalin.android.citylifeshopuse.common.ApplicationContext;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * 用于处理网络的工具类
 */
public class NetUtil {

	/**
	 * 检测网络连接 网络可用返回true 连接方式：GPRS，3G，WIFI or else
	 */
	public static boolean checkNetWork(Context context) {
		boolean netWorkFlag = false;
		ConnectivityManager connMng = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result is false; otherwise it is the active network's
		// availability flag.
		if (connMng.getActiveNetworkInfo() != null) {
			netWorkFlag = connMng.getActiveNetworkInfo().isAvailable();
		}
		return netWorkFlag;
	}

	/**
	 * description ：获取当前程序 正确登录 返回true，否则 返回false
	 */
	public static boolean getLoginStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);

		// With no saved time login_time reads 0, so the elapsed time exceeds a day and the status
		// is cleared and reported false.
		boolean login_status = sp.getBoolean("login_status", false);
		long login_time = sp.getLong("login_time", 0);
		long time = System.currentTimeMillis();
		// 登录状态有效期为一天
		if (time - login_time > (24 * 60 * 60 * 1000)) {
			// Each key is written in its own edit and commit, so the three writes are separate
			// changes.
			sp.edit().putBoolean("login_status", false).commit();
			sp.edit().putLong("login_time", 0).commit();
			sp.edit().putString("sessionId", "").commit();
			return false;
		}

		return login_status;
	}

	public static void refreshLoginStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);

		long time = System.currentTimeMillis();
		// Only the time changes and login_status is left as it is, so this extends a login but
		// cannot create one.
		sp.edit().putLong("login_time", time).commit();
	}

	/**
	 * description ：重置登录状态
	 */
	public static void resetLoginStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);

		sp.edit().putBoolean("login_status", false).commit();
		sp.edit().putString("sessionId", "").commit();
		sp.edit().putLong("login_time", 0L).commit();
	}

	/**
	 * description ：获取当前用户的登录名
	 */
	public static String getLogName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);

		// Returns an empty string when no logName has been saved.
		String logName = sp.getString("logName", "");
		return logName;
	}

	/**
	 * 保存cookies
	 */
	public static void saveCookies(HttpResponse response) {
		Header[] headers = response.getHeaders("Set-Cookie");

		if (headers != null) {
			for (int i = 0; i < headers.length; i++) {
				// Every part of a header, attributes included, is stored as its own key: sid=abc;
				// Path=/ stores sid as abc and Path as /.
				String[] cookievalues = headers[i].getValue().split(";");

				for (int j = 0; j < cookievalues.length; j++) {
					// Splitting on every '=' keeps only the text between the first and second one,
					// so a=b=c stores key a with value b.
					String[] keyPair = cookievalues[j].split("=");
					String key = keyPair[0].trim();

					String v = "";
					// A part with no '=' is stored with an empty value.
					if (keyPair.length > 1) {
						v = keyPair[1].trim();
					}

					// A later header with the same key overwrites the earlier value.
					saveCookiesToSP(key, v);
				}
			}
		}
	}

	/**
	 * 为post请求添加cookie
	 */
	public static void addCookies(HttpPost request) {
		StringBuilder sb = new StringBuilder();

		// Each stored pair is written as key=value followed by ';', so stored sid abc gives
		// sid=abc; in the map's iteration order.
		for (Iterator it = getCookiesFromSP(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();

			sb.append(key);
			sb.append("=");
			sb.append(val);
			sb.append(";");
		}

		// The header is added even when nothing is stored, with an empty value.
		request.addHeader("cookie", sb.toString());
	}

	/**
	 * 为get请求添加cookie
	 */
	public static void addCookies(HttpGet request) {
		// Builds the header exactly as the POST overload does; only the request type differs.
		StringBuilder sb = new StringBuilder();

		for (Iterator it = getCookiesFromSP(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();

			sb.append(key);
			sb.append("=");
			sb.append(val);
			sb.append(";");
		}

		request.addHeader("cookie", sb.toString());
	}

	/**
	 * 保存cookie到SP
	 */
	private static void saveCookiesToSP(String key, String value) {
		// Uses the Context held by ApplicationContext, which must already be set.
		SharedPreferences sp = ApplicationContext.getCurrentActivity()
				.getSharedPreferences("cookies", Context.MODE_PRIVATE);

		sp.edit().putString(key, value).commit();
	}

	/**
	 * 从SP中获取cookie
	 */
	private static Iterator getCookiesFromSP() {
		SharedPreferences sp = ApplicationContext.getCurrentActivity()
				.getSharedPreferences("cookies", Context.MODE_PRIVATE);
		// Values written by saveCookiesToSP are strings; addCookies calls toString on each stored
		// value.
		Map<String, String> map = (Map<String, String>) sp.getAll();

		return map.entrySet().iterator();
	}
}
