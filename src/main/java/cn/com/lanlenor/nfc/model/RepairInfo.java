/*
 * Read-only audit record filled by JSON mapping; both fields stay null when the answer omits them.
 */
package cn.com.lanlenor.nfc.model;

/**
 * 补充值审核记录: auditState "0".."5".
 */
public class RepairInfo {

	private String auditState;

	private String auditFailDesc;

	public String getAuditState() {
		return auditState;
	}

	public String getAuditFailDesc() {
		return auditFailDesc;
	}
}
