/*
 * Shows a paged list of vouchers that have already been verified. LoadDataTask fetches one page
 * with a GET and appends its items to mList, which the adapter displays. Tapping the list footer
 * requests the page after the one last returned. Request parameters live in httpParams, which
 * persists across loads, and the last parsed response is kept in data for paging.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.adapter.OrderListAdapter;
import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.model.OrderCheck;
import com.zentalin.android.citylifeshopuse.model.OrderCheckData;
import com.zentalin.android.citylifeshopuse.utils.HttpClientUtil;
import com.zentalin.android.citylifeshopuse.utils.JSONUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderActivity extends Activity implements View.OnClickListener {
	
	private OrderListAdapter adapter;
	private ImageButton leftBtn;
	private TextView titleTv;
	private ListView listView;
	private OrderCheckData data;
	/**
	 * Backing list shared with OrderListAdapter. Pages are only ever appended, never cleared, so
	 * the adapter is notified after each change.
	 */
	List<OrderCheck> mList = new ArrayList<OrderCheck>();
	/**
	 * Reused for every request, so a page number, once set, stays in the map for later loads.
	 */
	Map<String, Object> httpParams = new HashMap<String, Object>();
	private TextView footerTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_check);
		initComponent();
		new LoadDataTask().execute(0);
	}
	
	private void initComponent() {
		Utils.initSliding(this);
		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CheckOrderActivity.this, PickupCheckActivity.class);
				startActivity(i);
				finish();
			}
		});
		titleTv = (TextView) findViewById(R.id.top_bar_center_text);
		titleTv.setText("已验证提货券");
		listView = (ListView) findViewById(R.id.orders_listview);
		View v = LayoutInflater.from(CheckOrderActivity.this).inflate(R.layout.pulldown_footer, null);
		footerTv = (TextView) v.findViewById(R.id.pulldown_footer_text);
		footerTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (data != null) {
					// The next page is one past the page number in the last response, e.g. page 2
					// after page 1. With no response parsed yet, the tap does nothing.
					new LoadDataTask().execute(data.getPager().getPageNum() + 1);
				}
			}
		});
		// Added before setAdapter, which older platform versions require for footers. isSelectable
		// is false, so the footer is not a list item; its own click listener handles paging.
		listView.addFooterView(v, null, false);
		adapter = new OrderListAdapter(this, mList);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	private class LoadDataTask extends AsyncTask<Integer, Integer, String> {
		
		private ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			progressDialog = Utils.getProgressDialog(CheckOrderActivity.this, null, getResources().getString(R.string.loading), true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			int pageNum = params[0];
			String result;
			String url = ApplicationContext.getActionUrlByResId(CheckOrderActivity.this, R.string.order_check_action);
			// The first load passes 0, so that request goes without a page parameter; later loads
			// set pager.pageNum.
			if (pageNum > 1) {
				httpParams.put("pager.pageNum", pageNum);
			}
			try {
				result = HttpClientUtil.getStringByGet(url, httpParams, 5000);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null && !"".equals(result.trim())) {
				try {
					JSONObject obj = new JSONObject(result);
					// A login response stops here with the login dialog. A JSON error is only
					// logged, and parsing continues through JSONUtil.
					if (obj.getInt("result") == 2) {
						Utils.showLoginDialog(CheckOrderActivity.this);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// data is replaced even when parsing fails, so a null here also stops footer
				// paging.
				data = JSONUtil.getOrderCheckData(result);
				if (data != null) {
					List<OrderCheck> list = data.getOrderCheckList();
					// An empty page marks the end: the footer text changes and the footer stops
					// responding to taps.
					if (list != null && !list.isEmpty()) {
						mList.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						footerTv.setText("没有更多数据了！");
						footerTv.setClickable(false);
					}
				} else {
					Utils.showErrorDialog(CheckOrderActivity.this);
					footerTv.setText("没有更多数据了！");
				}
			} else {
				Utils.showErrorDialog(CheckOrderActivity.this);
			}
		}
	}

}
