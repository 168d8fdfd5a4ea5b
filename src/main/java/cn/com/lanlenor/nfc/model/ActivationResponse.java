package cn.com.lanlenor.nfc.model;

/**
 * 激活关联查询
 * @obj 激活关联查询响应报文类 ActivationResponse
 */
public class ActivationResponse extends Response {

	/**
	 * Adds no fields, so everything this reply carries comes from Response.
	 */
	private static final long serialVersionUID = 1L;
	

}
