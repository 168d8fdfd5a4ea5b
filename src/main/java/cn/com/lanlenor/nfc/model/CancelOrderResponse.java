package cn.com.lanlenor.nfc.model;

/**
 * 订单冲正
 * @obj 订单冲正响应类 CancelOrderResponse
 */
public class CancelOrderResponse extends Response {

	/**
	 * Echoes the load order id, while the result code comes from Response.
	 */
	private static final long serialVersionUID = 1L;


	/** 圈存订单号	 */
	public String orderId;
	
}
