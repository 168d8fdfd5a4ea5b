package cn.com.lanlenor.nfc.apdu.tech;

import android.text.TextUtils;

import cn.com.lanlenor.nfc.apdu.ApduExecutor;
import cn.com.lanlenor.nfc.apdu.ApduRequest;
import cn.com.lanlenor.nfc.apdu.ApduResponse;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.CardInfoException;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.L;
import cn.com.lanlenor.nfc.utils.TransportUtils;
import cn.com.lanlenor.nfc.utils.Utils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检测交通卡状态
 *
 */
public class CheckCardRequest extends ApduRequest {

    private static final String TAG = CheckCardRequest.class.getSimpleName();

    /**
     * 按字节倒序
     */
    private static String reverseHex(String res) {
        // Walks character pairs from the end, e.g. "123456" becomes "563412". An odd trailing
        // character is dropped.
        StringBuffer sb = new StringBuffer();
        for (int i = res.length() / 2; i > 0; i--) {
            sb.append(res.substring(i * 2 - 2, i * 2));
        }
        return sb.toString();
    }

    /**
     * 卡片信息验证
     *
     * @throws CardInfoException
     */
    public static CheckCardResponse checkCard(ApduExecutor executor) throws CardInfoException {
        // Commands run in a fixed order: select MF, enable flag, counter, card number, dates, lock
        // state, purse selection, balance, daily limit, last record. Every failure throws, and
        // nothing partial is returned.
        byte[] res = null;
        byte[] data = null;

        // 1 选MF
        String cmdStrBefore = "00A40000023F00";
        try {
            res = executor.transceive(cmdStrBefore);

            checkResponse(res);
            // 1.1 读启用标识
            cmdStrBefore = "00B0840901";
            res = executor.transceive(cmdStrBefore);

            // 状态字须为9000
            if (TransportUtils.getLastTwoBytesAsInt(res) != 0x9000) {
                throw new CardInfoException(14001);
            }
        } catch (CardInfoException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14007);//基本信息获取失败
        }
        data = TransportUtils.stripStatusWord(res);

        // The enable flag must be exactly one byte equal to 0x02. Anything else rejects the card
        // with 14001.
        if (data.length != 1) {
            throw new CardInfoException(14001);//卡片信息不完整，无法使用本APP充值
        }

        boolean isEnable = data[0] == 0x02;
        L.info(TAG, "isEnable:" + isEnable);
        if (!isEnable) {
            throw new CardInfoException(14001);
        }

        try {

            // 1.2 读计数器
            res = executor.transceive("00B0850504");
            checkResponse(res);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14007);//获取卡片计数失败
        }

        String num = readCount(res);
        // A counter of -1 is treated as 0. Any other negative value rejects the card with 14006.
        if (Integer.parseInt(num) < 0 && Integer.parseInt(num) != -1) {
            throw new CardInfoException(14006);
        } else {
            // -1按0处理
            if (Integer.parseInt(num) == -1) {
                num = "0";
            }
        }

        String cardNo;
        try {
            res = executor.transceive("00B0840008");
            checkResponse(res);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14007);//获取卡号信息错误
        }
        data = TransportUtils.stripStatusWord(res);
        cardNo = TransportUtils.bytesToHex(data);
        // 1.3 卡上有效日期
        String[] validTime;
        String enableDate;
        String disableDate;
        try {
            res = executor.transceive("00B0841808");
            checkResponse(res);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14007);
        }
        try {
            data = TransportUtils.stripStatusWord(res);
            L.info(TAG, "new String(data):" + new String(data));
            String content = TransportUtils.bytesToHex(data);
            L.info(TAG, "content:" + content);
            // Each date is four BCD bytes read as decimal text, e.g. 20 16 01 01 gives "20160101".
            // A hex digit A-F makes Long.valueOf throw, which becomes 14004, as does a record that
            // is not eight bytes long.
            if (data.length != 8) {
                throw new CardInfoException(14004);
            } else {
                byte[] enableDateByte = new byte[4];
                byte[] disableDateByte = new byte[4];
                System.arraycopy(data, 0, enableDateByte, 0, 4);
                System.arraycopy(data, 4, disableDateByte, 0, 4);
                String enableDateHex = TransportUtils.bytesToHex(enableDateByte);
                String disableDateHex = TransportUtils.bytesToHex(disableDateByte);
                validTime = new String[]{
                        Long.toString(Long.valueOf(enableDateHex)),
                        Long.toString(Long.valueOf(disableDateHex))
                };
            }
            checkResponse(res);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14004);//获取有效期错误
        }
        enableDate = validTime[0];
        L.info(TAG, "enableDate:" + enableDate);
        disableDate = validTime[1];
        L.info(TAG, "disableDate:" + disableDate);

        String currentDate = DateUtil.getCurrentDate();
        L.info(TAG, "currentDate:" + currentDate);

        try {
            // SimpleDateFormat is lenient by default. It rejects only text it cannot read as
            // yyyyMMdd, and out-of-range months roll over instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            sdf.parse(enableDate);
            sdf.parse(disableDate);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14004);//有效期错误
        }

        if (!DateUtil.isValidDate(enableDate)) {
            throw new CardInfoException(14004);//获取有效期错误
        }

        if (!DateUtil.isValidDate(disableDate)) {
            throw new CardInfoException(14004);//获取有效期错误
        }

        boolean aFlag = false;
        try {
            // Both strings are compared as numbers, which orders dates only while both are
            // yyyyMMdd. The disable day itself still passes, because the test is strictly greater.
            aFlag = Long.parseLong(currentDate) < Long
                    .parseLong(enableDate);
        } catch (Exception e) {
            throw new CardInfoException(14007);
        }
        if (aFlag) {
            throw new CardInfoException(14002);//卡片未开卡
        }

        boolean bFlag;
        try {
            bFlag = new BigInteger(currentDate).intValue() > new BigInteger(
                    disableDate).intValue();
        } catch (Exception e) {
            throw new CardInfoException(14007);//有效期异常
        }

        if (bFlag) {
            throw new CardInfoException(14003);//卡片已过期
        }

        //8.充值信息验证
        //1.2.3 卡片锁定状态
        try {
            res = executor.transceive("00B0850001");
            checkResponse(res);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14007);
        }
        data = TransportUtils.stripStatusWord(res);
        if (data.length != 1) {
            throw new CardInfoException(14001);//卡片信息不完整，无法使用本APP充值
        }

        TransportUtils.bytesToHex(data);

        // 0xA5 marks a locked card. The mask is needed because Java bytes are signed.
        boolean isLocked = (data[0] & 0xff) == 0xA5;
        if (isLocked) {
            throw new CardInfoException(14005);//卡片已锁定
        }

        //2.1 选电子钱包
        try {
            // The 805C read that follows depends on this selection, so the order must stay.
            res = executor.transceive("00A40000021001");
            checkResponse(res);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14007);
        }

        //2.2 读电子钱包余额
        try {
            res = executor.transceive("805C000204");
            checkResponse(res);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14007);//卡片余额获取失败
        }

        //获取充值金额
        String current = readCount(res);
        // Counter and purse value may not both be positive. The recharge amount is current minus
        // num, e.g. 0 and 500 give "-500".
        if (Integer.parseInt(num) > 0 && Integer.parseInt(current) > 0) {
            throw new CardInfoException(14006);
        }
        String rechargeAmount = String.valueOf(
                Integer.valueOf(current) - Integer.valueOf(num));

        //9.获取卡可用余额
        String balance = "";

        //10.卡片安全验证
        try {
            // 1.4 每日最大金额
            res = executor.transceive("00b0952506");
            checkResponse(res);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14007);//最大可用余额获取失败
        }

        // The hex string here includes the status word. For "160101E803009000" the last '9' is at
        // index 12, so characters 6-12 give "E80300". Reversed that is "0003E8", which is 1000.
        data = res;
        String limitAmount;
        // 取第6位到最后一个'9'之间的内容并按字节倒序
        String content = TransportUtils.bytesToHex(data);
        int i = content.lastIndexOf('9');
        if (!TextUtils.isEmpty(content)) {
            limitAmount = reverseHex(content.substring(6, i));
        } else {
            limitAmount = "";
        }
        int limitAmountInt = 0;
        if (!limitAmount.equals("FFFFFF")) {
            new BigInteger(limitAmount, 16).intValue();
        }

        // Values above 2000000 become 0, and that includes FFFFFF (16777215).
        if (new BigInteger(limitAmount, 16).intValue() > 2000000) {
            limitAmountInt = 0;
        } else {
            limitAmountInt = new BigInteger(limitAmount, 16).intValue();
        }
        String effectiveDate = "";
        String transCurDate = TransportUtils.bytesToHex(data);
        effectiveDate = formatDate(transCurDate);
        // 日期格式不正确时上限置0
        Pattern p = Pattern.compile("^20[0-9]{2}-[0-1]?[0-9]{1}-[0-3]?[0-9]{1}$");
        Matcher m = p.matcher(effectiveDate);
        if (!m.matches()) {
            limitAmountInt = 0;
        }

        // 年份或月份与当前不一致时上限置0
        String hostDate = DateUtil.getCurrentDateTime()[0];
        if (!hostDate.substring(0, 4).equals(effectiveDate.substring(0, 4))) {
            limitAmountInt = 0;
        }

        if (!hostDate.substring(4, 6).equals(effectiveDate.substring(5, 7))) {
            limitAmountInt = 0;
        }

        // The balance returned is this daily limit, not the purse value.
        balance = TransportUtils.fenToYuan(String.valueOf(limitAmountInt));
        // 获取有效期
        effectiveDate = formatDate(TransportUtils.bytesToHex(data));

        String maxAmount = "0";
        //读取上限
        try {
            res = executor.transceive("00B2019C17");
            checkResponse(res);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CardInfoException(14007);//安全认证失败
        }
        data = TransportUtils.stripStatusWord(res);
        byte[] am = new byte[3];
        System.arraycopy(data, 3, am, 0, 3);
        maxAmount = String.valueOf(TransportUtils.bytesToInt(am));

        String tRes = TransportUtils.bytesToHex(res);
        int earlyBalance = 0;
        int latestBalance = 0;
        // Bytes 0-2 and 3-5 hold 24-bit values. A leading 0xFF is sign-extended with FF padding,
        // so FFFFFE gives -2.
        if (res[0] == -1) {
            // 大于7FFFFF
            earlyBalance = new BigInteger("FFFFFFFFFF"
                    + tRes.substring(0, 6), 16).intValue();
        } else {
            earlyBalance = Utils.readBalance(res, 0);
        }
        if (res[3] == -1) {
            // 大于7FFFFF
            latestBalance = new BigInteger("FFFFFFFFFF"
                    + tRes.substring(6, 12), 16).intValue();
        } else {
            latestBalance = Utils.readBalance(res, 3);
        }

        L.info(TAG, "beforeBalance:" + earlyBalance);
        L.info(TAG, "afterBalance:" + latestBalance);
        String originalBalance = new StringBuilder(String.valueOf(latestBalance
                - earlyBalance)).toString();

        // The value read from the purse may not exceed the amount in bytes 3-5 of that record.
        if (Integer.parseInt(current) > Integer.parseInt(maxAmount)) {
            throw new CardInfoException(14006);
        }

        ContentManager.getInstance();
        // As a side effect, the recharge amount is stored in ContentManager before returning.
        ContentManager.setAmount(rechargeAmount);
        return new CheckCardResponse(rechargeAmount,
                balance, cardNo, num, effectiveDate, originalBalance);
    }

    /**
     * @param date 160101
     * @return 2016-01-01
     */
    private static String formatDate(String date) {
        // Only the first six characters are used, read as yyMMdd. Shorter input throws.
        return 20 + date.substring(0, 2) + "-" + date.substring(2, 4) + "-"
                + date.substring(4, 6);
    }

    /**
     * 读计数器的值
     */
    private static String readCount(byte[] data) {
        byte[] reverseData = TransportUtils.stripStatusWord(data);
        int result = TransportUtils.bytesToInt(reverseData);
        // Subtracting Integer.MIN_VALUE flips the sign bit, so 0x80000064 (-2147483548) becomes
        // 100. -1 is within range and stays -1.
        if ((result > 100000) || (result < -100000)) {
            result = result - Integer.MIN_VALUE;
        }
        return String.valueOf(result);
    }

    @Override
    public final ApduResponse execute(ApduExecutor executor) throws CardInfoException {
        return checkCard(executor);
    }

}
