/*
 * Carries a session state check in public fields that callers set directly, without accessors.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 会话状态检查请求实体类。
 */

public class CheckSessionRequest extends Request {

	private static final long serialVersionUID = 1L;

	public String imei;// 移动设备国际识别码

	public String calling;

	public String customerId;

	public String sessionId; // Session标识
}
