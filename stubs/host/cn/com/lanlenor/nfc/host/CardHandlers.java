// Stands in for the server's bound-card services: list a user's bound cards (BDCX), unbind one (BDJB, giving its check number), bind
// a card to the user of a phone number (BDKP) and a card's transaction history (JYCX: its loads as the
// card-loading service recorded them, and its spending as the transit operator's clearing reported it).
package cn.com.lanlenor.nfc.host;

import static cn.com.lanlenor.nfc.host.StandInServer.answer;
import static cn.com.lanlenor.nfc.host.StandInServer.ok;
import static cn.com.lanlenor.nfc.host.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class CardHandlers {

	private CardHandlers() {
	}

	static void install(StandInServer s) {
		ServerState st = s.state;
		s.register("BDCX", r -> list(st, r));
		s.register("BDJB", r -> unbind(st, r));
		s.register("BDKP", r -> bind(st, r));
		s.register("JYCX", r -> history(st, r));
	}

	/** The user's binding of the 16-digit card number, or null. */
	static ServerState.BoundCard bound(ServerState.User u, String cardNo) {
		for (ServerState.BoundCard c : u.cards) {
			if (c.cardNo.equalsIgnoreCase(cardNo)) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject list(ServerState st, JsonObject r) {
		ServerState.User u = st.sessionUser(str(r, "customerId"), str(r, "sessionId"));
		if (u == null) {
			return answer(r, "4021", "登录已失效，请重新登录");
		}
		JsonArray cards = new JsonArray();
		for (ServerState.BoundCard c : u.cards) {
			JsonObject card = new JsonObject();
			card.addProperty("bindCardCustomerId", c.bindId);
			card.addProperty("bindCardChannelId", c.channel);
			card.addProperty("cardNo", c.cardNo);
			card.addProperty("cardchkno", c.checkNo);
			card.addProperty("txntime", c.txnTime);
			cards.add(card);
		}
		JsonObject a = ok(r);
		a.add("cardNoList", cards);
		return a;
	}

	private static JsonObject unbind(ServerState st, JsonObject r) {
		ServerState.User u = st.sessionUser(str(r, "customerId"), str(r, "sessionId"));
		if (u == null) {
			return answer(r, "4021", "登录已失效，请重新登录");
		}
		ServerState.BoundCard c = bound(u, String.valueOf(str(r, "cardNo")));
		if (c == null || !c.bindId.equals(str(r, "bindCardCustomerId"))) {
			return answer(r, "4201", "该卡未绑定");
		}
		if (!c.checkNo.isEmpty() && !("1".equals(str(r, "cardchkflag")) && c.checkNo.equalsIgnoreCase(str(r, "cardchkno")))) {
			return answer(r, "4205", "卡校验码错误");
		}
		u.cards.remove(c);
		return ok(r);
	}

	/** BDKP: binds a card (16 digits, or 17/20 with its check number) to the user of the phone number. */
	private static JsonObject bind(ServerState st, JsonObject r) {
		ServerState.User u = st.userByMobile(String.valueOf(str(r, "calling")));
		if (u == null) {
			return answer(r, "4021", "请您登录客户端");
		}
		String number = str(r, "cardNo");
		if (number == null || !number.matches("[0-9A-Fa-f]{16}(\\w|\\w{4})?")) {
			return answer(r, "4202", "您输入的卡号不正确，请重试。");
		}
		String cardNo = number.substring(0, 16).toUpperCase();
		synchronized (u) {
			if (bound(u, cardNo) != null) {
				return answer(r, "4203", "该卡已绑定");
			}
			u.cards.add(new ServerState.BoundCard(st.nextId("B"), cardNo, number.substring(16), "MOB",
					ServerState.now("yyyyMMddHHmmss")));
		}
		return ok(r);
	}

	/** JYCX: tranType "1" the card's loads, "2" its spending, newest first; times as "yyyy-MM-dd HH:mm:ss". */
	private static JsonObject history(ServerState st, JsonObject r) {
		String cardNo = str(r, "cardNo");
		if (cardNo == null || !cardNo.matches("[0-9A-Fa-f]{16}")) {
			return answer(r, "4202", "卡号不正确");
		}
		cardNo = cardNo.toUpperCase();
		String type = str(r, "tranType");
		JsonObject a = ok(r);
		a.addProperty("cardNo", cardNo);
		a.addProperty("reqDate", str(r, "reqDate"));
		a.addProperty("reqTime", str(r, "reqTime"));
		if ("1".equals(type)) {
			JsonArray charges = new JsonArray();
			CardLoadHandlers loads = CardLoadHandlers.get();
			List<String> history = loads.loadHistory(cardNo);
			for (int i = history.size() - 1; i >= 0; i--) {
				// orderId/amt/yyyyMMddHHmmss
				String[] h = history.get(i).split("/");
				int after = loads.order(h[0]).expectedBalance;
				int amt = Integer.parseInt(h[1]);
				JsonObject c = new JsonObject();
				c.addProperty("tranTime", time(h[2]));
				c.addProperty("tranAmt", String.valueOf(amt));
				c.addProperty("beforeBalance", String.valueOf(after - amt));
				c.addProperty("aferBalance", String.valueOf(after));
				charges.add(c);
			}
			a.add("chargeDetailList", charges);
		} else if ("2".equals(type)) {
			JsonArray spends = new JsonArray();
			List<ServerState.Spend> list = st.spending(cardNo);
			for (int i = list.size() - 1; i >= 0; i--) {
				ServerState.Spend sp = list.get(i);
				JsonObject c = new JsonObject();
				c.addProperty("tranTime", time(sp.time));
				c.addProperty("tranAmt", String.valueOf(sp.amt));
				c.addProperty("totalAmt", String.valueOf(sp.amt));
				c.addProperty("aferBalance", String.valueOf(sp.balanceAfter));
				c.addProperty("channelName", sp.channel);
				spends.add(c);
			}
			a.add("consumDetailList", spends);
		} else {
			return answer(r, "4204", "查询类型错误");
		}
		return a;
	}

	/** yyyyMMddHHmmss to "yyyy-MM-dd HH:mm:ss". */
	private static String time(String t) {
		return t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + " " + t.substring(8, 10) + ":"
				+ t.substring(10, 12) + ":" + t.substring(12, 14);
	}
}
