/*
 * Base of every request class: the header values live in protected fields shared by subclasses,
 * and a subclass built with the no-argument constructor starts with all three null.
 */
package cn.com.lanlenor.nfc.model;

/**
 * Base of the request messages: funCode (from BaseModel), reqDate (yyyyMMdd) and reqTime (HHmmss).
 */
public class Request extends BaseModel {

	private static final long serialVersionUID = 1L;

	protected String reqDate;

	protected String reqTime;

	public Request() {
	}

	/**
	 * funCode is assigned directly because it is a field inherited from BaseModel.
	 */
	public Request(String funCode, String reqDate, String reqTime) {
		this.funCode = funCode;
		this.reqDate = reqDate;
		this.reqTime = reqTime;
	}

	public String getReqDate() {
		return reqDate;
	}

	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}

	public String getReqTime() {
		return reqTime;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}
}
