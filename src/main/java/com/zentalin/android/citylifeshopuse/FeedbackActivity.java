/*
 * Collects free-text feedback and posts it to the server's feedback action in a background task.
 * submit() stores the typed text in the content field, which SubmitTask's doInBackground reads, so
 * content must be set before execute. The task shows a progress dialog and posts. Back on the UI
 * thread, it dismisses the dialog and reports the outcome by toast or dialog. The top-left button
 * and Back go to MainActivity; the right button opens the scanner when the user is logged in.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.utils.HttpClientUtil;
import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈
 */
public class FeedbackActivity extends Activity {

	private TextView titleTv;
	private ImageButton leftBtn;
	private EditText contentEt;
	private Button submitBtn;

	/**
	 * Written on the UI thread by submit() just before the task starts and read by doInBackground;
	 * each submit overwrites it.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		ApplicationContext.setCurrentActivity(this);
		setContentView(R.layout.activity_feedback);

		initView();
	}

	/**
	 * 初始化控件及添加事件
	 */
	private void initView() {
		Utils.initSliding(this);
		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeedbackActivity.this,
						MainActivity.class);
				startActivity(intent);
				FeedbackActivity.this.finish();
			}
		});

		ImageButton rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil
						.getLoginStatus(FeedbackActivity.this)) {
					Intent intent = new Intent();
					intent.setClass(FeedbackActivity.this,
							CaptureActivity.class);
					// Tells CaptureActivity which screen opened it; this screen passes 3.
					intent.putExtra("from_which_activity", 3);
					startActivity(intent);
					finish();
				} else {
					Utils.showLoginDialog(FeedbackActivity.this);
				}
			}
		});

		titleTv = (TextView) findViewById(R.id.top_bar_center_text);
		titleTv.setText("意见反馈");

		contentEt = (EditText) findViewById(R.id.feedback_content);
		submitBtn = (Button) findViewById(R.id.feedback_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 提交反馈
	 */
	private void submit() {
		content = contentEt.getText().toString();
		// Only the exact empty string is rejected, so text made only of spaces is still sent.
		if (content != null && !"".equals(content)) {
			new SubmitTask().execute(0);
		} else {
			Utils.showErrorDialog(this, "请填写内容！");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back replaces this screen with MainActivity instead of returning to whatever screen was
		// below it.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// 点击的是返回按钮
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class SubmitTask extends AsyncTask<Integer, Void, String> {
		/**
		 * Created in onPreExecute and dismissed and nulled in onPostExecute, both of which run on
		 * the UI thread.
		 */
		private ProgressDialog progressDialog;
		/**
		 * Stays null when the post throws, which onPostExecute treats like a null reply by showing
		 * the generic error dialog.
		 */
		private String result;

		@Override
		protected void onPreExecute() {
			progressDialog = Utils
					.getProgressDialog(
							FeedbackActivity.this,
									null,
									FeedbackActivity.this
											.getResources()
											.getString(R.string.loading), true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// 提交反馈的地址
			String url = ApplicationContext.getActionUrlByResId(
					FeedbackActivity.this, R.string.feedback_action);
			Map<String, Object> map = new HashMap<String, Object>();
			// travoText carries the typed text; travoFlag is the fixed value 3 sent with every
			// feedback post.
			map.put("travoText", content);
			map.put("travoFlag", 3);
			try {
				// Any exception is printed and swallowed here, leaving result null.
				result = HttpClientUtil.getStringByPost(url, map, 5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the progress dialog never stays up behind the toast or error
			// dialog that follows.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Result codes: 1 shows success, 2 opens the login dialog, and anything else
					// shows failure. A body that is not JSON or has no "result" key shows the error
					// dialog.
					int res = json.getInt("result");
					if (res == 1) {
						Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
					} else if(res == 2){
						Utils.showLoginDialog(FeedbackActivity.this);
					}else {
						Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showErrorDialog(FeedbackActivity.this);
				}
			} else {
				Utils.showErrorDialog(FeedbackActivity.this);
			}
		}
	}

}
