/*
 * Gives Robolectric tests the steps a user would take: a fresh ShopServer before each test, then
 * helpers that launch the splash and login screens, press keys on the popup keyboard, and wait for
 * started activities or loaded screens. waitFor is the sync point: it pumps the main looper while
 * real background threads finish, so every helper that depends on a network reply goes through it.
 * signIn chains launchToLogin, typeAndLogin and waitForStarted, and startMain then waits for the
 * main screen's data.
 */
package com.zentalin.android.citylifeshopuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.welnovex.passguard.PassGuardEdit;
import shopserver.ShopServer;

/** Shared steps: the backend stand-in seeded afresh, signing in as staff would, waiting on tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start();
	}

	/** Idles the main looper until the condition holds; AsyncTasks run on real threads. */
	protected static void waitFor(BooleanSupplier done) {
		// The deadline is 15 s; past it the assertion fails with the message timed out.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs main-thread work queued meanwhile, such as onPostExecute, and the 10 ms
			// sleep gives the background threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs anything posted while the condition turned true, before the caller
		// looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent waitForStarted(Activity activity) {
		// getNextStartedActivity takes the intent off the queue, so the one non-null result is
		// kept in this array, which the lambda can write to where a local could not be assigned.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Intent intent) {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) classOf(intent);
		return start(type, intent);
	}

	protected static Class<?> classOf(Intent intent) {
		try {
			// Needs an explicit intent; an implicit one has no component and throws
			// NullPointerException here.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Splash, its 3 s, then the login screen it opens. */
	protected static ActivityController<LoginActivity> launchToLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing the clock 3 s fires the splash's delayed start of login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent toLogin = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().windowFocusChanged(true);
	}

	/** Types the name, opens the PassGuard keyboard by touch, presses the password's keys and logs in. */
	protected static void typeAndLogin(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_user_name)).setText(name);
		PassGuardEdit field = (PassGuardEdit) login.findViewById(R.id.login_user_password);
		// A down event at (1, 1) opens the keyboard popup; later keys are pressed on that popup,
		// not typed into the field.
		field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		pressKeys(password);
		login.findViewById(R.id.login_login).performClick();
	}

	protected static void pressKeys(String keys) {
		for (char c : keys.toCharArray()) {
			pressKey(String.valueOf(c));
		}
	}

	protected static void pressKey(String label) {
		// Uses the most recently shown popup, so the keyboard must be the latest one opened.
		View board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The label must match a key exactly; with no such key findByText returns null and
		// performClick throws.
		findByText(board, label).performClick();
	}

	/** Signs in from the start as shop01 and leaves the session with the app. */
	protected static void signIn() {
		LoginActivity login = launchToLogin().get();
		typeAndLogin(login, "shop01", "abc123");
		waitForStarted(login);
	}

	/** MainActivity once its payment items and the version check have come back. */
	protected static MainActivity startMain() {
		MainActivity main = start(MainActivity.class, null);
		Spinner items = (Spinner) main.findViewById(R.id.dcode_project_sp);
		// Both replies are asynchronous: the spinner needs its four items and the update dialog
		// must be showing before the screen is used.
		waitFor(() -> items.getAdapter().getCount() == 4 && "发现新版本，是否下载更新？".equals(dialogMessage()));
		return main;
	}

	protected static View findByText(View view, String text) {
		// Searches depth-first in child order and returns the first match; buttons are TextViews,
		// so keyboard keys are found by label.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no dialog has been shown since the last reset.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The image button shows the picture of its word over its shape. */
	protected static void assertWord(View root, int buttonId, int wordId) {
		// Compares the resource id the drawable was created from with the expected word image.
		assertEquals(wordId, shadowOf(((ImageView) root.findViewById(buttonId)).getDrawable()).getCreatedFromResId());
	}
}
