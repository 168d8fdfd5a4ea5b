package cn.com.lanlenor.nfc.model;

/**
 * Card load request that carries card, account, password and device data in one message, all as
 * text.
 */
public class CardTransferRequest1 extends Request {

	private static final long serialVersionUID = 1L;
	/** [卡ID] **/
	private String cardNo;
	/** [密钥分散家族] **/
	private String protocolVerNo;
	/** [交易类型] **/
	private String txnType;
	/** [密码] **/
	private String passWord;
	/** [因子] **/
	private String Random;
	/** [充值金额] **/
	private String amt;
	/** [SAM卡ID] **/
	private String cardCsn;
	/** [设备标识] **/
	private String imei;
	/** [手机客户号] **/
	private String customerId;
	/** [资金门的IP地址] **/
	private String sessionId;
	/** [操作系统类型] **/
	private String mobileType;
	/** [请求地址] **/
	private String calling;
	/** [圈存订单号] **/
	private String orderId;
	/** [交易方式] **/
	private String dealType;
	/** [标准账户密钥因子] **/
	private String scratchPasswd;
	/** [充值交易密码] **/
	private String txnPasswd;
	/** [密码因子] **/
	private String encRandom;
	
	
	public CardTransferRequest1() {
	}
	
	/**
	 * This constructor does not set funCode, reqDate or reqTime, so set those through the Request
	 * setters before sending.
	 */
	public CardTransferRequest1(String cardNo, String protocolVerNo,
			String txnType, String passWord, String random, String amt,
			String cardCsn, String imei, String customerId, String sessionId,
			String mobileType, String calling, String orderId, String dealType,
			String scratchPasswd, String txnPasswd, String encRandom) {
		this.cardNo = cardNo;
		this.protocolVerNo = protocolVerNo;
		this.txnType = txnType;
		this.passWord = passWord;
		// The field Random differs from the parameter random only by case, which is why no "this."
		// prefix is needed.
		Random = random;
		this.amt = amt;
		this.cardCsn = cardCsn;
		this.imei = imei;
		this.customerId = customerId;
		this.sessionId = sessionId;
		this.mobileType = mobileType;
		this.calling = calling;
		this.orderId = orderId;
		this.dealType = dealType;
		this.scratchPasswd = scratchPasswd;
		this.txnPasswd = txnPasswd;
		this.encRandom = encRandom;
	}

	/**
	 * @return the amt
	 */
	public String getAmt() {
		return amt;
	}
	/**
	 * @return the calling
	 */
	public String getCalling() {
		return calling;
	}
	/**
	 * @return the cardCsn
	 */
	public String getCardCsn() {
		// cardCsn is labelled as the SAM card id and is separate from cardNo.
		return cardCsn;
	}
	/**
	 * @return the cardNo
	 */
	public String getCardNo() {
		return cardNo;
	}
	/**
	 * @return the customerId
	 */
	public String getCustomerId() {
		return customerId;
	}
	/**
	 * @return the dealType
	 */
	public String getDealType() {
		return dealType;
	}
	/**
	 * @return the encRandom
	 */
	public String getEncRandom() {
		// encRandom is the password factor, kept apart from Random, the plain factor.
		return encRandom;
	}
	/**
	 * @return the imei
	 */
	public String getImei() {
		return imei;
	}
	/**
	 * @return the mobileType
	 */
	public String getMobileType() {
		return mobileType;
	}
	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}
	/**
	 * @return the passWord
	 */
	public String getPassWord() {
		return passWord;
	}
	/**
	 * @return the protocolVerNo
	 */
	public String getProtocolVerNo() {
		return protocolVerNo;
	}
	/**
	 * @return the random
	 */
	public String getRandom() {
		// The getter and setter are named getRandom and setRandom although the field is Random, so
		// bean tools see the property as "random".
		return Random;
	}
	/**
	 * scratchPasswd and txnPasswd, like passWord, are stored exactly as given, and nothing here
	 * encodes them.
	 */
	public String getScratchPasswd() {
		return scratchPasswd;
	}
	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}
	public String getTxnPasswd() {
		return txnPasswd;
	}

	/**
	 * @return the txnType
	 */
	public String getTxnType() {
		return txnType;
	}

	/**
	 * @param amt the amt to set
	 */
	public void setAmt(String amt) {
		this.amt = amt;
	}
	/**
	 * @param calling the calling to set
	 */
	public void setCalling(String calling) {
		this.calling = calling;
	}

	/**
	 * @param cardCsn the cardCsn to set
	 */
	public void setCardCsn(String cardCsn) {
		this.cardCsn = cardCsn;
	}

	/**
	 * @param cardNo the cardNo to set
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	/**
	 * @param dealType the dealType to set
	 */
	public void setDealType(String dealType) {
		this.dealType = dealType;
	}
	/**
	 * @param encRandom the encRandom to set
	 */
	public void setEncRandom(String encRandom) {
		this.encRandom = encRandom;
	}
	/**
	 * @param imei the imei to set
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}
	/**
	 * @param mobileType the mobileType to set
	 */
	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}
	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	/**
	 * @param passWord the passWord to set
	 */
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	/**
	 * @param protocolVerNo the protocolVerNo to set
	 */
	public void setProtocolVerNo(String protocolVerNo) {
		this.protocolVerNo = protocolVerNo;
	}
	/**
	 * @param random the random to set
	 */
	public void setRandom(String random) {
		Random = random;
	}
	public void setScratchPasswd(String scratchPasswd) {
		this.scratchPasswd = scratchPasswd;
	}
	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setTxnPasswd(String txnPasswd) {
		this.txnPasswd = txnPasswd;
	}
	/**
	 * @param txnType the txnType to set
	 */
	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}
	
	@Override
	public String toString() {
		// Lists fields only up to orderId, leaving out the secrets (passWord, Random, scratchPasswd,
		// txnPasswd, encRandom) and dealType.
		return "CardTransferRequest1 [cardNo=" + cardNo + ", protocolVerNo="
				+ protocolVerNo + ", txnType=" + txnType + ", amt=" + amt
				+ ", cardCsn=" + cardCsn + ", imei=" + imei + ", customerId="
				+ customerId + ", sessionId=" + sessionId + ", mobileType="
				+ mobileType + ", calling=" + calling + ", orderId=" + orderId
				+ "]";
	}

}
