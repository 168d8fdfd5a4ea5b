/*
 * cardNoList holds the bound cards exactly as the server returned them.
 */
package cn.com.lanlenor.nfc.model;

import java.util.List;

/**
 * 绑定卡查询响应.
 */
public class QueryBindingCardResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<BindingCard> cardNoList;

	public List<BindingCard> getCardNoList() {
		return cardNoList;
	}
}
