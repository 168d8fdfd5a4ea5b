/*
 * Holds a reply to a card transaction record query: the total count, the count queried, the count
 * returned in this list, and the transaction entries themselves. Counts are strings, so any
 * arithmetic needs parsing by the caller.
 */
package cn.com.lanlenor.nfc.model;

/** 
 * 公交卡交易记录响应实体
 */
public class CardTransRecordResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String totalNumber; // [总记录数] **/
	
	private String number; // [ 查询条目数] **/
	
	private String listNum; // 单位 条 [列表返回条数 ] **/
	
	/** [交易信息] **/
	private Group<TransInfo> transList;

	public String getListNum() {
		return listNum;
	}

	public String getNumber() {
		return number;
	}
	
	/**
	 * Reads the retCode field inherited from the superclass; the setter below writes that same
	 * field.
	 */
	@Override
	public String getRetCode() {
		return retCode;
	}

	public String getTotalNumber() {
		return totalNumber;
	}
	
	public Group<TransInfo> getTransList() {
		return transList;
	}

	public void setListNum(String listNum) {
		this.listNum = listNum;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setTotalNumber(String totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setTransList(Group<TransInfo> transList) {
		this.transList = transList;
	}

	@Override
	public String toString() {
		// Prints the counts and the list but not retCode.
		return "BusCardTransRecordResponse [totalNumber=" + totalNumber
				+ ", number=" + number + ", listNum=" + listNum
				+ ", transList=" + transList + "]";
	}

}
