/*
 * Robolectric tests of the app start against StandInServer. The application is created lazily, on
 * its first use, so a test can set system properties before the application starts. runSplash
 * drives SplashActivity and returns the intent it started, and that intent is how both the guide
 * route and the main-screen route are checked.
 */
package cn.com.lanlenor.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.host.StandInServer;
import cn.com.lanlenor.nfc.ui.activity.GuideActivity;
import cn.com.lanlenor.nfc.ui.activity.MainActivity;
import cn.com.lanlenor.nfc.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The app start: splash sends the init request, then opens the guide once and the main screen after. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

	@Test
	public void firstRunOpensGuideLaterRunsOpenMainAndInitAnswerIsKept() throws Exception {
		StandInServer.start();

		assertEquals(GuideActivity.class.getName(), runSplash().getComponent().getClassName());
		// The init answer arrives from a background thread, so the test polls for up to 10 s of
		// wall time, idling the main looper each round so callbacks can run.
		long deadline = System.currentTimeMillis() + 10000;
		while (ContentManager.getMemoryAppInitResponse() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(ContentManager.getMemoryAppInitResponse());
		assertEquals("YYCSH", ContentManager.getMemoryAppInitResponse().getFunCode());

		// Same test, second start: the guide was already shown once, so splash now opens
		// MainActivity.
		assertEquals(MainActivity.class.getName(), runSplash().getComponent().getClassName());
	}

	@Test
	public void failedPositionFixAtTheStartIsNotKeptAsMyPosition() {
		System.setProperty("nfc.location.error", "167"); // the location server is unreachable
		try {
			// First use of the application, after the property is set, so its start-up sees the
			// failing location.
			RuntimeEnvironment.getApplication();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ContentManager.getMemoryGspLocation());
		} finally {
			System.clearProperty("nfc.location.error");
		}
	}

	private static Intent runSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the looper clock by 3 s so the splash screen's delayed navigation fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(splash).getNextStartedActivity();
	}
}
