/*
 * Registration answer with no fields beyond those of Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 注册响应.
 */
public class RegisterResponse extends Response {

	private static final long serialVersionUID = 1L;
}
