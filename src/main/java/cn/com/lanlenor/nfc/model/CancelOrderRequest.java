package cn.com.lanlenor.nfc.model;

/**
 * 订单冲正
 * @obj 订单冲正请求报文类 CancelOrderRequest
 */
public class CancelOrderRequest extends Request {

	/**
	 * Public fields. orderId and orderDate identify the load order being reversed.
	 */
	private static final long serialVersionUID = 1L;
	
	/** [资金门的IP地址]	 */
	public String sessionId;
	
	/** 手机客户号	 */
	public String customerId;
	
	/** 圈存订单号	 */
	public String orderId;
	
	/** 圈存请求时间 */
	public String orderDate;
	
	/** 访问地址 */
	public String calling;
	
}
