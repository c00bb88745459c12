/*
 * Checks pickup vouchers against ShopServer's two seeded codes: pickupgoods_20001 with 3 unused
 * and pickupgoods_20002 with 1. typeVoucher walks the manual path from PickupCheckActivity through
 * CheckCodeActivity to the CheckInfoActivity for a typed number, while the scan path goes through
 * the CaptureActivity stub instead. The tests count through the dialog, confirm, and read both the
 * result screen and the server's remaining count. They also cover a lost session, an unknown or
 * empty number and the paged list of checked vouchers.
 */
package com.zentalin.android.citylifeshopuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalin.android.citylifeshopuse.widget.MyCustomDialog;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

public class VoucherTest extends AppTest {

	/** From the pickup screen's manual check, a typed number to the order it names. */
	private static CheckInfoActivity typeVoucher(String number) {
		PickupCheckActivity pickup = start(PickupCheckActivity.class, null);
		pickup.findViewById(R.id.pickup_check).performClick();
		CheckCodeActivity code = start(waitForStarted(pickup));
		((EditText) code.findViewById(R.id.code_code)).setText(number);
		code.findViewById(R.id.code_submit).performClick();
		Intent toInfo = waitForStarted(code);
		// The screen adds the pickupgoods_ prefix to the typed number, giving the form of code
		// ShopServer stores.
		assertEquals("pickupgoods_" + number, toInfo.getStringExtra("code"));
		return start(CheckInfoActivity.class, toInfo);
	}

	@Test
	public void typedNumberCheckedThroughTheCountDialog() {
		signIn();
		CheckInfoActivity info = typeVoucher("20001");
		waitFor(() -> info.findViewById(R.id.order_info_code) != null);
		assertEquals("TH20001", text(info, R.id.order_info_code));
		assertEquals("张三", text(info, R.id.order_info_nickname));
		// Unused while ShopServer's count for the code is above 0.
		assertEquals("未使用", text(info, R.id.order_info_status));
		assertWord(info.getWindow().getDecorView(), R.id.top_bar_left_button, R.drawable.word_back);
		assertWord(info.getWindow().getDecorView(), R.id.top_bar_right_button, R.drawable.word_scan);

		info.findViewById(R.id.check_info_submit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyCustomDialog);
		Dialog count = ShadowDialog.getLatestDialog();
		TextView number = (TextView) count.findViewById(R.id.check_number);
		assertWord(count.getWindow().getDecorView(), R.id.button_reduce, R.drawable.word_reduce);
		assertWord(count.getWindow().getDecorView(), R.id.button_add, R.drawable.word_add);
		// Reduce at 1 leaves 1, so the count never goes below one.
		count.findViewById(R.id.button_reduce).performClick();
		assertEquals("1", number.getText().toString());
		// Three adds from 1 reach 3 after two and then stay there: the count stops at the 3 unused
		// vouchers.
		for (int i = 0; i < 3; i++) {
			count.findViewById(R.id.button_add).performClick();
		}
		assertEquals("3", number.getText().toString());
		count.findViewById(R.id.dialog_check).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要验证3张提货券？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent toResult = waitForStarted(info);
		// result 1 with isOneCode false marks a multi-voucher check that succeeded; ShopServer's
		// checkCodes took min(3, 3) = 3, leaving 0.
		assertEquals(1, toResult.getIntExtra("result", 0));
		assertFalse(toResult.getBooleanExtra("isOneCode", true));
		CheckResultActivity result = start(CheckResultActivity.class, toResult);
		assertEquals("3", text(result, R.id.check_success_num));
		assertEquals(0, server.unusedVouchers("pickupgoods_20001"));
		result.findViewById(R.id.check_success_bt).performClick();
		assertEquals(PickupCheckActivity.class.getName(),
				shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		// the vouchers stay used on the server
		CheckInfoActivity again = typeVoucher("20001");
		waitFor(() -> again.findViewById(R.id.order_info_status) != null);
		assertEquals("已使用", text(again, R.id.order_info_status));
	}

	@Test
	public void eachCountDialogKeepsItsOwnCount() {
		signIn();
		CheckInfoActivity info = typeVoucher("20001");
		waitFor(() -> info.findViewById(R.id.check_info_submit) != null);
		MyCustomDialog.OnCustomDialogListener none = number -> { };
		// Both dialogs get "3" and start at 1; one add on the earlier must not move the later, so
		// each instance keeps its own count.
		MyCustomDialog earlier = new MyCustomDialog(info, "3", "", none);
		earlier.show();
		MyCustomDialog later = new MyCustomDialog(info, "3", "", none);
		later.show();
		earlier.findViewById(R.id.button_add).performClick();
		assertEquals("2", text(earlier.getWindow().getDecorView(), R.id.check_number));
		assertEquals("1", text(later.getWindow().getDecorView(), R.id.check_number));
	}

	@Test
	public void sessionEndedBeforeTheCheckAsksToSignIn() throws Exception {
		signIn();
		CheckInfoActivity info = typeVoucher("20001");
		waitFor(() -> info.findViewById(R.id.check_info_submit) != null);
		info.findViewById(R.id.check_info_submit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyCustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_check).performClick();
		ShopServer.start(); // the session ends on the server
		// The confirm's request now carries a session the reseed dropped, so ShopServer answers 2
		// instead of checking; the reseed also restored the 3 unused vouchers.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "您还没有登录或登录已过期，请先登录".equals(dialogMessage()));
		assertEquals(null, shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void scannedVoucherWithOneLeftIsCheckedAtOnce() {
		signIn();
		CaptureActivity scanner = start(CaptureActivity.class, null);
		// The stub's field is the view with empty text; its hint does not count as text.
		EditText scanned = (EditText) findByText(scanner.getWindow().getDecorView(), "");
		scanned.setText("pickupgoods_20002");
		findByText(scanner.getWindow().getDecorView(), "扫描").performClick();
		Intent toInfo = shadowOf(scanner).getNextStartedActivity();
		// No notScan extra marks the code as scanned.
		assertFalse(toInfo.hasExtra("notScan"));
		CheckInfoActivity info = start(CheckInfoActivity.class, toInfo);
		waitFor(() -> info.findViewById(R.id.check_info_submit) != null);
		// With one voucher left, the scanned check needs no count dialog: submit goes straight to
		// the result.
		info.findViewById(R.id.check_info_submit).performClick();
		Intent toResult = waitForStarted(info);
		assertTrue(toResult.getBooleanExtra("isOneCode", false));
		assertEquals(1, toResult.getIntExtra("successNum", 0));
		assertEquals(0, server.unusedVouchers("pickupgoods_20002"));
	}

	@Test
	public void unknownOrEmptyNumber() {
		signIn();
		CheckInfoActivity info = typeVoucher("99999");
		// For an unknown code ShopServer answers 0 with 提货券不存在, and the info screen passes that
		// message on to FailureActivity.
		Intent toFailure = waitForStarted(info);
		FailureActivity failure = start(FailureActivity.class, toFailure);
		assertEquals("提货券不存在", text(failure, R.id.result_failure_msg));

		CheckCodeActivity code = start(CheckCodeActivity.class, null);
		code.findViewById(R.id.code_submit).performClick();
		// ShopServer has no such message, so the app refuses the empty number itself and nothing
		// starts.
		assertEquals("请填写提货券号", dialogMessage());
		assertEquals(null, shadowOf(code).getNextStartedActivity());
	}

	@Test
	public void checkedListLoadsPagesUntilNoneIsLeft() {
		signIn();
		CheckOrderActivity orders = start(CheckOrderActivity.class, null);
		ListView list = (ListView) orders.findViewById(R.id.orders_listview);
		// ShopServer seeds 12 checked rows at 10 a page: page 1 shows 10 rows plus the footer. The
		// count assumes no check since the last seed, as checkCodes adds rows.
		waitFor(() -> list.getAdapter().getCount() == 11); // ten rows and the footer
		TextView footer = (TextView) orders.findViewById(R.id.pulldown_footer_text);
		footer.performClick();
		waitFor(() -> list.getAdapter().getCount() == 13);
		footer.performClick();
		// Page 3 starts at min(12, 20) = 12 and has no rows, so the footer gives up and the count
		// stays 13.
		waitFor(() -> "没有更多数据了！".equals(footer.getText().toString()));
		assertFalse(footer.isClickable());
		assertEquals(13, list.getAdapter().getCount());
	}
}
