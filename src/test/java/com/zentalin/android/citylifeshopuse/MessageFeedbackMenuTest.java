/*
 * Drives the notification list, the feedback form and the side menu under Robolectric, using
 * AppTest helpers and the ShopServer instance AppTest exposes as server. Notifications arrive as
 * broadcasts and are only read when the list screen opens, so the list test sends them all first.
 */
package com.zentalin.android.citylifeshopuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MessageFeedbackMenuTest extends AppTest {

	@Test
	public void notificationsAreStoredAndListedTwentyAPage() {
		// Opened before any broadcast, so the footer must show its no-data text.
		MessageActivity empty = start(MessageActivity.class, null);
		assertEquals("暂时没有数据", text(empty, R.id.pulldown_footer_text));

		for (int i = 1; i <= 25; i++) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName())
					.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, i)
					.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "通知" + i)
					.putExtra(JPushInterface.EXTRA_ALERT, "内容" + i));
		}
		// Broadcasts are delivered on the main looper, so idling it lets the receiver take all 25
		// before the list opens.
		shadowOf(Looper.getMainLooper()).idle();

		MessageActivity messages = start(MessageActivity.class, null);
		ListView list = (ListView) messages.findViewById(R.id.simple_list);
		assertEquals(21, list.getAdapter().getCount()); // twenty and the footer
		assertEquals("通知1", text(list.getAdapter().getView(0, null, list), R.id.push_msg_title));
		TextView footer = (TextView) messages.findViewById(R.id.pulldown_footer_text);
		footer.performClick();
		// 25 notifications at 20 a page: the click adds the last 5, giving 25 rows plus the
		// footer, so index 24 is notification 25.
		assertEquals(26, list.getAdapter().getCount());
		assertEquals("内容25", text(list.getAdapter().getView(24, null, list), R.id.push_msg_content));
		assertEquals("没有更多数据了", footer.getText().toString());
		assertFalse(footer.isClickable());
	}

	@Test
	public void feedbackIsSentOrRefusedWhenEmpty() {
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		feedback.findViewById(R.id.feedback_submit).performClick();
		// ShopServer has no such text, so the empty form is refused by the app itself.
		assertEquals("请填写内容！", dialogMessage());

		// without a session the server asks to sign in first
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间收款");
		feedback.findViewById(R.id.feedback_submit).performClick();
		// ShopServer answers result 2 with a shorter text than this dialog's, so the dialog is the
		// app's own response to result 2.
		waitFor(() -> "您还没有登录或登录已过期，请先登录".equals(dialogMessage()));

		signIn();
		feedback.findViewById(R.id.feedback_submit).performClick();
		waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		// Index 0, because hasSession refused the unsigned request before act could store it.
		assertEquals("希望增加夜间收款", server.getFeedbacks().get(0));
	}

	@Test
	public void sideMenuOpensEachMainScreen() {
		String[] names = { "二维码收款", "提货券校验", "订单查询", "消息", "意见反馈" };
		Class<?>[] screens = { MainActivity.class, PickupCheckActivity.class, OrderQueryActivity.class,
				MessageActivity.class, FeedbackActivity.class };
		// names[i] opens screens[i]; each pass starts a new page because the click finishes the
		// old one.
		for (int i = 0; i < names.length; i++) {
			CheckCodeActivity page = start(CheckCodeActivity.class, null);
			// the page keeps its own views beside the menu
			assertTrue(page.findViewById(R.id.code_submit) != null);
			findByText(page.getWindow().getDecorView(), names[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(page).getNextStartedActivity().getComponent().getClassName());
			assertTrue(page.isFinishing());
		}
	}
}
