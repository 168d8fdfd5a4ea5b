/*
 * Base of every response class, read after JSON mapping; subclasses add only their own result
 * fields.
 */
package cn.com.lanlenor.nfc.model;

/**
 * Base of the response messages: funCode (from BaseModel), retCode ("0000" = success) and the
 * server's message, carried under the JSON key "Memo".
 */
public class Response extends BaseModel {

	private static final long serialVersionUID = 1L;

	protected String retCode;

	protected String Memo;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	/**
	 * Calls equals on the constant so a null retCode, as when the answer lacks one, gives false
	 * instead of throwing.
	 */
	public boolean isSuccess() {
		return "0000".equals(getRetCode());
	}
}
