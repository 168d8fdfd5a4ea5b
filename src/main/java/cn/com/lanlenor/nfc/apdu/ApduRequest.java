/*
 * Base of card operations; a subclass sends its commands through the given executor and checks
 * each reply with checkResponse.
 */
package cn.com.lanlenor.nfc.apdu;

/**
 * One card operation: a series of commands sent through an ApduExecutor.
 */
public abstract class ApduRequest {

	public abstract ApduResponse execute(ApduExecutor executor) throws Exception;

	/**
	 * Throws unless the reply ends with the status word 9000.
	 */
	protected static void checkResponse(byte[] res) throws Exception {
		if (res == null || res.length < 2) {
			throw new Exception("no status word");
		}
		// The status word is the last two bytes, big-endian and masked to unsigned: a reply ending
		// 90 00 gives 0x9000 and passes; one ending 6A 82 gives 0x6a82 and throws.
		int statusWord = (res[res.length - 2] & 0xff) << 8 | (res[res.length - 1] & 0xff);
		if (statusWord != 0x9000) {
			throw new Exception("status word " + Integer.toHexString(statusWord));
		}
	}
}
