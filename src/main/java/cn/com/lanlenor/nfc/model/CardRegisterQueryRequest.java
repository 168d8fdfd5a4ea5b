package cn.com.lanlenor.nfc.model;

/** 卡绑定请求实体 */
public class CardRegisterQueryRequest extends Request {

	/**
	 * Labelled as card binding. Beyond the base fields it carries only the card id and the calling
	 * address.
	 */
	private static final long serialVersionUID = 1L;
	/** [卡ID] **/
	private String cardNo;
	/** [请求地址] **/
	private String calling;
	
	public CardRegisterQueryRequest() {
	}
	
	/**
	 * The base constructor sets funCode, reqDate and reqTime first.
	 */
	public CardRegisterQueryRequest(String funCode, String reqDate, String reqTime, String cardNo, String calling) {
		super(funCode, reqDate, reqTime);
		this.cardNo = cardNo;
		this.calling = calling;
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

}
