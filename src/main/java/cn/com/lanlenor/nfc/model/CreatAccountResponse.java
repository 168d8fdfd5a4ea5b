/*
 * Keeps one process-wide wallet creation response. init builds a new instance around an Android
 * Context, and getInstance returns that same object, so every caller reads and changes one shared
 * set of fields. The object holds the customer ID, card number, load identification code, and
 * request date and time fields declared here, all as unchecked strings.
 */
package cn.com.lanlenor.nfc.model;

import android.content.Context;

/**
 * 钱包创建响应实体类。
 */

public class CreatAccountResponse extends Response {

	/**
	 * retCode, Memo and funCode are the inherited fields, which the overriding accessors below use.
	 */
	private String customerId;// 客户标识

	private String cardNo;// 卡号

	private String rpid;// 圈存识别码

	private String reqDate;

	private String reqTime;

	/**
	 * Null until init runs, so calling getInstance first returns null.
	 */
	private static CreatAccountResponse sInstance;

	private Context mContext;

	/**
	 * Private, so instances come only from init.
	 */
	private CreatAccountResponse(Context mContext) {
		this.mContext = mContext;
	}

	public static CreatAccountResponse getInstance() {
		return sInstance;
	}

	/**
	 * Each call replaces the shared instance, dropping any values set on the earlier one.
	 */
	public static void init(Context mContext) {
		sInstance = new CreatAccountResponse(mContext);
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCustomerId() {
		return customerId;
	}

	@Override
	public String getFunCode() {
		return funCode;
	}

	@Override
	public String getMemo() {
		return Memo;
	}

	public String getReqDate() {
		return reqDate;
	}

	public String getReqTime() {
		return reqTime;
	}

	@Override
	public String getRetCode() {
		return retCode;
	}

	public String getRpid() {
		return rpid;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	@Override
	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	@Override
	public void setMemo(String memo) {
		Memo = memo;
	}

	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}

	@Override
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setRpid(String rpid) {
		this.rpid = rpid;
	}

	@Override
	public String toString() {
		// Mixes inherited funCode, retCode and Memo with this class's own fields in one line.
		return "CreatAccountResponse [reqDate=" + reqDate + ", reqTime="
				+ reqTime + ", funCode=" + funCode + ", retCode=" + retCode
				+ ", Memo=" + Memo + ", rpid=" + rpid + ", customerId="
				+ customerId + ", cardNo=" + cardNo + "]";
	}

}
