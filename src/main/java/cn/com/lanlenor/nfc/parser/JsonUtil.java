/*
 * Checks that a decrypted answer looks like a JSON object before handing it to a Parser.
 */
package cn.com.lanlenor.nfc.parser;

import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.utils.L;

/**
 * Reads a decrypted answer. Business codes (retCode) are left to the callers.
 */
public class JsonUtil {

	public static IModel parseResponse(Parser<? extends IModel> parser,
			String json) throws Exception {
		L.info("http", "response: " + json);
		// Null text or text not starting with a brace after trimming, such as an error page or a
		// bare array, ends with error 18004 before any parser runs.
		if (json == null || !json.trim().startsWith("{")) {
			throw new MyHttpException(18004);
		}
		return parser.parse(json);
	}
}
