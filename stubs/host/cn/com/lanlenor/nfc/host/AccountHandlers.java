// Stands in for the server's user and account services: log in (2703) and out (2705), SMS verification
// codes (2701, printed to the console as the phone would receive them), registration (2702), password reset
// (CZDLMM), account query (ZHCX) and account opening with a card (BDKPKH). The server starts with one user:
// login name "standin01", password "abc123", phone 13800138000 (see ServerState.STARTED_*).
package cn.com.lanlenor.nfc.host;

import static cn.com.lanlenor.nfc.host.StandInServer.answer;
import static cn.com.lanlenor.nfc.host.StandInServer.ok;
import static cn.com.lanlenor.nfc.host.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AccountHandlers {

	private AccountHandlers() {
	}

	static void install(StandInServer s) {
		ServerState st = s.state;
		s.register("2703", r -> login(st, r));
		s.register("2705", r -> logout(st, r));
		s.register("2701", r -> smsCode(st, r));
		s.register("2702", r -> register(st, r));
		s.register("CZDLMM", r -> resetPassword(st, r));
		s.register("ZHCX", r -> queryAccount(st, r));
		s.register("BDKPKH", r -> openAccount(st, r));
	}

	private static JsonObject login(ServerState st, JsonObject r) {
		ServerState.User u = st.userByLogin(str(r, "logonId"));
		if (u == null || !u.password.equals(str(r, "password"))) {
			return answer(r, "2001", "登录名或密码错误");
		}
		JsonObject a = ok(r);
		a.addProperty("customerId", u.customerId);
		a.addProperty("sessionId", st.openSession(u));
		a.addProperty("calling", u.mobile);
		a.addProperty("sessionState", "1");
		return a;
	}

	private static JsonObject logout(ServerState st, JsonObject r) {
		String sessionId = str(r, "sessionId");
		if (!st.sessionValid(str(r, "customerId"), sessionId)) {
			return answer(r, "4021", "会话已失效");
		}
		st.sessions.remove(sessionId);
		return ok(r);
	}

	private static JsonObject smsCode(ServerState st, JsonObject r) {
		String phone = str(r, "calling");
		String logonId = str(r, "logonId");
		String type = str(r, "smsBusiType");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return answer(r, "2003", "手机号码格式不正确");
		}
		ServerState.User u = st.userByLogin(logonId);
		if ("0".equals(type)) {
			if (u != null) {
				return answer(r, "2002", "该登录名已被注册");
			}
			if (st.userByMobile(phone) != null) {
				return answer(r, "2002", "该手机号已被注册");
			}
		} else if ("1".equals(type) || "2".equals(type)) {
			if (u == null || !u.mobile.equals(phone)) {
				return answer(r, "2004", "登录名与手机号码不匹配");
			}
		} else {
			return answer(r, "2005", "短信业务类型错误");
		}
		JsonObject a = ok(r);
		a.addProperty("smsSeq", st.sendSms(phone, type, logonId == null ? null : logonId.trim()).seq);
		return a;
	}

	private static JsonObject register(ServerState st, JsonObject r) {
		String logonId = str(r, "logonId");
		String phone = str(r, "calling");
		String password = str(r, "password");
		if (logonId == null || logonId.trim().length() < 6 || logonId.trim().length() > 20) {
			return answer(r, "2006", "登录名须为6~20位");
		}
		if (password == null || password.length() < 6 || password.length() > 20
				|| !password.equals(str(r, "confirmPassword"))) {
			return answer(r, "2007", "两次输入的密码不一致或长度不符");
		}
		String wrong = st.useSms(str(r, "smsSeq"), str(r, "msgVerifyCode"), "0", phone, logonId.trim());
		if (wrong != null) {
			return answer(r, "2008", wrong);
		}
		synchronized (st.users) {
			if (st.userByLogin(logonId) != null || st.userByMobile(phone) != null) {
				return answer(r, "2002", "该登录名或手机号已被注册");
			}
			ServerState.User u = new ServerState.User(logonId.trim(), password, phone, st.nextId("C"));
			st.users.put(u.loginName, u);
		}
		return ok(r);
	}

	private static JsonObject resetPassword(ServerState st, JsonObject r) {
		String logonId = str(r, "logonId");
		ServerState.User u = st.userByLogin(logonId);
		if (u == null) {
			return answer(r, "2009", "用户不存在");
		}
		String password = str(r, "newPassword");
		if (password == null || password.length() < 6 || password.length() > 20
				|| !password.equals(str(r, "confirmPassword"))) {
			return answer(r, "2007", "两次输入的密码不一致或长度不符");
		}
		String wrong = st.useSms(str(r, "smsSeq"), str(r, "msgVerifyCode"), "2", u.mobile, u.loginName);
		if (wrong != null) {
			return answer(r, "2008", wrong);
		}
		u.password = password;
		return ok(r);
	}

	private static JsonObject queryAccount(ServerState st, JsonObject r) {
		ServerState.User u = st.sessionUser(str(r, "customerId"), str(r, "sessionId"));
		if (u == null) {
			return answer(r, "4021", "登录已失效，请重新登录");
		}
		ServerState.Account acc = u.account;
		if (acc == null) {
			return answer(r, "4101", "你尚未开户");
		}
		JsonObject info = new JsonObject();
		info.addProperty("accountNo", acc.accountNo);
		info.addProperty("accstatDesc", acc.status);
		info.addProperty("acctypeDesc", acc.type);
		info.addProperty("balance", String.format("%.2f", CardLoadHandlers.get().accountBalance(u.customerId) / 100.0));
		info.addProperty("cardNo", acc.cardNo);
		info.addProperty("logonId", u.loginName);
		JsonArray list = new JsonArray();
		list.add(info);
		JsonObject a = ok(r);
		a.add("accountList", list);
		return a;
	}

	/** BDKPKH: opens the customer's account on a card (16 digits, or 17/20 with its check number) and binds it. */
	private static JsonObject openAccount(ServerState st, JsonObject r) {
		ServerState.User u = st.sessionUser(str(r, "customerId"), str(r, "sessionId"));
		if (u == null) {
			return answer(r, "4021", "登录已失效，请重新登录");
		}
		String number = str(r, "cardNo");
		if (number == null || !number.matches("[0-9A-Fa-f]{16}(\\w|\\w{4})?")) {
			return answer(r, "4102", "请输入正确的卡号");
		}
		String password = str(r, "password");
		if (password == null || !password.matches("\\d{6}")) {
			return answer(r, "4103", "支付密码须为6位数字");
		}
		String wrong = st.useSms(str(r, "smsSeq"), str(r, "msgVerifyCode"), "1", u.mobile, null);
		if (wrong != null) {
			return answer(r, "2008", wrong);
		}
		String cardNo = number.substring(0, 16).toUpperCase();
		synchronized (u) {
			if (u.account != null) {
				return answer(r, "4104", "您已开户");
			}
			u.account = new ServerState.Account(st.nextId("62"), cardNo, password);
			if (CardHandlers.bound(u, cardNo) == null) {
				u.cards.add(new ServerState.BoundCard(st.nextId("B"), cardNo, number.substring(16), "MOB",
						ServerState.now("yyyyMMddHHmmss")));
			}
		}
		JsonObject a = ok(r);
		a.addProperty("customerId", u.customerId);
		a.addProperty("cardNo", cardNo);
		a.addProperty("rpid", st.nextId("RP"));
		a.addProperty("reqDate", str(r, "reqDate"));
		a.addProperty("reqTime", str(r, "reqTime"));
		return a;
	}
}
