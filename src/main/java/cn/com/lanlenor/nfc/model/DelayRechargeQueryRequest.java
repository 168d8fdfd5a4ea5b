/*
 * Carries a delayed recharge query: customer and session identifiers, card number, a begin and end
 * date range, and the original transaction's date and flow number, all as text. It can be built
 * empty and filled through setters, or built with most fields at once through the longer
 * constructor.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 延迟充值查询请求实体类。
 */

public class DelayRechargeQueryRequest extends Request {

	private String customerId;// 客户标识 CID

	private String sessionId;// 会话标识 SID

	private String cardNo;// 卡号

	private String beginDate;// 开始日期

	private String endDate;// 结束日期

	private String orgTxnDate;// 原交易日期

	private String orgTxnSeqNo;// 原交易流水号

	public String getBeginDate() {
		return beginDate;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getOrgTxnDate() {
		return orgTxnDate;
	}

	public String getOrgTxnSeqNo() {
		return orgTxnSeqNo;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setOrgTxnDate(String orgTxnDate) {
		this.orgTxnDate = orgTxnDate;
	}

	public void setOrgTxnSeqNo(String orgTxnSeqNo) {
		this.orgTxnSeqNo = orgTxnSeqNo;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Leaves every field declared here null so that the setters can fill them.
	 */
	public DelayRechargeQueryRequest() {
	}

	public DelayRechargeQueryRequest(String reqDate, String reqTime,
			String funCode, String cardNo, String beginDate, String endDate,
			String orgTxnDate, String orgTxnSeqNo) {
		// Passes funCode first, then reqDate and reqTime, which is not the order of this
		// constructor's own parameters (date, time, function code); callers follow this
		// constructor's order.
		super(funCode, reqDate, reqTime);
		// customerId and sessionId are not parameters and stay null until their setters are
		// called.
		this.cardNo = cardNo;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.orgTxnDate = orgTxnDate;
		this.orgTxnSeqNo = orgTxnSeqNo;
	}

}
