/*
 * Holds a session check result; isLogin is true only when sessionState equals 1.
 */
package cn.com.lanlenor.nfc.model;

public class CheckSessionResponse extends Response {

	private static final long serialVersionUID = 1L;

	public String customerId;

	public int sessionState;// 1 表示已登录

	public String reqDate;

	public String reqTime;
	
	/**
	 * An unset int field is 0, so a new object reports not logged in.
	 */
	public boolean isLogin(){
		return sessionState==1;
	}
}
