package cn.com.lanlenor.nfc.model;

/** 卡交易查询 */
public class CardTransferQueryRequest extends Request {

	/**
	 * No constructor sets fields here, so every value, including those in Request, comes through
	 * setters.
	 */
	private static final long serialVersionUID = 1L;
	/** [卡ID] **/
	private String cardNo;
	/** [卡验证方式] **/
	private String cardchkflag;
	/** [卡验证结果值] **/
	private String cardchkno;
	/** [查询交易类型] **/
	private String tranType;
	/**
	 * @return the cardNo
	 */
	public String getCardNo() {
		return cardNo;
	}
	/**
	 * @return the cardchkflag
	 */
	public String getCardchkflag() {
		// cardchkflag names the check method and cardchkno holds its result, so set them together.
		return cardchkflag;
	}
	/**
	 * @return the cardchkno
	 */
	public String getCardchkno() {
		return cardchkno;
	}
	/**
	 * @return the tranType
	 */
	public String getTranType() {
		return tranType;
	}
	/**
	 * @param cardNo the cardNo to set
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	/**
	 * @param cardchkflag the cardchkflag to set
	 */
	public void setCardchkflag(String cardchkflag) {
		this.cardchkflag = cardchkflag;
	}
	/**
	 * @param cardchkno the cardchkno to set
	 */
	public void setCardchkno(String cardchkno) {
		this.cardchkno = cardchkno;
	}
	/**
	 * @param tranType the tranType to set
	 */
	public void setTranType(String tranType) {
		this.tranType = tranType;
	}
	

}
