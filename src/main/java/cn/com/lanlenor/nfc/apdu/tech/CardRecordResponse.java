/*
 * Holds the card number, balance, daily limit, deposit, enable and disable dates and the
 * transaction list built by CardRecordRequest.
 */
package cn.com.lanlenor.nfc.apdu.tech;

import cn.com.lanlenor.nfc.apdu.ApduResponse;
import cn.com.lanlenor.nfc.model.TransportCard;

import java.util.List;

/**
 * 交通卡交易记录信息
 *
 */
public class CardRecordResponse implements ApduResponse {

    private String cardNo; // 卡号
    private String balance; // 余额
    private String dailyLimit; // 每日余限（元）
    /**
     * Set true only by the full constructor; the empty constructor leaves it false and every other
     * field null.
     */
    private boolean valid;

    /**
     * 卡片押金
     */
    private String deposit;

    /**
     * 启用日期
     */
    private String enableDate;

    /**
     * 停用日期
     */
    private String disableDate;

    /**
     * 交易记录
     */
    private List<TransportCard> records;

    public CardRecordResponse() {
    }

    /**
     * The records list is stored by reference rather than copied, so later changes the caller
     * makes to it are seen through getRecords.
     */
    public CardRecordResponse(String cardNo, String balance, String dailyLimit,
                              List<TransportCard> records, String enableDate,
                              String disableDate, String deposit) {
        this.valid = true;
        this.cardNo = cardNo;
        this.balance = balance;
        this.dailyLimit = dailyLimit;
        this.records = records;
        this.enableDate = enableDate;
        this.disableDate = disableDate;
        this.deposit = deposit;
    }

    public final String getCardNo() {
        return cardNo;
    }

    public final String getBalance() {
        return balance;
    }

    public final String getDailyLimit() {
        return dailyLimit;
    }

    public final List<TransportCard> getRecords() {
        return records;
    }

    public final String getDeposit() {
        return deposit;
    }

}
