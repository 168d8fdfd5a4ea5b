/*
 * Last repair-load answer, with no fields beyond those of Response.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 补圈存响应三.
 */
public class RepairTransferResponse3 extends Response {

	private static final long serialVersionUID = 1L;
}
