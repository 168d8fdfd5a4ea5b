/*
 * Unbinding request with write-only setters; it names the card with its check flag and number, the
 * user by userId and by the session pair, the phone and channel, and the customer the card is
 * bound to.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 解除绑定请求 (BDJB).
 */
public class UnBindingRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String cardNo;

	/**
	 * cardchkflag and cardchkno are all lowercase, unlike cardChkFlag in RechargeCardRequest; JSON
	 * keys follow field names, so renaming either changes what is sent.
	 */
	private String cardchkflag;

	private String cardchkno;

	private String opType;

	private String mobileNo;

	private String channelType;

	private String customerId;

	private String sessionId;

	private String bindCardCustomerId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardchkflag(String cardchkflag) {
		this.cardchkflag = cardchkflag;
	}

	public void setCardchkno(String cardchkno) {
		this.cardchkno = cardchkno;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setBindCardCustomerId(String bindCardCustomerId) {
		this.bindCardCustomerId = bindCardCustomerId;
	}
}
