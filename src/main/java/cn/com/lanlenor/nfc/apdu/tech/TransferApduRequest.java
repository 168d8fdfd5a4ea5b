/*
 * Runs a card top-up over an NFC APDU channel in three network steps, with function codes 2611,
 * 2612 and 2613, between card commands and balance reads. execute first checks that the card
 * present has the expected number. It then resumes from the stage number kept in ContentManager:
 * below 3 it reads the balance, sends the start request and relays each packet's commands to the
 * card; below 4 it checks that the balance moved by exactly amt; below 5 it sends the confirm.
 * Stages are written to ContentManager as they are reached, and the last packet reply is stored
 * there too, so a later execute can skip finished steps and still send the confirm. Most failures
 * surface as an NfcTransferException with a numeric code.
 */
package cn.com.lanlenor.nfc.apdu.tech;

import android.text.TextUtils;

import cn.com.lanlenor.nfc.apdu.ApduExecutor;
import cn.com.lanlenor.nfc.apdu.ApduRequest;
import cn.com.lanlenor.nfc.apdu.ApduResponse;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.event.TransferEvent;
import cn.com.lanlenor.nfc.exception.CardInfoException;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.exception.NfcTransferException;
import cn.com.lanlenor.nfc.model.CardTransferRequest1;
import cn.com.lanlenor.nfc.model.CardTransferRequest2;
import cn.com.lanlenor.nfc.model.CardTransferRequest3;
import cn.com.lanlenor.nfc.model.CardTransferResponse1;
import cn.com.lanlenor.nfc.model.CardTransferResponse2;
import cn.com.lanlenor.nfc.model.TransInfo;
import cn.com.lanlenor.nfc.parser.tlv.STLVObject;
import cn.com.lanlenor.nfc.parser.tlv.TlvParser;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.L;
import cn.com.lanlenor.nfc.utils.TransportUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 圈存请求
 */
public class TransferApduRequest extends ApduRequest {

  private static final String logTag = TransferApduRequest.class.getSimpleName();

  /**
   * Resume marker: 0 once the start request is about to go out, 1 and 2 during the first two 2612
   * rounds, 3 when the final packet total exceeds 3, and 4 after the balance check; execute
   * reloads it from ContentManager.
   */
  private int stage;

  private String cardNo;
  private String protocolVerNo;
  private String txnType;
  private String random;
  private String amt;
  private String cardCsn;
  private String imei;
  private String customerId;
  private String sessionId;
  private String mobileType;
  private String calling;
  private String orderId;
  private String dealType;
  private String scratchPasswd;
  private String txnPasswd;
  private String encRandom;
  private TransInfo transInfo;

  //为false时跳过圈存确认请求
  private boolean needConfirm;

  /**
   * Only stores the values; no card or network traffic happens before execute, and needConfirm
   * starts true so the 2613 confirm is sent.
   */
  public TransferApduRequest(String cardNo, String protocolVerNo,
                             String txnType, String random, String amt, String cardCsn,
                             String imei, String customerId, String sessionId,
                             String mobileType, String calling, String orderId,
                             String dealType, String scratchPasswd, String txnPasswd,
                             String encRandom) {
    needConfirm = true;
    this.cardNo = cardNo;
    this.protocolVerNo = protocolVerNo;
    this.txnType = txnType;
    this.random = random;
    this.amt = amt;
    this.cardCsn = cardCsn;
    this.imei = imei;
    this.customerId = customerId;
    this.sessionId = sessionId;
    this.mobileType = mobileType;
    this.calling = calling;
    this.orderId = orderId;
    this.cardCsn = "FFFFFFFF";
    this.dealType = dealType;
    this.scratchPasswd = scratchPasswd;
    this.txnPasswd = txnPasswd;
    this.encRandom = encRandom;

  }

  /**
   * 卡交易：圈存 1.起始资源请求
   *
   * @return CardTransferResponse1
   * @throws NfcTransferException
   */
  private CardTransferResponse1 startTransfer() throws NfcTransferException {
    // Stage 0 is stored before the request, so a failed start makes the next execute begin again
    // from the balance read.
    setStage(0);

    CardTransferRequest1 request = new CardTransferRequest1();
    // dates[0] and dates[1] fill the request date and time fields; a fresh pair is taken for every
    // request.
    String[] dates = DateUtil.getCurrentDateTime();
    request.setFunCode("2611");
    request.setReqDate(dates[0]);
    request.setReqTime(dates[1]);
    request.setCardNo(cardNo);
    request.setTxnType(txnType);
    request.setPassWord("");
    request.setRandom(random);
    request.setAmt(amt);
    request.setImei(imei);
    request.setCardCsn(cardCsn);
    request.setCustomerId(customerId);
    request.setMobileType(mobileType);
    request.setSessionId(sessionId);
    request.setCalling(calling);
    request.setProtocolVerNo(protocolVerNo);
    request.setOrderId(orderId);
    request.setDealType(dealType);
    request.setScratchPasswd(scratchPasswd);
    request.setTxnPasswd(txnPasswd);
    request.setEncRandom(encRandom);

    CardTransferResponse1 response;
    // Any exception from the call, not only I/O errors, becomes code 12003.
    try {
      response = ContentManager.getInstance().requestCardTransfer1(request);
      L.info(logTag, "圈存起始返回成功");
    } catch (Exception e) {
      e.printStackTrace();
      L.info(logTag, "圈存起始失败-->弹出对话框，提示用户重试，确认重新开始圈存");
      throw new NfcTransferException(12003, "网络异常，交易失败。");
    }
    /**
     * 圈存：起始资源请求 后台返回 4021 直接跳到错误页面提示
     */
    if ("2611".equals(response.getFunCode()) && "4021".equals(response.getRetCode())) {
      L.info(logTag, "用户未注册 --> 直接跳到错误页面提示");
      throw new NfcTransferException(12015, response.getMemo());
    } else if ("2611".equals(response.getFunCode()) && "4050".equals(response.getRetCode())) {//圈存起始后台返回4050
      L.info(logTag, "圈存起始后台返回4050 --> 直接退款 ");
      throw new NfcTransferException(12004, response.getMemo());
    } else if ("2611".equals(response.getFunCode()) && "6307".equals(response.getRetCode())) {//圈存起始后台返回6307
      L.info(logTag, "圈存起始后台返回6307 --> 交易已支付失败，直接退款 ");
      throw new NfcTransferException(12004, response.getMemo());
    } else if (!("2611".equals(response.getFunCode()) && "0000".equals(response.getRetCode()))) {
      L.info(logTag, "圈存起始失败-->弹出对话框，提示用户重试，确认重新开始圈存 ");
      throw new NfcTransferException(12005, response.getMemo());
    }
    return response;
  }

  /**
   * 卡交易：圈存 后续写 请求资源
   *
   * @return CardTransferResponse2
   * @throws NfcTransferException
   */
  private CardTransferResponse2 writeSubsequentPackets(
      CardTransferResponse1 cardTransferResponse1, ApduExecutor channel) throws NfcTransferException {

    //保存交易信息
    transInfo = new TransInfo();
    // The transaction record is stored before any card write, so it exists even if a card command
    // fails; its flow number and dates come from the start reply.
    transInfo.setAmt(amt);
    transInfo.setHostFlowNo(cardTransferResponse1.getHostFlowNo());
    transInfo.setOrgTxnDate(cardTransferResponse1.getTransDate());
    transInfo.setState("2");
    transInfo.setSysDateTime(cardTransferResponse1.getSysDateTime());
    transInfo.setTransDate(cardTransferResponse1.getTransDate());
    transInfo.setTxnType(txnType);

    ContentManager.getInstance().setTransInfo(transInfo);

    String hostFlowNo = cardTransferResponse1.getHostFlowNo();
    String sysDateTime = cardTransferResponse1.getSysDateTime();
    // A non-numeric total throws NumberFormatException, which is caught neither here nor in
    // execute.
    int totalPacNum = Integer.valueOf(cardTransferResponse1.getTotalPacNum());
    String apduPacNo = cardTransferResponse1.getApduPacNo();
    String apduOrderNum = cardTransferResponse1.getApduOrderNum();

    cardTransferResponse1.getApduPacLen();

    // The start reply's sequence is a TLV list: each value is a command sent to the card, and its
    // tag chooses what part of the card's answer is echoed back.
    List<STLVObject> stlvList = TlvParser.parseTlv(cardTransferResponse1.getApduSeq());
    StringBuilder apduSeq = new StringBuilder();
    for (int i = 0; i < stlvList.size(); i++) {
      String value = stlvList.get(i).getValue();
      String tag = stlvList.get(i).getTag();
      try {
        byte[] recv_bytes_1 = channel.transceive(value);
        checkResponse(recv_bytes_1);
        // Tag 00 echoes only the status word with a one-byte hex length prefix: a reply ending in
        // 0x9000 gives sw1sw2 9000 and length 02, appended as 029000.
        if ("00".equals(tag)) {
          String sw1sw2 = Integer.toHexString(TransportUtils.getLastTwoBytesAsInt(recv_bytes_1));
          String length = padLength(Integer.toHexString(sw1sw2.length() / 2));
          apduSeq.append(length).append(sw1sw2);
          L.info(logTag, "length:" + length + " sw1sw2:" + sw1sw2);
        } else if ("01".equals(tag)) {
          String apdu = TransportUtils.bytesToHex(recv_bytes_1);
          String length = padLength(Integer.toHexString(apdu.length() / 2));
          apduSeq.append(length).append(apdu);
          L.info(logTag, "length:" + length + " apdu:" + apdu);
        }
      } catch (Exception e) {
        e.printStackTrace();
        L.info(logTag, "写卡失败1");
        ContentManager.getInstance().setTransInfo(transInfo);
        L.info(logTag, "圈存起始写卡断开 失败-->弹出对话框，提示用户重试，确认进入圈存起始 ");
        throw new NfcTransferException(12016, "交易失败，请通过首页补充值按钮发起补充。");
      }
    }
    String apduSeqStr = apduSeq.toString();

    // The length is the byte count in decimal, unlike the hex prefixes inside the sequence: 029000
    // gives 3.
    String apduPacLen = String.valueOf((apduSeqStr.length() / 2));
    CardTransferResponse2 response = new CardTransferResponse2();
    // With a total of 1 no 2612 reply replaces it, so the confirm takes these from the start reply.
    response.setHostFlowNo(hostFlowNo);
    response.setSysDateTime(sysDateTime);
    response.setApduPacNo(apduPacNo);
    response.setApduOrderNum(apduOrderNum);
    // request2 is reused across rounds; only the packet fields and timestamps are reset each time.
    CardTransferRequest2 request2 = new CardTransferRequest2();
    request2.setAmt(amt);
    request2.setCardCsn(cardCsn);
    request2.setCardNo(cardNo);
    request2.setProtocolVerNo(protocolVerNo);
    request2.setTxnType(txnType);
    // Runs totalPacNum - 1 rounds, and the bound is reread from each reply. With a total of 3 and
    // no change, two 2612 requests go out. With a total of 1 or less, none are sent, and the
    // returned response holds the start packet's card replies and sequence values.
    for (int i = 0; i < totalPacNum - 1; i++) {
      // Stages 1 and 2 are stored for the first two rounds only; later rounds keep stage 2 and
      // report progress 50.
      if (i == 0) {
        setStage(1);//resume location
        L.info(logTag, "圈存后续第1步" + stage);
        postProgress(20);
      } else if (i == 1) {
        setStage(2);
        L.info(logTag, "圈存后续第2步" + stage);
        postProgress(30);
      } else {
        L.info(logTag, "圈存后续第3步" + stage);
        postProgress(50);
      }
      String[] dates = DateUtil.getCurrentDateTime();
      request2.setFunCode("2612");
      request2.setApduOrderNum(apduOrderNum);
      request2.setApduPacLen(apduPacLen);
      request2.setApduPacNo(apduPacNo);
      request2.setApduSeq(apduSeqStr);
      request2.setHostFlowNo(hostFlowNo);
      request2.setReqDate(dates[0]);
      request2.setReqTime(dates[1]);
      request2.setSysDateTime(sysDateTime);
      try {

        response = ContentManager.getInstance().requestCardTransfer2(request2);

      } catch (Exception e) {
        e.printStackTrace();
        if (i == 0 || i == 1) {
          throw new NfcTransferException(12007, "交易失败，请通过首页补充值按钮发起补充。");
        } else if (i == 2) {
          throw new NfcTransferException(12008, "网络异常，交易失败。");
        } else {
          break;
        }
      }
      // A 9001 reply gets the same round-based codes, with the reply memo as message. From the
      // fourth round it stops the loop, and that 9001 reply, with the previous card answers set
      // into it below, is what gets saved.
      if ("9001".equals(response.getRetCode())) {//后台返回9001处理
        if (i == 0 || i == 1) {
          throw new NfcTransferException(12007, response.getMemo());
        } else if (i == 2) {
          throw new NfcTransferException(12008, response.getMemo());
        } else {
          break;
        }
      } else if ("0000".equals(response.getRetCode())) {
        // Every value from the reply replaces the local copy, and the total is reread, so the
        // server can lengthen or shorten the loop.
        apduPacNo = response.getApduPacNo();
        apduOrderNum = response.getApduOrderNum();
        apduPacLen = response.getApduPacLen();
        apduSeqStr = response.getApduSeq();
        hostFlowNo = response.getHostFlowNo();
        sysDateTime = response.getSysDateTime();
        totalPacNum = Integer.valueOf(response.getTotalPacNum());
        List<STLVObject> stlvObjectList = TlvParser.parseTlv(apduSeqStr);
        L.info(logTag, "stlvList:" + stlvObjectList.toString());
        // Cleared so that the next 2612 carries only this packet's card answers.
        apduSeq = apduSeq.delete(0, apduSeq.length());
        for (int j = 0; j < stlvObjectList.size(); j++) {
          String commandHex = stlvObjectList.get(j).getValue();
          String apduType = stlvObjectList.get(j).getTag();
          try {
            byte[] recv_bytes_2 = channel.transceive(commandHex);
            checkResponse(recv_bytes_2);

            if ("00".equals(apduType)) {
              String sw1sw2 = Integer.toHexString(TransportUtils.getLastTwoBytesAsInt(recv_bytes_2));
              String length = padLength(Integer.toHexString(sw1sw2.length() / 2));
              apduSeq.append(length).append(sw1sw2);
              L.info(logTag, "length:" + length + " sw1sw2:" + sw1sw2);
            } else if ("01".equals(apduType)) {
              String apdu = TransportUtils.bytesToHex(recv_bytes_2);
              String length = padLength(Integer.toHexString(apdu.length() / 2));
              apduSeq.append(length).append(apdu);
              L.info(logTag, "length:" + length + " apdu:" + apdu);
            }
          } catch (Exception e) {
            e.printStackTrace();
            L.info(logTag, "写卡失败2");
            if (i == 0 || i == 1) {
              throw new NfcTransferException(12007, "交易失败，请通过首页补充值按钮发起补充。");
            } else if (i == 2) {
              throw new NfcTransferException(12008, "交易失败，请通过首页补充值按钮发起补充。");
            }
          }
        }
        apduSeqStr = apduSeq.toString();
        apduPacLen = String.valueOf(apduSeqStr.length() / 2);
      } else {
        // Any other return code gives 12009 in the first two rounds and 12008 after that.
        if (i == 0 || i == 1) {
          throw new NfcTransferException(12009, response.getMemo());
        } else {
          throw new NfcTransferException(12008, response.getMemo());
        }
      }
    }
    // Empty answers leave the reply's own sequence and length untouched.
    if (!TextUtils.isEmpty(apduSeqStr) && !TextUtils.isEmpty(apduPacLen)) {
      response.setApduSeq(apduSeqStr);
      response.setApduPacLen(apduPacLen);
    }
    // Saved so a retry that resumes at stage 3 or 4 can still send the confirm. Stage 3 (a third
    // round ran) is saved only after it.
    ContentManager.getInstance().setCardTransferResponse(response);
    if (totalPacNum > 3) {
      setStage(3);
    }
    return response;
  }

  /**
   * 当长度不足2位时，前边补0 e.g: f,将会补成0f
   */
  private static String padLength(String length) {
    // Only a one-character value gets a leading 0; empty and longer strings pass through
    // unchanged, so a 256-byte answer gives 100.
    if (length.length() > 0 && length.length() < 2) {
      length = "0" + length;
    }
    return length;
  }

  /**
   * Keeps the field and the copy in ContentManager in step; execute reads the stored copy to
   * decide where to resume.
   */
  private void setStage(int stage) {
    this.stage = stage;
    ContentManager.getInstance().setTransferStage(stage);
  }

  /**
   * 获取卡片余额
   */
  private static String getCardBalance(ApduExecutor channel) throws MyHttpException {
    // Returns the difference between two card values and stores it in ContentManager as the
    // starting balance. A negative first value, or two positive values, raise CardInfoException,
    // which like any other failure is rethrown as MyHttpException 18007. With values 0 and 500 the
    // result is 500.
    try {
      String commandHex = "00A40000023F00";
      channel.transceive(commandHex);
      commandHex = "00B0850504";
      byte[] recv_bytes = channel.transceive(commandHex);
      checkResponse(recv_bytes);
      String beforeBalance = parseBalance(recv_bytes);
      if (Integer.parseInt(beforeBalance) < 0) {
        throw new CardInfoException(14006);
      }
      // Neither this command nor the read that follows is status-checked, so the second value is
      // parsed from whatever bytes come back.
      channel.transceive("00A40000021001");
      commandHex = "805C000204";
      recv_bytes = channel.transceive(commandHex);
      String afterBalance = parseBalance(recv_bytes);
      if (Integer.parseInt(beforeBalance) > 0 && Integer.parseInt(afterBalance) > 0) {
        throw new CardInfoException(14006);
      }
      String cardBalance = String.valueOf(Integer.valueOf(afterBalance) - Integer.valueOf(beforeBalance));
      L.info(logTag, "cardBalance:" + cardBalance);
      ContentManager.getInstance().setAmount(cardBalance);
      return cardBalance;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MyHttpException(18007);
    }
  }

  /**
   * The status word is stripped before conversion. A result beyond plus or minus 100000 is treated
   * as offset by Integer.MIN_VALUE: -2147483548 becomes 100.
   */
  private static String parseBalance(byte[] recv_bytes) {
    byte[] data = TransportUtils.stripStatusWord(recv_bytes);
    int balance = TransportUtils.bytesToInt(data);
    if (balance > 100000 || balance < -100000) {
      balance = balance - Integer.MIN_VALUE;
    }
    return String.valueOf(balance);
  }

  /**
   * Posts a progress percentage on the default EventBus; as the transfer advances, this class
   * posts 10, 20, 30, 50, 60 and 100.
   */
  private static void postProgress(int progress) {
    EventBus.getDefault().post(new TransferEvent(progress));
  }


  /**
   * 圈存结束时获取卡片余额
   */
  private static String getFinalBalance(ApduExecutor channel) throws MyHttpException {
    // Sends the same commands with the same checks as getCardBalance; execute compares its result
    // with the value that getCardBalance stored.
    L.info(logTag, "圈存结束获取余额");
    try {
      String commandHex = "00A40000023F00";
      channel.transceive(commandHex);
      commandHex = "00B0850504";
      byte[] recv_bytes = channel.transceive(commandHex);
      checkResponse(recv_bytes);
      String beforeBalance = parseBalance(recv_bytes);
      if (Integer.parseInt(beforeBalance) < 0) {
        throw new CardInfoException(14006);
      }
      channel.transceive("00A40000021001");
      commandHex = "805C000204";
      recv_bytes = channel.transceive(commandHex);
      String afterBalance = parseBalance(recv_bytes);
      if (Integer.parseInt(beforeBalance) > 0 && Integer.parseInt(afterBalance) > 0) {
        throw new CardInfoException(14006);
      }
      String cardBalance = String.valueOf(Integer.valueOf(afterBalance) - Integer.valueOf(beforeBalance));
      L.info(logTag, "cardBalance:" + cardBalance);
      ContentManager.getInstance().setAmount(cardBalance);
      return cardBalance;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MyHttpException(18007);
    }
  }


  @Override
  public final ApduResponse execute(ApduExecutor channel) throws NfcTransferException {
    try {
      // This first command only probes for a card; a failure gives 12001.
      channel.transceive("00A40000023F00");
    } catch (Exception e) {
      e.printStackTrace();
      L.info(logTag, "圈存起始之前：没有检测到卡片-->提示用户是否重试 ");
      throw new NfcTransferException(12001);
    }
    String cardNoRet;
    try {
      channel.transceive("00A40000023F00");
      // This read's answer is discarded; the card number is the hex of the following read without
      // its status word.
      channel.transceive("00B0850504");
      String commandHex = "00B0840008";
      byte[] recv_bytes = channel.transceive(commandHex);
      checkResponse(recv_bytes);
      byte[] cardBytes = TransportUtils.stripStatusWord(recv_bytes);
      cardNoRet = TransportUtils.bytesToHex(cardBytes);
    } catch (Exception e) {
      L.info(logTag, "圈存起始之前：没有检测到卡片-->提示用户是否重试 ");
      throw new NfcTransferException(12001);
    }
    // An exact, case-sensitive string comparison against the number passed to the constructor; a
    // different card gives 12002.
    if (!cardNoRet.equals(cardNo)) {
      L.info(logTag, "圈存起始之前：前后卡片不一致-->提示用户重新贴卡  ");
      throw new NfcTransferException(12002);
    }

    CardTransferResponse2 cardTransferResponse2 = null;
    // Set directly, not through setStage. A stored 3 skips to the balance check, a 4 skips to the
    // confirm, and 5 or more skips every step and returns a response.
    stage = ContentManager.getInstance().getTransferStage();
    if (stage < 3) {
      L.info(logTag, "获取卡片余额");
      try {
        // Stores the starting value that the balance check below compares against; any failure
        // becomes 12001.
        getCardBalance(channel);
      } catch (Exception e) {
        e.printStackTrace();
        throw new NfcTransferException(12001);
      }
      /**
       * 1.发起圈存 再次向后台发送起始资源请求
       */
      L.info(logTag, "圈存起始");
      postProgress(10);

      CardTransferResponse1 cardTransferResponse1 = startTransfer();
      /**
       * 2.发起圈存 写卡片
       */
      L.info(logTag, "圈存后续");
      cardTransferResponse2 = writeSubsequentPackets(cardTransferResponse1, channel);
    }

    if (stage < 4) {
      postProgress(60);
      /**
       *充值前后两次余额
       */
      String beforeBalance = ContentManager.getInstance().getAmount();
      String afterBalance;
      try {
        afterBalance = getFinalBalance(channel);
        ContentManager.getInstance().setAmount(afterBalance);
      } catch (Exception e) {
        L.info(logTag, "圈存确认之前检查卡片状态（为了获取卡片最终余额） 失败-->提示用户必须走完！对话框就一个按钮只能确定   ");
        throw new NfcTransferException(12010);
      }
      try {
        L.info(logTag, "充值前余额:" + beforeBalance);
        L.info(logTag, "充值后余额:" + afterBalance);
        // The difference must equal amt exactly: with 500 before, 1500 after and amt 1000 the
        // check passes. A non-numeric value fails to parse and also gives 12012.
        if ((Integer.valueOf(afterBalance) - Integer.valueOf(beforeBalance)) != Integer.valueOf(amt)) {
          L.info(logTag, "充值后余额不一致-->进入失败页面");
          throw new NfcTransferException(12012);
        }
      } catch (Exception e) {
        throw new NfcTransferException(12012);
      }
      // Saved only once the balances agree, so a retry after 12012 checks them again.
      this.setStage(4);
    }

    if (stage < 5) {
      try {
        if (needConfirm) {
          /**
           * 3.发起圈存 确认请求
           */
          if (cardTransferResponse2 == null) {
            // Used when the earlier stages were skipped on this run; this is the reply that
            // writeSubsequentPackets saved.
            cardTransferResponse2 = ContentManager.getInstance().getMemoryCardTransferResponse();
          }
          L.info(logTag, "圈存确认起始");
          String hostFlowNo = cardTransferResponse2.getHostFlowNo();
          String sysDateTime = cardTransferResponse2.getSysDateTime();
          String apduPacNo = cardTransferResponse2.getApduPacNo();
          String apduOrderNum = cardTransferResponse2.getApduOrderNum();
          String apduPacLen = cardTransferResponse2.getApduPacLen();
          String apduSeqStr = cardTransferResponse2.getApduSeq();
          String[] dates = DateUtil.getCurrentDateTime();
          CardTransferRequest3 request3 = new CardTransferRequest3();
          request3.setFunCode("2613");
          request3.setAmt(amt);
          request3.setApduOrderNum(apduOrderNum);
          request3.setApduPacLen(apduPacLen);
          request3.setApduPacNo(apduPacNo);
          request3.setApduSeq(apduSeqStr);
          request3.setCardCsn(cardCsn);
          request3.setCardNo(cardNo);
          request3.setHostFlowNo(hostFlowNo);
          request3.setProtocolVerNo(protocolVerNo);
          request3.setReqDate(dates[0]);
          request3.setReqTime(dates[1]);
          request3.setSysDateTime(sysDateTime);
          request3.setTxnType(txnType);
          try {
            // A confirm failure is logged and ends as 12017 below, before progress 100.
            ContentManager.getInstance().requestCardTransfer3(request3);
          } catch (Exception e) {
            e.printStackTrace();
            throw e;
          }
          postProgress(100);
        }
      } catch (Exception e) {
        e.printStackTrace();
        throw new NfcTransferException(12017);
      }
    }
    return new TransferApduResponse();
  }

}
