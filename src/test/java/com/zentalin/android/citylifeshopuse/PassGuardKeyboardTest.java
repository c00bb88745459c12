/*
 * Exercises the PassGuardEdit password field and its on-screen keyboard inside LoginActivity. The
 * first test builds a field by hand, adds it to the login layout, and checks masking, the length
 * limit, the regex match, the strength level, the MD5 output and the show and hide callbacks. The
 * second types into the login screen's own field and checks that text and level outlive recreation
 * of the activity.
 */
package com.zentalin.android.citylifeshopuse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.welnovex.passguard.PassGuardEdit;

public class PassGuardKeyboardTest extends AppTest {

	@Test
	public void keysMaskDeleteMaxLengthMatchAndClear() {
		LoginActivity login = launchToLogin().get();
		// shown[0] counts keyboard shows and shown[1] hides; an array so the lambdas can change
		// it.
		final int[] shown = new int[2];
		PassGuardEdit edit = new PassGuardEdit(login, null);
		edit.useNumberPad(false);
		edit.setMaxLength(4);
		edit.setMatchRegex("[0-9]{4}");
		edit.setKeyBoardShowAction(() -> shown[0]++);
		edit.setKeyBoardHideAction(() -> shown[1]++);
		edit.initPassGuardKeyBoard();
		((ViewGroup) login.findViewById(R.id.login_login).getParent()).addView(edit);

		edit.StartPassGuardKeyBoard();
		assertTrue(edit.isKeyBoardShowing());
		// Five keys against setMaxLength(4): the fifth is dropped, leaving 1234, which matches
		// [0-9]{4}.
		pressKeys("12345");
		assertEquals("****", edit.getText().toString());
		assertTrue(edit.checkMatch());
		assertArrayEquals(new int[] { 1 }, edit.getPassLevel());
		assertEquals("81dc9bdb52d04dc20036dbd8313ed055", edit.getOutput2()); // MD5 of 1234
		pressKey("删除");
		assertEquals("***", edit.getText().toString());
		assertFalse(edit.checkMatch());
		pressKeys("a");
		// 123 plus a letter: level 2 for letters with digits against 1 for digits only, and no
		// match, since the regex wants four digits.
		assertArrayEquals(new int[] { 2 }, edit.getPassLevel());
		assertFalse(edit.checkMatch());
		edit.clear();
		assertEquals("", edit.getText().toString());
		assertArrayEquals(new int[] { 0 }, edit.getPassLevel());
		pressKey("完成");
		assertFalse(edit.isKeyBoardShowing());
		assertArrayEquals(new int[] { 1, 1 }, shown);
	}

	@Test
	public void touchShowsTheKeyboardAndTheStateSurvivesRecreation() {
		ActivityController<LoginActivity> controller = launchToLogin();
		typeAndLogin(controller.get(), "", "ab1");
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		controller.recreate().windowFocusChanged(true);
		PassGuardEdit restored = (PassGuardEdit) controller.get().findViewById(R.id.login_user_password);
		assertEquals("***", restored.getText().toString());
		assertArrayEquals(new int[] { 2 }, restored.getPassLevel());
		restored.setKeyType(PassGuardEdit.KEYTYPE_RELEASE);
		assertNotNull(restored.getOutput1());
	}
}
