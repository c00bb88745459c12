/*
 * Stand-in for the camera scanner (a device, not available here). Instead of a camera it offers a
 * field for the text a scan would read; that text goes to CheckInfoActivity as a scanned code.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zentalin.android.citylifeshopuse.CheckInfoActivity;
import com.zentalin.android.citylifeshopuse.MainActivity;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText scanned = new EditText(this);
		scanned.setHint("扫描到的内容");
		Button done = new Button(this);
		done.setText("扫描");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CaptureActivity.this, CheckInfoActivity.class);
				i.putExtra("code", scanned.getText().toString());
				startActivity(i);
				finish();
			}
		});
		layout.addView(scanned);
		layout.addView(done);
		setContentView(layout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
