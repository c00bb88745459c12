/*
 * Looks up an order from a pickup voucher code, shows its details, and submits verification of one
 * or more vouchers. onCreate starts LoadDataTask, which inflates the layout and wires the views
 * only once a response arrives. The submit button then runs GetCodeNumTask to learn how many
 * vouchers remain, and either submits at once or asks the user for a count through MyCustomDialog.
 * SubmitTask posts that count with the code and forwards the success and failure tallies to
 * CheckResultActivity. The fields code and codeNumber carry state between these tasks, and every
 * exit finishes this screen.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.model.OrderInfo;
import com.zentalin.android.citylifeshopuse.utils.HttpClientUtil;
import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;
import com.zentalin.android.citylifeshopuse.widget.MyCustomDialog;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验的二维码包含所有信息
 * 
 */
public class CheckInfoActivity extends Activity {

	private ImageButton leftBtn;
	private TextView titleTv;
	private Button submitBtn;

	private boolean notScan; // 扫码时，为false；不扫码时，为true
	/**
	 * Voucher code from the launching intent, sent as consumeCode in all three requests.
	 * Hand-typed codes arrive already prefixed by CheckCodeActivity.
	 */
	private String code;
	/**
	 * Order details parsed from a successful load. It stays null otherwise, and initData then
	 * leaves the views untouched.
	 */
	private OrderInfo info;

	/**
	 * True only when exactly one voucher was submitted; passed on to CheckResultActivity.
	 */
	private boolean isOneCode;
	private int successNum;
	private int failNum;
	/**
	 * Number of vouchers to verify, kept as a string. GetCodeNumTask or the count dialog sets it,
	 * and SubmitTask sends it as rowNum.
	 */
	private String codeNumber;
	private TextView codeTv;
	private TextView nicknameTv;
	private TextView productInfoTv;
	private TextView timeTv;
	private TextView statusTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		code = getIntent().getStringExtra("code");
		notScan = getIntent().getBooleanExtra("notScan", false);
		// No layout is set here. setContentView and initView run in LoadDataTask.onPostExecute, so
		// the view fields stay null until a response is handled.
		new LoadDataTask().execute(0);
	}

	private void initView() {
		Utils.initSliding(CheckInfoActivity.this);
		ImageButton rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.getLoginStatus(CheckInfoActivity.this)) {
					Intent i = new Intent();
					i.setClass(CheckInfoActivity.this, CaptureActivity.class);
					// For a logged-in user, opens the scanner with from_which_activity 0 and
					// finishes this screen.
					i.putExtra("from_which_activity", 0);
					startActivity(i);
					finish();
				} else {
					Utils.showLoginDialog(CheckInfoActivity.this);
				}
			}
		});

		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToCodeCheck();
			}
		});
		titleTv = (TextView) findViewById(R.id.top_bar_center_text);
		titleTv.setText("订单管理");
		submitBtn = (Button) findViewById(R.id.check_info_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Verification starts by asking the server how many vouchers this code still has;
				// see GetCodeNumTask.
				new GetCodeNumTask().execute(0);
			}
		});
		codeTv = (TextView) findViewById(R.id.order_info_code);
		nicknameTv = (TextView) findViewById(R.id.order_info_nickname);
		productInfoTv = (TextView) findViewById(R.id.order_info_product_info);
		timeTv = (TextView) findViewById(R.id.order_info_time);
		statusTv = (TextView) findViewById(R.id.order_info_status);
	}

	private void initData() {
		if (info != null) {
			codeTv.setText(info.getOrderId());
			nicknameTv.setText(info.getUserName());
			productInfoTv.setText(info.getGoodsName());
			timeTv.setText(info.getCreateTime());
			statusTv.setText(info.getOrderStatus());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 reloads the order; any other code is ignored.
		case 0:
			new LoadDataTask().execute(0);
			break;
		default:
			break;
		}
	}

	private void showMyCustomDialog(String codeNum) {

		MyCustomDialog mcd = new MyCustomDialog(this, codeNum, "该客户有" + codeNum
				+ "张提货券可供验证，请选择验证数量：",
				new MyCustomDialog.OnCustomDialogListener() {

					@Override
					public void back(String number) {
						// The count chosen in the custom dialog replaces codeNumber before the
						// confirmation asks about it. For example, if a code has 3 vouchers and
						// the user picks 2, rowNum 2 is posted.
						CheckInfoActivity.this.codeNumber = number;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								CheckInfoActivity.this);
						builder.setTitle(null);
						builder.setMessage("确定要验证" + codeNumber + "张提货券？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										// SubmitTask starts only when NetUtil reports a network;
										// otherwise the confirmation just closes.
										if (NetUtil
												.checkNetWork(CheckInfoActivity.this)) {
											new SubmitTask().execute(0);
										}
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.cancel();
									}
								});
						builder.show();
					}
				});
		// Requested before show(), because window features must be set before the dialog's content
		// is created.
		mcd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mcd.show();
	}

	private class LoadDataTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String result;
			String url = ApplicationContext.getActionUrlByResId(
					CheckInfoActivity.this, R.string.check_code_action);
			// A hand-typed code (notScan true) uses the check_code2 action; a scanned code uses
			// check_code.
			if (notScan) {
				url = ApplicationContext.getActionUrlByResId(
						CheckInfoActivity.this, R.string.check_code2_action);
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("consumeCode", code);
			try {
				// A failed request yields null. The JSON parse in onPostExecute then throws, which
				// sends the user to the failure screen.
				result = HttpClientUtil.getStringByPost(url, map, 5000);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject obj = new JSONObject(result);
				int res = obj.getInt("result");
				// result 1 means the order was found, and reData holds its fields for Gson. 2
				// means a login is needed, shown over an empty detail layout. Any other value
				// treats reData as a message for FailureActivity.
				if (res == 1) {
					obj = obj.getJSONObject("reData");
					Gson gson = new Gson();
					info = gson.fromJson(obj.toString(), OrderInfo.class);
					setContentView(R.layout.activity_check_info);
					initView();
					initData();
				} else if (res == 2) {
					setContentView(R.layout.activity_check_info);
					initView();
					Utils.showLoginDialog(CheckInfoActivity.this);
				} else {
					// 页面跳转，显示信息
					String msg = obj.getString("reData");
					Intent i = new Intent(CheckInfoActivity.this,
							FailureActivity.class);
					i.putExtra("msg", msg);
					startActivity(i);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Intent i = new Intent(CheckInfoActivity.this,
						FailureActivity.class);
				i.putExtra("msg", "解析数据失败");
				startActivity(i);
				finish();
			}
		}
	}

	private class GetCodeNumTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String result;
			String url = ApplicationContext.getActionUrlByResId(
					CheckInfoActivity.this, R.string.code_num_action);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("consumeCode", code);
			try {
				result = HttpClientUtil.getStringByPost(url, map, 5000);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject obj = new JSONObject(result);
				// Here reData is a count of vouchers available to check. 0 does nothing, 1 submits
				// at once with no dialog, and larger counts let the user choose. A parse failure
				// shows the error dialog.
				int res = obj.getInt("reData");
				if (res == 0)
					return;
				if (res == 1) {
					codeNumber = "1";
					new SubmitTask().execute(0);
				} else {
					codeNumber = String.valueOf(res);
					showMyCustomDialog(codeNumber);
				}
			} catch (Exception e) {
				Utils.showErrorDialog(CheckInfoActivity.this);
			}
		}
	}

	private class SubmitTask extends AsyncTask<Integer, Integer, String> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// The progress dialog stays up while the verification request runs and is dismissed
			// first thing in onPostExecute.
			progressDialog = Utils.getProgressDialog(CheckInfoActivity.this,
					null, getResources().getString(R.string.loading), true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String result;
			String url = ApplicationContext.getActionUrlByResId(
					CheckInfoActivity.this, R.string.check_codes_new_action);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("rowNum", codeNumber);
			map.put("consumeCode", code);
			try {
				result = HttpClientUtil.getStringByPost(url, map, 5000);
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
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					int res = obj.getInt("result");
					// A login response (result 2) leaves the user on this screen with the login
					// dialog. Any other result goes on to read the tallies.
					if (res == 2) {
						Utils.showLoginDialog(CheckInfoActivity.this);
					} else {
						// reData is read as an object with succNum and failNum. A response without
						// them ends in the catch, which shows the error dialog.
						JSONObject obj2 = obj.getJSONObject("reData");
						successNum = obj2.getInt("succNum");
						failNum = obj2.getInt("failNum");
						// Example: codeNumber "1" gives isOneCode true; "3" gives false.
						if (codeNumber.equals("1"))
							isOneCode = true;
						else
							isOneCode = false;

						Intent i = new Intent(CheckInfoActivity.this,
								CheckResultActivity.class);
						// The raw reData text travels alongside the parsed counts and the result
						// code.
						i.putExtra("result", res);
						i.putExtra("reData", obj.getString("reData"));
						i.putExtra("successNum", successNum);
						i.putExtra("failNum", failNum);
						i.putExtra("isOneCode", isOneCode);
						startActivity(i);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showErrorDialog(CheckInfoActivity.this);
				}
			} else {
				Utils.showErrorDialog(CheckInfoActivity.this);
			}
		}
	}

	private void jumpToCodeCheck() {
		Intent intent = new Intent(this, CheckCodeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back with repeat count 0 returns to CheckCodeActivity and consumes the event. Other keys
		// and auto-repeated Back get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
			flag = super.onKeyDown(keyCode, event);
		} else {
			jumpToCodeCheck();
			flag = true;
		}
		return flag;
	}
}
