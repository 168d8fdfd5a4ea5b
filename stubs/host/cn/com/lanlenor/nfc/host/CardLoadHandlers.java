// Stands in for the issuer's card-loading service behind the app's server: charge authentication (CZJQ),
// recharge orders (2602) and their payment (DDCX order query, HQYZM/ZFQR pay code and confirm for phone bill
// and points, account and scratch-card payment inside 2611, TK refund, DHBLCX/HFXECX/JFYECX rates and balances), the load
// itself as card scripts (2611-2613) and the repair of unfinished loads (2603, 2614, BCZ1/BCZ2, BQC1-BQC3).
// Billing: an order is paid only by a test's own call (markPaid), from a balance or by a scratch card only a
// test issues.
// Card scripts are TLV (tag 1 byte, length 1 byte, APDU) as parser.tlv.TlvParser reads them; the credit is
// INITIALIZE FOR LOAD / CREDIT FOR LOAD with the MACs the stand-in card checks (StandInCard.mac1/mac2/tac).
package cn.com.lanlenor.nfc.host;

import static cn.com.lanlenor.nfc.host.StandInServer.answer;
import static cn.com.lanlenor.nfc.host.StandInServer.ok;
import static cn.com.lanlenor.nfc.host.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CardLoadHandlers {

	/** Terminal number the issuer loads under (written into the card's trip record). */
	static final String TERMINAL = "100000000001";
	/** Points needed per recharge amount in yuan (DHBLCX jfRate). */
	static final String POINT_RATES = "10#1000|20#2000|30#3000|50#5000|100#10000|300#30000";
	/** Phone-bill exchange rate in percent (DHBLCX hfRate). */
	static final String PHONE_BILL_RATE = "100";

	/** A recharge order and where its load stands. */
	public static final class Order {
		public final String orderId, orderDate, orderTime, cardNo, txnType, calling;
		public final int amt;
		volatile boolean paid, refunded, finished;
		/** Payment source debited, so a refund can give it back ("phone", "points", "account"). */
		String paidFrom, payer;
		int paidUnits;
		String payCode;
		// load
		String hostFlowNo, transDate, sysDateTime;
		/** Online counter and date/time of the credit handed out, -1 when none yet. */
		int creditCounter = -1;
		byte[] creditDate, creditTime;
		/** The purse balance the card will hold after that credit. */
		int expectedBalance;
		/** The card answered the credit (TAC checked, or a credit record found on it). */
		boolean credited;

		Order(String orderId, String cardNo, String txnType, String calling, int amt) {
			this.orderId = orderId;
			Date now = new Date();
			this.orderDate = new SimpleDateFormat("yyyyMMdd").format(now);
			this.orderTime = new SimpleDateFormat("HHmmss").format(now);
			this.cardNo = cardNo;
			this.txnType = txnType;
			this.calling = calling;
			this.amt = amt;
		}

		public boolean isPaid() {
			return paid;
		}

		public boolean isRefunded() {
			return refunded;
		}

		/** The card holds the credit and the server has confirmed it. */
		public boolean isFinished() {
			return finished;
		}
	}

	/** A scratch card (刮刮卡): its password, its value in fen, and whether it has paid an order. */
	static final class ScratchCard {
		final String password;
		final int value;
		boolean used;

		ScratchCard(String password, int value) {
			this.password = password;
			this.value = value;
		}
	}

	private static volatile CardLoadHandlers instance;

	private final StandInServer server;
	private final Map<String, Order> orders = new ConcurrentHashMap<>();
	private final Map<String, Order> byFlowNo = new ConcurrentHashMap<>();
	private final Map<String, Integer> phoneBill = new ConcurrentHashMap<>();
	private final Map<String, Integer> points = new ConcurrentHashMap<>();
	private final Map<String, Integer> accounts = new ConcurrentHashMap<>();
	private final Map<String, ScratchCard> scratchCards = new ConcurrentHashMap<>();
	private final Map<String, List<String>> history = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	private CardLoadHandlers(StandInServer server) {
		this.server = server;
	}

	public static void install(StandInServer s) {
		CardLoadHandlers h = new CardLoadHandlers(s);
		instance = h;
		s.register("CZJQ", h::chargeAuthentication);
		s.register("2602", h::createOrder);
		s.register("DDCX", h::queryOrder);
		s.register("HQYZM", h::sendPayCode);
		s.register("ZFQR", h::confirmPay);
		s.register("TK", h::refund);
		s.register("DHBLCX", h::exchangeRate);
		s.register("HFXECX", h::phoneBillLimit);
		s.register("JFYECX", h::pointsBalance);
		s.register("2611", h::startLoad);
		s.register("2612", h::continueLoad);
		s.register("2613", h::confirmLoad);
		s.register("2603", h::unfinishedLoads);
		s.register("2614", h::delayedLoadQuery);
		s.register("BCZ1", h::repairApply);
		s.register("BCZ2", h::repairApplyNext);
		s.register("BQC1", h::repairLoad);
		s.register("BQC2", h::repairLoadNext);
		s.register("BQC3", h::repairLoadConfirm);
	}

	// ================================================================== test-facing API

	/** The handlers of the running stand-in server. */
	public static CardLoadHandlers get() {
		StandInServer.start();
		return instance;
	}

	/** A test's own payment: marks the order paid (as a payment provider's notice would). */
	public void markPaid(String orderId) {
		order(orderId).paid = true;
	}

	public Order order(String orderId) {
		Order o = orders.get(orderId);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		return o;
	}

	/** The order created last, or null. */
	public Order lastOrder() {
		Order last = null;
		for (Order o : orders.values()) {
			if (last == null || o.orderId.compareTo(last.orderId) > 0) {
				last = o;
			}
		}
		return last;
	}

	/** Adds to the phone bill balance (fen) that phone-bill payment (01) takes from. */
	public void fundPhoneBill(String mobile, int fen) {
		phoneBill.merge(mobile, fen, Integer::sum);
	}

	/** Adds points that points payment (03) takes from. */
	public void fundPoints(String mobile, int count) {
		points.merge(mobile, count, Integer::sum);
	}

	/** Adds to the stored-value account (fen) that account payment (06) takes from. */
	public void fundAccount(String customerId, int fen) {
		accounts.merge(customerId, fen, Integer::sum);
	}

	/** Issues an unused scratch card worth the given fen, that scratch-card payment (10) takes. */
	public void issueScratchCard(String number, String password, int fen) {
		scratchCards.put(number, new ScratchCard(password, fen));
	}

	public int accountBalance(String customerId) {
		return accounts.getOrDefault(customerId, 0);
	}

	/** Loads recorded for a card, newest last, as "orderId/amt/yyyyMMddHHmmss". */
	public List<String> loadHistory(String cardNo) {
		return new ArrayList<>(history.getOrDefault(cardNo, new ArrayList<>()));
	}

	// ================================================================== authentication and orders

	/** CZJQ: a logged-in customer may recharge the card. */
	JsonObject chargeAuthentication(JsonObject r) {
		if (isEmpty(str(r, "customerId")) || isEmpty(str(r, "sessionId"))) {
			return answer(r, "4021", "请您登录客户端！");
		}
		if (!sessionValid(str(r, "customerId"), str(r, "sessionId"))) {
			return answer(r, "4021", "登录已失效，请重新登录");
		}
		if (isEmpty(str(r, "cardNo")) || !str(r, "cardNo").matches("[0-9A-Fa-f]{16}")) {
			return answer(r, "4022", "卡号无效");
		}
		JsonObject a = ok(r);
		a.addProperty("cstNo", server.state.nextId("C"));
		a.addProperty("reqDate", str(r, "reqDate"));
		a.addProperty("reqTime", str(r, "reqTime"));
		return a;
	}

	/** 2602: a recharge order for the card, unpaid. */
	JsonObject createOrder(JsonObject r) {
		Integer amt = fen(str(r, "amt"));
		String cardNo = str(r, "cardNo");
		if (amt == null || amt <= 0 || amt > 50000) {
			return answer(r, "6302", "充值金额无效");
		}
		if (isEmpty(cardNo)) {
			return answer(r, "6303", "卡号无效");
		}
		String txnType = str(r, "txnType");
		Order o = new Order(server.state.nextId("O"), cardNo.toUpperCase(), txnType, str(r, "calling"), amt);
		orders.put(o.orderId, o);
		JsonObject a = ok(r);
		a.addProperty("orderId", o.orderId);
		a.addProperty("orderDate", o.orderDate);
		a.addProperty("hostFlowNo", server.state.nextId("F"));
		a.addProperty("reqDate", o.orderDate);
		a.addProperty("reqTime", o.orderTime);
		if ("04".equals(txnType) || "07".equals(txnType)) {
			a.addProperty("cmpayUrl", "https://127.0.0.1:" + server.port() + "/cashier");
			a.addProperty("method", "post");
			a.addProperty("param", "{orderId=" + o.orderId + "&orderDate=" + o.orderDate + "&amt=" + amt + "}");
		} else if ("09".equals(txnType)) {
			// The sign field here is random hex, and the appid and partnerid are fixed values.
			// WeChat Pay's app payment instead needs a sign computed by the merchant over the
			// other parameters with its key, so this answer can only start the client's payment
			// call and never completes a real payment.
			a.addProperty("param", "{appid=wxstandin&noncestr=" + Long.toHexString(random.nextLong())
					+ "&partnerid=1900000001&prepayid=wx" + o.orderId + "&package=Sign=WXPay&sign="
					+ Long.toHexString(random.nextLong()) + "&timestamp=" + System.currentTimeMillis() / 1000 + "}");
		}
		return a;
	}

	/** DDCX: "0" paid, "1" not paid. */
	JsonObject queryOrder(JsonObject r) {
		Order o = orders.get(String.valueOf(str(r, "orderId")));
		if (o == null) {
			return answer(r, "6301", "订单不存在");
		}
		JsonObject a = ok(r);
		a.addProperty("orderId", o.orderId);
		a.addProperty("result", o.paid && !o.refunded ? "0" : "1");
		return a;
	}

	/** HQYZM: sends a pay code to the payer's phone (printed, as the phone would receive it). */
	JsonObject sendPayCode(JsonObject r) {
		Order o = orders.get(String.valueOf(str(r, "orderId")));
		if (o == null) {
			return answer(r, "6301", "订单不存在");
		}
		if (o.paid) {
			return answer(r, "6304", "订单已支付");
		}
		if (isEmpty(str(r, "calling"))) {
			return answer(r, "6303", "手机号无效");
		}
		o.payCode = server.state.sendSms(str(r, "calling"), "pay", o.orderId).code;
		return ok(r);
	}

	/** ZFQR: pays with the code sent, from the phone bill (01) or points (03). */
	JsonObject confirmPay(JsonObject r) {
		Order o = orders.get(String.valueOf(str(r, "orderId")));
		if (o == null) {
			return answer(r, "6301", "订单不存在");
		}
		synchronized (o) {
			if (o.paid) {
				return answer(r, "6304", "订单已支付");
			}
			if (o.payCode == null || !o.payCode.equals(str(r, "verifyCode"))) {
				return answer(r, "6305", "验证码错误");
			}
			o.payCode = null;
			String payer = str(r, "calling");
			if ("01".equals(o.txnType)) {
				if (!take(phoneBill, payer, o.amt)) {
					return answer(r, "6306", "话费余额不足");
				}
				pay(o, "phone", payer, o.amt);
			} else if ("03".equals(o.txnType)) {
				Integer need = pointsFor(o.amt);
				if (need == null) {
					return answer(r, "6306", "该金额不能用积分兑换");
				}
				if (!take(points, payer, need)) {
					return answer(r, "6306", "积分余额不足");
				}
				pay(o, "points", payer, need);
			} else {
				return answer(r, "6306", "该支付方式不支持验证码支付");
			}
		}
		return ok(r);
	}

	/** TK: gives a paid, unloaded order's money back. */
	JsonObject refund(JsonObject r) {
		Order o = orders.get(String.valueOf(str(r, "orderId")));
		if (o == null) {
			return answer(r, "6301", "订单不存在");
		}
		synchronized (o) {
			if (o.refunded) {
				return answer(r, "6308", "订单已退款");
			}
			if (!o.paid) {
				// its payment was refused (2611): the order is closed, nothing to give back
				o.refunded = true;
				return answer(r, "0000", "订单已关闭");
			}
			if (o.credited || o.creditCounter >= 0 && !o.finished) {
				return answer(r, "6309", "订单已圈存或圈存未完成，不能退款");
			}
			o.refunded = true;
			if ("phone".equals(o.paidFrom)) {
				phoneBill.merge(o.payer, o.paidUnits, Integer::sum);
			} else if ("points".equals(o.paidFrom)) {
				points.merge(o.payer, o.paidUnits, Integer::sum);
			} else if ("account".equals(o.paidFrom)) {
				accounts.merge(o.payer, o.paidUnits, Integer::sum);
			} else if ("scratch".equals(o.paidFrom)) {
				scratchCards.get(o.payer).used = false;
			}
		}
		return answer(r, "0000", "退款申请已受理");
	}

	/** DHBLCX: phone-bill rate (percent) and points per amount. */
	JsonObject exchangeRate(JsonObject r) {
		JsonObject a = ok(r);
		a.addProperty("hfRate", PHONE_BILL_RATE);
		a.addProperty("jfRate", POINT_RATES);
		return a;
	}

	/** HFXECX: phone-bill balance available for payment (fen). */
	JsonObject phoneBillLimit(JsonObject r) {
		JsonObject a = ok(r);
		a.addProperty("amt", String.valueOf(phoneBill.getOrDefault(String.valueOf(str(r, "calling")), 0)));
		return a;
	}

	/** JFYECX: points balance. */
	JsonObject pointsBalance(JsonObject r) {
		JsonObject a = ok(r);
		a.addProperty("totalBalance", String.valueOf(points.getOrDefault(String.valueOf(str(r, "calling")), 0)));
		return a;
	}

	// ================================================================== load: 2611 / 2612 / 2613

	/** 2611: checks the order (paying it from the account for 06, by a scratch card for 10) and hands the INITIALIZE FOR LOAD script. */
	JsonObject startLoad(JsonObject r) {
		if (isEmpty(str(r, "customerId")) || !sessionValid(str(r, "customerId"), str(r, "sessionId"))) {
			return answer(r, "4021", "用户未登录");
		}
		Order o = orders.get(String.valueOf(str(r, "orderId")));
		if (o == null) {
			return answer(r, "4050", "订单不存在");
		}
		synchronized (o) {
			String mismatch = mismatch(o, str(r, "cardNo"), str(r, "amt"));
			if (mismatch != null) {
				return answer(r, "4050", mismatch);
			}
			if (o.refunded) {
				return answer(r, "4050", "订单已退款");
			}
			if (o.finished || o.credited) {
				return answer(r, "4050", "订单已完成圈存");
			}
			if (!o.paid && "06".equals(o.txnType)) {
				String customerId = str(r, "customerId");
				if (server.state.payPassword(customerId) == null) {
					return answer(r, "6307", "您尚未开通账户");
				}
				if (!payPasswordValid(customerId, str(r, "txnPasswd"))) {
					return answer(r, "6307", "支付密码错误");
				}
				if (!take(accounts, customerId, o.amt)) {
					return answer(r, "6307", "账户余额不足");
				}
				pay(o, "account", customerId, o.amt);
			}
			if (!o.paid && "10".equals(o.txnType)) {
				// the app sends the scratch card's number as txnPasswd and its password as scratchPasswd
				String number = String.valueOf(str(r, "txnPasswd"));
				ScratchCard card = scratchCards.get(number);
				if (card == null || !card.password.equals(str(r, "scratchPasswd"))) {
					return answer(r, "6307", "刮刮卡卡号或密码错误");
				}
				synchronized (card) {
					if (card.used) {
						return answer(r, "6307", "刮刮卡已使用");
					}
					if (card.value < o.amt) {
						return answer(r, "6307", "刮刮卡面额不足");
					}
					card.used = true;
				}
				pay(o, "scratch", number, card.value);
			}
			if (!o.paid) {
				return answer(r, "6307", "订单未支付");
			}
			startFlow(o);
			JsonObject a = script(r, o, "1", tlv("00", "00A40000021001") + tlv("01", initializeForLoad(o.amt)));
			a.addProperty("transDate", o.transDate);
			return a;
		}
	}

	/** 2612: checks the card's INITIALIZE FOR LOAD answer and hands the CREDIT FOR LOAD script. */
	JsonObject continueLoad(JsonObject r) {
		Order o = byFlowNo.get(String.valueOf(str(r, "hostFlowNo")));
		if (o == null) {
			return answer(r, "9001", "交易流水不存在");
		}
		synchronized (o) {
			String mismatch = mismatch(o, str(r, "cardNo"), str(r, "amt"));
			if (mismatch != null) {
				return answer(r, "9001", mismatch);
			}
			String credit = creditScript(o, replies(str(r, "apduSeq")));
			if (credit == null) {
				return answer(r, "9001", "卡片圈存初始化校验失败");
			}
			return script(r, o, "2", credit);
		}
	}

	/** 2613: checks the card's TAC; the load is finished and recorded. */
	JsonObject confirmLoad(JsonObject r) {
		Order o = byFlowNo.get(String.valueOf(str(r, "hostFlowNo")));
		if (o == null) {
			return answer(r, "9001", "交易流水不存在");
		}
		synchronized (o) {
			if (!checkTac(o, replies(str(r, "apduSeq")))) {
				return answer(r, "9002", "圈存确认失败");
			}
			finish(o);
		}
		return ok(r);
	}

	// ================================================================== unfinished loads

	/** 2603: the card's paid orders whose load did not finish. */
	JsonObject unfinishedLoads(JsonObject r) {
		String cardNo = String.valueOf(str(r, "cardNo")).toUpperCase();
		JsonArray list = new JsonArray();
		List<Order> sorted = new ArrayList<>(orders.values());
		sorted.sort((x, y) -> y.orderId.compareTo(x.orderId));
		for (Order o : sorted) {
			if (!o.cardNo.equals(cardNo) || !o.paid || o.refunded || o.finished) {
				continue;
			}
			JsonObject t = new JsonObject();
			t.addProperty("orderId", o.orderId);
			t.addProperty("orderDate", o.orderDate);
			t.addProperty("amt", String.valueOf(o.amt));
			t.addProperty("txnType", o.txnType);
			t.addProperty("hostFlowNo", o.hostFlowNo);
			t.addProperty("transDate", o.transDate);
			t.addProperty("orgTxnDate", o.transDate);
			t.addProperty("sysDateTime", o.sysDateTime != null ? o.sysDateTime : o.orderDate + o.orderTime);
			// 99: paid, load never started; 2: load started, not confirmed
			t.addProperty("state", o.hostFlowNo == null ? "99" : "2");
			list.add(t);
		}
		JsonObject a = ok(r);
		a.addProperty("totalNumber", String.valueOf(list.size()));
		a.addProperty("number", String.valueOf(list.size()));
		a.addProperty("listNum", String.valueOf(list.size()));
		a.add("transList", list);
		return a;
	}

	/** 2614: how a started load stands: "0" finished, "1" to be loaded again (repair load). */
	JsonObject delayedLoadQuery(JsonObject r) {
		Order o = byFlowNo.get(String.valueOf(str(r, "orgTxnSeqNo")));
		if (o == null || !o.cardNo.equalsIgnoreCase(String.valueOf(str(r, "cardNo")))) {
			return answer(r, "5001", "未找到原交易");
		}
		JsonArray list = new JsonArray();
		JsonObject info = new JsonObject();
		info.addProperty("orgTxnSeqNo", o.hostFlowNo);
		info.addProperty("amt", String.valueOf(o.amt));
		if (o.finished) {
			info.addProperty("auditState", "0");
			info.addProperty("auditFailDesc", "");
		} else if (o.refunded) {
			info.addProperty("auditState", "3");
			info.addProperty("auditFailDesc", "订单已退款");
		} else {
			info.addProperty("auditState", "1");
			info.addProperty("auditFailDesc", "");
		}
		list.add(info);
		JsonObject a = ok(r);
		a.add("reparList", list);
		return a;
	}

	/** BCZ1: applies for a repair of the load; its script reads the purse. */
	JsonObject repairApply(JsonObject r) {
		Order o = byFlowNo.get(String.valueOf(str(r, "orgTxnSeqNo")));
		if (o == null) {
			return answer(r, "5015", "未找到原交易，请重新点击补充值进行补充");
		}
		synchronized (o) {
			String mismatch = mismatch(o, str(r, "cardNo"), str(r, "orgTxnAmt"));
			if (mismatch != null) {
				return answer(r, "5015", mismatch);
			}
			if (!o.paid || o.refunded) {
				return answer(r, "4050", "订单未支付或已退款");
			}
			JsonObject a = ok(r);
			fillPacket(a, o, "1", "1", tlv("00", "00A40000021001") + tlv("01", "805C000204"));
			return a;
		}
	}

	/** BCZ2: the repair is accepted (4020) for a paid, unfinished load. */
	JsonObject repairApplyNext(JsonObject r) {
		Order o = byFlowNo.get(String.valueOf(str(r, "orgTxnSeqNo")));
		if (o == null || o.refunded || !o.paid) {
			return answer(r, "4050", "补充值申请失败");
		}
		if (o.finished) {
			return answer(r, "4018", "该交易已完成圈存");
		}
		return answer(r, "4020", "补充值申请已受理");
	}

	/** BQC1: repair load: reads the trip records and initialises a load of the order's amount. */
	JsonObject repairLoad(JsonObject r) {
		Order o = byFlowNo.get(String.valueOf(str(r, "orgTxnSeqNo")));
		if (o == null) {
			return answer(r, "5017", "未找到原交易");
		}
		synchronized (o) {
			String mismatch = mismatch(o, str(r, "cardNo"), str(r, "amt"));
			if (mismatch != null) {
				return answer(r, "5017", mismatch);
			}
			if (!o.paid || o.refunded || o.finished) {
				return answer(r, "5017", o.finished ? "该交易已完成圈存" : "订单未支付或已退款");
			}
			StringBuilder s = new StringBuilder(tlv("00", "00A40000021001"));
			for (int i = 1; i <= 10; i++) {
				s.append(tlv("01", String.format("00B2%02XC417", i)));
			}
			s.append(tlv("01", initializeForLoad(o.amt)));
			JsonObject a = ok(r);
			fillPacket(a, o, "1", "2", s.toString());
			return a;
		}
	}

	/**
	 * BQC2: when the card already holds this order's credit (its record is on the card), nothing more is
	 * written; otherwise the CREDIT FOR LOAD script.
	 */
	JsonObject repairLoadNext(JsonObject r) {
		Order o = byFlowNo.get(String.valueOf(str(r, "orgTxnSeqNo")));
		if (o == null) {
			return answer(r, "5017", "未找到原交易");
		}
		synchronized (o) {
			List<byte[]> replies = replies(str(r, "apduSeq"));
			if (o.creditCounter >= 0 && holdsCredit(o, replies)) {
				o.credited = true;
				JsonObject a = ok(r);
				fillPacket(a, o, "2", "2", "");
				return a;
			}
			String credit = creditScript(o, replies);
			if (credit == null) {
				return answer(r, "5017", "卡片圈存初始化校验失败");
			}
			JsonObject a = ok(r);
			fillPacket(a, o, "2", "2", credit);
			return a;
		}
	}

	/** BQC3: confirms the repaired load (TAC, or the credit found on the card); the order leaves 2603. */
	JsonObject repairLoadConfirm(JsonObject r) {
		Order o = byFlowNo.get(String.valueOf(str(r, "orgTxnSeqNo")));
		if (o == null) {
			return answer(r, "5017", "未找到原交易");
		}
		synchronized (o) {
			if (!o.credited && !checkTac(o, replies(str(r, "apduSeq")))) {
				return answer(r, "9002", "补圈存确认失败");
			}
			finish(o);
		}
		return ok(r);
	}

	// ================================================================== scripts

	private void startFlow(Order o) {
		Date now = new Date();
		if (o.hostFlowNo == null) {
			o.hostFlowNo = server.state.nextId("H");
			byFlowNo.put(o.hostFlowNo, o);
		}
		o.transDate = new SimpleDateFormat("yyyyMMdd").format(now);
		o.sysDateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
	}

	private JsonObject script(JsonObject r, Order o, String pacNo, String tlvScript) {
		JsonObject a = ok(r);
		fillPacket(a, o, pacNo, "2", tlvScript);
		return a;
	}

	private static void fillPacket(JsonObject a, Order o, String pacNo, String total, String tlvScript) {
		a.addProperty("hostFlowNo", o.hostFlowNo);
		a.addProperty("sysDateTime", o.sysDateTime);
		a.addProperty("totalPacNum", total);
		a.addProperty("apduPacNo", pacNo);
		a.addProperty("apduOrderNum", String.valueOf(count(tlvScript)));
		a.addProperty("apduPacLen", String.valueOf(tlvScript.length() / 2));
		a.addProperty("apduSeq", tlvScript);
	}

	/** 80 50 00 02 0B | key index 01 | amount | terminal | 10 */
	private static String initializeForLoad(int amt) {
		return "805000020B01" + String.format("%08X", amt) + TERMINAL + "10";
	}

	/**
	 * From the card's answers to a script ending in INITIALIZE FOR LOAD: checks MAC1 and returns the CREDIT
	 * FOR LOAD script, or null when the answer is not a valid initialisation for this order's amount.
	 */
	private String creditScript(Order o, List<byte[]> replies) {
		if (replies.isEmpty()) {
			return null;
		}
		byte[] init = replies.get(replies.size() - 1);
		if (init.length != 18 || (init[16] & 0xff) != 0x90 || init[17] != 0) {
			return null;
		}
		ByteBuffer b = ByteBuffer.wrap(init);
		int oldBalance = b.getInt();
		int counter = b.getShort() & 0xffff;
		byte[] rnd = Arrays.copyOfRange(init, 8, 12);
		byte[] terminal = StandInCard.bcd(TERMINAL);
		if (!Arrays.equals(StandInCard.mac1(rnd, counter, oldBalance, o.amt, terminal), Arrays.copyOfRange(init, 12, 16))) {
			return null;
		}
		Date now = new Date();
		byte[] date = StandInCard.bcd(new SimpleDateFormat("yyyyMMdd").format(now));
		byte[] time = StandInCard.bcd(new SimpleDateFormat("HHmmss").format(now));
		byte[] mac2 = StandInCard.mac2(rnd, counter, o.amt, terminal, date, time);
		o.creditCounter = counter;
		o.expectedBalance = oldBalance + o.amt;
		o.creditDate = date;
		o.creditTime = time;
		return tlv("01", "805200000B" + StandInCard.hex(date) + StandInCard.hex(time) + StandInCard.hex(mac2) + "04");
	}

	/** The card's answer to CREDIT FOR LOAD carries the TAC of this order's credit. */
	private boolean checkTac(Order o, List<byte[]> replies) {
		if (o.creditCounter < 0 || replies.isEmpty()) {
			return false;
		}
		byte[] reply = replies.get(replies.size() - 1);
		if (reply.length != 6 || (reply[4] & 0xff) != 0x90 || reply[5] != 0) {
			return false;
		}
		return Arrays.equals(StandInCard.tac(o.expectedBalance, (o.creditCounter + 1) & 0xffff, o.creditDate,
				o.creditTime), Arrays.copyOf(reply, 4));
	}

	/** Among the trip records read by the BQC1 script, one is this order's credit. */
	private static boolean holdsCredit(Order o, List<byte[]> replies) {
		for (byte[] rec : replies) {
			if (rec.length != 25 || (rec[23] & 0xff) != 0x90) {
				continue;
			}
			int atc = (rec[0] & 0xff) << 8 | (rec[1] & 0xff);
			int amount = ByteBuffer.wrap(rec, 5, 4).getInt();
			if (atc == ((o.creditCounter + 1) & 0xffff) && amount == o.amt && rec[9] == StandInCard.TYPE_LOAD
					&& Arrays.equals(Arrays.copyOfRange(rec, 16, 20), o.creditDate)
					&& Arrays.equals(Arrays.copyOfRange(rec, 20, 23), o.creditTime)) {
				return true;
			}
		}
		return false;
	}

	private void finish(Order o) {
		if (!o.finished) {
			o.finished = true;
			o.credited = true;
			history.computeIfAbsent(o.cardNo, k -> new ArrayList<>())
					.add(o.orderId + "/" + o.amt + "/" + o.transDate + StandInCard.hex(o.creditTime));
		}
	}

	// ================================================================== helpers

	private static String tlv(String tag, String apduHex) {
		return tag + String.format("%02X", apduHex.length() / 2) + apduHex;
	}

	private static int count(String tlvScript) {
		int n = 0;
		for (int pos = 0; pos + 4 <= tlvScript.length(); n++) {
			pos += 4 + Integer.parseInt(tlvScript.substring(pos + 2, pos + 4), 16) * 2;
		}
		return n;
	}

	/** The app's answer to a script: per command one length byte and that many bytes. */
	static List<byte[]> replies(String apduSeq) {
		List<byte[]> list = new ArrayList<>();
		if (apduSeq == null) {
			return list;
		}
		int pos = 0;
		while (pos + 2 <= apduSeq.length()) {
			int len = Integer.parseInt(apduSeq.substring(pos, pos + 2), 16);
			pos += 2;
			if (pos + len * 2 > apduSeq.length()) {
				break;
			}
			list.add(StandInCard.bcd(apduSeq.substring(pos, pos + len * 2)));
			pos += len * 2;
		}
		return list;
	}

	private static String mismatch(Order o, String cardNo, String amt) {
		if (cardNo == null || !o.cardNo.equalsIgnoreCase(cardNo)) {
			return "卡号与订单不符";
		}
		Integer fen = fen(amt);
		if (fen == null || fen != o.amt) {
			return "金额与订单不符";
		}
		return null;
	}

	private static Integer fen(String s) {
		if (s == null || !s.matches("\\d{1,9}")) {
			return null;
		}
		return Integer.valueOf(s);
	}

	private static Integer pointsFor(int fen) {
		Map<Integer, Integer> rates = new LinkedHashMap<>();
		for (String pair : POINT_RATES.split("\\|")) {
			String[] p = pair.split("#");
			rates.put(Integer.parseInt(p[0]) * 100, Integer.parseInt(p[1]));
		}
		return rates.get(fen);
	}

	private static boolean take(Map<String, Integer> balances, String who, int amount) {
		if (who == null) {
			return false;
		}
		boolean[] taken = {false};
		balances.compute(who, (k, v) -> {
			int have = v == null ? 0 : v;
			if (have < amount) {
				return v;
			}
			taken[0] = true;
			return have - amount;
		});
		return taken[0];
	}

	private static void pay(Order o, String from, String payer, int units) {
		o.paid = true;
		o.paidFrom = from;
		o.payer = payer;
		o.paidUnits = units;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private boolean sessionValid(String customerId, String sessionId) {
		return server.state.sessionValid(customerId, sessionId);
	}

	/** The password typed for account payment is the one set when the account was opened. */
	private boolean payPasswordValid(String customerId, String password) {
		String expected = server.state.payPassword(customerId);
		return expected != null && expected.equals(password);
	}
}
