package cn.com.lanlenor.nfc.model;

import java.util.List;

/** 卡交易查询响应  **/
public class CardTransferQueryResponse extends Response {

	/**
	 * Charge and consume details come back as separate lists, and each stays null until it is set.
	 */
	private static final long serialVersionUID = 1L;
	
	/** [卡ID] **/
	private String cardNo; 
	/** [请求日期] **/
	private String reqDate;
	/** [请求时间] **/
	private String reqTime;
	/** [充值明细信息] **/
	private List<ChargeDetail> chargeDetailList;
	/** [消费明细信息] **/
	private List<ConsumDetailList> consumDetailList;
	/**
	 * @return the cardNo
	 */
	public String getCardNo() {
		return cardNo;
	}
	/**
	 * @return the chargeDetailList
	 */
	public List<ChargeDetail> getChargeDetailList() {
		return chargeDetailList;
	}
	/**
	 * @return the consumDetailList
	 */
	public List<ConsumDetailList> getConsumDetailList() {
		return consumDetailList;
	}
	/**
	 * @return the reqDate
	 */
	public String getReqDate() {
		return reqDate;
	}
	/**
	 * @return the reqTime
	 */
	public String getReqTime() {
		return reqTime;
	}
	/**
	 * @param cardNo the cardNo to set
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	/**
	 * @param chargeDetailList the chargeDetailList to set
	 */
	public void setChargeDetailList(List<ChargeDetail> chargeDetailList) {
		// Stores the given list itself, so later changes by the caller show through.
		this.chargeDetailList = chargeDetailList;
	}
	/**
	 * @param consumDetailList the consumDetailList to set
	 */
	public void setConsumDetailList(List<ConsumDetailList> consumDetailList) {
		this.consumDetailList = consumDetailList;
	}
	/**
	 * @param reqDate the reqDate to set
	 */
	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}
	/**
	 * @param reqTime the reqTime to set
	 */
	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}

}
