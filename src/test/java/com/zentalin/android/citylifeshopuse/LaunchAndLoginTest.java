/*
 * Checks launch and sign-in end to end against the test server. The splash routes by the age of
 * the stored sign-in, a keyboard sign-in opens main and saves the session, bad input is refused
 * with a dialog or a toast, and sign-out follows a confirmation.
 */
package com.zentalin.android.citylifeshopuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.welnovex.passguard.PassGuardEdit;

import com.zentalin.android.citylifeshopuse.utils.NetUtil;

public class LaunchAndLoginTest extends AppTest {

	/**
	 * Runs a fresh splash and proves the 3 s delay: at 2900 ms nothing has started, and 100 ms
	 * later the target has.
	 */
	private static String afterSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashOpensLoginOrMainByTheDayOldSignIn() {
		assertEquals(LoginActivity.class.getName(), afterSplash());
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the next splash reads the value. A sign-in 23 hours old
		// still opens main, while one 25 hours old sends the user back to login.
		sp.edit().putBoolean("login_status", true)
				.putLong("login_time", System.currentTimeMillis() - 23 * 3600 * 1000L).commit();
		assertEquals(MainActivity.class.getName(), afterSplash());
		sp.edit().putLong("login_time", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
		assertEquals(LoginActivity.class.getName(), afterSplash());
	}

	@Test
	public void signInWithTheKeyboardOpensMain() {
		LoginActivity login = launchToLogin().get();
		typeAndLogin(login, "shop01", "abc123");
		// Six pressed keys show as six asterisks, and the real characters stay in the keyboard.
		assertEquals("******", text(login, R.id.login_user_password));
		Intent next = waitForStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(NetUtil.getLoginStatus(login));
		assertEquals("shop01", NetUtil.getLogName(login));
		assertEquals("1001", JPushInterface.getAlias());
		// the name is kept for the next sign-in
		assertEquals("shop01", text(launchToLogin().get(), R.id.login_user_name));
	}

	@Test
	public void refusedSignIns() {
		LoginActivity login = launchToLogin().get();
		typeAndLogin(login, "", "abc123");
		assertEquals("请输入用户名", dialogMessage());
		((PassGuardEdit) login.findViewById(R.id.login_user_password)).clear();
		typeAndLogin(login, "shop01", "");
		assertEquals("请输入密码", dialogMessage());
		typeAndLogin(login, "shop01", "abc12");
		assertEquals("登录密码不能少于6位", dialogMessage());
		// Resetting makes dialogMessage reflect only a dialog shown after this point.
		ShadowAlertDialog.reset();
		// There was no clear after abc12, so # makes the password six characters long and the
		// refusal is for the special character.
		typeAndLogin(login, "shop01", "#");
		assertEquals("登录密码不能包含特殊字符", dialogMessage());
		((PassGuardEdit) login.findViewById(R.id.login_user_password)).clear();
		typeAndLogin(login, "nobody", "abc123");
		// The unknown user is reported through a toast after the server replies, so the test waits
		// instead of asserting at once.
		waitFor(() -> "用户名不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(NetUtil.getLoginStatus(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void signOutAfterConfirming() {
		signIn();
		MainActivity main = startMain();
		main.findViewById(R.id.home_top_bar_left_button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出账户吗？", shadowOf(confirm).getMessage().toString());
		// Confirming starts login, finishes main and clears the stored login status.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertFalse(NetUtil.getLoginStatus(main));
	}
}
