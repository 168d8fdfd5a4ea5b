/*
 * Carries one card transaction request as plain string fields: card number and ID, transaction
 * type, amount, flow number, precise system time, protocol version, and one APDU package given by
 * its package number, order number, length and command set. Callers fill it through the setters
 * and read it back through the getters. No value is checked, converted or defaulted, so any field
 * may be null or in any format. toString joins every field in a fixed order for logging.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 卡交易请求实体类。
 */

public class CardTransferRequest2 extends Request {

	/**
	 * Java serialization reads this when the class is serializable through its superclass; it
	 * should change only when the stored form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String cardNo;// 卡号

	private String txnType;// 交易类型

	private String amt;// 金额

	private String cardCsn;// 卡ID

	private String hostFlowNo;// 流水号

	private String sysDateTime;// 系统时间(精确)

	/**
	 * Package number, order number and length are kept as text, so a caller that compares or
	 * orders them must parse them first.
	 */
	private String apduPacNo;// 包编号

	private String apduOrderNum;// 指令序号

	private String apduPacLen;// 指令长度

	private String apduSeq;// 指令集

	private String protocolVerNo;// 协议版本
	
	public String getAmt() {
		return amt;
	}

	public String getApduOrderNum() {
		return apduOrderNum;
	}

	public String getApduPacLen() {
		return apduPacLen;
	}

	public String getApduPacNo() {
		return apduPacNo;
	}

	public String getApduSeq() {
		return apduSeq;
	}

	public String getCardCsn() {
		return cardCsn;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getHostFlowNo() {
		return hostFlowNo;
	}

	public String getProtocolVerNo() {
		return protocolVerNo;
	}

	public String getSysDateTime() {
		return sysDateTime;
	}

	public String getTxnType() {
		return txnType;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setApduOrderNum(String apduOrderNum) {
		this.apduOrderNum = apduOrderNum;
	}

	public void setApduPacLen(String apduPacLen) {
		this.apduPacLen = apduPacLen;
	}

	public void setApduPacNo(String apduPacNo) {
		this.apduPacNo = apduPacNo;
	}

	public void setApduSeq(String apduSeq) {
		this.apduSeq = apduSeq;
	}

	public void setCardCsn(String cardCsn) {
		this.cardCsn = cardCsn;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setHostFlowNo(String hostFlowNo) {
		this.hostFlowNo = hostFlowNo;
	}

	public void setProtocolVerNo(String protocolVerNo) {
		this.protocolVerNo = protocolVerNo;
	}

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	@Override
	public String toString() {
		// A null field prints as the word null, as Java string concatenation does; inherited
		// fields are not included.
		return "CardTransferRequest2 [cardNo=" + cardNo + ", txnType="
				+ txnType + ", amt=" + amt + ", cardCsn=" + cardCsn
				+ ", hostFlowNo=" + hostFlowNo + ", sysDateTime=" + sysDateTime
				+ ", apduPacNo=" + apduPacNo + ", apduOrderNum=" + apduOrderNum
				+ ", apduPacLen=" + apduPacLen + ", apduSeq=" + apduSeq
				+ ", protocolVerNo=" + protocolVerNo + "]";
	}
	
}
