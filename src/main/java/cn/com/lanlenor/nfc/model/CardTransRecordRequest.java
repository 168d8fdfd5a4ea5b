/*
 * Holds a query for a card's transaction records: the card id, how many records to return, a
 * starting order, a query type and an address. The header fields funCode, reqDate and reqTime are
 * inherited, and overrides here read and write those fields directly. All values, including the
 * record count, are strings.
 */
package cn.com.lanlenor.nfc.model;

/** 
 * 公交卡交易记录请求实体
 */
public class CardTransRecordRequest extends Request {

	private static final long serialVersionUID = 1L;
	
	/** [卡ID] **/
	private String cardNo;
	/** [查询记录数] **/
	private String number;
	/** [起始订单] **/
	private String orderStart;
	/** [查询类型] **/
	private String queryType;
	/** [请求地址] **/
	private String called;
	
	
	public String getCalled() {
		return called;
	}
	public String getCardNo() {
		return cardNo;
	}
	/**
	 * Returns the inherited funCode field; the matching setter below writes the same field.
	 */
	@Override
	public String getFunCode() {
		return funCode;
	}
	public String getNumber() {
		return number;
	}
	public String getOrderStart() {
		return orderStart;
	}
	public String getQueryType() {
		return queryType;
	}
	@Override
	public String getReqDate() {
		return reqDate;
	}
	@Override
	public String getReqTime() {
		return reqTime;
	}
	public void setCalled(String called) {
		this.called = called;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	@Override
	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setOrderStart(String orderStart) {
		this.orderStart = orderStart;
	}
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	@Override
	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}
	@Override
	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}
	
	@Override
	public String toString() {
		// Includes the three inherited header fields before the five declared here.
		return "BusCardTransRecordRequest [funCode=" + funCode + ", reqDate="
				+ reqDate + ", reqTime=" + reqTime + ", cardNo=" + cardNo
				+ ", number=" + number + ", orderStart=" + orderStart
				+ ", queryType=" + queryType + ", called=" + called + "]";
	}
	

}
