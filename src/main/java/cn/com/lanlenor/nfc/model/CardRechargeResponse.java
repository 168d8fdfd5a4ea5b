/*
 * Holds the reply to a card recharge: request date and time, a payment URL with its request method
 * and parameter data, a host flow number, and the order id and date. Fields are filled and read
 * through plain setters and getters, all strings with no checks.
 */
package cn.com.lanlenor.nfc.model;

/** 卡充值返回接收实体  **/
public class CardRechargeResponse extends Response {

	private static final long serialVersionUID = 1L;
	// 请求日期
	private String reqDate;
	// 请求时间
	private String reqTime;
	// 充值地址
	private String cmpayUrl;
	// 充值请求方式
	private String method;
	// 交易主机号
	private String hostFlowNo;
	// 圈存订单号
	private String orderId;
	// 圈存订单时间
	private String orderDate;
	// 请求数据
	private String param;
	
	
	/**
	 * Static accessor that always returns the constant 1 declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	public String getCmpayUrl() {
		return cmpayUrl;
	}

	/**
	 * Reads the funCode field inherited from the superclass; the setter below writes that same
	 * field.
	 */
	@Override
	public String getFunCode() {
		return funCode;
	}

	public String getHostFlowNo() {
		return hostFlowNo;
	}

	

	public String getMethod() {
		return method;
	}

	public String getOrderDate() {
		return orderDate;
	}
	
	public String getOrderId() {
		return orderId;
	}

	public String getParam() {
		return param;
	}

	public String getReqDate() {
		return reqDate;
	}

	public String getReqTime() {
		return reqTime;
	}

	
	public void setCmpayUrl(String cmpayUrl) {
		this.cmpayUrl = cmpayUrl;
	}


	@Override
	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}


	public void setHostFlowNo(String hostFlowNo) {
		this.hostFlowNo = hostFlowNo;
	}





	public void setMethod(String method) {
		this.method = method;
	}


	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}


	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public void setParam(String param) {
		this.param = param;
	}


	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}



	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}
	
	@Override
	public String toString() {
		// Omits orderId, orderDate and funCode, so the returned text does not show the order.
		return "CardRechargeResponse [reqDate=" + reqDate + ", reqTime="
				+ reqTime + ", cmpayUrl=" + cmpayUrl + ", method=" + method
				+ ", param=" + param + ", hostFlowNo=" + hostFlowNo + "]";
	}
	
}
