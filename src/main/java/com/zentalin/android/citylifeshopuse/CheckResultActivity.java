/*
 * Shows the outcome of a pickup-voucher check using intent extras. The "result" extra picks the
 * success or failure layout, and initView then wires the shared top bar and the result button
 * against whichever layout was inflated. The top-left button and the Back key both replace this
 * screen with MainActivity. The right button reopens the scanner when the user is logged in, and
 * the result button returns to PickupCheckActivity.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;
import com.zxing.activity.CaptureActivity;

/**
 * 提货券验证结果
 */
public class CheckResultActivity extends Activity {

	private TextView titleTv;
	private ImageButton leftBtn;
	private Button resultBtn;
	// 结果，0：失败，1：成功
	private int result;
	private TextView checkSuccNum;
	// 校验成功占用点券
	private int succNum;
	// 校验失败占用点券
	private int failNum;
	// 是否是单张券查询
	private boolean isOneCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);

		// Missing extras default to 0 or false, so an intent without "result" lands on the failure
		// layout.
		result = getIntent().getIntExtra("result", 0);
		succNum = getIntent().getIntExtra("successNum", 0);
		failNum = getIntent().getIntExtra("failNum", 0);
		isOneCode = getIntent().getBooleanExtra("isOneCode", false);
		// Only a value of exactly 1 counts as success; any other number inflates the failure
		// layout.
		if (result == 1) {
			setContentView(R.layout.activity_check_success);
		} else {
			setContentView(R.layout.activity_check_failure);
		}

		initView();
	}

	/**
	 * 初始化控件及添加事件
	 */
	private void initView() {
		Utils.initSliding(this);

		ImageButton rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil
						.getLoginStatus(CheckResultActivity.this)) {
					Intent intent = new Intent();
					intent.setClass(CheckResultActivity.this,
							CaptureActivity.class);
					// Tells CaptureActivity which screen opened it; this screen passes 1, and
					// finishing afterwards removes this result screen so it is not returned to.
					intent.putExtra("from_which_activity", 1);
					startActivity(intent);
					finish();
				} else {
					Utils.showLoginDialog(CheckResultActivity.this);
				}
			}
		});

		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToMain();
			}
		});

		titleTv = (TextView) findViewById(R.id.top_bar_center_text);
		titleTv.setText("提货券校验");

		// This repeats the test from onCreate so the button is looked up in the layout that was
		// actually inflated.
		if (result == 1) {
			resultBtn = (Button) findViewById(R.id.check_success_bt);
		} else {
			resultBtn = (Button) findViewById(R.id.check_failure_bt);
		}
		resultBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckResultActivity.this,
						PickupCheckActivity.class);
				startActivity(intent);
				finish();
			}
		});

		if (result != 0) {
			// 显示校验点券张数
			checkSuccNum = (TextView) findViewById(R.id.check_success_num);
			// Appending to "" turns the int into text, since setText(int) would be read as a
			// string resource id; succNum 3 displays "3".
			checkSuccNum.setText(succNum + "");
		}
	}

	/**
	 * 跳转到主界面
	 */
	private void jumpToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring getRepeatCount() == 0 makes a held Back key trigger the jump only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			jumpToMain();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
