/*
 * Runs the order query form against ShopServer's seed, which holds 25 online and 3 offline unused
 * orders dated today. query picks a type, submits and opens the OrderManageActivity the form asked
 * for. pageShown returns whether previous and next are enabled, once a page whose first order code
 * differs from the one before has come back, which is how each step knows its click was answered.
 */
package com.zentalin.android.citylifeshopuse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderQueryTest extends AppTest {

	/**
	 * Judging by the 25 and 3 rows counted below, spinner index 0 selects online orders
	 * (ShopServer type 2) and index 1 offline ones (type 1).
	 */
	private static OrderManageActivity query(int type) {
		OrderQueryActivity form = start(OrderQueryActivity.class, null);
		((Spinner) form.findViewById(R.id.order_query_type)).setSelection(type);
		// The condition is already true; the call is there so queued work, such as the spinner's
		// posted selection callback, runs before submit.
		waitFor(() -> true);
		form.findViewById(R.id.order_submit).performClick();
		return start(OrderManageActivity.class, waitForStarted(form));
	}

	/** The page's first order id, once a page has come back; then previous and next enabled. */
	private static boolean[] pageShown(OrderManageActivity manage, String firstBefore) {
		ViewGroup rows = (ViewGroup) manage.findViewById(R.id.order_view_group);
		// Comparing the first code rather than the row count catches a new page even when it has
		// as many rows as the old one; "" suits the first load, as ShopServer's order codes are
		// never empty.
		waitFor(() -> rows.getChildCount() > 0 && !text(rows.getChildAt(0), R.id.order_code).equals(firstBefore));
		return new boolean[] { manage.findViewById(R.id.order_previous).isEnabled(),
				manage.findViewById(R.id.order_next).isEnabled() };
	}

	private static String firstRow(OrderManageActivity manage) {
		return text(((ViewGroup) manage.findViewById(R.id.order_view_group)).getChildAt(0), R.id.order_code);
	}

	@Test
	public void todaysOnlineOrdersPagedForwardAndBackThenDetail() {
		signIn();
		OrderManageActivity manage = query(0);
		// Page 1 of (25 + 9) / 10 = 3 pages, so previous is off and next on.
		assertArrayEquals(new boolean[] { false, true }, pageShown(manage, ""));
		assertEquals(10, ((ViewGroup) manage.findViewById(R.id.order_view_group)).getChildCount());
		String first = firstRow(manage);
		manage.findViewById(R.id.order_next).performClick();
		assertArrayEquals(new boolean[] { true, true }, pageShown(manage, first));
		String second = firstRow(manage);
		manage.findViewById(R.id.order_next).performClick();
		// Page 3 starts at (3 - 1) * 10 = 20, holding orders 21 to 25: 5 rows and next disabled.
		assertArrayEquals(new boolean[] { true, false }, pageShown(manage, second));
		assertEquals(5, ((ViewGroup) manage.findViewById(R.id.order_view_group)).getChildCount());
		manage.findViewById(R.id.order_previous).performClick();
		// Passes page 3's first code, so the wait ends only once page 2 is back.
		pageShown(manage, firstRow(manage));
		assertEquals(second, firstRow(manage));

		((ViewGroup) manage.findViewById(R.id.order_view_group)).getChildAt(0).performClick();
		Intent toDetail = shadowOf(manage).getNextStartedActivity();
		OrderDetailActivity detail = start(OrderDetailActivity.class, toDetail);
		// The detail loads after start, so the wait is for the clicked row's code, page 2's first
		// order.
		waitFor(() -> second.equals(text(detail, R.id.order_detail_code)));
		assertEquals("线上购物", text(detail, R.id.order_detail_type));
		assertEquals("未使用", text(detail, R.id.order_detail_state));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_name_view).getVisibility());
	}

	@Test
	public void singlePageOfOfflineOrdersAndTheirPreferentialAmount() {
		signIn();
		OrderManageActivity manage = query(1);
		assertArrayEquals(new boolean[] { false, false }, pageShown(manage, ""));
		assertEquals(3, ((ViewGroup) manage.findViewById(R.id.order_view_group)).getChildCount());

		((ViewGroup) manage.findViewById(R.id.order_view_group)).getChildAt(0).performClick();
		OrderDetailActivity detail = start(OrderDetailActivity.class, shadowOf(manage).getNextStartedActivity());
		waitFor(() -> "线下支付".equals(text(detail, R.id.order_detail_type)));
		// ShopServer seeds prefAmount 5 for offline orders, a double shown as 5.0.
		assertEquals("5.0", text(detail, R.id.order_detail_pref_amount));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_pref_amount_view).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_name_view).getVisibility());
	}

	@Test
	public void startDateAfterTheEndIsRefused() {
		OrderQueryActivity form = start(OrderQueryActivity.class, null);
		form.findViewById(R.id.order_starttime_bt).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
				tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// Calendar.MONTH counts from 0, hence the + 1; the field shows y-M-d without zero padding,
		// the pattern ShopServer's orderQuery parses.
		assertEquals(tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-"
				+ tomorrow.get(Calendar.DAY_OF_MONTH), text(form, R.id.order_starttime_et));
		form.findViewById(R.id.order_submit).performClick();
		// ShopServer has no such message, so the form refuses the range itself and no query
		// starts.
		assertEquals("结束日期必须大于等于开始日期", dialogMessage());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
