/*
 * Logout answer with no fields beyond those of Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 退出登录响应.
 */
public class QuitLoginResponse extends Response {

	private static final long serialVersionUID = 1L;
}
