/*
 * Adds no fields of its own to Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 获取支付验证码响应.
 */
public class GetPayCodeResponse extends Response {

	private static final long serialVersionUID = 1L;
}
