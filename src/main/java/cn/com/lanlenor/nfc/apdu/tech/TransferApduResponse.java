/*
 * Empty success result returned when a transfer run completes without error.
 */
package cn.com.lanlenor.nfc.apdu.tech;

import cn.com.lanlenor.nfc.apdu.ApduResponse;

public class TransferApduResponse implements ApduResponse {

  private boolean enabled = true;
}
