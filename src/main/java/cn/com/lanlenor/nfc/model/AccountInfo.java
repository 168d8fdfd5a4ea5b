/*
 * Carries one account record between layers as six plain strings: account number, status and type
 * descriptions, balance, card number and logon id. Each field has a plain getter and setter with
 * no checks or conversion, so the balance stays text exactly as received and an unset field reads
 * as null.
 */
package cn.com.lanlenor.nfc.model;

/** [交易卡信息列表] **/
public class AccountInfo {

	private static final long serialVersionUID = 1L;

	/** [零钱通分账户] **/
	private String accountNo;
	/** [账户状态描述] **/
	private String accstatDesc;
	/** [账户类型描述] **/
	private String acctypeDesc;
	/** [零钱通分账户余额] **/
	private String balance;
	/** [交易卡号] **/
	private String cardNo;
	/** [手机号] **/
	private String logonId;
	
	public String getAccountNo() {
		return accountNo;
	}
	public String getAccstatDesc() {
		return accstatDesc;
	}
	public String getAcctypeDesc() {
		return acctypeDesc;
	}
	public String getBalance() {
		return balance;
	}
	public String getCardNo() {
		return cardNo;
	}
	public String getLogonId() {
		return logonId;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	public void setAccstatDesc(String accstatDesc) {
		this.accstatDesc = accstatDesc;
	}
	public void setAcctypeDesc(String acctypeDesc) {
		this.acctypeDesc = acctypeDesc;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setLogonId(String logonId) {
		this.logonId = logonId;
	}
	@Override
	public String toString() {
		// Prints all six fields, starting with cardNo; any field never set appears as the text
		// null.
		return "Accountsite [cardNo=" + cardNo + ", accountNo=" + accountNo
				+ ", balance=" + balance + ", acctypeDesc=" + acctypeDesc
				+ ", accstatDesc=" + accstatDesc + ", logonId=" + logonId
				+ "]";
	}
}
