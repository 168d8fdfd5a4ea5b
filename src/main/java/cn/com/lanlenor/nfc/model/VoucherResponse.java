/*
 * Order query answer; orderInfoList is null when the answer lacks it.
 */
package cn.com.lanlenor.nfc.model;

import java.util.List;

/**
 * 快充券订单查询响应.
 */
public class VoucherResponse extends Response {

	private static final long serialVersionUID = 1L;

	public List<OrderInfo> orderInfoList;
}
