/*
 * Carries a load authentication request: the phone's model, app, system and baseband versions,
 * IMEI and IMSI, the card type and number, user and wallet identifiers, mobile number, session ID,
 * a transaction random number with its signature, and a deal type. Every field is a string stored
 * as given, with no checks. toString prints all of them together with the inherited request date,
 * time and function code.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 圈存鉴权请求实体类。
 */

public class ChargeAuthenticationRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String mobileType;// 手机型号

	private String appVersion;// 应用程序版本

	private String systemVer;// 系统版本

	private String basebandVer;// 基带版本

	private String cardType;// 卡种类型

	private String cardNo;// 卡号

	private String userId;// 用户标识

	private String mobileNo;// 移动电话

	/**
	 * Device identifiers are stored exactly as the caller passes them; no format is enforced.
	 */
	private String imei;// 移动设备国际识别码

	private String imsi;// 国际移动用户识别码

	private String customerId;// 钱包标识

	private String sessionId;// Session 标识

	/**
	 * The random number and its signature are kept as separate strings; nothing here checks that
	 * they match, so the caller must set them as a pair.
	 */
	private String cardchkno;// 交易随机数

	private String cardchkflag;// 交易随机数签名

	private String dealType;// 交易类型

	public String getAppVersion() {
		return appVersion;
	}

	public String getBasebandVer() {
		return basebandVer;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardchkflag() {
		return cardchkflag;
	}

	public String getCardchkno() {
		return cardchkno;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getDealType() {
		return dealType;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getMobileType() {
		return mobileType;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSystemVer() {
		return systemVer;
	}

	public String getUserId() {
		return userId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setBasebandVer(String basebandVer) {
		this.basebandVer = basebandVer;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCardchkflag(String cardchkflag) {
		this.cardchkflag = cardchkflag;
	}

	public void setCardchkno(String cardchkno) {
		this.cardchkno = cardchkno;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setDealType(String dealType) {
		this.dealType = dealType;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSystemVer(String systemVer) {
		this.systemVer = systemVer;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// reqDate, reqTime and funCode come from the superclass and must be visible here for this
		// to compile. Device identifiers and the card number are printed in full, and dealType is
		// written last.
		return "ChargeAuthenticationRequest [mobileType=" + mobileType
				+ ", appVersion=" + appVersion + ", systemVer=" + systemVer
				+ ", basebandVer=" + basebandVer + ", cardType=" + cardType
				+ ", cardNo=" + cardNo + ", userId=" + userId + ", mobileNo="
				+ mobileNo + ", imei=" + imei + ", imsi=" + imsi
				+ ", customerId=" + customerId + ", sessionId=" + sessionId
				+ ", cardchkno=" + cardchkno + ", cardchkflag=" + cardchkflag
				+ ", reqDate=" + reqDate + ", reqTime=" + reqTime
				+ ", funCode=" + funCode + "], dealType=" + dealType + "]";
	}

}
