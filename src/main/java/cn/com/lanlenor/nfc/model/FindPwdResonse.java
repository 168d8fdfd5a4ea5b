/*
 * Adds no fields of its own to Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 重置登录密码响应.
 */
public class FindPwdResonse extends Response {

	private static final long serialVersionUID = 1L;
}
