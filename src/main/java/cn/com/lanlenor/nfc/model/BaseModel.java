package cn.com.lanlenor.nfc.model;

import java.io.Serializable;

/**
 * Root of the message models. funCode is protected so that subclasses can override its accessors.
 */
public class BaseModel implements IModel, Serializable {

	private static final long serialVersionUID = 1L;

	protected String funCode;
	
	/**
	 * @return the funCode
	 */
	public String getFunCode() {
		return funCode;
	}
	/**
	 * @param funCode the funCode to set
	 */
	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}
}
