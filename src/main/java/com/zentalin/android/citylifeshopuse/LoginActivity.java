/*
 * Logs a user in with a name field and a PassGuard password field. A background LoginTask posts
 * the name, an encoded password and a fresh random key, and onClick validates the input before
 * starting it. The reply is parsed into a Login, and the outcome, a timestamp and, on success, the
 * user name are saved in the "login_info" preferences. On success the user id becomes the JPush
 * alias, and the screen either opens MainActivity or returns RESULT_OK depending on the "toMain"
 * extra. Back returns RESULT_CANCELED.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.welnovex.passguard.PassGuardEdit;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.model.Login;
import com.zentalin.android.citylifeshopuse.utils.HttpClientUtil;
import com.zentalin.android.citylifeshopuse.utils.JSONUtil;
import com.zentalin.android.citylifeshopuse.utils.NetUtil;
import com.zentalin.android.citylifeshopuse.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText user_name;
	private PassGuardEdit user_password;
	private ImageButton rightBtn;
	private TextView title;
	private Button btnlogin;
	private Context mContext;

	/**
	 * Copied from the input fields in onClick and read by doInBackground, so they hold the values
	 * from the most recent login tap.
	 */
	private String userName;
	private String password;

	long waitTime = 2000;
	long touchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		setContentView(R.layout.activity_login);
		initComponent();
	}

	private void initComponent() {
		mContext = this;
		rightBtn = (ImageButton) findViewById(R.id.top_bar_right_button);
		rightBtn.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.top_bar_center_text);
		title.setText(R.string.login_title);
		user_name = (EditText) findViewById(R.id.login_user_name);
		// Prefills the saved login name when one exists and moves the cursor after its last
		// character.
		String loggedName = NetUtil.getLogName(this);
		if (loggedName != null) {
			user_name.setText(loggedName);
			user_name.setSelection(loggedName.length());
		}
		// 让光标一直显示的代码
		user_name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				user_name.setCursorVisible(true);			
				return false;
			}
		});

		user_password = (PassGuardEdit) findViewById(R.id.login_user_password);
		user_password.useNumberPad(false); // 设置是否使用系统的数字键盘
		user_password.initPassGuardKeyBoard();
		user_password.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the name field's cursor and the system keyboard before the PassGuard
				// keyboard starts, so the two keyboards do not show together; returning false lets
				// the touch continue to the view's normal handling.
				InputMethodManager imm = (InputMethodManager)LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		        user_name.setCursorVisible(false);
		        imm.hideSoftInputFromWindow(user_name.getWindowToken(), 0);
				
				user_password.StartPassGuardKeyBoard();
				return false;
			}
		});

		btnlogin = (Button) findViewById(R.id.login_login);
		btnlogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login:
			userName = user_name.getText().toString();
			password = user_password.getText().toString();
			// Both values are trimmed before comparing, so a name or password of only spaces
			// counts as missing; the name is checked first, so at most one prompt appears.
			if (userName != null && password != null
					&& !userName.trim().equals("")
					&& !password.trim().equals("")) {

				int[] passLevel = user_password.getPassLevel(); // 获取密码强度
				// Rejected input never starts the task. When passLevel[0] is above 2 the
				// special-character message wins, even if getOutput3() is also under 6:
				// getOutput3() 4 with passLevel[0] 3 shows the special-character text.
				if (user_password.getOutput3() < 6 || passLevel[0] > 2) { // 密码长度需不少于6且强度等级不超过2
					Utils.showErrorDialog(LoginActivity.this, passLevel[0] > 2
							? "登录密码不能包含特殊字符" : "登录密码不能少于6位");
					return;
				} else {
					
				  new LoginTask().execute(0);
				}
				
			} else {
				if (userName == null || userName.trim().equals("")) {
					new AlertDialog.Builder(this)
							.setIcon(R.drawable.ic_launcher).setTitle("友情提示")
							.setMessage("请输入用户名")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
				} else if (password == null || password.trim().equals("")) {
					new AlertDialog.Builder(this)
							.setIcon(R.drawable.ic_launcher).setTitle("友情提示")
							.setMessage("请输入密码")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
				}
			}
			break;
		case R.id.top_bar_left_button:
			jumpToLastActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到上一个界面
	 */
	private void jumpToLastActivity() {
		// Reports cancellation to a caller that started this screen for a result.
		setResult(RESULT_CANCELED);
		this.finish();
	}

	// 静态加载密码控件的动态库
	static {
		// Runs once when the class is initialized, before any instance exists, so the native
		// library is loaded before onCreate inflates the PassGuard field.
		System.loadLibrary("PassGuard");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			jumpToLastActivity();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private class LoginTask extends AsyncTask<Integer, Void, String> {
		private ProgressDialog progressDialog;
		private String result;

		@Override
		protected void onPreExecute() {
			progressDialog = Utils.getProgressDialog(mContext, null,
					getResources().getString(R.string.loading), true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// 登录请求的地址
			String url = ApplicationContext.getActionUrlByResId(mContext,
					R.string.login_action);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("username", userName);
			map.put("password", password);
			// A new key is generated for each attempt and sent as randomNum, so the server
			// receives it together with the password encoded under it.
			String cipherKey = Utils.generateString(32); // 随机密钥生成
			// Uses the same "password" key as the entry just above, so the HashMap keeps only this
			// encoded value in the posted map.
			map.put("password", Utils.getBase64Psw(//对用户密码进行加密
					user_password, cipherKey)); 
			map.put("randomNum", cipherKey);
			
			try {
				result = HttpClientUtil.getStringByPost(url, map, 5000);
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
			if (result != null) {
				Login login = JSONUtil.parseLogin(result);
				boolean isLogin = login.isLogin(); // 登录是否成功
				SharedPreferences sp = getSharedPreferences("login_info",
						Context.MODE_PRIVATE);
				// Stored for every non-null reply, success or not, with each edit committed on its
				// own; login_time is the epoch-millisecond time the reply was handled.
				sp.edit()
						.putBoolean("login_status", isLogin)
						.commit();
				sp.edit()
						.putLong("login_time",
								System.currentTimeMillis()).commit();

				if (isLogin) {
					// The name is saved only after a successful login.
					sp.edit().putString("logName", userName).commit();
					// 提示登录成功
					Toast toast = Toast.makeText(mContext, "恭喜登录成功",
							Toast.LENGTH_LONG);
					// Centres the toast, using half of its default offsets.
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
							toast.getYOffset() / 2);
					toast.show();

					// 设置JPush别名
					JPushInterface.setAliasAndTags(getApplicationContext(),
							login.getUserId() + "", null, new TagAliasCallback() {
								@Override
								public void gotResult(int code, String alias, Set<String> tags) {
									String logs;
									// The alias set here is the user id as text, with no tags;
									// this callback only logs, code 0 at info level and any other
									// code as an error.
									switch (code) {
									case 0:
										logs = "Set tag and alias success, alias = " + alias +
										"; tags = " + tags;
										Log.i("Login", logs);
										break;
									default:
										logs = "Failed with errorCode = " + code +
										" alias = " + alias + "; tags = " + tags;
										Log.e("Login", logs);
									}
								}
							});

					// 判断是否需要跳转到主界面
					if(getIntent().getBooleanExtra("toMain", false)){
						// 跳转到主界面
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}else{
						// Without the "toMain" extra the screen returns RESULT_OK, leaving
						// navigation to the caller.
						setResult(RESULT_OK);
						finish();
					}
				} else {
					// 提示登录失败
					String msg = "";
					// The server's "reData" text is shown when it is present and non-empty; a
					// parse error, a missing key or an empty value falls back to the default
					// message.
					try {
						JSONObject json = new JSONObject(result);
						msg = json.getString("reData");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("".equals(msg)) {
						msg = "登录失败，请重新登录";
					}
					Toast toast = Toast
							.makeText(mContext, msg, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
							toast.getYOffset() / 2);
					toast.show();
				}
			} else { // 服务器返回空时的提示
				Utils.showErrorDialog(LoginActivity.this);
			}
		}
	}
}
