package cn.com.lanlenor.nfc.apdu.tech;

import cn.com.lanlenor.nfc.apdu.ApduExecutor;
import cn.com.lanlenor.nfc.apdu.ApduRequest;
import cn.com.lanlenor.nfc.apdu.ApduResponse;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.event.TransferEvent;
import cn.com.lanlenor.nfc.exception.CardInfoException;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.exception.ReloadException;
import cn.com.lanlenor.nfc.model.DelayRechargeQueryRequest;
import cn.com.lanlenor.nfc.model.DelayRechargeQueryResponse;
import cn.com.lanlenor.nfc.model.Group;
import cn.com.lanlenor.nfc.model.RepairInfo;
import cn.com.lanlenor.nfc.model.RepairRechargeRequest1;
import cn.com.lanlenor.nfc.model.RepairRechargeRequest2;
import cn.com.lanlenor.nfc.model.RepairRechargeResponse1;
import cn.com.lanlenor.nfc.model.RepairRechargeResponse2;
import cn.com.lanlenor.nfc.model.RepairTransferRequest1;
import cn.com.lanlenor.nfc.model.RepairTransferRequest2;
import cn.com.lanlenor.nfc.model.RepairTransferRequest3;
import cn.com.lanlenor.nfc.model.RepairTransferResponse1;
import cn.com.lanlenor.nfc.model.RepairTransferResponse2;
import cn.com.lanlenor.nfc.model.TransInfo;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.parser.tlv.STLVObject;
import cn.com.lanlenor.nfc.parser.tlv.TlvParser;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.L;
import cn.com.lanlenor.nfc.utils.TransportUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/*
 * 补充值
 */
public class ReLoadRequest extends ApduRequest {
	private final static String TAG = TransferApduRequest.class.getSimpleName();

	private String txnType;// 交易类型
	private String hostFlowNo;// 交易流水号
	private String transDate;// 交易日期
	private String cardCsn;// 卡片序列号
	private String amount;// 充值金额
	private String cardNo;// 卡号
	/**
	 * This is filled from the card in execute and compared with cardNo.
	 */
	private String cardNoRead;
	private String imei;
	private String mobileNum;

	private TransInfo transInfo;
	private boolean isRepair=false;

	private UserInfo userInfo;

	/**
	 * cardno is the number the reload was made for. User data is taken from ContentManager when
	 * the object is built.
	 */
	public ReLoadRequest(TransInfo transInfo, String cardno, boolean isRepair) {
		this.transInfo = transInfo;
		amount = transInfo.getAmt();

		imei = ContentManager.getInstance().getImei();
		mobileNum = ContentManager.getInstance().getFileUserInfo().getMobileNum();
		txnType = transInfo.getTxnType();
		hostFlowNo = transInfo.getHostFlowNo();
		transDate = transInfo.getTransDate();
		cardNo = cardno;
		// A fixed value is sent as the CSN in every BQC request; it is never read from the card.
		cardCsn = "FFFFFFFF";
		this.isRepair = isRepair;
		userInfo = ContentManager.getInstance().getFileUserInfo();
	}

	private DelayRechargeQueryResponse queryDelayRecharge() throws ReloadException {
		L.info(TAG, "补充值查询");
		String[] nowDateTime = DateUtil.getCurrentDateTime();
		String reqDate = nowDateTime[0];
		String reqTime = nowDateTime[1];

		DelayRechargeQueryRequest request = new DelayRechargeQueryRequest();
		request.setFunCode("2614");
		request.setReqDate(reqDate);
		request.setReqTime(reqTime);
		request.setCardNo(cardNo);
		// Begin and end dates are both the original transaction date, so the query covers that
		// single day.
		request.setBeginDate(transDate);
		request.setEndDate(transDate);
		request.setOrgTxnDate(transDate);
		request.setOrgTxnSeqNo(hostFlowNo);
		request.setCustomerId(userInfo.getCustomerId());
		request.setSessionId(userInfo.getSessionId());

		try {
			DelayRechargeQueryResponse response = ContentManager.getInstance().requestDelayRechargeQuery(request);
			return response;
		} catch (MyHttpException e) {
			e.printStackTrace();
			throw new ReloadException(e.getCode(), e.getMessage());
		} catch (Exception e) {
			throw new ReloadException(13015, "网络繁忙，请稍后再试。");
		}

	}

	/**
	 * Runs the BQC1 script on the card, then exchanges card answers for new scripts through BQC2.
	 * Any card error maps to 13015 and any server error to 13010.
	 */
	private RepairTransferResponse2 writeCardBlocks(RepairTransferResponse1 response,
			ApduExecutor com) throws ReloadException {
		L.info(TAG, "补圈存起始BQC1循环写卡");
		String hostFlowNo = response.getHostFlowNo();
		String sysDateTime = response.getSysDateTime();
		int totalPacNum = Integer.valueOf(response.getTotalPacNum());

		String apduPacNo = response.getApduPacNo();
		String apduOrderNum = response.getApduOrderNum();
		String apduPacLen = response.getApduPacLen();
		String apduSeq = response.getApduSeq();
		List<STLVObject> tlvList = TlvParser.parseTlv(apduSeq);

		StringBuilder apduResp2Sb = new StringBuilder();
		// 清空StringBuilder
		StringBuilder sb2 = apduResp2Sb.delete(0, apduResp2Sb.length());
		for (int i = 0; i < tlvList.size(); i++) {
			String apduCmd = tlvList.get(i).getValue();
			String tag = tlvList.get(i).getTag();
			try {
				byte[] resp = com.transceive(apduCmd);
				checkResponse(resp);
				if ("00".equals(tag)) {
					// Tag 00 sends back only the last two response bytes as hex.
					// Integer.toHexString drops leading zeros, so 0x9000 becomes "9000", which is
					// 2 bytes, giving "029000".
					String respStr = Integer.toHexString(TransportUtils.getLastTwoBytesAsInt(resp));
					sb2.append(padHexLength(Integer
							.toHexString(respStr.length() / 2))).append(
							respStr);
				} else if ("01".equals(tag)) {
					// Tag 01 sends back the whole response, status bytes included, prefixed with
					// its byte count.
					String respStr = TransportUtils.bytesToHex(resp);
					sb2.append(padHexLength(Integer
							.toHexString(respStr.length() / 2))).append(
							respStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new ReloadException(13015, "补充值出现异常，请稍后再试。");
			}
		}

		String apduResp=sb2.toString();
		// Two hex characters make one byte, so the packet length is half the string length.
		apduPacLen = String.valueOf(apduResp.length() / 2);
		String txnType = this.txnType;

		RepairTransferRequest2 request2 = new RepairTransferRequest2();
		request2.setFunCode("BQC2");
		request2.setAmt(amount);
		request2.setCardCsn(cardCsn);
		request2.setCardNo(cardNo);
		request2.setOrgTxnDate(transDate);
		request2.setOrgTxnSeqNo(this.hostFlowNo);
		request2.setProtocolVerNo("1");
		request2.setTxnType(txnType);

		RepairTransferResponse2 response2 = new RepairTransferResponse2();
		// With a total of 1 no BQC2 reply replaces it, so BQC3 takes these from the BQC1 reply.
		response2.setHostFlowNo(hostFlowNo);
		response2.setSysDateTime(sysDateTime);
		response2.setApduPacNo(apduPacNo);
		response2.setApduOrderNum(apduOrderNum);
		// 每次判断前先减一
		for (int i = 0; i < --totalPacNum; i++) {
			String[] nowDateTime = DateUtil.getCurrentDateTime();
			String reqDate = nowDateTime[0];
			String reqTime = nowDateTime[1];

			request2.setReqDate(reqDate);
			request2.setReqTime(reqTime);
			request2.setSysDateTime(sysDateTime);
			request2.setHostFlowNo(hostFlowNo);
			request2.setApduOrderNum(apduOrderNum);
			request2.setApduPacLen(apduPacLen);
			request2.setApduPacNo(apduPacNo);
			// Each BQC2 sends the card's answers to the previous script, and its reply holds the
			// next script to run.
			request2.setApduSeq(apduResp);

			try {
				response2 = ContentManager.getInstance().requestRepairTransfer2(request2);
			} catch (MyHttpException e) {
				e.printStackTrace();
				L.info(TAG, 13010 + e.getMessage());
				throw new ReloadException(13010, e.getMessage());
			}

			if (!"BQC2".equals(response2.getFunCode())
					|| !"0000".equals(response2.getRetCode())) {
				L.info(TAG, "补充值确认失败 ");
				throw new ReloadException(13010,
						response2.getMemo());
			}

			apduPacNo = response2.getApduPacNo();
			apduOrderNum = response2.getApduOrderNum();
			apduPacLen = response2.getApduPacLen();
			apduSeq = response2.getApduSeq();
			hostFlowNo = response2.getHostFlowNo();
			sysDateTime = response2.getSysDateTime();
			totalPacNum = Integer.valueOf(response2.getTotalPacNum());

			List<STLVObject> tlvList2 = TlvParser.parseTlv(apduSeq);
			// 清空StringBuilder
			StringBuilder sb = apduResp2Sb.delete(0, apduResp2Sb.length());
			for (int j = 0; j < tlvList2.size(); j++) {
				String apduCmd = tlvList2.get(j).getValue();
				String tag = tlvList2.get(j).getTag();
				try {
					byte[] resp = com.transceive(apduCmd);
					checkResponse(resp);
					if ("00".equals(tag)) {
						String respStr = Integer.toHexString(TransportUtils.getLastTwoBytesAsInt(resp));
						sb.append(padHexLength(Integer
								.toHexString(respStr.length() / 2))).append(
								respStr);
					} else if ("01".equals(tag)) {
						String respStr = TransportUtils.bytesToHex(resp);
						sb.append(padHexLength(Integer
								.toHexString(respStr.length() / 2))).append(
								respStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new ReloadException(
							13015,
							"补充值出现异常，请稍后再试。");
				}
			}

			// The string is taken before the shared builder is cleared on the next pass, so the
			// value already sent is unaffected.
			apduResp = sb.toString();
		    apduPacLen = String.valueOf(apduResp.length() / 2);
		}
		// The returned object carries the card's answers to the last script rather than the
		// server's script. BQC3 sends these fields on.
		response2.setApduSeq(apduResp);
		response2.setApduPacLen(apduPacLen);
		return response2;
	}

	private static String padHexLength(String s) {
		// Only a single hex digit is padded, so a 10-byte length "a" becomes "0a". Empty strings
		// and strings of two or more digits are returned unchanged.
		if (s.length() < 1 || s.length() >= 2) {
			return s;
		}
		return "0" + s;
	}

	private static void postTransferEvent(int id) {
		EventBus.getDefault().post(new TransferEvent(id));
	}

	private RepairRechargeResponse1 requestRepairRecharge()
			throws ReloadException {
		L.info(TAG, "补充值申请起始BCZ1");
		String[] nowDateTime = DateUtil.getCurrentDateTime();
		String reqDate = nowDateTime[0];
		String reqTime = nowDateTime[1];

		RepairRechargeRequest1 req = new RepairRechargeRequest1();
		req.setFunCode("BCZ1");
		req.setCardNo(cardNo);
		req.setImei(ContentManager.getInstance().getImei());
		req.setOrgTxnAmt(amount);
		req.setOrgTxnDate(transDate);
		req.setOrgTxnSeqNo(hostFlowNo);
		req.setOrgTxnType(txnType);
		req.setProtocolVerNo("1");

		req.setReqDate(reqDate);
		req.setReqTime(reqTime);
		req.setCustomerId(userInfo.getCustomerId());
		req.setSessionId(userInfo.getSessionId());
		req.setCalling(mobileNum);
		req.setImei(imei);

		req.setDealType("0");

		RepairRechargeResponse1 response1;
		try {
			response1 = ContentManager.getInstance().requestRepairRecharge1(req);
		} catch (MyHttpException e) {
			e.printStackTrace();
			throw new ReloadException(13010, e.getMessage());
		}

		if ("4050".equals(response1.getRetCode())) {
			throw new ReloadException(13011, response1.getMemo());
		}
		if ("5015".equals(response1.getRetCode())) {
			L.info(TAG, "补充值申请（5015）");
			throw new ReloadException(13012,response1.getMemo());
		}
		// Only 0000 returns. 4020 still ends in 13010 here, 4050 maps to 13011 and 5015 maps to
		// 13012.
		if ("4020".equals(response1.getRetCode()) || "0000".equals(response1.getRetCode())) {
			if (!"0000".equals(response1.getRetCode())) {
				throw new ReloadException(13010,response1.getMemo());
			}
			return response1;
		} else {
			throw new ReloadException(13010,
					response1.getMemo());
		}
	}

	private static String parseBalance(byte[] resp) {
		resp = TransportUtils.stripStatusWord(resp);
		int i = TransportUtils.bytesToInt(resp);
		// Readings outside ±100000 are shifted by 2^31 in wrapping int arithmetic. For example, a
		// raw -2147483548 minus Integer.MIN_VALUE gives 100.
		if (i > 100000 || i < -100000) {
			i = i - Integer.MIN_VALUE;
		}
		return String.valueOf(i);
	}

	/**
	 * Applies BCZ1, runs its script on the card, then loops BCZ2 until the server answers 4020.
	 */
	private void executeRepairRecharge(ApduExecutor com)
			throws ReloadException {
		L.info(TAG, "补充值申请起始");
		RepairRechargeResponse1 repairRechargeResponse1 = requestRepairRecharge();
		if ("0000".equals(repairRechargeResponse1.getRetCode())) {
			L.info(TAG, "补充值申请后续");
			L.info(TAG, "补充值申请起始BCZ2");
			String apduPacLen = repairRechargeResponse1.getApduPacLen();
			String apduSeq = repairRechargeResponse1.getApduSeq();

			List<STLVObject> tlvList = TlvParser.parseTlv(apduSeq);
			L.info(TAG, "补充值申请起始---循环写卡");
			StringBuilder apduResp2Sb = new StringBuilder();
			// 清空StringBuilder
			StringBuilder sb2 = apduResp2Sb.delete(0, apduResp2Sb.length());
			for (int i = 0; i < tlvList.size(); i++) {
				String apduCmd = tlvList.get(i).getValue();
				String tag = tlvList.get(i).getTag();
				try {
					byte[] resp = com.transceive(apduCmd);
					if ("00".equals(tag)) {
						String respStr = Integer.toHexString(TransportUtils.getLastTwoBytesAsInt(resp));
						sb2.append(padHexLength(Integer
								.toHexString(respStr.length() / 2))).append(
								respStr);
					} else if ("01".equals(tag)) {
						String respStr = TransportUtils.bytesToHex(resp);
						sb2.append(padHexLength(Integer
								.toHexString(respStr.length() / 2))).append(
								respStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new ReloadException(
							13015,
							"补充值出现异常，请稍后再试。");
				}
			}
			String apduResp=sb2.toString();
			apduPacLen = String.valueOf(apduResp.length() / 2);
			String hostFlowNo = repairRechargeResponse1.getHostFlowNo();
			String sysDateTime = repairRechargeResponse1.getSysDateTime();
			int totalPacNum = Integer.valueOf(repairRechargeResponse1
					.getTotalPacNum());
			String apduPacNo = repairRechargeResponse1.getApduPacNo();
			String apduOrderNum = repairRechargeResponse1.getApduOrderNum();

			RepairRechargeRequest2 request2 = new RepairRechargeRequest2();
			request2.setFunCode("BCZ2");
			request2.setCardNo(cardNo);
			request2.setOrgTxnAmt(amount);
			request2.setOrgTxnDate(transDate);
			request2.setOrgTxnSeqNo(this.hostFlowNo);
			request2.setOrgTxnType(txnType);
			request2.setProtocolVerNo("1");

			for (int i = 0; i < totalPacNum; i++) {
				String[] nowDateTime = DateUtil.getCurrentDateTime();
				String reqDate = nowDateTime[0];
				String reqTime = nowDateTime[1];

				request2.setReqDate(reqDate);
				request2.setReqTime(reqTime);
				request2.setHostFlowNo(hostFlowNo);
				request2.setApduOrderNum(apduOrderNum);
				request2.setApduPacLen(apduPacLen);
				request2.setApduPacNo(apduPacNo);
				request2.setApduSeq(apduResp);
				request2.setSysDateTime(sysDateTime);

				RepairRechargeResponse2 response2 = null;
				try {
					response2 = ContentManager.getInstance().requestRepairRecharge2(request2);
				} catch (MyHttpException e) {
					e.printStackTrace();
					throw new ReloadException(13010, e.getMessage());
				}

				// Replies with a funCode other than BCZ2 match none of these checks and are
				// handled as success.
				if ("BCZ2".equals(response2.getFunCode())
						&& "4050".equals(response2.getRetCode())) {
					throw new ReloadException(13004,response2.getMemo());
				} else if ("BCZ2".equals(response2.getFunCode())
						&& "4020".equals((response2.getRetCode()))) {
					// 4020 ends the repair recharge normally, and execute goes on to the repair
					// transfer.
					return;
				} else if ("BCZ2".equals(response2.getFunCode())
						&& "4018".equals((response2.getRetCode()))) {
					throw new ReloadException(13010,response2.getMemo());
				} else if ("BCZ2".equals(response2.getFunCode())
						&& !"0000".equals(response2.getRetCode())) {
					try {
						Integer.parseInt(response2.getRetCode());
					} catch (Exception e) {
					}
					throw new ReloadException(13010,response2.getMemo());
				}

				apduPacNo = response2.getApduPacNo();
				apduOrderNum = response2.getApduOrderNum();
				apduPacLen = response2.getApduPacLen();
				apduSeq = response2.getApduSeq();
				hostFlowNo = response2.getHostFlowNo();
				sysDateTime = response2.getSysDateTime();
				totalPacNum = Integer.valueOf(response2.getTotalPacNum());

				List<STLVObject> tlvList2 = TlvParser.parseTlv(apduSeq);
				StringBuilder sb = apduResp2Sb.delete(0, apduResp2Sb.length());
				for (int j = 0; j < tlvList2.size(); j++) {
					String apduCmd2 = tlvList2.get(j).getValue();
					String tag = tlvList2.get(j).getTag();
					try {
						byte[] resp = com.transceive(apduCmd2);
						checkResponse(resp);
						if ("00".equals(tag)) {
							String respStr = Integer
									.toHexString(TransportUtils.getLastTwoBytesAsInt(resp));
							sb.append(
									padHexLength(Integer.toHexString(respStr
											.length() / 2))).append(respStr);
						} else if ("01".equals(tag)) {
							String respStr = TransportUtils.bytesToHex(resp);
							sb.append(
									padHexLength(Integer.toHexString(respStr
											.length() / 2))).append(respStr);
						}
					} catch (Exception e) {
						e.printStackTrace();
						throw new ReloadException(
								13015,
								"补充值出现异常，请稍后再试。");
					}
				}
				apduResp = sb.toString();
				apduPacLen = String.valueOf(apduResp.length() / 2);

				// The loop must end through a 4020 reply. Processing the packet the server counts
				// as last, without a 4020, is treated as failure.
				if (i == totalPacNum - 1) {
					throw new ReloadException(
							13015,
							"补充值出现异常，请稍后再试。");
				}
			}

		} else if ("4020".equals(repairRechargeResponse1.getRetCode())) {
			return;
		} else {
			throw new ReloadException(13015,
					"补充值出现异常，请稍后再试。" + "("
							+ repairRechargeResponse1.getRetCode() + ")");// 其他情况
		}
	}

	/** 补圈存申请 BQC1 */
	private RepairTransferResponse1 requestRepairTransfer()
			throws ReloadException {
		L.info(TAG, "补圈存起始BQC1");
		String[] nowDateTime = DateUtil.getCurrentDateTime();
		String reqDate = nowDateTime[0];
		String reqTime = nowDateTime[1];

		RepairTransferRequest1 request1 = new RepairTransferRequest1();
		request1.setFunCode("BQC1");
		request1.setReqDate(reqDate);
		request1.setReqTime(reqTime);
		request1.setOrgTxnDate(transDate);
		request1.setAmt(amount);
		request1.setCardCsn(cardCsn);
		request1.setCalling(mobileNum);
		request1.setCardNo(cardNo);
		request1.setImei(imei);
		request1.setOrgTxnSeqNo(hostFlowNo);
		request1.setProtocolVerNo("1");
		request1.setTxnType(txnType);

		request1.setCustomerId(userInfo.getCustomerId());
		request1.setSessionId(userInfo.getSessionId());
		// This second setCalling replaces the mobileNum set above with the one from userInfo.
		request1.setCalling(userInfo.getMobileNum());

		request1.setDealType("0");

		RepairTransferResponse1 response1;
		try {
			response1 = ContentManager.getInstance().requestRepairTransfer1(request1);
		} catch (MyHttpException e) {
			e.printStackTrace();
			throw new ReloadException(13010, e.getMessage());
		}

		// 5017 maps to 13007. Only a BQC1 reply carrying 0000 is accepted.
		if ("5017".equals(response1.getRetCode())) {
			throw new ReloadException(13007,response1.getMemo());
		}
		if ("BQC1".equals(response1.getFunCode())
				&& "0000".equals(response1.getRetCode())) {
			return response1;
		} else {
			throw new ReloadException(13010,response1.getMemo());
		}
	}

	/**
	 * Selects the master file to read the card wallet, then application 1001 to read the
	 * application wallet.
	 */
	private static String readCardBalance(ApduExecutor com)
			throws ReloadException {
		try {
			// 选公共卡
			com.transceive("00A40000023F00");
			// 读卡片电子钱包余额
			byte[] resp2 = com.transceive("00B0850504");
			checkResponse(resp2);
			String amt1 = parseBalance(resp2);
			// A negative card-wallet balance, or both balances above zero, is rejected. Any
			// exception here, these included, surfaces as ReloadException 13013.
			if(Integer.parseInt(amt1) < 0){
				throw new CardInfoException(14006);
			}
			// 读应用电子钱包余额
			com.transceive("00A40000021001");
			byte[] resp3 = com.transceive("805C000204");
			String amt2 = parseBalance(resp3);
			if (Integer.parseInt(amt1) > 0&&Integer.parseInt(amt2) > 0) {
				throw new CardInfoException(14006);
			}
			// 应用电子钱包余额减去卡片电子钱包余额
			String integer20 = String
					.valueOf(Integer.valueOf(amt2) - Integer.valueOf(amt1));

			L.info(TAG, "cardBalance:" + integer20);
			ContentManager.getInstance().setAmount(integer20);
			return integer20;
		} catch (Exception e) {
			e.printStackTrace();
			L.info(TAG, "补充值读取卡片余额失败");
			throw new ReloadException(13013,
					"读取卡片余额失败。");
		}

	}

	@Override
	public final ApduResponse execute(ApduExecutor com) throws ReloadException {
		L.info(TAG, "进入补充值");

		try {
			// 选MF
			com.transceive("00A40000023F00");
			// 读取卡号8字节
			byte[] resp = com.transceive("00B0840008");
			checkResponse(resp);
			cardNoRead = TransportUtils
					.bytesToHex(TransportUtils.stripStatusWord(resp));
		} catch (Exception e) {
			e.printStackTrace();
			throw new ReloadException(13002);
		}

		// Progress ids posted on the event bus are 65 or 10 at start, 70 after BQC1, 85 before the
		// balance read and 100 at the end.
		if (isRepair) {
			postTransferEvent(65);
		} else {
			postTransferEvent(10);
		}

		L.info(TAG, "补充值：检查卡片是否一致");
		// The card in the field must carry the number of the transaction being repaired, before
		// anything is written to it.
		if (!cardNo.equals(cardNoRead)) {
			throw new ReloadException(13003,
					"与充值的卡号不一致，请切换卡号为：" + cardNo + "的卡片后重新点击补充值");
		}

		RepairTransferResponse2 response2=null;
		// A cached BQC result skips every network step and card write and goes straight to the
		// balance read and BQC3. It is stored only after writeCardBlocks succeeds, so a retry
		// resumes at confirmation.
		ContentManager.getInstance();
		response2 = ContentManager.getMemoryRepairTransferResponse();
		if (response2 == null) {

			if (isRepair) {
				executeRepairRecharge(com);
			} else {
				L.info(TAG,"state:"+ transInfo.getState());

				// State 99 stops with 13014. States -99, 1, 2 and 4 query the server first, and
				// any other state ends with 13015.
				if ("99".equals(transInfo.getState())) {
					L.info(TAG, "状态为99->发起圈存");
					throw new ReloadException(13014);
				}else if("-99".equals(transInfo.getState())||"2".equals(transInfo.getState())||"4".equals(transInfo.getState())||"1".equals(transInfo.getState())) {

					L.info(TAG, "补充值查询  2614");
					DelayRechargeQueryResponse delayRechargeQueryResponse = queryDelayRecharge();
					String rspCode = delayRechargeQueryResponse.getRetCode();

					Group<RepairInfo> reparList = delayRechargeQueryResponse.getReparList();

					// Codes other than 0000 and 5000 with no list end here. The branch below takes
					// 5000, and 0000 with an empty list or an audit state of 4.
					if (!"0000".equals(rspCode) && !"5000".equals(rspCode)
							&& (reparList == null
									|| reparList.size() == 0
									|| ("0000".equals(rspCode) && "4"
											.equals(reparList.get(0).getAuditState())))) {
						throw new ReloadException(
								13010, delayRechargeQueryResponse.getMemo());
					} 
					if ("5000".equals(rspCode)
							|| reparList == null
							|| reparList.size() == 0
							|| ("0000".equals(rspCode) 
							&& "4".equals(reparList.get(0).getAuditState()))) {
						
						// 补充值申请+可以继续进行补圈存
						L.info(TAG, "后台返回5000/list为空/0000且list中第一个记录的auditstat=4");
						executeRepairRecharge(com);
						
					} else if ("0000".equals(rspCode) 
							 && "0".equals(reparList.get(0).getAuditState())) {
						L.info(TAG, "返回0000，list auditstat=0，提示用户充值成功，流程结束");
						postTransferEvent(100);
						return  new ReLoadResponse();
					} else if ("0000".equals(rspCode) 
							 && "1".equals(reparList.get(0).getAuditState())) {
						// Audit states 1 and 5 fall through to the repair transfer without a
						// repair recharge.
						L.info(TAG, "返回0000 且状态为1 后续要走补圈存");
					} else if ("0000".equals(rspCode) 
							 && "5".equals(reparList.get(0).getAuditState())) {
						L.info(TAG, "返回0000 且状态为5后续要走补圈存");
					} else if ("0000".equals(rspCode) 
							 && "3".equals(reparList.get(0).getAuditState())) {
						L.info(TAG, "返回0000 且auditstat=3 异常结束");
						throw new ReloadException(
								13006, 
								reparList.get(0).getAuditFailDesc());
					} else if ("0000".equals(rspCode) 
							 && "2".equals(reparList.get(0).getAuditState())) {
						L.info(TAG, "返回0000 且auditstat=2待审核");
						throw new ReloadException(
								13005, 
								reparList.get(0).getAuditFailDesc());
					} else if (!"0000".equals(rspCode)) {
						throw new ReloadException(
								13010, delayRechargeQueryResponse.getMemo());
					} else {
						L.info(TAG, "其他返回码结束");
						throw new ReloadException(
								13010, 
								delayRechargeQueryResponse.getMemo()+"(" + rspCode+")");
					}
					
				} else {// 其他情况
					throw new ReloadException(
							13015, "补充值出现异常，请稍后再试。");
				}
			}

			L.info(TAG, "补圈存起始");
			RepairTransferResponse1 response1 = requestRepairTransfer();
			postTransferEvent(70);
			L.info(TAG, "补圈存后续");
			response2 = writeCardBlocks(response1, com);
			ContentManager.getInstance().setRepairTransferResponse(response2);
		}
		postTransferEvent(85);
		L.info(TAG, "补圈存后续结束，读取卡片余额");
		readCardBalance(com);
		L.info(TAG, "补圈存确认");
		try {
			L.info(TAG, "补圈存确认BQC3");
			String apduPacNo = response2.getApduPacNo();
			String apduOrderNum = response2.getApduOrderNum();
			String apduPacLen = response2.getApduPacLen();
			String apduSeq = response2.getApduSeq();
			String hostFlowNo = response2.getHostFlowNo();
			String sysDateTime = response2.getSysDateTime();

			String[] nowDateTime = DateUtil.getCurrentDateTime();
			String reqDate = nowDateTime[0];
			String reqTime = nowDateTime[1];

			RepairTransferRequest3 request3 = new RepairTransferRequest3();
			request3.setFunCode("BQC3");
			request3.setApduOrderNum(apduOrderNum);
			request3.setApduPacLen(apduPacLen);
			request3.setApduPacNo(apduPacNo);
			request3.setCardNo(cardNo);
			request3.setCardCsn(cardCsn);
			request3.setOrgTxnSeqNo(this.hostFlowNo);
			request3.setApduSeq(apduSeq);
			request3.setHostFlowNo(hostFlowNo);
			request3.setOrgTxnDate(transDate);
			request3.setTxnType(txnType);
			request3.setProtocolVerNo("1");
			request3.setReqDate(reqDate);
			request3.setReqTime(reqTime);
			request3.setSysDateTime(sysDateTime);
			request3.setAmt(amount);
			ContentManager.getInstance().requestRepairTransfer3(request3);
		} catch (MyHttpException e) {
			L.info(TAG, e.getMessage());
			e.printStackTrace();
			throw new ReloadException(13010, e.getMessage());
		}
		postTransferEvent(100);
		L.info(TAG, "补圈存确认成功");
		return new ReLoadResponse();
	}
}
