/*
 * The main collection screen: the user types an amount and a remark, picks a preset collection
 * item from a spinner, and submits to get a QR code for receiving payment. On creation it starts
 * two background tasks, one that fills the spinner from the server and one that compares the
 * server's version with the installed one. Submitting copies the inputs into fields that
 * SubmitTask reads on its worker thread. On success it opens GeneratDcodeActivity with the
 * returned URL. All three tasks read a JSON reply whose result field is 1 for success, 2 for a
 * login problem, and anything else for an error.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.model.IdText;
import com.zentalin.android.citylifeshopuse.model.VersionInfo;
import com.zentalin.android.citylifeshopuse.utils.HttpClientUtil;
import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.UpdateUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivity extends Activity {

	private TextView titleTv;
	private Button logoutBtn;
	private Button submitBtn;
	private EditText amountEt;
	private EditText remarkEt;
	private Spinner sp;
	/**
	 * amount, remark and id are written by submit on the UI thread just before SubmitTask starts,
	 * and its doInBackground reads them from there.
	 */
	private String amount;
	private String remark;
	/**
	 * Id of the chosen collection item. The placeholder entry carries -1, and SubmitTask sends an
	 * id only when it is above zero.
	 */
	private int id;
	/**
	 * Two Back presses less than waitTime milliseconds apart exit the app. touchTime holds the
	 * moment of the last press that showed the hint.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	// 常用收款项列表
	private List<IdText> list = new ArrayList<IdText>();
	boolean loginStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with ActivityManager and ApplicationContext before the layout is
		// set and any task starts.
		ActivityManager.getInstance().pushActivity(this);
		ApplicationContext.setCurrentActivity(this);
		setContentView(R.layout.activity_main);
		// Placeholder at position 0, so the spinner has an entry before the server list arrives.
		// LoadDataTask keeps it and replaces only the entries after it.
		list.add(new IdText(-1, "常用收款项"));
		// The views must exist before the tasks start, because LoadDataTask refreshes the
		// spinner's adapter when it finishes.
		initView();// 初始化界面
		// 加载数据
		new LoadDataTask().execute(0);
		// 检查版本更新
		new CheckVersionTask().execute(0);
	}

	// 接收用sub_activity获得的结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 returning RESULT_OK reloads the collection items. Other results are
		// ignored.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// 刷新数据
			new LoadDataTask().execute(0);
		}

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 初始化侧边栏效果
		Utils.initSliding(this);
		// 退出登录button
		logoutBtn = (Button) findViewById(R.id.home_top_bar_left_button);
		logoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});
		// 扫码button
		ImageButton rightBtn = (ImageButton) findViewById(R.id.home_top_bar_right_button);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scanning requires a logged-in user. The scanner receives from_which_activity 5,
				// and this screen closes behind it.
				if (NetUtil.getLoginStatus(MainActivity.this)) {// 如果为登陆状态
					Intent i = new Intent();
					i.setClass(MainActivity.this, CaptureActivity.class);
					i.putExtra("from_which_activity", 5);
					startActivity(i);
					MainActivity.this.finish();
				} else {
					// 如果未登录

					Utils.showLoginDialog(MainActivity.this);

				}
			}
		});
		titleTv = (TextView) findViewById(R.id.home_top_bar_center_text);
		titleTv.setText("二维码收款");
		// 输入的收款金额
		amountEt = (EditText) findViewById(R.id.dcode_amount);
		// 生成二维码button
		submitBtn = (Button) findViewById(R.id.main_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// 常用收款类型列表
		sp = (Spinner) findViewById(R.id.dcode_project_sp);
		// The adapter wraps the same list object that LoadDataTask changes in place, so
		// notifyDataSetChanged is enough to show new items. ArrayAdapter displays each item's
		// toString().
		ArrayAdapter<IdText> adapter = new ArrayAdapter<IdText>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		sp.setPrompt("选择常用收款项");
		sp.setAdapter(adapter);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps id in step with the selection. submit reads the selected position again
				// anyway.
				MainActivity.this.id = list.get(position).getId();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 收款备注
		remarkEt = (EditText) findViewById(R.id.dcode_remark);

	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// Asks for confirmation first. On OK the stored login state is reset, LoginActivity opens
		// with toMain set, and this screen closes; Cancel only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null);
		builder.setMessage("您确定退出账户吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 重置登录状态
				NetUtil.resetLoginStatus(MainActivity.this);
				Intent i = new Intent(MainActivity.this, LoginActivity.class);
				i.putExtra("toMain", true);
				MainActivity.this.startActivity(i);
				MainActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * 生成二维码
	 */
	protected void submit() {
		// Only an empty amount is rejected here. Any other text is sent as typed, and the server's
		// own message is shown if it refuses it.
		amount = amountEt.getText().toString();
		remark = remarkEt.getText().toString();
		// With the placeholder selected this yields -1, so no item id goes to the server.
		id = list.get(sp.getSelectedItemPosition()).getId();
		if (amount == null || "".equals(amount)) {
			Utils.showErrorDialog(this, "请填写收款金额!");
		} else {
			new SubmitTask().execute(0);
		}
	}

	/**
	 * 实现两次点击返回退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: with touchTime 0, a press at 10000 ms shows the hint and sets touchTime to
		// 10000. A second press at 11500 ms is only 1500 ms later, which is under 2000, so the app
		// exits. All other keys get the default handling.
		boolean monitored = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();

			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
						.show();
				touchTime = currentTime;
			} else {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				ActivityManager.getInstance().popActivity();
			}
			monitored = true;
		} else {

			monitored = super.onKeyDown(keyCode, event);
		}

		return monitored;
	}

	/**
	 * 检查版本更新
	 */
	private class CheckVersionTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Posts versionFlag 3 with a 5000 ms timeout. A network exception is printed and
			// leaves the result null.
			String actionUrl = ApplicationContext.getActionUrlByResId(
					MainActivity.this, R.string.check_version_action);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("versionFlag", 3);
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
			// The update dialog appears only when result is 1 and reData's versionCode is greater
			// than the installed one. Null, blank or unparsable replies show nothing.
			if (result != null && !"".equals(result.trim())) {
				Gson gson = new Gson();
				try {
					JSONObject obj = new JSONObject(result);
					int res = obj.getInt("result");
					if (res == 1) {
						VersionInfo vi = gson.fromJson(obj.getJSONObject(
								"reData").toString(), VersionInfo.class);
						int vCode = UpdateUtil.getVersionCode(MainActivity.this);
						if (vi.getVersionCode() > vCode) {
							new UpdateUtil(MainActivity.this).showUpdateDialog();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 加载常用收款项数据
	 */
	private class LoadDataTask extends AsyncTask<Integer, Integer, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = Utils.getProgressDialog(MainActivity.this, null,
					getResources().getString(R.string.loading), true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {

			// Starts as an empty string, so a failed request reaches onPostExecute as blank and
			// shows the error dialog. This request sends no parameters.
			String result = "";
			String actionUrlByResId = ApplicationContext.getActionUrlByResId(
					MainActivity.this, R.string.project_action);

			try {
				result = HttpClientUtil.getStringByPost(actionUrlByResId, null,
						5000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void onPostExecute(String result) {
			// The dialog is dismissed before the reply is examined, so it closes whatever the
			// outcome.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null && !"".equals(result.trim())) {
				try {
					JSONObject obj = new JSONObject(result);
					int res = obj.getInt("result");
					if (res == 1) {
						JSONArray array = obj.getJSONArray("reData");
						Gson gson = new Gson();
						List<IdText> ps = gson.fromJson(array.toString(),
								new TypeToken<List<IdText>>() {
								}.getType());
						// An empty or missing server list leaves the previously loaded items in
						// place.
						if (ps != null && !ps.isEmpty()) {
							// Server items go after the placeholder, replacing those of an
							// earlier load; the spinner is then told of the change.
							MainActivity.this.list.subList(1, MainActivity.this.list.size()).clear();
							MainActivity.this.list.addAll(ps);
							((ArrayAdapter<?>) sp.getAdapter()).notifyDataSetChanged();
						}
					} else if (res == 2) {
						// Result 2 opens LoginActivity with toMain set and closes this screen,
						// whereas SubmitTask only shows the login dialog for the same code.
						Intent i = new Intent(MainActivity.this,
								LoginActivity.class);
						i.putExtra("toMain", true);
						MainActivity.this.startActivity(i);
						MainActivity.this.finish();
					} else {
						Utils.showErrorDialog(MainActivity.this);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showErrorDialog(MainActivity.this);
				}
			} else {
				Utils.showErrorDialog(MainActivity.this);
			}
		}

	}

	// 生成二维码
	private class SubmitTask extends AsyncTask<Integer, Integer, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			progressDialog = Utils.getProgressDialog(MainActivity.this, null,
					getResources().getString(R.string.loading), true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			String actionUrl = ApplicationContext.getActionUrlByResId(
					MainActivity.this, R.string.new_order_action);
			// Sends the amount and remark as entered, plus localQRCode 1.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orderAmount", amount);
			map.put("remark", remark);
			map.put("localQRCode", 1);// 二维码类型
			// The placeholder's -1 fails this test, so payfeeProjectId is added only for a real
			// item.
			if (id > 0) {
				map.put("payfeeProjectId", id);// 收款项id
			}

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
			if (result != null && !"".equals(result.trim())) {

				try {
					JSONObject obj = new JSONObject(result);
					int res = obj.getInt("result");
					if (res == 1) {
						// On success reData holds the QR code URL, which is handed to
						// GeneratDcodeActivity; this screen finishes once that activity starts.
						String url = obj.getString("reData");
						Intent intent = new Intent(MainActivity.this,
								GeneratDcodeActivity.class);
						intent.putExtra("url", url);// 二维码的URL
						MainActivity.this.startActivity(intent);
						MainActivity.this.finish();
					} else if (res == 2) {
						Utils.showLoginDialog(MainActivity.this);
					} else {
						// Any result other than 1 or 2 shows reData as the error text.
						Utils.showErrorDialog(MainActivity.this,
								obj.getString("reData"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showErrorDialog(MainActivity.this);
				}
			} else {
				Utils.showErrorDialog(MainActivity.this);
			}
		}
	}

}
