/*
 * Pickup voucher hub with three actions: scan a code, enter a code by hand (CheckCodeActivity) or
 * query orders (CheckOrderActivity). Each action first checks NetUtil.getLoginStatus and shows the
 * login dialog when the user is not logged in. Every jump finishes this screen. Back and the left
 * button go to MainActivity. Unlike the other screens shown, it does not register itself with
 * ActivityManager.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;
import com.zxing.activity.CaptureActivity;

public class PickupCheckActivity extends Activity {
	private ImageButton leftBtn;
	private TextView titleTv;
	private ImageButton rightBtn;
	private Button scanBtn;
	private Button checkBtn;
	private Button orderQueryBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_check);
		initView();
	}
	
	private void initView(){
		Utils.initSliding(this);
		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(PickupCheckActivity.this,MainActivity.class);
				startActivity(i);
				finish();
			}
		});
		rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		// The top-bar scan button and the in-page scan button share jumpToCapture, so both go
		// through the same login check and caller code.
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				jumpToCapture();
			}
		});
		titleTv = (TextView) findViewById(R.id.top_bar_center_text);
		titleTv.setText("提货券校验");
		scanBtn = (Button) findViewById(R.id.pickup_scan);
		scanBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				jumpToCapture();
			}
		});
		checkBtn = (Button) findViewById(R.id.pickup_check);
		checkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(NetUtil.getLoginStatus(PickupCheckActivity.this)){
					Intent i = new Intent(PickupCheckActivity.this,CheckCodeActivity.class);
					startActivity(i);
					finish();
				}else{
					Utils.showLoginDialog(PickupCheckActivity.this);
				}
			}
		});
		orderQueryBtn = (Button) findViewById(R.id.order_query);
		orderQueryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(NetUtil.getLoginStatus(PickupCheckActivity.this)){
					Intent i = new Intent(PickupCheckActivity.this,CheckOrderActivity.class);
					startActivity(i);
					finish();
				}else{
					Utils.showLoginDialog(PickupCheckActivity.this);
				}
			}
		});
	}
	
	/**
	 * Sends "from_which_activity" as 10, which tells CaptureActivity the scan came from this
	 * screen rather than the order screens, which send 8 and 9.
	 */
	private void jumpToCapture(){
		if(NetUtil.getLoginStatus(PickupCheckActivity.this)){
			Intent i = new Intent();
			i.setClass(PickupCheckActivity.this, CaptureActivity.class);
			i.putExtra("from_which_activity", 10);
			startActivity(i);
			finish();
		}else{
			Utils.showLoginDialog(PickupCheckActivity.this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent i = new Intent(PickupCheckActivity.this,MainActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
