package cn.com.lanlenor.nfc.event;

/**
 * 蓝牙手表已连接，改用手表执行APDU
 */
public class ConnectBtWatchEvent {
}
