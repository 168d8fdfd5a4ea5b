// Stands in for the server's database: the in-memory state (app info, users, sessions, SMS codes, bound
// cards, accounts, vouchers, feedback, cleared card spending) that the stand-in server's handlers read and
// change. The server starts with one user, STARTED_LOGIN / STARTED_PASSWORD (phone STARTED_MOBILE,
// customerId STARTED_CUSTOMER), who has the stand-in card 1000755012345678 bound and no account yet.
package cn.com.lanlenor.nfc.host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class ServerState {

	public static final String STARTED_LOGIN = "standin01";
	public static final String STARTED_PASSWORD = "abc123";
	public static final String STARTED_MOBILE = "13800138000";
	public static final String STARTED_CUSTOMER = "C10000001";
	public static final String STARTED_CARD = "1000755012345678";

	/** What the server tells a starting client (YYCSH). */
	public static final class AppInfo {
		public volatile String clientVer = "1.0.0";
		/** Clients below this version must update. */
		public volatile String minClientVer = "1.0.0";
		public volatile String noticeTitle = "服务公告";
		public volatile String noticeInfo = "示例卡充值服务全天开放。";
		public volatile String shareTitle = "示例卡";
		public volatile String shareContent = "用手机给示例卡充值";
		public volatile String activityImageUrl;
	}

	public static final class User {
		public final String loginName, mobile, customerId;
		public volatile String password;
		/** Cards bound to the user, in binding order. */
		public final List<BoundCard> cards = new CopyOnWriteArrayList<>();
		/** The stored-value account opened with BDKPKH, or null. */
		public volatile Account account;

		User(String loginName, String password, String mobile, String customerId) {
			this.loginName = loginName;
			this.password = password;
			this.mobile = mobile;
			this.customerId = customerId;
		}
	}

	public static final class BoundCard {
		/** The binding's own id (bindCardCustomerId). */
		public final String bindId, cardNo, checkNo, channel, txnTime;

		BoundCard(String bindId, String cardNo, String checkNo, String channel, String txnTime) {
			this.bindId = bindId;
			this.cardNo = cardNo;
			this.checkNo = checkNo;
			this.channel = channel;
			this.txnTime = txnTime;
		}
	}

	public static final class Account {
		public final String accountNo, cardNo, payPassword;
		public volatile String status = "正常", type = "一般账户";

		Account(String accountNo, String cardNo, String payPassword) {
			this.accountNo = accountNo;
			this.cardNo = cardNo;
			this.payPassword = payPassword;
		}
	}

	/** An SMS verification code sent (2701). busiType: "0" register, "1" open account, "2" reset password. */
	public static final class SmsCode {
		public final String seq, phone, code, busiType, logonId;
		volatile boolean used;

		SmsCode(String seq, String phone, String code, String busiType, String logonId) {
			this.seq = seq;
			this.phone = phone;
			this.code = code;
			this.busiType = busiType;
			this.logonId = logonId;
		}
	}

	/** A message left through KHLY. */
	public static final class Feedback {
		public final String category, name, sex, phone, email, title, content, time;

		Feedback(String category, String name, String sex, String phone, String email, String title,
				String content, String time) {
			this.category = category;
			this.name = name;
			this.sex = sex;
			this.phone = phone;
			this.email = email;
			this.title = title;
			this.content = content;
			this.time = time;
		}
	}

	/**
	 * A quick-charge voucher order. state: "4" unpaid, "5" payment failed, "0" paid and unused, "2" used
	 * (loaded at an outlet), "1" expired, "3" refunded, "9" cancelled.
	 */
	public static final class Voucher {
		public final String orderId, orderDate, orderTime, calling, txnType, validDate;
		public final int amt;
		public volatile String cardNo;
		public volatile String state = "4";
		public volatile boolean paid;

		Voucher(String orderId, String cardNo, int amt, String txnType, String calling) {
			this.orderId = orderId;
			Date now = new Date();
			this.orderDate = new SimpleDateFormat("yyyyMMdd").format(now);
			this.orderTime = new SimpleDateFormat("HHmmss").format(now);
			this.validDate = new SimpleDateFormat("yyyyMMdd").format(new Date(now.getTime() + 365L * 86400000L));
			this.cardNo = cardNo;
			this.amt = amt;
			this.txnType = txnType;
			this.calling = calling;
		}
	}

	/** Spending on a card as the transit operator's clearing reports it to the server. */
	public static final class Spend {
		public final String time, channel;
		public final int amt, balanceAfter;

		Spend(String time, int amt, int balanceAfter, String channel) {
			this.time = time;
			this.amt = amt;
			this.balanceAfter = balanceAfter;
			this.channel = channel;
		}
	}

	public final AppInfo app = new AppInfo();
	public final Map<String, User> users = new ConcurrentHashMap<>();
	/** sessionId to customerId. */
	public final Map<String, String> sessions = new ConcurrentHashMap<>();
	public final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();
	final Map<String, String> lastSms = new ConcurrentHashMap<>();
	public final List<Feedback> feedback = new CopyOnWriteArrayList<>();
	public final Map<String, Voucher> vouchers = new ConcurrentHashMap<>();
	public final Map<String, List<Spend>> spending = new ConcurrentHashMap<>();

	private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100000000L);

	ServerState() {
		User u = new User(STARTED_LOGIN, STARTED_PASSWORD, STARTED_MOBILE, STARTED_CUSTOMER);
		u.cards.add(new BoundCard(nextId("B"), STARTED_CARD, "", "MOB", now("yyyyMMddHHmmss")));
		users.put(u.loginName, u);
	}

	/** A fresh identifier with the given prefix. */
	public String nextId(String prefix) {
		return prefix + ids.incrementAndGet();
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Test hook: a fresh user with no cards, account or vouchers; an earlier user with the same login name or
	 * phone is replaced and the vouchers ordered from that phone are dropped.
	 */
	public User addUser(String loginName, String password, String mobile) {
		synchronized (users) {
			users.values().removeIf(u -> u.loginName.equals(loginName) || u.mobile.equals(mobile));
			vouchers.values().removeIf(v -> v.calling.equals(mobile));
			User u = new User(loginName, password, mobile, nextId("C"));
			users.put(loginName, u);
			return u;
		}
	}

	public User userByLogin(String loginName) {
		return loginName == null ? null : users.get(loginName.trim());
	}

	public User userByCustomer(String customerId) {
		for (User u : users.values()) {
			if (u.customerId.equals(customerId)) {
				return u;
			}
		}
		return null;
	}

	public User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** A new session for the user; returns its id. */
	public String openSession(User u) {
		String sessionId = nextId("S");
		sessions.put(sessionId, u.customerId);
		return sessionId;
	}

	/** The session exists and belongs to the customer. */
	public boolean sessionValid(String customerId, String sessionId) {
		return customerId != null && sessionId != null && customerId.equals(sessions.get(sessionId));
	}

	/** The user of a valid session, or null. */
	public User sessionUser(String customerId, String sessionId) {
		return sessionValid(customerId, sessionId) ? userByCustomer(customerId) : null;
	}

	/** The payment password set when the customer's account was opened, or null without an account. */
	public String payPassword(String customerId) {
		User u = userByCustomer(customerId);
		return u == null || u.account == null ? null : u.account.payPassword;
	}

	/** Sends (prints) a 6-digit code to the phone, as the phone would receive it; returns the record. */
	SmsCode sendSms(String phone, String busiType, String logonId) {
		String code = String.format("%06d", (int) (Math.random() * 1000000));
		SmsCode sms = new SmsCode(nextId("SMS"), phone, code, busiType, logonId);
		smsCodes.put(sms.seq, sms);
		lastSms.put(phone, code);
		System.out.println("[stand-in server] SMS to " + phone + ": 您的验证码为" + code + "，请勿泄露。");
		return sms;
	}

	/** Checks and uses up a code; returns null when fine, else the message to show. */
	String useSms(String seq, String code, String busiType, String phone, String logonId) {
		SmsCode sms = seq == null ? null : smsCodes.get(seq);
		if (sms == null || sms.used || !sms.busiType.equals(busiType)) {
			return "请先获取短信验证码";
		}
		if (phone != null && !phone.equals(sms.phone) || logonId != null && !logonId.equals(sms.logonId)) {
			return "验证码与手机号不符";
		}
		if (code == null || !sms.code.equals(code.trim())) {
			return "短信验证码错误";
		}
		sms.used = true;
		return null;
	}

	/** The code last sent to the phone, or null. */
	public String lastSmsCode(String phone) {
		return lastSms.get(phone);
	}

	/** Cleared spending of the card, oldest first. */
	public List<Spend> spending(String cardNo) {
		return new ArrayList<>(spending.getOrDefault(cardNo, new ArrayList<>()));
	}

	/** Compares dotted version names numerically; a missing version counts as lowest. */
	static int compareVersions(String a, String b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int number(String s) {
		String digits = s.replaceAll("\\D.*$", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
