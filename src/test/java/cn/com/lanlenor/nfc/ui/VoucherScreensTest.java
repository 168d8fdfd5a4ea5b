/*
 * Drives the voucher screens end to end under Robolectric against the server from
 * StandInServer.start(), which each test also reads and changes through server.state and markPaid.
 * setUp registers a user there and logs in through LoginActivity, so every test starts logged in.
 * Each screen is built from the intent the screen before it started. Every step that waits on a
 * server answer goes through waitFor, which idles the main looper until the expected text, dialog
 * or server state appears. The helpers below read views, dialogs and list pages the same way for
 * all tests.
 */
package cn.com.lanlenor.nfc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.data.RemoteData;
import cn.com.lanlenor.nfc.host.StandInCard;
import cn.com.lanlenor.nfc.host.StandInServer;
import cn.com.lanlenor.nfc.model.CardRechargeResponse;
import cn.com.lanlenor.nfc.model.OrderInfo;
import cn.com.lanlenor.nfc.model.VoucherRechargeRequest;
import cn.com.lanlenor.nfc.ui.activity.BuyVoucherActivity;
import cn.com.lanlenor.nfc.ui.activity.FindNetPointActivity;
import cn.com.lanlenor.nfc.ui.activity.LoginActivity;
import cn.com.lanlenor.nfc.ui.activity.MyVoucherActivity;
import cn.com.lanlenor.nfc.ui.activity.UseRuleActivity;
import cn.com.lanlenor.nfc.ui.activity.VoucherFinishActivity;
import cn.com.lanlenor.nfc.ui.activity.VoucherListActivity;
import cn.com.lanlenor.nfc.ui.activity.VoucherPayActivity;
import cn.com.lanlenor.nfc.ui.adapter.VoucherListAdapter;
import cn.com.lanlenor.nfc.ui.fragment.WebLayout;
import cn.com.lanlenor.nfc.ui.widget.PTRListView;
import cn.com.lanlenor.nfc.webjs.JsPaymentInterface;
import cn.com.lanlenor.nfc.wxapi.WXPayEntryActivity;

import com.umpay.db.DatabaseHelper;

import java.util.Comparator;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Quick-recharge vouchers through their screens: buy and pay, the list, card change, cancel, rules. */
@RunWith(RobolectricTestRunner.class)
public class VoucherScreensTest {

	/**
	 * Started anew in setUp; tests assert on its state to check what the screens sent.
	 */
	private StandInServer server;

	/**
	 * Waits for LoginActivity to finish, which it does only after a successful login, so each test
	 * begins with a stored user; the cancel test reads that user's mobile number.
	 */
	@Before
	public void setUp() {
		server = StandInServer.start();
		RemoteData.init();
		server.state.addUser("voucher01", "secret1", "13800000011");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_name, "voucher01");
		type(login, R.id.edit_pwd, "secret1");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
	}

	/**
	 * The card balance of 1234 shows as "¥12.34", so the amount is read as cents. The buy screen
	 * gets the card through a new intent. The pay screen is then left once without paying and
	 * opened again to pay. Finally the voucher is moved to another card from the unused list.
	 */
	@Test
	public void boughtVoucherIsPaidListedUnusedAndMovedToAnotherCard() {
		StandInCard card = StandInCard.reset().setBalance(1234);
		MyVoucherActivity mine = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
		click(mine, R.id.myvoucher_buy);
		ActivityController<BuyVoucherActivity> controller =
				Robolectric.buildActivity(BuyVoucherActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
		BuyVoucherActivity buy = controller.get();
		// Delivered after setup, the way a card tap reaches a screen already in front; the test
		// then waits for the balance read from that card.
		controller.newIntent(cardIntent());
		waitFor(() -> text(buy, R.id.voucher_buy_balance).equals("卡内余额：¥12.34"));
		type(buy, R.id.voucher_buy_card, card.getCardNo());
		click(buy, R.id.voucher_buy_amt_100);
		click(buy, R.id.voucher_buy_next);
		click(buy, R.id.voucher_select_next);
		click(buy, R.id.voucher_pay_confirm);
		// Confirming sends the order to the server first, and the pay screen's intent is started
		// only after its answer, hence the wait rather than a direct read.
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);

		// The payment page is the gateway's: it reports through the "thirdpay" bridge, and the
		// screen believes the server's order query, which says paid only after the test pays.
		Intent payIntent = shadowOf(buy).getNextStartedActivity();
		// The order id and date from this extra feed the bridge callback and every later check.
		OrderInfo order = (OrderInfo) payIntent.getSerializableExtra("OrderInfo");
		VoucherPayActivity left = Robolectric.buildActivity(VoucherPayActivity.class, payIntent).setup().get();
		left.findViewById(R.id.iv_back).performClick();
		assertFalse(left.isFinishing()); // the title back first asks the server,
		waitFor(left::isFinishing); // which says unpaid: the page just closes
		assertNull(shadowOf(left).peekNextStartedActivity());
		// Built from the same intent, so it carries the same order as the screen that just closed.
		VoucherPayActivity pay = Robolectric.buildActivity(VoucherPayActivity.class, payIntent).setup().get();
		server.markPaid(order.orderId);
		JsPaymentInterface page = (JsPaymentInterface) shadowOf(pay.<WebView>findViewById(R.id.webView_browser))
				.getJavascriptInterface("thirdpay");
		page.callback("0000", "支付成功", "10000", order.orderId, order.orderDate);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		VoucherFinishActivity finish = Robolectric.buildActivity(VoucherFinishActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup().get();
		assertEquals("购买成功", text(finish, R.id.voucher_finish_status_text));
		assertEquals(order.orderId, text(finish, R.id.voucher_finish_order_id_text));
		// The finished payment is also written to the local voucher_event table, keyed by order
		// id; the stored ret_code must equal the callback's first argument.
		try (Cursor saved = DatabaseHelper.getInstance().getReadableDatabase()
				.rawQuery("SELECT ret_code FROM voucher_event WHERE order_id = ?", new String[] {order.orderId})) {
			assertTrue(saved.moveToFirst());
			assertEquals("0000", saved.getString(0));
		}

		// Page 0 is the unused tab; a count of one means only this order is listed.
		ListView unused = page(Robolectric.buildActivity(VoucherListActivity.class).setup().get(), 0);
		waitFor(() -> rows(unused) == 1);
		// Position 1 because position 0 is the rules header that rows() subtracts.
		View row = unused.getAdapter().getView(1, null, unused);
		assertEquals("快充券号:" + order.orderId, text(row, R.id.voucher_list_item_orderid_tv));
		assertEquals("换卡", text(row, R.id.voucher_item_change_text));
		row.findViewById(R.id.voucher_item_change_btn).performClick();
		Dialog change = ShadowDialog.getLatestDialog();
		((TextView) change.findViewById(R.id.edt_card)).setText("123456789012345");
		change.findViewById(R.id.umpay_dialog_confirm).performClick();
		assertEquals("卡号输入不正确", ShadowToast.getTextOfLatestToast());
		((TextView) change.findViewById(R.id.edt_card)).setText("2000000000000002");
		change.findViewById(R.id.umpay_dialog_confirm).performClick();
		// First waits for the server's voucher record to carry the new card. Then it waits for a
		// different, showing dialog that has a message view: the success notice, not the input
		// dialog.
		waitFor(() -> "2000000000000002".equals(server.state.vouchers.get(order.orderId).cardNo));
		waitFor(() -> ShadowDialog.getLatestDialog() != change && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.umpay_dialog_message) != null);
		Dialog changed = ShadowDialog.getLatestDialog();
		assertEquals("换卡成功！", ((TextView) changed.findViewById(R.id.umpay_dialog_message)).getText().toString());
		changed.findViewById(R.id.umpay_dialog_confirm).performClick();
		// The row is rebuilt from the adapter on each check until it shows the new card number.
		waitFor(() -> text(unused.getAdapter().getView(1, null, unused), R.id.voucher_list_item_card_tv)
				.equals("卡号:2000000000000002"));
	}

	/**
	 * The first WeChat order comes back unpaid and stays in server state "4", and the second is
	 * paid. The first is then paid from the list's 去支付 button, and both end in state "0". The
	 * system property is set for this run and cleared at the end.
	 */
	@Test
	public void weChatVoucherIsIssuedOnlyOnceTheServerSaysPaid() {
		System.setProperty("nfc.wechat.installed", "true");
		BuyVoucherActivity buy = Robolectric.buildActivity(BuyVoucherActivity.class).setup().get();
		type(buy, R.id.voucher_buy_card, StandInCard.reset().getCardNo());
		click(buy, R.id.voucher_buy_amt_100);
		click(buy, R.id.voucher_buy_next);
		click(buy, R.id.voucher_select_mode_wx);
		click(buy, R.id.voucher_select_next);
		click(buy, R.id.voucher_pay_confirm);
		// The app is brought back without the server marking the order paid, so the screen's check
		// finds it unpaid and shows "订单未支付".
		String unpaid = weChatReturns(false);
		waitFor(() -> "订单未支付".equals(dialogMessage()));
		assertEquals("4", server.state.vouchers.get(unpaid).state);

		click(buy, R.id.voucher_pay_confirm);
		String paid = weChatReturns(true);
		assertEquals("购买成功", finished());

		// The unpaid one, paid again from the list's 去支付.
		ListView unused = page(Robolectric.buildActivity(VoucherListActivity.class).setup().get(), 0);
		waitFor(() -> rows(unused) == 2);
		// Positions 1 and 2 skip the header; only the unpaid voucher's row shows 去支付, so exactly
		// one row is clicked.
		for (int i = 1; i <= 2; i++) {
			View row = unused.getAdapter().getView(i, null, unused);
			if ("去支付".equals(text(row, R.id.voucher_item_change_text))) {
				row.findViewById(R.id.voucher_item_change_btn).performClick();
			}
		}
		// By now that order is the only one in state "4" that is not paid, so weChatReturns has to
		// pick it.
		assertEquals(unpaid, weChatReturns(true));
		assertEquals("购买成功", finished());
		assertEquals("0", server.state.vouchers.get(unpaid).state);
		assertEquals("0", server.state.vouchers.get(paid).state);
		System.clearProperty("nfc.wechat.installed");
	}

	/**
	 * The order is placed straight through ContentManager, with the fields the pay step sends, and
	 * is then cancelled from the unused list. After the toast the list is empty and the server
	 * state is "9".
	 */
	@Test
	public void unpaidVoucherOrderIsCancelled() {
		// An order left unpaid on the payment page, placed the way the pay step places it.
		VoucherRechargeRequest order = new VoucherRechargeRequest();
		order.setFunCode("2602");
		order.setCardNo(StandInCard.reset().getCardNo());
		order.setAmt("5000");
		order.setTxnType("04");
		order.setCalling(ContentManager.getFileUserInfo().getMobileNum());
		// requestModel returns the answer directly, so the order exists on the server before the
		// list screen loads.
		String orderId = ContentManager.<CardRechargeResponse>requestModel(order, CardRechargeResponse.class).getOrderId();

		VoucherListActivity list = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
		ListView unused = page(list, 0);
		waitFor(() -> rows(unused) == 1);
		View row = unused.getAdapter().getView(1, null, unused);
		assertEquals("取消订单", text(row, R.id.voucher_item_action_btn));
		row.findViewById(R.id.voucher_item_net_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(unused));
		assertEquals("9", server.state.vouchers.get(orderId).state);
	}

	/**
	 * Opening question two closes question one, and question five starts FindNetPointActivity.
	 */
	@Test
	public void usageRulesOpenOneAnswerAtATimeAndLeadToOutlets() {
		UseRuleActivity rules = Robolectric.buildActivity(UseRuleActivity.class).setup().get();
		click(rules, R.id.question_one_layout);
		click(rules, R.id.question_two_layout);
		assertEquals(View.GONE, rules.findViewById(R.id.question_one_answer).getVisibility());
		assertEquals(View.VISIBLE, rules.findViewById(R.id.question_two_answer).getVisibility());
		click(rules, R.id.question_five_layout);
		assertEquals(FindNetPointActivity.class.getName(),
				shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The app has sent a voucher order to WeChat; the user pays it there or not, and WeChat opens the app's
	 * return screen. Gives the order's id.
	 */
	private String weChatReturns(boolean pay) {
		// The return screen's intent is taken from the application's started-activity queue and
		// checked to target WXPayEntryActivity.
		Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
		// Picks the newest unpaid order in state "4" by the number after the first character. For
		// example, ids "V7" and "V12" compare as 7 and 12, so "V12" wins where a string compare
		// would pick "V7". With no such order, get() throws NoSuchElementException.
		String orderId = server.state.vouchers.values().stream().filter(v -> "4".equals(v.state) && !v.paid)
				.map(v -> v.orderId).max(Comparator.comparingInt(id -> Integer.parseInt(id.substring(1)))).get();
		if (pay) {
			// Marked paid before the return screen is built, so whatever that screen asks the
			// server already sees the payment.
			server.markPaid(orderId);
		}
		Robolectric.buildActivity(WXPayEntryActivity.class, back).setup();
		return orderId;
	}

	/**
	 * Null when there is no dialog, when it is not showing, or when it has no R.id.message view;
	 * callers loop on this until a message shows.
	 */
	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** The status the finish screen opened next shows. */
	private static String finished() {
		Application app = RuntimeEnvironment.getApplication();
		// Consumes the application's next started intent, so each call reads the next finish
		// screen in order.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return text(Robolectric.buildActivity(VoucherFinishActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get(), R.id.voucher_finish_status_text);
	}

	/** The list of one page (0 未使用, 1 已使用) of the voucher list screen. */
	private static ListView page(VoucherListActivity activity, int page) {
		// Idles first so the pager's fragments have created their views before getView() is used
		// on them.
		shadowOf(Looper.getMainLooper()).idle();
		VoucherListAdapter pages = (VoucherListAdapter) ((ViewPager) activity.findViewById(R.id.voucher_list_pager)).getAdapter();
		// The title check ties index 0 and 1 to the expected tab.
		assertEquals(page == 0 ? "未使用" : "已使用", pages.getPageTitle(page));
		return ((PTRListView) pages.fragments.get(page).getView().findViewById(R.id.lv_voucher)).getListView();
	}

	/** The vouchers shown, without the rules header and the load-more footer. */
	private static int rows(ListView list) {
		// For example, an adapter count of 3 with one header and one footer gives 1 voucher.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The stand-in card held to the phone, as the system hands it to the screen in front. */
	private static Intent cardIntent() {
		// The tag lists only IsoDep, with an empty extras bundle for that tech.
		Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {3 /* IsoDep */}, new Bundle[] {new Bundle()}, 0L);
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
	}

	private static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after each click runs whatever the click posted to the main looper, so checks
		// right after a click already see local validation dialogs and toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run the loaders' answers until the condition holds. */
	private static void waitFor(BooleanSupplier condition) {
		// Ten seconds of wall time. The condition is tested before the deadline, so a condition
		// that holds at the last poll still passes.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each pass runs the posted main-looper work, where the answers arrive, then sleeps 10
			// ms so background threads can move on.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure, since callers do not declare
				// InterruptedException.
				throw new AssertionError(e);
			}
		}
	}

	/** The list of the voucher screens built in code, and their pay page's frame built from a layout file. */
	@Test
	public void voucherListAndPayFrameWorkHoweverTheyAreBuilt() {
		// A bare Activity hosts both widgets, so neither depends on a voucher screen's layout.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		PTRListView list = new PTRListView(screen);
		list.setDividerColor();
		// setDividerColor() with no argument gives the inner ListView an opaque ARGB divider color
		// of 0xFFDDDDDD.
		assertEquals(0xFFDDDDDD, ((ColorDrawable) list.getListView().getDivider()).getColor());

		// The two-argument constructor with an empty attribute set is the path that inflating from
		// a layout file takes.
		WebLayout frame = new WebLayout(screen, Robolectric.buildAttributeSet().build());
		frame.setOnKeyListener((v, keyCode, event) -> false);
		assertEquals(R.id.webView_browser, frame.getWebView().getId());
		assertTrue(frame.handleBack()); // no page of its own: back is the screen's
	}
}
