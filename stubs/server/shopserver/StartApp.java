/*
 * The host's part of starting the app (Robolectric stands in for an Android device): starts the
 * backend stand-in, launches SplashActivity, lets its 3 s pass and prints the screen it opened.
 * Run by the README's start command.
 */
package shopserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zentalin.android.citylifeshopuse.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
	}
}
