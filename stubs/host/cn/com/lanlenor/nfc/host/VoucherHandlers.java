// Stands in for the server's quick-charge voucher service: voucher orders (2602 sent without reqDate, as the
// voucher screens send it, or with the orderId of an unpaid voucher), their order query (DDCX), the voucher
// list by state (KCQCX), cancel (QXDD), payment confirmation (KCQZF: fails while the order is unpaid;
// billing, only a test's own StandInServer.markPaid pays it), refund (KCQTK) and change of card (KHBG).
// 2602 and DDCX for anything that is not a voucher go on to the card-loading handlers registered before.
package cn.com.lanlenor.nfc.host;

import static cn.com.lanlenor.nfc.host.StandInServer.answer;
import static cn.com.lanlenor.nfc.host.StandInServer.ok;
import static cn.com.lanlenor.nfc.host.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.function.Function;

final class VoucherHandlers {

	private final StandInServer server;
	private final ServerState st;
	private final SecureRandom random = new SecureRandom();

	private VoucherHandlers(StandInServer server) {
		this.server = server;
		this.st = server.state;
	}

	/** Call after the card-loading handlers: 2602 and DDCX of card orders are passed on to them. */
	static void install(StandInServer s) {
		VoucherHandlers h = new VoucherHandlers(s);
		Function<JsonObject, JsonObject> cardOrder = s.handler("2602");
		Function<JsonObject, JsonObject> cardQuery = s.handler("DDCX");
		s.register("2602", r -> {
			if (str(r, "orderId") != null || str(r, "reqDate") == null || cardOrder == null) {
				return h.order(r);
			}
			return cardOrder.apply(r);
		});
		s.register("DDCX", r -> {
			if (cardQuery == null || h.st.vouchers.containsKey(String.valueOf(str(r, "orderId")))) {
				return h.query(r);
			}
			return cardQuery.apply(r);
		});
		s.register("KCQCX", h::list);
		s.register("QXDD", h::cancel);
		s.register("KCQZF", h::pay);
		s.register("KCQTK", h::refund);
		s.register("KHBG", h::changeCard);
	}

	/** 2602: a new voucher order (unpaid), or the payment parameters of an unpaid one (orderId given). */
	private JsonObject order(JsonObject r) {
		String calling = str(r, "calling");
		if (st.userByMobile(String.valueOf(calling)) == null) {
			return answer(r, "4021", "请您登录客户端");
		}
		ServerState.Voucher v;
		String orderId = str(r, "orderId");
		if (orderId != null) {
			v = st.vouchers.get(orderId);
			if (v == null || !v.calling.equals(calling)) {
				return answer(r, "6301", "订单不存在");
			}
			if (!"4".equals(v.state) && !"5".equals(v.state)) {
				return answer(r, "6304", "订单不是待支付状态");
			}
		} else {
			Integer amt = fen(str(r, "amt"));
			String cardNo = str(r, "cardNo");
			if (amt == null || amt <= 0 || amt > 50000) {
				return answer(r, "6302", "充值金额无效");
			}
			if (cardNo == null || !cardNo.matches("[0-9A-Fa-f]{16}")) {
				return answer(r, "6303", "卡号无效");
			}
			v = new ServerState.Voucher(st.nextId("V"), cardNo.toUpperCase(), amt, str(r, "txnType"), calling);
			st.vouchers.put(v.orderId, v);
		}
		JsonObject a = ok(r);
		a.addProperty("orderId", v.orderId);
		a.addProperty("orderDate", v.orderDate);
		a.addProperty("hostFlowNo", st.nextId("F"));
		if ("04".equals(v.txnType) || "07".equals(v.txnType)) {
			a.addProperty("cmpayUrl", "https://127.0.0.1:" + server.port() + "/cashier");
			a.addProperty("method", "post");
			a.addProperty("param", "{orderId=" + v.orderId + "&orderDate=" + v.orderDate + "&amt=" + v.amt + "}");
		} else if ("09".equals(v.txnType)) {
			a.addProperty("param", "{appid=wxstandin&noncestr=" + Long.toHexString(random.nextLong())
					+ "&partnerid=1900000001&prepayid=wx" + v.orderId + "&package=Sign=WXPay&sign="
					+ Long.toHexString(random.nextLong()) + "&timestamp=" + System.currentTimeMillis() / 1000 + "}");
		}
		return a;
	}

	/** DDCX of a voucher order: "0" paid, "1" not paid. */
	private JsonObject query(JsonObject r) {
		ServerState.Voucher v = st.vouchers.get(String.valueOf(str(r, "orderId")));
		if (v == null) {
			return answer(r, "6301", "订单不存在");
		}
		JsonObject a = ok(r);
		a.addProperty("orderId", v.orderId);
		a.addProperty("result", v.paid && !"3".equals(v.state) ? "0" : "1");
		return a;
	}

	/** KCQCX: orderStat "0" lists unused, unpaid and failed vouchers; "2" used and expired ones. */
	private JsonObject list(JsonObject r) {
		ServerState.User u = st.sessionUser(str(r, "customerId"), str(r, "sessionId"));
		if (u == null) {
			return answer(r, "4021", "登录已失效，请重新登录");
		}
		String stat = String.valueOf(str(r, "orderStat"));
		String today = ServerState.now("yyyyMMdd");
		JsonArray list = new JsonArray();
		for (ServerState.Voucher v : st.vouchers.values()) {
			if (!v.calling.equals(u.mobile)) {
				continue;
			}
			if ("0".equals(v.state) && v.validDate.compareTo(today) < 0) {
				v.state = "1";
			}
			boolean wanted = "0".equals(stat) ? "045".contains(v.state) : "2".equals(stat) ? "12".contains(v.state)
					: stat.equals(v.state);
			if (!wanted) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("orderId", v.orderId);
			o.addProperty("orderDate", v.orderDate);
			o.addProperty("orderTime", v.orderTime);
			o.addProperty("cardNo", v.cardNo);
			o.addProperty("txnType", v.txnType);
			o.addProperty("amt", String.valueOf(v.amt));
			o.addProperty("orderState", v.state);
			o.addProperty("isValid", "1".equals(v.state) ? "2" : "1");
			o.addProperty("validDate", v.validDate);
			list.add(o);
		}
		JsonObject a = ok(r);
		a.add("orderInfoList", list);
		return a;
	}

	/** QXDD: cancels an unpaid voucher order. */
	private JsonObject cancel(JsonObject r) {
		if (st.sessionUser(str(r, "customerId"), str(r, "sessionId")) == null) {
			return answer(r, "4021", "登录已失效，请重新登录");
		}
		ServerState.Voucher v = own(r);
		if (v == null) {
			return answer(r, "6301", "订单不存在");
		}
		synchronized (v) {
			if (v.paid || !"4".equals(v.state) && !"5".equals(v.state)) {
				return answer(r, "6310", "订单已支付，不能取消");
			}
			v.state = "9";
		}
		JsonObject a = ok(r);
		a.addProperty("orderId", v.orderId);
		return a;
	}

	/** KCQZF: issues the voucher of a paid order; an unpaid one is marked failed ("5"). */
	private JsonObject pay(JsonObject r) {
		if (st.sessionUser(str(r, "customerId"), str(r, "sessionId")) == null) {
			return answer(r, "4021", "登录已失效，请重新登录");
		}
		ServerState.Voucher v = own(r);
		if (v == null) {
			return answer(r, "6301", "订单不存在");
		}
		synchronized (v) {
			if (!v.cardNo.equalsIgnoreCase(String.valueOf(str(r, "cardNo"))) || !String.valueOf(v.amt).equals(str(r, "amt"))) {
				return answer(r, "6311", "卡号或金额与订单不符");
			}
			if ("9".equals(v.state) || "3".equals(v.state)) {
				return answer(r, "6312", "订单已取消或已退款");
			}
			if (!v.paid) {
				v.state = "5";
				return answer(r, "6307", "订单未支付");
			}
			if ("4".equals(v.state) || "5".equals(v.state)) {
				v.state = "0";
			}
		}
		JsonObject a = ok(r);
		a.addProperty("orderId", v.orderId);
		a.addProperty("orderDateTime", v.orderDate + v.orderTime);
		return a;
	}

	/** KCQTK: gives back the money of a paid voucher not used yet. */
	private JsonObject refund(JsonObject r) {
		if (st.sessionUser(str(r, "customerId"), str(r, "sessionId")) == null) {
			return answer(r, "4021", "登录已失效，请重新登录");
		}
		ServerState.Voucher v = own(r);
		if (v == null) {
			return answer(r, "6301", "订单不存在");
		}
		synchronized (v) {
			if (!v.paid || "3".equals(v.state)) {
				return answer(r, "6308", "订单未支付或已退款");
			}
			if (!"0".equals(v.state) && !"5".equals(v.state)) {
				return answer(r, "6309", "快充券已使用或已过期，不能退款");
			}
			v.state = "3";
		}
		JsonObject a = ok(r);
		a.addProperty("orderId", v.orderId);
		return a;
	}

	/** KHBG: moves an unused voucher to another card. */
	private JsonObject changeCard(JsonObject r) {
		if (st.sessionUser(str(r, "customerId"), str(r, "sessionId")) == null) {
			return answer(r, "4021", "登录已失效，请重新登录");
		}
		ServerState.Voucher v = own(r);
		if (v == null) {
			return answer(r, "6301", "订单不存在");
		}
		String newCard = str(r, "newCardNo");
		synchronized (v) {
			if (!"0".equals(v.state)) {
				return answer(r, "6313", "只有未使用的快充券可以换卡");
			}
			if (!v.cardNo.equalsIgnoreCase(String.valueOf(str(r, "oldCardNo")))) {
				return answer(r, "6311", "原卡号与订单不符");
			}
			if (newCard == null || !newCard.matches("[0-9A-Fa-f]{16}")) {
				return answer(r, "6303", "新卡号无效");
			}
			if (newCard.equalsIgnoreCase(v.cardNo)) {
				return answer(r, "6314", "和原卡号一样");
			}
			v.cardNo = newCard.toUpperCase();
		}
		return ok(r);
	}

	/** The voucher named by the request, if the request's session owns it. */
	private ServerState.Voucher own(JsonObject r) {
		ServerState.User u = st.sessionUser(str(r, "customerId"), str(r, "sessionId"));
		ServerState.Voucher v = st.vouchers.get(String.valueOf(str(r, "orderId")));
		return u == null || v == null || !v.calling.equals(u.mobile) ? null : v;
	}

	private static Integer fen(String s) {
		return s == null || !s.matches("\\d{1,9}") ? null : Integer.valueOf(s);
	}
}
