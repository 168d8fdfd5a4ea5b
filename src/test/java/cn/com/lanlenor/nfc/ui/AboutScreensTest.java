/*
 * Drives the about page of MainActivity, and the screens it opens, with Robolectric. The update
 * check reads the latest version from the nfc.update.latest system property at each click, so one
 * test can get both answers; tearDown clears the property. click asserts that the view has a click
 * listener and then runs pending main-looper work. waitFor polls a condition for up to 10 s while
 * idling the looper, for answers that come from background threads.
 */
package cn.com.lanlenor.nfc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.data.RemoteData;
import cn.com.lanlenor.nfc.host.StandInServer;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.ui.activity.AccountManagerActivity;
import cn.com.lanlenor.nfc.ui.activity.AdviceFeedbackActivity;
import cn.com.lanlenor.nfc.ui.activity.MainActivity;
import cn.com.lanlenor.nfc.ui.activity.WebActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The about page of the main screen: version and update check, feedback, the web pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

	@After
	public void tearDown() {
		System.clearProperty("nfc.update.latest");
	}

	@Test
	public void aboutPageShowsVersionAndAnswersUpdateChecksBothWays() {
		System.setProperty("nfc.update.latest", "1.2.0");
		MainActivity main = openAbout();
		// The installed version is 1.0.0, so with 1.2.0 as latest the label shows a new version
		// and the dialog names 1.2.0.
		assertEquals("版本号:1.0.0", text(main, R.id.about_tv_app_id));
		assertEquals("有新版", text(main, R.id.mVersion));
		click(main, R.id.mVersion);
		assertEquals("最新版本：1.2.0", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(android.R.id.message)).getText().toString());

		// Latest now equals installed, so the same button gives a toast instead of a dialog.
		System.setProperty("nfc.update.latest", "1.0.0");
		click(main, R.id.mVersion);
		assertEquals("你使用的已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsStoredByTheServer() {
		StandInServer server = StandInServer.start();
		RemoteData.init();
		MainActivity main = openAbout();
		click(main, R.id.ll_feedback);
		// The feedback screen is built from the intent the about page started, because Robolectric
		// does not launch it.
		AdviceFeedbackActivity feedback = Robolectric.buildActivity(AdviceFeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		type(feedback, R.id.et_name_feedback, "张三");
		type(feedback, R.id.et_phonenum_feedback, "1380000");
		type(feedback, R.id.et_title, "读卡很快");
		type(feedback, R.id.et_content_feedback, "贴卡一秒就读出余额。");
		click(feedback, R.id.btn_feedback_ok);
		// A 7-digit phone number is refused on the screen, before anything reaches the server.
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());

		// Counted before sending, so the assertions below see exactly one new stored entry.
		int before = server.state.feedback.size();
		type(feedback, R.id.et_phonenum_feedback, "13800000021");
		click(feedback, R.id.btn_feedback_ok);
		// The screen finishing is the sign that the server answered.
		waitFor(feedback::isFinishing);
		assertEquals("意见反馈成功,感谢您的反馈!", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, server.state.feedback.size());
		assertEquals("读卡很快", server.state.feedback.get(before).title);
	}

	@Test
	public void supportedPhonesAndAgreementOpenInTheWebScreen() {
		MainActivity main = openAbout();
		click(main, R.id.ll_support_mobile);
		WebActivity phones = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("支持机型", text(phones, R.id.activity_web_title));
		assertEquals("https://127.0.0.1:" + StandInServer.start().port() + "/clientwap/app/jxbmd/jxbmd.jsp",
				shadowOf(phones.<WebView>findViewById(R.id.web_webView)).getLastLoadedUrl());

		UserInfo user = new UserInfo(); // the account screen is for a logged-in user
		user.setLoginname("reader01");
		ContentManager.setUserInfo(user);
		AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		click(account, R.id.tv_web);
		Intent agreement = shadowOf(account).getNextStartedActivity();
		WebActivity page = Robolectric.buildActivity(WebActivity.class, agreement).setup().get();
		assertEquals("一卡通协议", text(page, R.id.activity_web_title));
		// The agreement page comes from the app's assets, not from the server.
		assertEquals("file:///android_asset/html/index.html",
				shadowOf(page.<WebView>findViewById(R.id.web_webView)).getLastLoadedUrl());
	}

	/** The main screen with its about page chosen in the side menu. */
	private static MainActivity openAbout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// radio_page4 selects the about page.
		click(main, R.id.radio_page4);
		return main;
	}

	private static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		// performClick returns false when no listener is set, so a missing handler fails here
		// rather than at a later assertion.
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The real sleep lets background threads progress between looper idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
