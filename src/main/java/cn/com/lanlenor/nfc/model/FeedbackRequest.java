/*
 * Customer message request filled through setters. toString prints the inherited function code,
 * date and time together with every field, for logging.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 客户留言请求 (KHLY).
 */
public class FeedbackRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String ctgId;

	private String cstmname;

	private String cstmsex;

	private String phone;

	private String email;

	private String title;

	private String content;

	public void setCtgId(String ctgId) {
		this.ctgId = ctgId;
	}

	public void setCstmname(String cstmname) {
		this.cstmname = cstmname;
	}

	public void setCstmsex(String cstmsex) {
		this.cstmsex = cstmsex;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Prints the phone, the email and the message text verbatim, so anything that logs this object
	 * prints them too.
	 */
	@Override
	public String toString() {
		return "FeedbackRequest [funCode=" + funCode + ", reqDate=" + reqDate
				+ ", reqTime=" + reqTime + ", ctgId=" + ctgId + ", cstmname="
				+ cstmname + ", cstmsex=" + cstmsex + ", phone=" + phone
				+ ", email=" + email + ", title=" + title + ", content="
				+ content + "]";
	}
}
