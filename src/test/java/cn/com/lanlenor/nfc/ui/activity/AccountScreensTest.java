/*
 * Exercises the account screens under Robolectric against the server from StandInServer.start():
 * registration, login, password reset, account opening, bound cards and card history. The helpers
 * build on each other. register fills the register screen with an SMS code read back from the
 * server through smsCode, logIn checks the stored user, and openAccount uses both. Each server
 * round trip is awaited through waitFor, which idles the main looper until a condition holds;
 * dialogs are read and closed through dialogMessage and dismissDialog. setUp does not log in, so
 * each test creates its own user.
 */
package cn.com.lanlenor.nfc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.data.RemoteData;
import cn.com.lanlenor.nfc.host.ServerState;
import cn.com.lanlenor.nfc.host.StandInServer;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, lost password, account opening and bound cards through their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * Started anew in setUp; tests read its users, accounts and SMS codes and can swap its
	 * handlers.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		RemoteData.init();
	}

	/**
	 * Three tries on one screen. A five-character name is refused by the screen itself, since the
	 * dialog is read right after the click with no wait. A wrong password brings the server's
	 * message and stores no user. With the remember box ticked, the next login screen is prefilled
	 * with the name.
	 */
	@Test
	public void loginChecksNameShowsServerMessageAndRemembersName() {
		register("lucky0001", "13800000001", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_name, "lucky");
		type(login, R.id.edit_pwd, "secret1");
		click(login, R.id.btn_login);
		assertEquals("请输入6~20位的正确登录名称。", dismissDialog());

		type(login, R.id.edit_name, "lucky0001");
		type(login, R.id.edit_pwd, "wrong99");
		click(login, R.id.btn_login);
		waitFor(() -> dialogMessage() != null);
		assertEquals("登录名或密码错误", dismissDialog());
		assertNull(ContentManager.getFileUserInfo());

		click(login, R.id.check_remeber);
		type(login, R.id.edit_pwd, "secret1");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals("lucky0001", ContentManager.getFileUserInfo().getLoginname());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("lucky0001", text(again, R.id.edit_name));
	}

	/**
	 * The mismatched confirmation is refused as soon as the click's idle ends, with no wait for
	 * the server and no SMS code filled in.
	 */
	@Test
	public void registeredUserLogsIn() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.edit_register_name, "newuser01");
		type(register, R.id.edit_register_phone, "13900000002");
		type(register, R.id.edit_register_pwd, "passw0rd");
		type(register, R.id.edit_register_confirm, "passw0rd!");
		click(register, R.id.btn_register_submit);
		assertEquals("您两次输入的密码不匹配，请重新输入。", dismissDialog());

		register("newuser01", "13900000002", "passw0rd");
		logIn("newuser01", "passw0rd");
		assertEquals("13900000002", ContentManager.getFileUserInfo().getMobileNum());
	}

	/**
	 * A wrong code brings the server's message; the same screen then shows the right code still
	 * resets the password.
	 */
	@Test
	public void lostPasswordIsResetWithTheSmsCode() {
		register("forgetful1", "13700000003", "oldpass1");
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.edit_find_pwd_name, "forgetful1");
		type(find, R.id.edit_find_pwd_phone, "13700000003");
		type(find, R.id.edit_find_pwd, "newpass2");
		type(find, R.id.edit_find_pwd_confirm, "newpass2");
		String code = smsCode(find, R.id.btn_find_pwd_code, "13700000003");
		// Always differs from the real code: "000000", unless the real code is "000000", in which
		// case "111111".
		type(find, R.id.edit_find_pwd_code, code.equals("000000") ? "111111" : "000000");
		click(find, R.id.btn_find_pwd);
		waitFor(() -> dialogMessage() != null);
		assertEquals("短信验证码错误", dismissDialog());

		// The wrong code used up nothing: the same code still resets the password.
		type(find, R.id.edit_find_pwd_code, code);
		click(find, R.id.btn_find_pwd);
		waitFor(find::isFinishing);
		assertEquals("密码修改成功。", ShadowToast.getTextOfLatestToast());
		// The screen's timer is cancelled before the next login screen so it does not keep running
		// through the waits that follow.
		find.timer.cancel();
		logIn("forgetful1", "newpass2");
	}

	/**
	 * Waits until the server holds an account and the info view shows its number; findViewById is
	 * null until that view exists.
	 */
	@Test
	public void openingAnAccountShowsTheServersAccount() {
		AccountManagerActivity manager = openAccount("opener001", "13600000004").get();
		ServerState.User user = server.state.userByLogin("opener001");
		waitFor(() -> user.account != null && manager.findViewById(R.id.tv_info_account) != null
				&& user.account.accountNo.equals(text(manager, R.id.tv_info_account)));
		assertEquals("1234567890123456", user.account.cardNo);
	}

	@Test
	public void accountInfoPageCanBeLeftBeforeItsQueryAnswers() {
		// After the screen is destroyed, one more second of looper idling lets a late query answer
		// reach it; the test fails if handling that answer throws.
		ActivityController<AccountManagerActivity> controller = openAccount("opener002", "13600000006");
		waitFor(() -> controller.get().findViewById(R.id.tv_info_account) != null);
		controller.pause().stop().destroy();
		long answered = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > answered);
		assertEquals("1234567890123456", server.state.userByLogin("opener002").account.cardNo);
	}

	/** The login lapses as the account opens, so the account page's query is refused: the server's message shows. */
	@Test
	public void refusedAccountQueryShowsTheServersMessage() {
		// Keeps the original handler so the wrapper can call it and the finally block can put it
		// back even when an assertion fails.
		Function<JsonObject, JsonObject> open = server.handler("BDKPKH");
		server.register("BDKPKH", r -> {
			JsonObject answer = open.apply(r);
			// Clearing sessions after the answer lets the account opening succeed, while the
			// account page's next query finds no login.
			server.state.sessions.clear();
			return answer;
		});
		try {
			openAccount("opener004", "13600000008");
			waitFor(() -> dialogMessage() != null);
			assertEquals("登录已失效，请重新登录", dismissDialog());
		} finally {
			server.register("BDKPKH", open);
		}
	}

	/** A new user opens an account on the account screen (refused first without the agreement). */
	private ActivityController<AccountManagerActivity> openAccount(String name, String phone) {
		register(name, phone, "secret1");
		logIn(name, "secret1");
		ActivityController<AccountManagerActivity> controller = Robolectric.buildActivity(AccountManagerActivity.class).setup();
		AccountManagerActivity manager = controller.get();
		type(manager, R.id.mEtCardNo, "12345678901234567");
		type(manager, R.id.et_password, "123456");
		type(manager, R.id.et_confirmpassword, "123456");
		type(manager, R.id.mEtCheckNo, smsCode(manager, R.id.btn_checkno, phone));
		click(manager, R.id.btn_create);
		// Without mCbAgree ticked, the screen refuses at once with a dialog. After ticking it, the
		// second create goes to the server, and the controller is returned without waiting for the
		// answer.
		assertEquals("请认真阅读示例卡协议", dismissDialog());

		click(manager, R.id.mCbAgree);
		click(manager, R.id.btn_create);
		return controller;
	}

	/**
	 * Starts with no cards (iv_nocard visible), and a 9-digit number is refused. Two cards are
	 * then bound, a row's info area starts the history screen with a cardNo extra, and an item
	 * click plus confirm unbinds one card on the server.
	 */
	@Test
	public void cardsAreBoundListedQueriedAndUnbound() {
		register("cardholder", "13500000005", "secret1");
		logIn("cardholder", "secret1");
		CardManagerActivity cards = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
		ListView list = cards.findViewById(R.id.lv_mycard);
		waitFor(() -> cards.findViewById(R.id.iv_nocard).getVisibility() == View.VISIBLE);

		AddCardActivity add = addCard(cards, list, "123456789");
		assertEquals("您输入的卡号不正确，请重试。", dismissDialog());
		bind(cards, add, "1000000000000001");
		bind(cards, addCard(cards, list, "10000000000000029"), "10000000000000029");
		waitFor(() -> list.getAdapter().getCount() == 3); // two cards and the footer

		View row = list.getAdapter().getView(1, null, list);
		assertEquals("1000 0000 0000 0002 9", ((TextView) row.findViewById(R.id.manager_text)).getText().toString());
		row.findViewById(R.id.manager_info_area).performClick();
		assertEquals("1000000000000002", shadowOf(cards).getNextStartedActivity().getStringExtra("cardNo"));

		// The item click opens a confirm dialog. Its ok removes the card, leaving one card row and
		// the footer, and one card on the server.
		list.performItemClick(row, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(1, server.state.userByLogin("cardholder").cards.size());
	}

	@Test
	public void historyTabsEachShowTheirOwnRows() throws InterruptedException {
		// Gives the server one spend record for the card. Its 1800 shows as "18.00", i.e. divided
		// by 100 with two decimals, and its compact timestamp shows as date and time on two lines.
		server.clearSpend("1000000000000002", 200, 1800, "地铁", "20240102083000");
		Intent history = new Intent().putExtra("cardNo", "1000000000000002");
		QueryRechargeBaseActivity query = Robolectric.buildActivity(QueryRechargeBaseActivity.class, history).setup().get();
		ListView records = query.findViewById(R.id.lv_query_records);
		View empty = query.findViewById(R.id.tv_query_empty);
		Thread.sleep(500); // the recharge records (none) are answered before the screen shows them
		click(query, R.id.rb_query_consume);
		assertEquals(View.GONE, empty.getVisibility()); // no recharge answer fills 消费记录
		waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
		View spend = records.getAdapter().getView(0, null, records);
		assertEquals("2024-01-02\n08:30:00", ((TextView) spend.findViewById(R.id.trans_time)).getText().toString());
		assertEquals("18.00", ((TextView) spend.findViewById(R.id.trans_balance)).getText().toString());

		click(query, R.id.rb_query_charge);
		// Back on the charge tab the adapter is emptied and the empty view shows again.
		waitFor(() -> records.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	private AddCardActivity addCard(CardManagerActivity cards, ListView list, String cardNo) {
		// The footer, the list's last row, opens AddCardActivity for result 1.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Read from the for-result queue because the footer starts AddCardActivity for a result.
		Intent intent = shadowOf(cards).getNextStartedActivityForResult().intent;
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
		type(add, R.id.et_add_card_no, cardNo);
		click(add, R.id.btn_add_card);
		return add;
	}

	private void bind(CardManagerActivity cards, AddCardActivity add, String cardNo) {
		// Typing and clicking again lets a screen that refused a number be used for the right one.
		type(add, R.id.et_add_card_no, cardNo);
		click(add, R.id.btn_add_card);
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The result is handed to the cards screen by hand, since the two screens are built
		// separately; callers then wait on the cards list's count.
		shadowOf(cards).receiveResult(new Intent(cards, AddCardActivity.class), Activity.RESULT_OK, null);
	}

	/** Registers the user through the register screen, with the SMS code the phone receives. */
	private void register(String name, String phone, String password) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.edit_register_name, name);
		type(register, R.id.edit_register_phone, phone);
		type(register, R.id.edit_register_pwd, password);
		type(register, R.id.edit_register_confirm, password);
		type(register, R.id.edit_register_code, smsCode(register, R.id.btn_register_code, phone));
		click(register, R.id.btn_register_submit);
		waitFor(register::isFinishing);
	}

	/** Taps the screen's code button and returns the code the phone then receives. */
	private String smsCode(Activity activity, int button, String phone) {
		// The previous code is kept so the wait below ends only on a new code, even when the phone
		// already had one.
		String before = server.lastSmsCode(phone);
		click(activity, button);
		waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
		long answered = System.currentTimeMillis() + 500; // the answer's smsSeq reaches the screen
		waitFor(() -> System.currentTimeMillis() > answered);
		return server.lastSmsCode(phone);
	}

	private void logIn(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_name, name);
		type(login, R.id.edit_pwd, password);
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals(name, ContentManager.getFileUserInfo().getLoginname());
	}

	private static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dismissDialog() {
		// Read before dismissing; if no dialog was ever shown, getLatestDialog() is null and
		// dismiss throws.
		String message = dialogMessage();
		ShadowDialog.getLatestDialog().dismiss();
		return message;
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null unless the latest dialog is showing and has an R.id.message view.
		TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** Lets the main looper run the loaders' answers until the condition holds. */
	private static void waitFor(BooleanSupplier condition) {
		// Twenty seconds here. The condition is tested before the deadline, so one that is met on
		// the last poll still passes.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The opening screen is left (back) while the code's countdown runs and before the answer comes. */
	@Test
	public void accountOpeningCanBeLeftBeforeItsAnswer() {
		ActivityController<AccountManagerActivity> controller = openAccount("opener003", "13600000007");
		// Destroyed while the create request is out. The server still records the account, and the
		// late answer must reach the destroyed screen without failing the test.
		controller.pause().stop().destroy();
		ServerState.User user = server.state.userByLogin("opener003");
		waitFor(() -> user.account != null);
		long ticked = System.currentTimeMillis() + 1500; // the answer and a countdown tick reach the main thread
		waitFor(() -> System.currentTimeMillis() > ticked);
		assertEquals("1234567890123456", user.account.cardNo);
	}
}
