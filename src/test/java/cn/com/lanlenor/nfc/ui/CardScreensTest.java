package cn.com.lanlenor.nfc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.data.RemoteData;
import cn.com.lanlenor.nfc.host.CardLoadHandlers;
import cn.com.lanlenor.nfc.host.StandInCard;
import cn.com.lanlenor.nfc.host.StandInServer;
import cn.com.lanlenor.nfc.host.StandInWatchService;
import cn.com.lanlenor.nfc.model.TransportCard;
import cn.com.lanlenor.nfc.ui.activity.AccountManagerActivity;
import cn.com.lanlenor.nfc.ui.activity.LoginActivity;
import cn.com.lanlenor.nfc.ui.activity.NfcReLoadActivity;
import cn.com.lanlenor.nfc.ui.activity.NfcReadCardActivity;
import cn.com.lanlenor.nfc.ui.activity.NfcRechargeActivity;
import cn.com.lanlenor.nfc.ui.activity.QuickRechargeSettingActivity;
import cn.com.lanlenor.nfc.ui.activity.ReloadResultActivity;
import cn.com.lanlenor.nfc.ui.widget.WheelProgressDialog;
import cn.com.lanlenor.nfc.utils.TransportUtils;
import cn.com.lanlenor.nfc.ui.adapter.CardTradeInfoAdapter;
import cn.com.lanlenor.nfc.wxapi.WXPayEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The card screens: read, recharge, refund, flash recharge, supplementary recharge, the watch. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

	private static final String CARD = "1000755012345678";

	private Application app;
	private StandInServer server;
	private StandInCard card;
	private NfcAdapter nfc;
	/**
	 * Every controller built by build, so tearDown can destroy the screens a test left open.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = StandInServer.start();
		RemoteData.init();
		card = StandInCard.reset();
		// Robolectric has no NFC adapter unless the feature is declared; the adapter is then
		// enabled, which nfcOffAsksToSwitchItOn undoes.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		nfc = NfcAdapter.getDefaultAdapter(app);
		shadowOf(nfc).setEnabled(true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Cleared in tearDown, so only these tests see it set.
		System.setProperty("nfc.wechat.installed", "true");
		// Clears any payment request a previous test left in the ContentManager singleton.
		ContentManager.getInstance().setPayReq(null);
		// Sticky broadcast at 80 of 100, so a screen that registers for battery state reads 80
		// percent at once.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		// Frames (the popup's endless animation) run only as the test lets time pass.
		ShadowChoreographer.setPaused(true);
	}

	/** Screens left open would go on hearing the EventBus in the next test. */
	@After
	public void tearDown() {
		System.clearProperty("nfc.wechat.installed");
		for (ActivityController<?> screen : screens) {
			try {
				// close has already destroyed some of these; destroying one again throws, and that
				// is caught here.
				screen.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
	}

	@Test
	public void readShowsNumberBalanceLimitDepositAndTrips() {
		// Balance 2000 minus the 200 trip leaves 1800, shown as 18.00; the limit 12000 and deposit
		// 3000 show as 120.00 and 30.00.
		card.setDailyLimit(12000).setDeposit(3000).spend(200, "300010000001", "20240105", "081500");
		NfcReadCardActivity read = present(NfcReadCardActivity.class).get();
		waitFor(() -> !text(read, R.id.read_card_no).isEmpty());
		assertEquals(CARD, text(read, R.id.read_card_no));
		assertEquals("18.00", text(read, R.id.read_balance));
		assertEquals("120.00", text(read, R.id.read_limit));
		assertEquals("5折", text(read, R.id.read_discount));
		assertEquals("30.00", text(read, R.id.read_deposit));
		ListView trips = read.findViewById(R.id.read_trade_list);
		assertEquals(1, trips.getAdapter().getCount());
		View trip = trips.getAdapter().getView(0, null, trips);
		assertEquals("2024-01-05  08:15", text(trip, R.id.query_date_text));
		// The trip's terminal is shown by its line name, and the 200 spend shows as -2.00.
		assertEquals("1号线", text(trip, R.id.query_merchant_text));
		assertEquals("-2.00", text(trip, R.id.query_amount_text));
	}

	@Test
	public void lockedAndExpiredCardsShowTheirMessage() {
		card.setLocked(true);
		ActivityController<NfcReadCardActivity> read = present(NfcReadCardActivity.class);
		waitFor(() -> "卡片已锁定".equals(ShadowToast.getTextOfLatestToast()));
		// The same screen reads again: newIntent hands it a fresh tag after the card is unlocked
		// and expired.
		card.setLocked(false).expire();
		read.newIntent(tagIntent());
		waitFor(() -> "卡片已过期".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void nfcOffAsksToSwitchItOn() {
		shadowOf(nfc).setEnabled(false);
		// No tag intent; the NFC check happens when the screen starts.
		build(NfcReadCardActivity.class, null);
		assertEquals("您必须打开NFC功能才能读卡或充值。", dialogMessage());
	}

	@Test
	public void accountPaymentRaisesTheBalanceAfterAWrongPasswordIsRefused() {
		logIn();
		openAccount();
		// The account is funded with 10000 after it is opened; the card stays at 2000 until a load
		// succeeds.
		CardLoadHandlers.get().fundAccount(ContentManager.getFileUserInfo().getCustomerId(), 10000);
		NfcRechargeActivity recharge = rechargeFromReadScreen();
		type(recharge, R.id.money, "15");
		click(recharge, R.id.recharge_next);
		// 15 is refused on the screen because amounts must be multiples of 10; the error sits on
		// the amount field.
		assertEquals("您输入的金额不是10的整数倍",
				((TextView) recharge.findViewById(R.id.money)).getError().toString());
		// Wrong password 000000: the card stays at 2000 and the order is not marked paid.
		payByAccount(recharge, "50", "000000");
		waitFor(() -> recharge.findViewById(R.id.result_message) != null);
		assertEquals(2000, card.getBalance());
		assertFalse(CardLoadHandlers.get().lastOrder().isPaid());
		// The failed screen is destroyed so it does not react to the second recharge.
		close(recharge);

		NfcRechargeActivity again = rechargeFromReadScreen();
		// Right password: card 2000 + 5000 = 7000, shown as 70.00; account 10000 - 5000 = 5000.
		payByAccount(again, "50", PAY_PASSWORD);
		waitFor(() -> again.findViewById(R.id.result_message) != null);
		assertEquals("充值成功", text(again, R.id.result_message));
		assertEquals("70.00", text(again, R.id.result_balance));
		assertEquals(7000, card.getBalance());
		assertEquals(5000, CardLoadHandlers.get().accountBalance(ContentManager.getFileUserInfo().getCustomerId()));
	}

	@Test
	public void weChatPaymentComesBackAndTheCardIsLoaded() {
		logIn();
		NfcRechargeActivity recharge = rechargeFromReadScreen();
		choosePayment(recharge, "30", R.id.pay_wx);
		// pay_state appearing means the order exists and the app is waiting for the payment;
		// markPaid at the handler then plays the payment itself.
		waitFor(() -> recharge.findViewById(R.id.pay_state) != null);
		CardLoadHandlers.get().markPaid(CardLoadHandlers.get().lastOrder().orderId);
		weChatReturns();
		waitFor(() -> recharge.findViewById(R.id.result_message) != null);
		assertEquals("充值成功", text(recharge, R.id.result_message));
		// 2000 + 3000 = 5000.
		assertEquals(5000, card.getBalance());
	}

	@Test
	public void wifiOnlyPhoneLogsInAndOrdersOverWifi() {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// No mobile network and a connected WiFi network, so login and ordering must work over
		// WiFi alone.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		logIn();
		NfcRechargeActivity recharge = rechargeFromReadScreen();
		choosePayment(recharge, "30", R.id.pay_wx);
		waitFor(() -> recharge.findViewById(R.id.pay_state) != null);
		// 30 yuan reaches the handler as 3000 fen.
		assertEquals(3000, CardLoadHandlers.get().lastOrder().amt);
	}

	/** Inputs no screen gives (amounts are typed in tens of yuan; nothing reads the status high byte yet). */
	@Test
	public void centsOfAnAmountAndTheStatusHighByteAreKept() {
		// 2.10 yuan is 210 fen.
		assertEquals("210", TransportUtils.yuanToFen("2.10"));
		// The status high byte is the byte before the last of a response: 0x6A out of 01 6A 82.
		assertEquals(0x6A, TransportUtils.getStatusHighByte(new byte[] { 0x01, 0x6A, (byte) 0x82 }));
	}

	@Test
	public void scratchCardPaysOnceAndIsThenRefused() {
		logIn();
		// A scratch card worth 5000, with the number and password that payByScratchCard types.
		CardLoadHandlers.get().issueScratchCard("8800000001", "246810", 5000);
		NfcRechargeActivity recharge = rechargeFromReadScreen();
		payByScratchCard(recharge, "50");
		waitFor(() -> recharge.findViewById(R.id.result_message) != null);
		assertEquals("充值成功", text(recharge, R.id.result_message));
		// 2000 + 5000 = 7000.
		assertEquals(7000, card.getBalance());
		close(recharge);

		NfcRechargeActivity again = rechargeFromReadScreen();
		payByScratchCard(again, "30");
		waitFor(() -> again.findViewById(R.id.result_message) != null);
		// The second use of the same scratch card is refused, and the balance stays at 7000.
		assertEquals("刮刮卡已使用", text(again, R.id.result_message));
		assertEquals(7000, card.getBalance());
	}

	@Test
	public void weChatOrderStaysUnpaidAndItsRefundIsAnswered() {
		logIn();
		NfcRechargeActivity recharge = rechargeFromReadScreen();
		choosePayment(recharge, "30", R.id.pay_wx);
		waitFor(() -> recharge.findViewById(R.id.pay_state) != null);
		CardLoadHandlers.Order order = CardLoadHandlers.get().lastOrder();
		// 3000 fen for 30 yuan, unpaid until markPaid below.
		assertEquals(3000, order.amt);
		assertFalse(order.isPaid());

		// Paid after all, but the card is gone when the load starts: the load is offered for refund.
		CardLoadHandlers.get().markPaid(order.orderId);
		card.takeAway();
		weChatReturns();
		waitFor(() -> "未读取到卡片，请贴卡于手机背面NFC感应区重试；也可点击退款。".equals(dialogMessage()));
		// The dialog's cancel button is the refund choice that its message offers.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		waitFor(() -> recharge.findViewById(R.id.result_message) != null);
		assertEquals("已成功发起退款申请。", text(recharge, R.id.result_message));
		assertTrue(order.isRefunded());
	}

	@Test
	public void flashRechargeFollowsTheSavedSettings() {
		logIn();
		QuickRechargeSettingActivity settings = build(QuickRechargeSettingActivity.class, null).get();
		// Turns flash recharge on, picks 20 for all cards, then saves with the title's right
		// button, which finishes the screen.
		click(settings, R.id.mQuickSwitch);
		click(settings, R.id.mMoney20);
		click(settings, R.id.all_card);
		click(settings, R.id.mTitleRight);
		assertTrue(settings.isFinishing());

		NfcReadCardActivity read = present(NfcReadCardActivity.class).get();
		waitFor(() -> !text(read, R.id.read_card_no).isEmpty());
		// A long press on the recharge button starts flash recharge with the saved settings,
		// skipping the amount form.
		assertTrue(read.findViewById(R.id.read_recharge).performLongClick());
		waitFor(() -> shadowOf(read).peekNextStartedActivity() != null);
		Bundle quick = shadowOf(read).getNextStartedActivity().getBundleExtra("quickRecharge");
		assertEquals("20", quick.getString("amt"));
		assertEquals("09", quick.getString("tradeType"));
		// The saved 20 yuan reaches the order as 2000 fen.
		assertEquals(2000, CardLoadHandlers.get().lastOrder().amt);
	}

	@Test
	public void supplementaryRechargeFinishesAnInterruptedPaidLoad() {
		logIn();
		NfcReLoadActivity none = present(NfcReLoadActivity.class).get();
		// Before any interrupted load, the reload screen finds no records.
		waitFor(() -> "没有相关记录".equals(ShadowToast.getTextOfLatestToast()));

		NfcRechargeActivity recharge = rechargeFromReadScreen();
		choosePayment(recharge, "50", R.id.pay_wx);
		waitFor(() -> recharge.findViewById(R.id.pay_state) != null);
		CardLoadHandlers.Order order = CardLoadHandlers.get().lastOrder();
		CardLoadHandlers.get().markPaid(order.orderId);
		card.takeAwayAfter(10); // gone after INITIALIZE FOR LOAD, before CREDIT FOR LOAD
		weChatReturns();
		waitFor(() -> !card.isPresent() && dialogMessage() != null);
		// Paid but not credited: the order stays unfinished, which is what the reload screen
		// lists.
		assertFalse(order.isFinished());

		card.putBack();
		NfcReLoadActivity reload = present(NfcReLoadActivity.class).get();
		ListView list = reload.findViewById(R.id.mTradeInfo);
		// Exactly one interrupted order is listed.
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor(() -> shadowOf(reload).peekNextStartedActivity() != null);
		ReloadResultActivity result = build(ReloadResultActivity.class, shadowOf(reload).getNextStartedActivity()).get();
		assertEquals("补充值成功", text(result, R.id.reload_result_text));
		assertEquals("50.00", text(result, R.id.reload_result_amount));
		// 50.00 loaded onto the starting 2000 gives 70.00.
		assertEquals("70.00", text(result, R.id.reload_result_balance));
		assertTrue(order.isFinished());
	}

	@Test
	public void watchCardIsReadAndRechargedThroughThePopup() {
		StandInWatchService.install(app);
		logIn();
		// Built without a tag intent; the card is reached only through the watch once its popup
		// button is tapped.
		NfcReadCardActivity read = build(NfcReadCardActivity.class, null).get();
		tapWatchButton();
		waitFor(() -> CARD.equals(text(read, R.id.read_card_no)));
		// The untouched card's 2000 shows as 20.00.
		assertEquals("20.00", text(read, R.id.read_balance));

		NfcRechargeActivity recharge = build(NfcRechargeActivity.class, null).get();
		tapWatchButton();
		waitFor(() -> CARD.equals(text(recharge, R.id.cardno)));
		choosePayment(recharge, "50", R.id.pay_wx);
		waitFor(() -> recharge.findViewById(R.id.pay_state) != null);
		CardLoadHandlers.get().markPaid(CardLoadHandlers.get().lastOrder().orderId);
		weChatReturns();
		waitFor(() -> recharge.findViewById(R.id.result_message) != null);
		assertEquals("充值成功", text(recharge, R.id.result_message));
		assertEquals(7000, card.getBalance());
	}

	@Test
	public void absentWatchIsReported() {
		// Asks for the watch by app name while no watch service is installed, so the connection
		// fails with this message.
		Intent intent = new Intent(app, NfcRechargeActivity.class).putExtra("appName", "Sharkey");
		build(NfcRechargeActivity.class, intent);
		waitFor(() -> "握奇穿戴连接失败，请检查Sharkey和穿戴设备的连接。".equals(dialogMessage()));
	}

	// ------------------------------------------------------------------ steps

	private static final String PAY_PASSWORD = "123456";
	private static final String MOBILE = "13800000009";

	private <T extends Activity> ActivityController<T> present(Class<T> screen) {
		// The screen starts with a tag already in its intent, so it reads at once.
		return build(screen, tagIntent().setClass(app, screen));
	}

	private <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller;
	}

	private static Intent tagIntent() {
		// A mock tag with id 01 02 03 04 that offers only ISO-DEP, with one empty extras bundle.
		Tag tag = Tag.createMockTag(new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.ISO_DEP },
				new Bundle[] { new Bundle() }, 0L);
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
	}

	/** Leaves the screen for good (a screen still alive would hear the next recharge's events). */
	private void close(Activity screen) {
		// The controller stays in screens, so tearDown destroys it a second time inside its try.
		for (ActivityController<?> controller : screens) {
			if (controller.get() == screen) {
				controller.pause().stop().destroy();
			}
		}
	}

	/** Reads the card and goes on with its recharge button (off WiFi: confirmed). */
	private NfcRechargeActivity rechargeFromReadScreen() {
		NfcReadCardActivity read = present(NfcReadCardActivity.class).get();
		waitFor(() -> !text(read, R.id.read_card_no).isEmpty());
		click(read, R.id.read_recharge);
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		if (shadowOf(read).peekNextStartedActivity() == null) {
			ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		}
		return build(NfcRechargeActivity.class, shadowOf(read).getNextStartedActivity()).get();
	}

	private static void choosePayment(NfcRechargeActivity recharge, String yuan, int method) {
		// Amount, next, payment method, next: the order of the recharge screen's steps.
		type(recharge, R.id.money, yuan);
		click(recharge, R.id.recharge_next);
		click(recharge, method);
		click(recharge, R.id.next);
	}

	private void payByAccount(NfcRechargeActivity recharge, String yuan, String password) {
		// The popup shown before, so the wait below skips it and takes only the new password
		// popup.
		PopupWindow before = latestPopup();
		choosePayment(recharge, yuan, R.id.pay_account);
		waitFor(() -> latestPopup() != before && latestPopup().getContentView().findViewById(R.id.etpwd) != null);
		((TextView) latestPopup().getContentView().findViewById(R.id.etpwd)).setText(password);
	}

	private static void payByScratchCard(NfcRechargeActivity recharge, String yuan) {
		choosePayment(recharge, yuan, R.id.pay_guagua);
		// The scratch card form exists only after that payment method is chosen.
		waitFor(() -> recharge.findViewById(R.id.pay_guagua_card) != null);
		type(recharge, R.id.pay_guagua_card, "8800000001");
		type(recharge, R.id.pay_guagua_password, "246810");
		click(recharge, R.id.pay_guagua_confirm);
	}

	/** WeChat, sent the payment, comes back: the app's return screen it opens runs. */
	private void weChatReturns() {
		// The return screen's start is recorded on the application, not on the recharge screen.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
		// Built through build, so tearDown destroys it like any other screen.
		build(WXPayEntryActivity.class, back);
	}

	private void tapWatchButton() {
		// 300 ms of looper time pass first, so the popup is shown before its button is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		latestPopup().getContentView().findViewById(R.id.pay_mode_owner).performClick();
	}

	private PopupWindow latestPopup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	private void logIn() {
		// A new user on the server each time; its phone MOBILE receives the SMS codes of
		// openAccount and of the phone bill test.
		server.state.addUser("cardowner", "secret1", MOBILE);
		LoginActivity login = build(LoginActivity.class, null).get();
		type(login, R.id.edit_name, "cardowner");
		type(login, R.id.edit_pwd, "secret1");
		click(login, R.id.btn_login);
		// The login screen finishes once the server has accepted the login.
		waitFor(login::isFinishing);
	}

	/** Opens the stored-value account (its payment password is PAY_PASSWORD) on the account screen. */
	private void openAccount() {
		AccountManagerActivity manager = build(AccountManagerActivity.class, null).get();
		// A 17-digit card number and the same password twice, as the account form asks.
		type(manager, R.id.mEtCardNo, "12345678901234567");
		type(manager, R.id.et_password, PAY_PASSWORD);
		type(manager, R.id.et_confirmpassword, PAY_PASSWORD);
		// The code from before the click, so the wait below notices a new one even if an earlier
		// step sent a code.
		String before = server.lastSmsCode(MOBILE);
		click(manager, R.id.btn_checkno);
		waitFor(() -> server.lastSmsCode(MOBILE) != null && !server.lastSmsCode(MOBILE).equals(before));
		long answered = System.currentTimeMillis() + 500; // the answer's smsSeq reaches the screen
		waitFor(() -> System.currentTimeMillis() > answered);
		type(manager, R.id.mEtCheckNo, server.lastSmsCode(MOBILE));
		click(manager, R.id.mCbAgree);
		click(manager, R.id.btn_create);
		// Done once the server holds a payment password for the logged-in customer.
		waitFor(() -> server.state.payPassword(ContentManager.getFileUserInfo().getCustomerId()) != null);
	}

	private static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		View v = view.findViewById(id);
		// A missing view reads as empty, so waitFor can poll for text before the views exist.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// 20 ms of looper time run after the click, so short posted delays fire; whether
		// performClick found a listener is not checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// null for no dialog, a dismissed one, or one without a message view, so waits on
		// dialogMessage keep polling.
		TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** Lets the main looper (and its clock) run the card's and the loaders' answers until the condition holds. */
	private static void waitFor(BooleanSupplier condition) {
		// 15 s of wall time; each round moves the looper clock by 10 ms and sleeps 10 ms so other
		// threads make progress.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void phoneBillPayConfirmFailingOnTheNetworkClosesTheProgressDialog() {
		logIn();
		// Phone bill balance 10000 for MOBILE, the number the SMS code goes to.
		CardLoadHandlers.get().fundPhoneBill(MOBILE, 10000);
		NfcRechargeActivity recharge = rechargeFromReadScreen();
		choosePayment(recharge, "50", R.id.pay_mobile);
		waitFor(() -> recharge.findViewById(R.id.pay_get_code) != null);
		String before = server.lastSmsCode(MOBILE);
		click(recharge, R.id.pay_get_code);
		waitFor(() -> server.lastSmsCode(MOBILE) != null && !server.lastSmsCode(MOBILE).equals(before));
		type(recharge, R.id.pay_verify_code, server.lastSmsCode(MOBILE));
		// Only the confirm request fails with 503.
		server.failNext(503);
		click(recharge, R.id.pay_confirm);
		waitFor(() -> dialogMessage() != null);
		// The failure dialog shows first; after it, no WheelProgressDialog may still be showing.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof WheelProgressDialog && d.isShowing()));
		// The order stays unpaid after the failed confirm.
		assertFalse(CardLoadHandlers.get().lastOrder().isPaid());
	}

	/** Trip rows of the read screen's list, each recycled for the next trip as the list does. */
	@Test
	public void tripRowsWithShortOrNoTerminalNumberShowTheirOwnPlace() {
		HashMap<String, String> lines = new HashMap<>();
		lines.put("30001", "1号线");
		List<TransportCard> trips = Arrays.asList(
				new TransportCard("20240105", "081500", "0", "1", "2", "200", "0", "300010000001", "1000"),
				new TransportCard("20240106", "091500", "0", "2", "2", "300", "0", "", "1000"),
				new TransportCard("20240107", "101500", "0", "3", "1", "5000", "0", "4001", "1000"));
		CardTradeInfoAdapter adapter = new CardTradeInfoAdapter(app, trips, lines);
		// Row 0, terminal 300010000001, takes 1号线 from the 30001 entry of lines.
		View row = adapter.getView(0, null, null);
		assertEquals("1号线", text(row, R.id.query_merchant_text));
		// getView reuses the row passed in; the empty terminal must clear the line name left by
		// row 0.
		assertEquals(row, adapter.getView(1, row, null));
		assertEquals("", text(row, R.id.query_merchant_text));
		assertEquals("2024-01-06  09:15", text(row, R.id.query_date_text));
		adapter.getView(2, row, null);
		// Terminal 4001 has no entry in lines and shows as 合作商户; 5000 shows as +50.00.
		assertEquals("合作商户", text(row, R.id.query_merchant_text));
		assertEquals("+50.00", text(row, R.id.query_amount_text));
	}

	// ------------------------------------------------------------------ the watch's channel

	private static final String WATCH_FAILED = "握奇穿戴连接失败，请检查Sharkey和穿戴设备的连接。";

	/** The watch gets no answer from an absent card: the read fails, and the next screen still reads through the watch. */
	@Test
	public void watchReadFailingOnAnAbsentCardLeavesTheWatchUsable() {
		StandInWatchService.install(app);
		// The card is gone before the read, so the watch gets no answer.
		card.takeAway();
		build(NfcReadCardActivity.class, null);
		tapWatchButton();
		waitFor(() -> WATCH_FAILED.equals(dialogMessage()));
		card.putBack();
		// A new screen reads through the same watch, showing that the failure left the watch
		// usable.
		readThroughTheWatchOnTheRechargeScreen();
	}

	/** The Bluetooth link drops during a read, so the channel cannot be closed either; once it is back, the watch reads. */
	@Test
	public void watchReadCutByTheLinkLeavesTheWatchUsable() {
		StandInWatchService watch = StandInWatchService.install(app);
		build(NfcReadCardActivity.class, null);
		tapWatchButton();
		// Waits until the card has seen a command, so the link drops in the middle of the read.
		waitFor(() -> !card.commandLog().isEmpty());
		watch.setConnected(false);
		waitFor(() -> WATCH_FAILED.equals(dialogMessage()));
		watch.setConnected(true);
		readThroughTheWatchOnTheRechargeScreen();
	}

	/** The watch is off when the screen binds its service; once it is back, a retry reads. */
	@Test
	public void watchOffAtTheStartCanBeRetried() {
		StandInWatchService watch = StandInWatchService.install(app);
		watch.setConnected(false);
		NfcReadCardActivity read = build(NfcReadCardActivity.class, null).get();
		tapWatchButton();
		waitFor(() -> WATCH_FAILED.equals(dialogMessage()));
		watch.setConnected(true);
		// The dialog's ok button retries the read.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> CARD.equals(text(read, R.id.read_card_no)));
	}

	/** The watch reports its channel held by another app, so it fails to open; a retry once it is free, after 20 s, reads. */
	@Test
	public void watchChannelFailingToOpenCanBeRetriedLater() {
		StandInWatchService watch = StandInWatchService.install(app);
		watch.setChannelHeldElsewhere(true);
		NfcReadCardActivity read = build(NfcReadCardActivity.class, null).get();
		tapWatchButton();
		waitFor(() -> WATCH_FAILED.equals(dialogMessage()));
		watch.setChannelHeldElsewhere(false);
		// Looper time only, so the test does not wait 21 s of real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> CARD.equals(text(read, R.id.read_card_no)));
	}

	/** Each answer comes back over the link before the watch's transmit call has returned to the app. */
	@Test
	public void watchAnswersArrivingBeforeTransmitReturnsAreRead() {
		StandInWatchService.install(app).setTransmitReturnDelay(60);
		NfcReadCardActivity read = build(NfcReadCardActivity.class, null).get();
		tapWatchButton();
		waitFor(() -> CARD.equals(text(read, R.id.read_card_no)));
	}

	private void readThroughTheWatchOnTheRechargeScreen() {
		NfcRechargeActivity recharge = build(NfcRechargeActivity.class, null).get();
		tapWatchButton();
		waitFor(() -> CARD.equals(text(recharge, R.id.cardno)));
	}
}
