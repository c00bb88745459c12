/*
 * Lets a logged-in user type a pickup voucher code or switch to the QR scanner, and hands the code
 * to CheckInfoActivity for lookup. Each way out, including the top-left button and the Back key,
 * starts the next screen and finishes this one, so navigation never relies on the back stack.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;
import com.zxing.activity.CaptureActivity;

public class CheckCodeActivity extends Activity {
	
	private ImageButton leftBtn;
	private TextView titleTv;
	private EditText codeEt;
	private Button submitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		ApplicationContext.setCurrentActivity(this);
		setContentView(R.layout.activity_code_check);
		initView();
	}
	
	private void initView() {
		Utils.initSliding(this);
		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CheckCodeActivity.this, PickupCheckActivity.class);
				startActivity(i);
				finish();
			}
		});
		ImageButton rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The scanner opens only when NetUtil reports a logged-in session. It is tagged
				// with from_which_activity 2, and this screen finishes so that only the scanner
				// remains.
				if (NetUtil.getLoginStatus(CheckCodeActivity.this)) {
					Intent i = new Intent();
					i.setClass(CheckCodeActivity.this, CaptureActivity.class);
					i.putExtra("from_which_activity", 2);
					startActivity(i);
					finish();
				} else {
					Utils.showLoginDialog(CheckCodeActivity.this);
				}
			}
		});
		titleTv = (TextView) findViewById(R.id.top_bar_center_text);
		titleTv.setText("提货券校验");
		codeEt = (EditText) findViewById(R.id.code_code);
		submitBtn = (Button) findViewById(R.id.code_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submitting also needs a login. Without one, the login dialog appears and the
				// typed code stays in the field.
				if (NetUtil.getLoginStatus(CheckCodeActivity.this)) {
					submit();
				} else {
					Utils.showLoginDialog(CheckCodeActivity.this);
				}
			}
		});
	}
	
	private void submit() {
		String code = codeEt.getText().toString();
		// An empty field stops here with an error dialog and no navigation.
		if (code == null || "".equals(code)) {
			Utils.showErrorDialog(CheckCodeActivity.this, "请填写提货券号");
			return;
		}
		Intent i = new Intent(this, CheckInfoActivity.class);
		// The typed code gets the pickupgoods_ prefix, so typing 12345 sends pickupgoods_12345.
		// notScan true makes CheckInfoActivity query the second check action instead of the scan
		// one.
		i.putExtra("code", "pickupgoods_" + code);
		i.putExtra("notScan", true);
		startActivity(i);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the key-down of Back is intercepted: it returns to PickupCheckActivity and consumes
		// the event. Every other key or action gets the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				Intent i = new Intent(this, PickupCheckActivity.class);
				startActivity(i);
				finish();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
