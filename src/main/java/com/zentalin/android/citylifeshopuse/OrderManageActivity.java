/*
 * Loads one page of orders matching the filters passed in the launching Intent and lists them,
 * with previous and next buttons for paging. The filters go into the shared map on every run of
 * SubmitTask. A page number put there by onClick stays in the map for later requests.
 * onPostExecute reads the JSON reply: result 1 fills the list and sets the paging buttons, 2 asks
 * the user to log in, and any other value shows an error. Tapping a row opens the detail screen,
 * and back or the left button returns to the query form.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.model.Order;
import com.zentalin.android.citylifeshopuse.model.OrderData;
import com.zentalin.android.citylifeshopuse.model.Pager;
import com.zentalin.android.citylifeshopuse.utils.HttpClientUtil;
import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManageActivity extends Activity implements OnClickListener{
	private ImageButton leftBtn;
	private TextView titleTv;
	private Button nextBtn;
	private Button previousBtn;
	private ViewGroup orderViewGroup;
	/**
	 * getStringExtra returns null when an extra is absent, so these empty defaults are replaced by
	 * null in that case.
	 */
	private String startTime="";
	private String endTime="";
	private String nickname="";
	private String orderId="";
	
	private int stateId;
	private int orderType;
	/**
	 * Holds the pager from the last good reply, and onClick reads its page number to work out the
	 * neighbouring page.
	 */
	private OrderData data = new OrderData();
	/**
	 * Request parameters shared by every SubmitTask, so a "pager.pageNum" entry stays set between
	 * requests; the first request sends no page number and the server picks the page.
	 */
	private Map<String,Object> map = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		setContentView(R.layout.activity_order_manage);
		
		Intent intent = getIntent();
		stateId = intent.getIntExtra("orderstate", 0);
		orderType = intent.getIntExtra("orderType", 0);
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		nickname = intent.getStringExtra("userAliase");
		orderId = intent.getStringExtra("ordersId");
		initView();
		// Runs the first query; the Integer argument is never read by doInBackground.
		new SubmitTask().execute(0);
	}

	private void initView(){
		Utils.initSliding(this);
		ImageButton rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(NetUtil.getLoginStatus(OrderManageActivity.this)){
					Intent i = new Intent();
					i.setClass(OrderManageActivity.this, CaptureActivity.class);
					i.putExtra("from_which_activity", 8);
					startActivity(i);
					finish();
				}else{
					Utils.showLoginDialog(OrderManageActivity.this);
				}
			}
		});
		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.top_bar_center_text);
		titleTv.setText("订单管理");
		previousBtn = (Button) findViewById(R.id.order_previous);
		previousBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.order_next);
		nextBtn.setOnClickListener(this);
		orderViewGroup = (ViewGroup) findViewById(R.id.order_view_group);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_previous:
			if(data!=null&&data.getPager()!=null){
				// Pager is null until the first successful reply, so paging clicks before then do
				// nothing; from page 3 this asks for page 2, and onPostExecute disables the button
				// at page 1 so the number stays in range.
				int pageNum = data.getPager().getPageNum();
				map.put("pager.pageNum", pageNum - 1);
				new SubmitTask().execute(0);
			}
			break;
		case R.id.order_next:
			if(data!=null&&data.getPager()!=null){
				int pageNum = data.getPager().getPageNum();
				// From page 3 of 5 this asks for page 4; next is disabled on the last page.
				map.put("pager.pageNum", pageNum + 1);
				new SubmitTask().execute(0);
			}
			break;
		case R.id.top_bar_left_button:
			jumpToOrderQuery();
			break;
		default:
		break;
		}
	}
	
	private void jumpToOrderDetail(int orderId){
		// Reuses the Intent that started this screen, so the query filter extras go to the detail
		// screen along with the row id.
		Intent intent = getIntent();
		intent.setClass(this, OrderDetailActivity.class);
		intent.putExtra("orderId_detail", orderId);
		startActivity(intent);
		finish();
	}
	
	private void jumpToOrderQuery(){
		Intent intent = new Intent(this, OrderQueryActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			jumpToOrderQuery();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class SubmitTask extends AsyncTask<Integer,Integer,String>{
		private ProgressDialog progressDialog;
		@Override	
		protected void onPreExecute() {
			progressDialog = Utils.getProgressDialog(OrderManageActivity.this,
			null, OrderManageActivity.this.getResources()
				.getString(R.string.loading), true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String result =null;
			// Filters are written again on each run, so any page number already in the map is sent
			// with the same filters.
			String url = ApplicationContext.getActionUrlByResId(OrderManageActivity.this,R.string.order_query_action);
			map.put("orderstate",stateId );
			map.put("orderStartTime",startTime);
			map.put("orderEndTime", endTime);
			map.put("userAliase", nickname);
			map.put("ordersId", orderId);
			map.put("orderType", orderType);
			try {
				// Any exception is printed and leaves result null, which onPostExecute reports
				// with the error dialog.
				result = HttpClientUtil.getStringByPost(url,map,5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The spinner is closed first in every case, before any dialog or list change.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if(result!=null&&!"".equals(result.trim())){
				try {
					JSONObject obj = new JSONObject(result);
					int res = obj.getInt("result");
					if(res == 1){
						Gson gson = new Gson();
						obj = obj.getJSONObject("reData");
						// pageCount and rowCount come from the reData object, and the pager is
						// mapped by Gson from its nested JSON.
						data.setPageCount(obj.getInt("pageCount"));
						data.setRowCount(obj.getInt("rowCount"));
						Pager pager = gson.fromJson(obj.getJSONObject("pager").toString(), Pager.class);
						data.setPager(pager);
						// These checks run in order, so later ones override earlier ones. With
						// pageNum 1 and pageCount 1 both buttons end disabled, as previous is
						// enabled only past page 1.
						if(data.getPager().getPageNum()==1){
							previousBtn.setEnabled(false);
							nextBtn.setEnabled(true);
						}
						if(data.getPager().getPageNum()==data.getPageCount()){
							nextBtn.setEnabled(false);
							previousBtn.setEnabled(data.getPager().getPageNum()>1);
						}
						if(1<data.getPager().getPageNum()&&data.getPager().getPageNum()<data.getPageCount()){
							nextBtn.setEnabled(true);
							previousBtn.setEnabled(true);
						}
						//订单列表
						JSONArray array = obj.getJSONArray("rows");
						// A TypeToken gives Gson the generic List<Order> type, which a plain class
						// literal cannot express.
						List<Order> list = gson.fromJson(array.toString(),new TypeToken<List<Order>>(){}.getType());
						data.setOrderList(list);
						// Old rows are removed only when the new page has orders; an empty page
						// keeps the earlier rows on screen and just disables next.
						if(list!=null&&!list.isEmpty()){
							orderViewGroup.removeAllViews();
							for(final Order order:list){
								View orderView = getLayoutInflater().inflate(R.layout.item_order,null);
								orderView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Passes the numeric id, not the order code shown in the
										// row.
										jumpToOrderDetail(order.getId());
									}
								});
								TextView codeTv = (TextView) orderView.findViewById(R.id.order_code);
								codeTv.setText(order.getOrderId());
								TextView nameTv = (TextView) orderView.findViewById(R.id.order_name);
								nameTv.setText(order.getUserName());
								TextView amountTv = (TextView) orderView.findViewById(R.id.order_amount);
								// Appending "" turns the amount into text before it reaches
								// setText.
								amountTv.setText(order.getAmount()+"");
								orderViewGroup.addView(orderView);
							}
						}else{
							nextBtn.setEnabled(false);
						}
						
					}else if(res == 2){
						Utils.showLoginDialog(OrderManageActivity.this);
					}else{
						Utils.showErrorDialog(OrderManageActivity.this);
						nextBtn.setEnabled(false);
						previousBtn.setEnabled(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showErrorDialog(OrderManageActivity.this);
				}
			}else{
				// A null or blank body means the request failed or returned nothing.
				Utils.showErrorDialog(OrderManageActivity.this);
			}
				
		}
		
	}
}
