/*
 * Shows a collection QR code for the "url" extra. A value starting with "http" is treated as an
 * image address and loaded through ImageManager. Any other string is encoded locally by
 * EncodingHandler.createQRCode with size 600. The left top-bar button (through this class's
 * onClick) and Back both go to MainActivity; the right button opens the scanner when the user is
 * logged in.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zentalin.android.citylifeshopuse.utils.ImageManager;
import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

public class GeneratDcodeActivity extends Activity implements
		View.OnClickListener {

	private ImageButton leftBtn;
	private TextView centerTv;
	private ImageView dcodeImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager.getInstance().pushActivity(this);
		setContentView(R.layout.activity_generate_dcode);

		// Must run before the image is set, since dcodeImg is only assigned inside initComponent.
		initComponent();

		String url = getIntent().getStringExtra("url");
		if(url.startsWith("http")){
			ImageManager.from(this).displayImage(dcodeImg,
					url, 0);
		}else{
			try {
				// If encoding throws WriterException, the trace is printed and the image view
				// keeps whatever the layout gave it.
				dcodeImg.setImageBitmap(EncodingHandler.createQRCode(url, 600));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	private void initComponent() {
		Utils.initSliding(this);

		ImageButton rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil
						.getLoginStatus(GeneratDcodeActivity.this)) {
					Intent intent = new Intent();
					intent.setClass(GeneratDcodeActivity.this,
							CaptureActivity.class);
					// Tells CaptureActivity which screen opened it; this screen passes 4.
					intent.putExtra("from_which_activity", 4);
					startActivity(intent);
					finish();
				} else {
					Utils.showLoginDialog(GeneratDcodeActivity.this);
				}
			}
		});

		leftBtn = (ImageButton) findViewById(R.id.top_bar_left_button);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		centerTv = (TextView) findViewById(R.id.top_bar_center_text);
		centerTv.setText("二维码收款");

		dcodeImg = (ImageView) findViewById(R.id.dcode_code_img);
	}

	@Override
	public void onClick(View v) {
		// Only the left top-bar button is registered with this listener, so other ids fall through
		// the default case.
		switch (v.getId()) {
		case R.id.top_bar_left_button:
			jumpToMain();
			break;

		default:
			break;
		}
	}

	private void jumpToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			jumpToMain();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
