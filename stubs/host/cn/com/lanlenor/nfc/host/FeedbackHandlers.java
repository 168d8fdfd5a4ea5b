// Stands in for the server's customer message service (KHLY): checks a feedback message and stores it in
// ServerState.feedback, where a test can read what arrived.
package cn.com.lanlenor.nfc.host;

import static cn.com.lanlenor.nfc.host.StandInServer.answer;
import static cn.com.lanlenor.nfc.host.StandInServer.ok;
import static cn.com.lanlenor.nfc.host.StandInServer.str;

import com.google.gson.JsonObject;

final class FeedbackHandlers {

	/** Categories by ctgId. */
	private static final String[] CATEGORIES = {"建议", "咨询", "投诉"};

	private FeedbackHandlers() {
	}

	static void install(StandInServer s) {
		s.register("KHLY", r -> leaveMessage(s.state, r));
	}

	private static JsonObject leaveMessage(ServerState st, JsonObject r) {
		int ctg;
		try {
			ctg = Integer.parseInt(String.valueOf(str(r, "ctgId")));
		} catch (NumberFormatException e) {
			ctg = 0;
		}
		if (ctg < 1 || ctg > CATEGORIES.length) {
			return answer(r, "3001", "请选择反馈类别");
		}
		String name = str(r, "cstmname"), title = str(r, "title"), content = str(r, "content");
		if (empty(name) || empty(title) || empty(content)) {
			return answer(r, "3002", "姓名、标题和内容不得为空");
		}
		if (title.length() > 40 || content.length() > 400) {
			return answer(r, "3003", "标题或内容过长");
		}
		st.feedback.add(new ServerState.Feedback(CATEGORIES[ctg - 1], name, "2".equals(str(r, "cstmsex")) ? "女" : "男",
				str(r, "phone"), str(r, "email"), title, content, ServerState.now("yyyyMMddHHmmss")));
		return ok(r);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
