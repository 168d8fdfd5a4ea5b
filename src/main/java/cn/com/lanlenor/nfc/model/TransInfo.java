/*
 * Serializable load-transaction record holding the host identifiers (hostFlowNo, sysDateTime) and
 * the original date, type and amount, the same names the RepairTransferRequest classes send, so
 * one record can be passed between screens to fill such a request.
 */
package cn.com.lanlenor.nfc.model;

import java.io.Serializable;

/**
 * 一条圈存交易记录 (amt in fen).
 */
public class TransInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String amt;

	private String hostFlowNo;

	private String orgTxnDate;

	/**
	 * state is a String code; this class does not interpret its values.
	 */
	private String state;

	private String sysDateTime;

	private String transDate;

	private String txnType;

	/**
	 * orderDate and orderId have getters but no setters, so only deserialization fills them.
	 */
	private String orderDate;

	private String orderId;

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getHostFlowNo() {
		return hostFlowNo;
	}

	public void setHostFlowNo(String hostFlowNo) {
		this.hostFlowNo = hostFlowNo;
	}

	public String getOrgTxnDate() {
		return orgTxnDate;
	}

	public void setOrgTxnDate(String orgTxnDate) {
		this.orgTxnDate = orgTxnDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSysDateTime() {
		return sysDateTime;
	}

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTxnType() {
		return txnType;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getOrderId() {
		return orderId;
	}
}
