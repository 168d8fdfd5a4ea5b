/*
 * Calls ContentManager directly, with no screen, against a StandInServer started for each test.
 * The server's failNext and garbleNext affect only the next answer, which lets one test check two
 * kinds of failure in a row. codeOf turns the expected MyHttpException into its code, so the
 * assertions compare numbers.
 */
package cn.com.lanlenor.nfc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.host.StandInServer;
import cn.com.lanlenor.nfc.model.AppInitRequest;
import cn.com.lanlenor.nfc.model.LoginRequest;
import cn.com.lanlenor.nfc.model.LoginResponse;
import cn.com.lanlenor.nfc.model.Request;
import cn.com.lanlenor.nfc.model.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Failures of the service layer: a business code stays data, transport faults become MyHttpException. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDataErrorTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		RemoteData.init(); // the application read the settings before the server was up
	}

	@Test
	public void retCodeOtherThanSuccessIsReturnedAsData() {
		// An unknown function code still gets an ordinary answer: retCode 9998 with the server's
		// memo, isSuccess false and no exception.
		Response response = ContentManager.requestModel(new Request("NOSUCH", "20240101", "120000"), Response.class);
		assertEquals("9998", response.getRetCode());
		assertFalse(response.isSuccess());
		assertEquals("未知的交易码: NOSUCH", response.getMemo());
	}

	@Test
	public void httpStatusAndUnreadableAnswerBecomeMyHttpException() {
		server.failNext(503);
		// A 503 status becomes a MyHttpException whose code is the HTTP status itself; a garbled
		// body gives code 18009.
		assertEquals(503, codeOf(appInit()));
		server.garbleNext();
		assertEquals(18009, codeOf(appInit()));
	}

	@Test
	public void requestsAreLoggedWithoutThePassword() throws MyHttpException {
		LoginRequest login = new LoginRequest();
		login.setFunCode("2703");
		login.setLogonId("standin01");
		login.setPassword("abc123");
		ContentManager.requestLogin(login);
		// The same password goes through both the dedicated login call and the generic
		// requestModel path, then every log line captured by ShadowLog is checked for it.
		ContentManager.requestModel(login, LoginResponse.class);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("abc123"));
		}
	}

	private static AppInitRequest appInit() {
		AppInitRequest request = new AppInitRequest();
		request.setFunCode("YYCSH");
		return request;
	}

	private static int codeOf(AppInitRequest request) {
		try {
			ContentManager.requestAppInit(request);
		} catch (MyHttpException e) {
			return e.getCode();
		}
		fail("no MyHttpException");
		// Unreachable after fail, but the method must return an int.
		return 0;
	}
}
