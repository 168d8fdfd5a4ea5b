package cn.com.lanlenor.nfc.model;

import java.util.List;

/** 卡同步请求实体 */
public class CardSyncRequest extends Request {

	private String cardNo;
	private String calling;
	private List<TransportCard> transInfo;
	
	public CardSyncRequest() {
		
	}
	
	/**
	 * This constructor takes no cardNo, so that field stays null until setCardNo is called.
	 */
	public CardSyncRequest(String funCode, String reqDate, String reqTime, String calling, List<TransportCard> transInfo) {
		super(funCode, reqDate, reqTime);
		this.calling = calling;
		// Keeps the caller's list itself, so later edits to that list change this request.
		this.transInfo = transInfo;
	}

	/**
	 * @return the calling
	 */
	public String getCalling() {
		return calling;
	}
	
	/**
	 * @return the cardNo
	 */
	public String getCardNo() {
		return cardNo;
	}
	
	/**
	 * @return the transInfo
	 */
	public List<TransportCard> getTransInfo() {
		return transInfo;
	}


	/**
	 * @param calling the calling to set
	 */
	public void setCalling(String calling) {
		this.calling = calling;
	}

	/**
	 * @param cardNo the cardNo to set
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	
	/**
	 * @param transInfo the transInfo to set
	 */
	public void setTransInfo(List<TransportCard> transInfo) {
		this.transInfo = transInfo;
	}

}
