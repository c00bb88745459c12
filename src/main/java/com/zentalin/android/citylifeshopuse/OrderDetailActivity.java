/*
 * Shows one order's details fetched from the server. The order id arrives as an intent extra, and
 * LoadDataTask posts it and fills the text views from the JSON reply. Both the left button and
 * Back return to OrderManageActivity through the incoming intent, so its extras travel back with
 * it. The right button opens the QR scanner when the user is logged in and otherwise shows the
 * login dialog.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.model.OrderDetail;
import com.zentalin.android.citylifeshopuse.utils.HttpClientUtil;
import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends Activity {

	private ImageButton leftBtn;
	private TextView titleTv;
	private TextView codeTv;
	private TextView amountTv;
	private TextView nicknameTv;
	private TextView payTimeTv;
	private TextView productNameTv;
	private TextView prefAmountTv;
	private TextView typeTv;
	private TextView stateTv;
	/**
	 * Read from the orderId_detail extra. It is 0 when the extra is missing, and that 0 is then
	 * posted as is.
	 */
	private int orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		setContentView(R.layout.activity_order_detail);
		Intent i = getIntent();
		orderId = i.getIntExtra("orderId_detail", 0);
		initView();
		new LoadDataTask().execute(0);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 初始化侧边栏效果
		Utils.initSliding(this);
		// 跳转按钮
		ImageButton rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.getLoginStatus(OrderDetailActivity.this)) {// 如果为登陆状态
					Intent i = new Intent();
					i.setClass(OrderDetailActivity.this, CaptureActivity.class);
					// Passes from_which_activity 7 to the scanner, as MainActivity passes 5, then
					// closes this screen.
					i.putExtra("from_which_activity", 7);
					startActivity(i);
					OrderDetailActivity.this.finish();
				} else {
					// 如果未登录

					Utils.showLoginDialog(OrderDetailActivity.this);

				}

			}
		});
		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);

		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToOrderManage();
			}
		});
		titleTv = (TextView) findViewById(R.id.top_bar_center_text);
		titleTv.setText("订单管理");
		codeTv = (TextView) findViewById(R.id.order_detail_code);
		amountTv = (TextView) findViewById(R.id.order_detail_amount);
		nicknameTv = (TextView) findViewById(R.id.order_detail_nickname);
		payTimeTv = (TextView) findViewById(R.id.order_detail_pay_time);
		productNameTv = (TextView) findViewById(R.id.order_detail_name);
		prefAmountTv = (TextView) findViewById(R.id.order_detail_pref_amount);
		typeTv = (TextView) findViewById(R.id.order_detail_type);
		stateTv = (TextView) findViewById(R.id.order_detail_state);

	}

	/**
	 * 跳转到订单管理界面
	 */
	private void jumpToOrderManage() {
		// Reuses the intent that started this screen and changes only its target class. Every
		// extra it carried, orderId_detail included, therefore reaches OrderManageActivity.
		Intent intent = getIntent();
		intent.setClass(this, OrderManageActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 监听Back返回键
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean monitored = false;
		// Only the first Back event, not auto-repeats, goes back to order management.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			jumpToOrderManage();
			monitored = true;
		} else {
			monitored = super.onKeyDown(keyCode, event);
		}

		return monitored;
	}

	/**
	 * 加载数据
	 */
	private class LoadDataTask extends AsyncTask<Integer, Integer, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = Utils.getProgressDialog(OrderDetailActivity.this,
					null, getResources().getString(R.string.loading), true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String actionUrl = ApplicationContext.getActionUrlByResId(
					OrderDetailActivity.this, R.string.order_detail_action);
			Map<String, Object> map = new HashMap<String, Object>();
			// Posts the order id with a 5000 ms timeout. Any exception is printed and leaves
			// result null, which leads to the generic error dialog.
			map.put("id", orderId);
			String result = null;
			try {
				result = HttpClientUtil
						.getStringByPost(actionUrl, map, 5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A null or blank reply shows the generic error dialog. A reply that is not valid
			// JSON, or lacks result, does the same through the catch.
			if (result != null && !"".equals(result.trim())) {
				JSONObject obj;
				try {
					obj = new JSONObject(result);

					int res = obj.getInt("result");
					if (res == 1) {
						Gson gson = new Gson();
						// reData is turned back into JSON text and mapped onto OrderDetail by
						// Gson.
						OrderDetail detail = gson.fromJson(obj.get("reData")
								.toString(), OrderDetail.class);
						if (detail != null) {
							codeTv.setText(detail.getOrderId());
							// Appending an empty string turns the amount into a String for
							// setText, whatever its type.
							amountTv.setText(detail.getAmount() + "");
							nicknameTv.setText(detail.getUserName());
							payTimeTv.setText(detail.getBankTime());
							productNameTv.setText(detail.getCommName());
							// Only for this exact order type label is the pref amount row shown
							// and the product name row hidden. Other types keep the layout's
							// default visibility for both rows.
							if ("线下支付".equals(detail.getOrderType())) {
								findViewById(R.id.order_detail_pref_amount_view)
										.setVisibility(View.VISIBLE);
								prefAmountTv.setText(detail.getPrefAmount()
										+ "");
								findViewById(R.id.order_detail_name_view).setVisibility(View.GONE);
							}
							typeTv.setText(detail.getOrderType());
							stateTv.setText(detail.getOrderstate());
						}
					} else if (res == 2) {
						// Result 2 shows the login dialog. Every other non-success code shows a
						// fixed server-error message instead of text from the reply.
						Utils.showLoginDialog(OrderDetailActivity.this);
					} else {
						Utils.showErrorDialog(OrderDetailActivity.this,
								"服务器出错");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showErrorDialog(OrderDetailActivity.this);
				}
			} else {
				Utils.showErrorDialog(OrderDetailActivity.this);
			}

		}
	}

}
