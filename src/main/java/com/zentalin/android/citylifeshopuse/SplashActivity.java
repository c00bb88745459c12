/*
 * Shows the splash layout, then uses a Handler message delayed by 3000 ms to leave the screen. It
 * opens MainActivity if the user is logged in, or LoginActivity with toMain set to true otherwise.
 * Back presses with no repeat are consumed, so the splash cannot be dismissed early that way.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.utils.NetUtil;

public class SplashActivity extends Activity{
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		ApplicationContext.setCurrentActivity(this);
		setContentView(R.layout.activity_splash);
		// Message code 1000 ties this handler to the delayed message sent in init; any other code
		// is ignored.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					// Login status is checked when the delay ends, not when the screen is created.
					if(NetUtil.getLoginStatus(SplashActivity.this)){
						goHome();
					}else{
						Intent i = new Intent(SplashActivity.this,LoginActivity.class);
						// toMain is passed to LoginActivity under that name, which tells it this
						// login started from the splash screen.
						i.putExtra("toMain", true);
						startActivity(i);
						finish();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);

			};
		};
		init();
	}
	
	private void init(){
		// The handler must be created before this call, which is why init runs last in onCreate.
		mHandler.sendEmptyMessageDelayed(1000, 3000);
	}
	
	private void goHome() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Returning true consumes the back press so the activity stays until the delayed
			// message leaves it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
