/*
 * Covers taking a payment on MainActivity against ShopServer: the QR code drawn from the text
 * newOrder returns, amounts refused by the app or by the server, the update offer, signing in
 * again from the login dialog, HttpClientUtil's read timeout and an http address shown as the
 * picture. Most tests call signIn first, because ShopServer answers every action except login and
 * version with result 2 when no live session cookie comes with the request.
 */
package com.zentalin.android.citylifeshopuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.zxing.BinaryBitmap;
import com.zentalin.android.citylifeshopuse.common.ApplicationContext;
import com.zentalin.android.citylifeshopuse.utils.HttpClientUtil;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

public class PaymentTest extends AppTest {

	private static void submit(MainActivity main, String amount) {
		((EditText) main.findViewById(R.id.dcode_amount)).setText(amount);
		main.findViewById(R.id.main_submit).performClick();
	}

	@Test
	public void paymentShowsTheServersTextAsQrCode() throws Exception {
		signIn();
		MainActivity main = startMain();
		assertWord(main.getWindow().getDecorView(), R.id.home_top_bar_right_button, R.drawable.word_scan);
		Spinner items = (Spinner) main.findViewById(R.id.dcode_project_sp);
		assertEquals(4, items.getCount()); // the spinner itself is told of the loaded items
		// ShopServer seeds 3 projects and the spinner holds 4, so index 2 is the second project,
		// 物业费.
		items.setSelection(2);
		((EditText) main.findViewById(R.id.dcode_remark)).setText("三月物业费");
		submit(main, "12.5");
		Intent next = waitForStarted(main);
		String url = next.getStringExtra("url");
		// newOrder answers citylifepay:<orderNo>:<amount>; for the first order after a seed that
		// is citylifepay:SK10001:12.5.
		assertTrue(url, url.startsWith("citylifepay:"));

		GeneratDcodeActivity dcode = start(GeneratDcodeActivity.class, next);
		Bitmap qr = ((BitmapDrawable) ((ImageView) dcode.findViewById(R.id.dcode_code_img)).getDrawable()).getBitmap();
		assertEquals(600, qr.getWidth());
		int[] pixels = new int[600 * 600];
		qr.getPixels(pixels, 0, 600, 0, 0, 600, 600);
		// zxing's own reader decodes the drawn 600 x 600 pixels, so the code must read back as
		// exactly the url.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(600, 600, pixels)));
		assertEquals(url, new QRCodeReader().decode(image).getText());
	}

	@Test
	public void emptyOrRefusedAmountShowsAnError() {
		signIn();
		MainActivity main = startMain();
		// Drops the alert dialogs recorded so far, such as the update offer that
		// newerVersionOffersTheDownload finds right after startMain.
		ShadowAlertDialog.reset();
		submit(main, "");
		// ShopServer has no such message, so the app refuses the empty amount itself; -3 does
		// reach newOrder, which refuses anything not above 0.
		assertEquals("请填写收款金额!", dialogMessage());
		submit(main, "-3");
		waitFor(() -> "收款金额必须是大于0的数字".equals(dialogMessage()));
		assertFalse(main.isFinishing());
	}

	@Test
	public void newerVersionOffersTheDownload() {
		signIn();
		MainActivity main = startMain();
		// ShopServer's version action answers versionCode 2 even without a session; the test
		// relies on that being newer than the app's own version.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent view = waitForStarted(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(main.getString(R.string.update_download_url), view.getDataString());
	}

	@Test
	public void signingInFromTheLoginDialogReloadsOneCopyOfEachItem() throws Exception {
		signIn();
		MainActivity main = startMain();
		// the session ends on the server
		RuntimeEnvironment.getApplication().getSharedPreferences("cookies", Context.MODE_PRIVATE)
				.edit().clear().commit();
		ShopServer.start();
		submit(main, "8");
		waitFor(() -> "您还没有登录或登录已过期，请先登录".equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent toLogin = waitForStarted(main);
		assertEquals(0, shadowOf(main).getNextStartedActivityForResult().requestCode);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup()
				.windowFocusChanged(true).get();
		typeAndLogin(login, "shop01", "abc123");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Robolectric does not pass results between activities, so the login's RESULT_OK is
		// delivered to MainActivity by hand.
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
		Dialog reload = ShadowDialog.getLatestDialog();
		waitFor(() -> !reload.isShowing());
		Spinner items = (Spinner) main.findViewById(R.id.dcode_project_sp);
		// Still 4 after the reload; appending the 3 projects again would give 7.
		assertEquals(4, items.getAdapter().getCount());
		assertEquals("物业费", items.getAdapter().getItem(2).toString());
	}

	@Test
	public void unansweredPostGivesUpAfterItsTimeout() throws Exception {
		ApplicationContext.setCurrentActivity(RuntimeEnvironment.getApplication());
		// Port 0 takes a free port; nothing ever accepts, but the system completes the connection
		// into the backlog, so the post connects and then waits on its read until it times out.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			FutureTask<String> post = new FutureTask<String>(() -> HttpClientUtil.getStringByPost(
					"http://127.0.0.1:" + silent.getLocalPort() + "/shop/projects", null, 300));
			Thread request = new Thread(post);
			// A daemon thread cannot keep the JVM alive if the request never ends, and the bounded
			// get keeps the test from hanging.
			request.setDaemon(true);
			request.start();
			try {
				post.get(5, TimeUnit.SECONDS);
				fail("answered");
			} catch (ExecutionException e) {
				assertTrue(e.getCause() instanceof SocketTimeoutException);
			}
		}
	}

	@Test
	public void httpAddressIsLoadedAsPicture() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
		HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pictures.createContext("/qr.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			OutputStream out = exchange.getResponseBody();
			out.write(png);
			out.close();
		});
		pictures.start();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneratDcodeActivity.class)
					.putExtra("url", "http://127.0.0.1:" + pictures.getAddress().getPort() + "/qr.png");
			ImageView img = (ImageView) start(GeneratDcodeActivity.class, intent).findViewById(R.id.dcode_code_img);
			waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
			// The expected 48 is the served file's own width, not the 600 of a generated code.
			assertEquals(48, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		} finally {
			pictures.stop(0);
		}
	}
}
