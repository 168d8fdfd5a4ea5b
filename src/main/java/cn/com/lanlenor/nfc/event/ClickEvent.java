/*
 * A flag bag posted as one event. Each setter only raises its own flag, so several flags can be
 * true on one instance, and a receiver must test the flags it cares about.
 */
package cn.com.lanlenor.nfc.event;

/**
 * 界面点击事件：退出、返回主界面，以及充值支付页的获取验证码、确认支付、查询余额
 */
public class ClickEvent {
	private boolean exit;
	private boolean backToMain;
	private boolean getPayCode;
	private boolean payConfirm;
	private boolean queryBalance;
	private String verifyCode;

	public void setExit() {
		exit = true;
	}

	public boolean isExit() {
		return exit;
	}

	public void setBackToMain() {
		backToMain = true;
	}

	public boolean isBackToMain() {
		return backToMain;
	}

	public void setGetPayCode() {
		getPayCode = true;
	}

	public boolean isGetPayCode() {
		return getPayCode;
	}

	/**
	 * Only the pay-confirm action carries data: the code the user typed, read back with
	 * getVerifyCode.
	 */
	public void setPayConfirm(String verifyCode) {
		payConfirm = true;
		this.verifyCode = verifyCode;
	}

	public boolean isPayConfirm() {
		return payConfirm;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setQueryBalance() {
		queryBalance = true;
	}

	public boolean isQueryBalance() {
		return queryBalance;
	}
}
