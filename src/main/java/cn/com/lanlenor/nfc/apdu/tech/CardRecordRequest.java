/*
 * Reads a transit card's transaction history into a CardRecordResponse. It first runs
 * CheckCardRequest.checkCard, so any failed card check throws before a record is read. The card
 * number, balance, deposit, limit and dates all come from that result. It then reads records 1 to
 * 10 in turn, turns each non-empty one into a TransportCard, and returns the list with the card
 * data.
 */
package cn.com.lanlenor.nfc.apdu.tech;

import cn.com.lanlenor.nfc.apdu.ApduExecutor;
import cn.com.lanlenor.nfc.apdu.ApduRequest;
import cn.com.lanlenor.nfc.apdu.ApduResponse;
import cn.com.lanlenor.nfc.exception.CardInfoException;
import cn.com.lanlenor.nfc.model.TransportCard;
import cn.com.lanlenor.nfc.utils.L;
import cn.com.lanlenor.nfc.utils.TransportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取交通卡的交易信息
 *
 */
public class CardRecordRequest extends ApduRequest {

    private static final String TAG = CardRecordRequest.class.getSimpleName();

    @Override
    public final ApduResponse execute(ApduExecutor executor) throws CardInfoException {
        // Delegates to the static loader, so the request object holds no state between calls.
        return loadRecords(executor);
    }

    /**
     * 获取所有交易记录
     */
    private static CardRecordResponse loadRecords(ApduExecutor executor) throws CardInfoException {
        new CheckCardRequest();
        // The record reads below come after checkCard, whose last SELECT picks file 1001, so they
        // run while that file is current.
        CheckCardResponse checkResponse = CheckCardRequest.checkCard(executor);
        String dailyLimit = checkResponse.getDailyLimit();
        String deposit = checkResponse.getDeposit();
        String cardNo = checkResponse.getCardNo();
        String disableDate = checkResponse.getValidDate();
        String enableDate = checkResponse.getValidDate();
        String cardBalance = checkResponse.getBalance();
        byte[] cmd = null;
        byte[] res = null;
        String amount = null;
        String effectiveDate = null;
        String tradeTime = null;
        String transType = null;
        byte kindFlag;

        List<TransportCard> records = new ArrayList<TransportCard>();
        TransportCard transportCard;

        // Record numbers run from 1 to 10, taken from i + 1 in the command's P1 byte; one failed
        // exchange aborts the whole read with 14007 rather than skipping that record.
        for (int i = 0; i < 10; i++) {
            try {
                // 交易记录命令
                cmd = new byte[]{0x00, (byte) 0xB2, (byte) (i + 1), (byte) 0xC4,
                        0x17};
                // ISO 7816 READ RECORD by number, with P2 0xC4 naming the file by short identifier
                // (0xC4 >> 3 = 24) and Le 0x17 asking for 23 bytes, which covers offsets 0 to 22
                // of the layout below.
                res = executor.transceive(TransportUtils.bytesToHex(cmd));
                checkResponse(res);
            } catch (Exception e1) {
                e1.printStackTrace();
                throw new CardInfoException(14007);//交易记录获取异常
            }
            // Record layout used here: bytes 0-1 serial number, 2-4 overdraft, 5-8 amount, 9 kind flag,
            // 10-15 terminal number, 16-19 date, 20-22 time.
            kindFlag = res[9];
            amount = TransportUtils.readBytesAsInt(res, 5, 4) + "";
            // An all-zero or all-FF date marks an empty slot, so the list holds 0 to 10
            // entries.
            if (formatTradeDate(res).equals("00000000") || formatTradeDate(res).equals(
                    "FFFFFFFF")) {
                continue;
            }
            String tradeDate = formatTradeDate(res);
            // The three time bytes are printed as hex digits, e.g. 14 30 05 gives "143005".
            tradeTime = String.format("%02X%02X%02X", res[20], res[21],
                    res[22]);
            // Effective date is the fixed text "0" for every history entry.
            effectiveDate = 0 + "";
            String serialNo = TransportUtils.readBytesAsInt(res, 0, 2) + "";
            // A kind flag of 6 or 9 maps to type "2" and every other value to "1", e.g. a flag of
            // 2 gives "1".
            transType = kindFlag == 6 || kindFlag == 9 ? "2" : "1";
            String overdraft = TransportUtils.readBytesAsInt(res, 2, 3) + "";
            String terminalNo = TransportUtils.bytesToHexChars(res);

            transportCard = new TransportCard(tradeDate, tradeTime,
                    effectiveDate, serialNo, transType, amount, overdraft, terminalNo, dailyLimit);
            records.add(transportCard);

            L.info("ApduExecutor", transportCard.toString());
        }

        L.info("ApduExecutor", records.toString());
        return new CardRecordResponse(cardNo, cardBalance,
                dailyLimit, records, enableDate,
                disableDate, deposit);

    }

    /**
     * Prints bytes 16-19 as eight hex digits, so a date stored as 20 16 05 12 gives "20160512".
     */
    private static String formatTradeDate(byte[] data) {
        return String.format("%02X%02X%02X%02X", data[16], data[17],
                data[18], data[19]);
    }

}
