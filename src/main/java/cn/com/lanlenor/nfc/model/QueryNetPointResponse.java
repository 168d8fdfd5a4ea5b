/*
 * Holds one page of outlet results as read-only fields; websiteList stays null when the answer
 * omits it, and both page values must be parsed before comparing.
 */
package cn.com.lanlenor.nfc.model;

import java.util.List;

/**
 * 网点查询响应, one page of outlets.
 */
public class QueryNetPointResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<Website> websiteList;

	private String currentPage;

	private String totalPage;

	public List<Website> getWebsiteList() {
		return websiteList;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
