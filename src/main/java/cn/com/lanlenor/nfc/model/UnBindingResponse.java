/*
 * Unbinding answer with no fields beyond those of Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 解除绑定响应.
 */
public class UnBindingResponse extends Response {

	private static final long serialVersionUID = 1L;
}
