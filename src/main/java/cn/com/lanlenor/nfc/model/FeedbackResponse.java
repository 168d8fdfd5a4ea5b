/*
 * Carries nothing beyond the common Response fields.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 客户留言响应.
 */
public class FeedbackResponse extends Response {

	private static final long serialVersionUID = 1L;
}
