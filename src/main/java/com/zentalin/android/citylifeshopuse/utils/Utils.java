/*
 * Gathers screen helpers: alert and progress dialogs, random letter-and-digit strings, encrypting
 * a password field with a given key, and a sliding side menu. initSliding takes the activity's
 * page out of the content frame and places it beside a menu built from MENU_NAMES and
 * MENU_ACTIVITIES inside a horizontal scroll view. The scroll snaps on release and starts with the
 * page in view, so initSliding must run once the content view is set.
 */
package com.zentalin.android.citylifeshopuse.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welnovex.passguard.PassGuardEdit;

import com.zentalin.android.citylifeshopuse.FeedbackActivity;
import com.zentalin.android.citylifeshopuse.LoginActivity;
import com.zentalin.android.citylifeshopuse.MainActivity;
import com.zentalin.android.citylifeshopuse.MessageActivity;
import com.zentalin.android.citylifeshopuse.OrderQueryActivity;
import com.zentalin.android.citylifeshopuse.PickupCheckActivity;
import com.zentalin.android.citylifeshopuse.R;
import com.zentalin.android.citylifeshopuse.common.Constants;

import java.util.Random;

/**
 * 通用工具：对话框、随机串、密码加密和侧边栏
 */
public class Utils {
	/**
	 * 62 characters: 26 lowercase, 26 uppercase and 10 digits.
	 */
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/**
	 * Parallel to MENU_ACTIVITIES, so entry i opens class i. The loop runs over MENU_NAMES, so a
	 * shorter class array would throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] MENU_NAMES = { "二维码收款", "提货券校验", "订单查询", "消息", "意见反馈" };
	private static final Class<?>[] MENU_ACTIVITIES = { MainActivity.class, PickupCheckActivity.class,
			OrderQueryActivity.class, MessageActivity.class, FeedbackActivity.class };

	/**
	 * 当前窗口存在且url不为空时才发送请求
	 */
	public static boolean isValid(Context context, String url) {
		// An empty url is refused, but one made of blanks passes.
		return context != null && url != null && !"".equals(url);
	}

	public static void showErrorDialog(Activity activity) {
		showErrorDialog(activity, "网络或服务器出错，请稍后再试");
	}

	public static void showErrorDialog(Activity activity, String msg) {
		new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher).setTitle("友情提示")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * 提示登录，确定后打开登录界面（requestCode为0，登录成功后调用者刷新）
	 */
	public static void showLoginDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher).setTitle("友情提示")
				.setMessage("您还没有登录或登录已过期，请先登录")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Request code 0 sends the login result back to this activity's
						// onActivityResult.
						activity.startActivityForResult(new Intent(activity, LoginActivity.class), 0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	public static ProgressDialog getProgressDialog(Context context, String title, String message,
			boolean cancelable) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		return progressDialog;
	}

	/**
	 * 由字母和数字组成的随机串
	 */
	public static String generateString(int length) {
		// Each character is drawn uniformly from the 62 in CHARS; a zero or negative length gives
		// an empty string.
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 用给定密钥加密密码控件中的密码
	 */
	public static String getBase64Psw(PassGuardEdit edit, String cipherKey) {
		// Key and type are set on the field before getOutput1 reads them.
		edit.setCipherKey(cipherKey);
		edit.setKeyType(Constants.PG_KEYTYPE);
		return edit.getOutput1();
	}

	/**
	 * 侧边栏：菜单和页面并排放在HorizontalScrollView中，向右滑动打开菜单
	 */
	public static void initSliding(final Activity activity) {
		// The first child of the content frame is the page set by setContentView. It is removed
		// because a view can have only one parent, and it is later added to row.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View page = content.getChildAt(0);
		content.removeView(page);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// The menu takes two thirds of the screen, e.g. 720 px on a 1080 px screen.
		final int menuWidth = width * 2 / 3;

		LinearLayout menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundResource(R.color.menu);
		for (int i = 0; i < MENU_NAMES.length; i++) {
			final Class<?> target = MENU_ACTIVITIES[i];
			TextView item = new TextView(activity);
			item.setText(MENU_NAMES[i]);
			item.setTextColor(Color.WHITE);
			item.setTextSize(18);
			item.setPadding(24, 24, 24, 24);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the chosen screen and finishes the current one, so picking the
					// current screen's own entry restarts it.
					activity.startActivity(new Intent(activity, target));
					activity.finish();
				}
			});
			menu.addView(item);
		}

		LinearLayout row = new LinearLayout(activity);
		row.addView(menu, new LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		// The page keeps the full screen width, so the row is width plus menuWidth wide, e.g. 1800
		// px, and a scrollX of menuWidth shows only the page.
		row.addView(page, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		final HorizontalScrollView sliding = new HorizontalScrollView(activity);
		sliding.setHorizontalScrollBarEnabled(false);
		sliding.setFillViewport(true);
		sliding.addView(row);
		// 松手时停在菜单全开或全关的位置
		sliding.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Other events return false so the scroll view still drags normally.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// Snaps to the nearer end. With menuWidth 720, a release at scrollX 300 scrolls to
				// 0 and opens the menu, while one at 500 scrolls to 720 and closes it. Returning
				// true keeps the scroll view's own release handling from moving it further.
				sliding.smoothScrollTo(sliding.getScrollX() < menuWidth / 2 ? 0 : menuWidth, 0);
				return true;
			}
		});
		content.addView(sliding, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Posted so it runs after layout; before then the row has no width and scrollTo would be
		// clamped to 0. The menu starts hidden.
		sliding.post(new Runnable() {
			@Override
			public void run() {
				sliding.scrollTo(menuWidth, 0);
			}
		});
	}
}
