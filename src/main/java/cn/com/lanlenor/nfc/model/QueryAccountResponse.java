/*
 * accountList holds the accounts as the server sent them.
 */
package cn.com.lanlenor.nfc.model;

import java.util.List;

/**
 * 账户查询响应.
 */
public class QueryAccountResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<AccountInfo> accountList;

	public List<AccountInfo> getAccountList() {
		return accountList;
	}
}
