/*
 * Displays a pickup-voucher failure message passed in the "msg" extra, reusing the check-failure
 * layout with the right top-bar button hidden and the title blanked. The left top-bar button opens
 * MainActivity and finishes this screen, while the Back key keeps the default behaviour.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.utils.Utils;

/**
 * 提货券校验失败
 */
public class FailureActivity extends Activity {

	private TextView titleTv;
	private ImageButton leftBtn;
	private ImageButton rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);

		setContentView(R.layout.activity_check_failure);

		Utils.initSliding(this);

		String msg = getIntent().getStringExtra("msg");

		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		titleTv = (TextView) findViewById(R.id.top_bar_center_text);
		titleTv.setText("");
		rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FailureActivity.this,
						MainActivity.class);
				startActivity(intent);
				FailureActivity.this.finish();
			}
		});

		(findViewById(R.id.check_failure_bt)).setVisibility(View.GONE);

		// 显示校验失败消息
		TextView msgTv = (TextView) findViewById(R.id.result_failure_msg);
		// A null "msg" extra leaves the text empty; the layout's own failure button was hidden
		// just above, so this screen offers no retry.
		msgTv.setText(msg);

	}

}
