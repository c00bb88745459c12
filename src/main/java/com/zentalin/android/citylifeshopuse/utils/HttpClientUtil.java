/*
 * Sends HTTP POST and GET requests through the client from HttpClientHelper and returns the
 * response body as a string. Both methods first check the Context held by ApplicationContext with
 * Utils.isValid and return an empty string if that fails; otherwise they attach stored cookies
 * through NetUtil, set connect and read timeouts, and execute. On a 200 response they read the
 * body as UTF-8, refresh the stored login time and save any Set-Cookie headers, so NetUtil's login
 * and cookie state is updated after each successful call.
 */
package com.zentalin.android.citylifeshopuse.utils;

import android.util.Log;

import com.zentalin.android.citylifeshopuse.common.ApplicationContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {

	/**
	 * 发送POST请求
	 */
	public static String getStringByPost(String url,
			Map<String, Object> httpParams, int timeOut) throws Exception {
		// 判断当前活动窗口是否有效
		if (!Utils.isValid(ApplicationContext.getCurrentActivity(), url)) {
			// An empty string here is distinct from the null this method returns below for a
			// non-200 status.
			return "";
		}
		
		String responseStr = null;
		StringBuilder sb = new StringBuilder();
		// 获取HTTPClient
		HttpClient httpClient = HttpClientHelper.getHttpClient();
		// 设置请求超时
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
		// 设置读取超时
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				timeOut);
		// 创建POST请求
		HttpPost httpPost = new HttpPost(url);

		// 给request添加cookie
		NetUtil.addCookies(httpPost);

		// 添加Header
		httpPost.addHeader("user-agent", "android");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// 添加参数
		if (httpParams != null) {
			for (Iterator<?> iter = httpParams.keySet().iterator(); iter
					.hasNext();) {
				Object name = iter.next();
				Object value = httpParams.get(name);
				// Keys mapped to null are skipped and not sent at all.
				if (value != null) {
					list.add(new BasicNameValuePair(name.toString(), value
							.toString()));
				}
			}
		}
		// 设置编码格式
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");

		httpPost.setEntity(entity);

		HttpResponse httpResponse = httpClient.execute(httpPost);

		// Any status other than 200 only logs the code, and the method returns null.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity httpEntity = httpResponse.getEntity();
			// Without an entity the buffer stays empty, so a 200 response gives an empty string.
			if (httpEntity != null) {
				// 读取服务器返回数据
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpEntity.getContent(), "UTF-8"));
				String str;
				// readLine drops line breaks, so a multi-line body comes back joined into one
				// line.
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
				reader.close();
			}
			// 得到返回内容
			responseStr = sb.toString();
			Log.d("返回数据是",responseStr);

			// 刷新登录状态
			NetUtil.refreshLoginStatus(ApplicationContext.getCurrentActivity());

			// 保存cookie
			NetUtil.saveCookies(httpResponse);
		} else {
			// 网络异常代码返回
			Log.d("网络异常代码",String.valueOf(httpResponse.getStatusLine().getStatusCode()));
			
		}
		
		return responseStr;
	}
	
	/**
	 * 发送GET请求
	 */
	public static String getStringByGet(String url,
			Map<String, Object> httpParams, int timeOut) throws Exception {
		
		// 判断当前活动窗口是否有效
		if (!Utils.isValid(ApplicationContext.getCurrentActivity(), url)) {
			return "";
		}
		
		// Starts as an empty string, so both a failed check and a non-200 status return empty.
		String responseStr = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pairs are added in the map's own iteration order.
		if (httpParams != null) {
			for (Iterator<?> iter = httpParams.keySet().iterator(); iter
					.hasNext();) {
				Object name = iter.next();
				Object value = httpParams.get(name);
				params.add(new BasicNameValuePair(name.toString(), value
						.toString()));
			}
		}
		// Joins the encoded pairs with &, so a single pair named page with value 2 gives page=2
		// and the URL becomes url?page=2; with no pairs the URL is left as given.
		String paramsStr = URLEncodedUtils.format(params, "UTF-8");
		if (paramsStr != null && !"".equals(paramsStr.trim())) {
			url += "?" + paramsStr;
		}
		Log.v("请求url是：", url);
		HttpGet httpGet = new HttpGet(url);

		// 给request添加cookie
		NetUtil.addCookies(httpGet);

		// 添加Header
		httpGet.addHeader("user-agent", "android");

		HttpClient httpClient = HttpClientHelper.getHttpClient();
		// 设置超时
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
		// 设置响应超时
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				timeOut);

		HttpResponse httpResponse = httpClient.execute(httpGet);
		// Only a 200 response updates login time and cookies; other statuses return the empty
		// string without logging.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// 得到应答的字符串，这也是一个JSON格式保存的数据
			responseStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Log.v("HttpClientUtil.getStringByGet.requestUrl", "返回数据是："+responseStr);

			// 刷新登录状态
			NetUtil.refreshLoginStatus(ApplicationContext.getCurrentActivity());

			// 保存cookie
			NetUtil.saveCookies(httpResponse);
		}
		return responseStr;
	}
	
}
