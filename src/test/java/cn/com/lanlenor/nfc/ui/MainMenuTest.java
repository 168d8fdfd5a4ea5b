/*
 * Tests drive MainActivity under Robolectric against a StandInServer that each test starts afresh,
 * covering logging in through the side menu, logging out, and the title bar's login and account
 * entries. The tests check what persists through ContentManager, and restart() rebuilds the
 * activity to show what survives a new screen. Server answers come back asynchronously, so every
 * wait goes through waitFor, which idles the main looper until a condition holds. click() idles
 * the looper once, which is enough only for work that needs no server round trip. started() takes
 * the intent the activity fired and builds that screen from it.
 */
package cn.com.lanlenor.nfc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.host.ServerState;
import cn.com.lanlenor.nfc.host.StandInServer;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.ui.activity.AccountManagerActivity;
import cn.com.lanlenor.nfc.ui.activity.LoginActivity;
import cn.com.lanlenor.nfc.ui.activity.MainActivity;
import cn.com.lanlenor.nfc.ui.activity.MyVoucherActivity;
import cn.com.lanlenor.nfc.ui.activity.RegisterActivity;
import cn.com.lanlenor.nfc.ui.activity.VoucherListActivity;

import com.google.gson.JsonObject;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** From the main screen: the side menu's login form and logout, and the title bar's login and account entry. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Tests seed users through server.state and call handlers directly through
	 * server.handler(funCode).
	 */
	private StandInServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		server = StandInServer.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void tearDown() {
		// Destroys whichever controller is current, because restart() replaces the one built in
		// setUp.
		controller.pause().stop().destroy();
	}

	@Test
	public void sideMenuLogsInRemembersNameAndLogsOut() {
		server.state.addUser("menuuser1", "secret1", "13300000011");
		// The name "menu" has four characters and is rejected without a server round trip, so the
		// dialog can be read right after the click with no waitFor.
		logIn("menu", "secret1");
		assertEquals("请输入6~20位的正确登录名称。", dialogMessage());
		// Dismissing the dialog makes dialogMessage() return null until a new one shows; otherwise
		// the next waitFor would pass at once on this old dialog.
		ShadowDialog.getLatestDialog().dismiss();
		logIn("menuuser1", "wrong99");
		waitFor(() -> dialogMessage() != null);
		assertEquals("登录名或密码错误", dialogMessage());
		assertNull(ContentManager.getFileUserInfo());

		// The remember box is ticked before the successful login, so the user is stored and still
		// logged in after restart().
		click(R.id.cb_remember);
		logIn("menuuser1", "secret1");
		waitFor(main::isLoggedIn);
		assertEquals("menuuser1", ContentManager.getFileUserInfo().getLoginname());
		assertEquals("账户", text(main, R.id.main_account_button));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_login_dot).getVisibility());
		restart(); // the stored user stays logged in
		assertEquals("账户", text(main, R.id.main_account_button));
		click(R.id.main_account_button);
		assertTrue(main.accountPopup.isShowing());

		click(R.id.button_logged_in);
		waitFor(() -> ContentManager.getFileUserInfo() == null);
		assertFalse(main.isLoggedIn());
		assertEquals("登录", text(main, R.id.main_account_button));
		assertEquals(View.GONE, main.findViewById(R.id.main_login_dot).getVisibility());

		// Even after logout and a restart the name field is filled with menuuser1, so the
		// remembered name outlives the logout.
		restart();
		assertEquals("menuuser1", text(main, R.id.input_login_name));
		click(R.id.main_my_voucher);
		MyVoucherActivity mine = started(main, MyVoucherActivity.class);
		mine.findViewById(R.id.iv_title_right).performClick();
		started(mine, VoucherListActivity.class);
		assertEquals("请您登录客户端", dialogMessage());
	}

	@Test
	public void newUserOpensTheRegisterFormFromTheTitleBar() {
		click(R.id.main_account_button);
		LoginActivity login = started(main, LoginActivity.class);
		login.findViewById(R.id.btn_register).performClick();
		assertTrue(started(login, RegisterActivity.class).findViewById(R.id.btn_register_submit).isShown());
	}

	@Test
	public void accountEntryShowsTheUsersAccountAndAfterAnotherLogInTheOpeningPage() {
		ServerState.User user = server.state.addUser("menuuser2", "secret2", "13300000012");
		logIn("menuuser2", "secret2");
		waitFor(main::isLoggedIn);
		UserInfo info = ContentManager.getFileUserInfo();
		// The test opens an account for the user itself: the first handler call returns an smsSeq,
		// and the second passes it with the code the server last sent to that mobile.
		String seq = call("2701", "calling", user.mobile, "logonId", user.loginName, "smsBusiType", "1")
				.get("smsSeq").getAsString();
		call("BDKPKH", "customerId", info.getCustomerId(), "sessionId", info.getSessionId(), "cardNo",
				"1000755099999999", "password", "123456", "smsSeq", seq, "msgVerifyCode", server.lastSmsCode(user.mobile));

		queryAccount();
		assertFalse(main.accountPopup.isShowing());
		assertEquals(user.account.accountNo, ContentManager.getAccountList().get(0).getAccountNo());
		assertEquals(user.account.accountNo, text(started(main, AccountManagerActivity.class), R.id.tv_manage_account));

		click(R.id.button_logged_in);
		waitFor(() -> ContentManager.getFileUserInfo() == null);
		server.state.addUser("menuuser3", "secret3", "13300000013");
		click(R.id.main_account_button); // this time through the title bar's login screen
		LoginActivity login = started(main, LoginActivity.class);
		((TextView) login.findViewById(R.id.edit_name)).setText("menuuser3");
		((TextView) login.findViewById(R.id.edit_pwd)).setText("secret3");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(main::isLoggedIn);
		queryAccount();
		// menuuser3 has no account opened, so AccountManagerActivity shows a different title from
		// the account number that menuuser2 saw.
		assertEquals("开户", text(started(main, AccountManagerActivity.class), R.id.tv_title));
	}

	/** The title bar's 账户, then the account query in its popup. */
	private void queryAccount() {
		click(R.id.main_account_button);
		main.accountPopup.getContentView().findViewById(R.id.account_popup_account).performClick();
		// peekNextStartedActivity leaves the intent in place so a later started() call can still
		// take it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
	}

	private void restart() {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/** Starts the screen the activity opened last, which must be of the given class. */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so each call gets the next screen that was
		// started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the fired intent passes its extras on to the new screen.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void logIn(String name, String password) {
		((TextView) main.findViewById(R.id.input_login_name)).setText(name);
		((TextView) main.findViewById(R.id.edit_passguard)).setText(password);
		click(R.id.button_login);
	}

	/** The test's own call to the server (opens the account). */
	private JsonObject call(String funCode, String... keysAndValues) {
		// keysAndValues are key/value pairs and must have an even count, since an odd count would
		// read past the end of the array. For example, call("X", "a", "1") sends
		// {"funCode":"X","a":"1"}.
		JsonObject r = new JsonObject();
		r.addProperty("funCode", funCode);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			r.addProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		// Runs the handler on this thread, so the answer is returned before the app could see it.
		return server.handler(funCode).apply(r);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing counts, so a dismissed one reads as null.
		TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** Runs the loaders' answers on the main looper until the condition holds. */
	private static void waitFor(BooleanSupplier condition) {
		// The 20-second deadline turns a condition that never holds into a "timed out" failure.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			// Pauses about 10 ms between polls so the server threads get time to answer.
			LockSupport.parkNanos(10_000_000L);
		}
	}
}
