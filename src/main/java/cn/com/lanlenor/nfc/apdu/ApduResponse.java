package cn.com.lanlenor.nfc.apdu;

/**
 * What an ApduRequest hands back to the listener.
 */
public interface ApduResponse {
}
