/*
 * Immutable result of a transit-card check, handed to the listener as an ApduResponse. It holds
 * the balance, the remaining daily limit, the card number, the counter, the limit date and the
 * deposit, all kept as strings with no parsing or validation.
 */
package cn.com.lanlenor.nfc.apdu.tech;

import cn.com.lanlenor.nfc.apdu.ApduResponse;

/**
 * 交通卡检测结果
 *
 */
public class CheckCardResponse implements ApduResponse {

    /**
     * Amounts stay as the strings read: a balance of "1050" means 10.50 yuan.
     */
    private String balance; // 余额（分）
    /**
     * The unit differs from balance and deposit, which are in fen.
     */
    private String dailyLimit; // 每日余限（元），读卡页作余限显示
    private String cardNo; // 卡号
    private String cardSerial; // 卡片计数
    private String validDate; // 限额日期
    private String deposit; // 押金（分）

    public CheckCardResponse(String balance, String dailyLimit, String cardNo,
                             String cardSerial, String validDate, String deposit) {
        this.balance = balance;
        this.dailyLimit = dailyLimit;
        this.cardNo = cardNo;
        this.cardSerial = cardSerial;
        this.validDate = validDate;
        this.deposit = deposit;
    }

    public final String getBalance() {
        return balance;
    }

    public final String getDailyLimit() {
        return dailyLimit;
    }

    public final String getCardNo() {
        return cardNo;
    }

    public final String getCardSerial() {
        return cardSerial;
    }

    public final String getValidDate() {
        return validDate;
    }

    public final String getDeposit() {
        return deposit;
    }

}
