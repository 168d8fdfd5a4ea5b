// Stands in for the server's app start-up service (funCode YYCSH): answers the init request with the
// client version the server offers, whether the caller's version must update, the notice and the share
// content, all taken from ServerState.AppInfo and the request.
package cn.com.lanlenor.nfc.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AppInitHandlers {

	private AppInitHandlers() {
	}

	static void install(StandInServer s) {
		s.register("YYCSH", req -> init(s.state, req));
	}

	private static JsonObject init(ServerState state, JsonObject req) {
		ServerState.AppInfo app = state.app;
		JsonObject a = StandInServer.ok(req);
		a.addProperty("rpid", state.nextId("RP"));
		a.addProperty("reqDate", StandInServer.str(req, "reqDate"));
		a.addProperty("reqTime", StandInServer.str(req, "reqTime"));
		a.add("imageList", new JsonArray());
		a.addProperty("clientVer", app.clientVer);
		String callerVer = StandInServer.userAgent();
		boolean old = callerVer != null && callerVer.matches("\\d+(\\.\\d+)*")
				&& ServerState.compareVersions(callerVer, app.minClientVer) < 0;
		a.addProperty("isForcedUpdate", old ? "1" : "0");
		a.addProperty("noticeTitle", app.noticeTitle);
		a.addProperty("noticeInfo", app.noticeInfo);
		a.addProperty("shareTitle", app.shareTitle);
		a.addProperty("shareContent", app.shareContent);
		a.addProperty("isShowActivityPage", app.activityImageUrl == null ? "0" : "1");
		return a;
	}
}
