/*
 * Byte and money conversions for card responses: big-endian integers, hex strings, trailing
 * two-byte status words, and fen/yuan amount strings.
 */
package cn.com.lanlenor.nfc.utils;

public class TransportUtils {
	
    /**
     * Reads len bytes from pos as big-endian, e.g. {0x01,0x02} gives 258; past four bytes the
     * earliest ones shift out of the int.
     */
    public static int readBytesAsInt(byte[] buff, int pos, int len) {
        int k = 0;
        for (int i = pos; i < pos + len; i++) {
            k = ((k << 8) | (buff[i]&0xFF));
        }

        return k;
    }
    /**
     * Divides by 100 and keeps two decimals, e.g. "1234" gives "12.34".
     */
    public static String fenToYuan(String fenString) {
		float fen = Float.valueOf(fenString);
		float result = fen / 100;
		return String.format("%.2f", result);
	}
	
	/**
	 * byte数组转成16进位
	 */
	public static String bytesToHex(byte[] data) {
		StringBuilder stringBuilder = new StringBuilder();  
		for (byte byteData : data) {
			stringBuilder.append(String.format("%02X", byteData & 0xFF));
		}
		return stringBuilder.toString();  
	}
	
	public static String fenToWholeYuan(String fenString){
		// Drops the fraction, e.g. "1299" gives "12".
		return String.valueOf((int)(Integer.valueOf(fenString)/100d));
	}
	
	private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();  

	/**
	 * Encodes only bytes 10 to 15 into 12 hex chars, so the array needs at least 16 bytes.
	 */
	public static String bytesToHexChars(byte[] bytes) {
		char[] chars = new char[12];
		for (int j = 10,count=0; j < 16; j++, count++) {
			int v = bytes[j] & 0xFF;
			chars[count+count] = HEX_CHARS[v >> 4 & 0xF];
			chars[count + count + 1] = HEX_CHARS[v & 0xF];
		}
		return new String(chars);
	}

	public static int bytesToInt(byte[] bytes) {
		int result = 0;
		for (int i = 0, length = bytes.length; i < length; i++) {
			result = (result << 8) | (bytes[i] & 0xff);
		}
		return result;
	}

	public static String yuanToFen(String value) {
		// The float product is rounded to the nearest fen, so "2.10" gives "210".
		int fen = Math.round(Float.valueOf(value) * 100);
		return String.valueOf(fen);
	}

	/**
	 * Joins the last two bytes, e.g. ...,0x90,0x00 gives 0x9000; arrays shorter than two give 0.
	 */
	public static int getLastTwoBytesAsInt(byte[] resByte) {
		if (resByte.length < 2)
			return 0;
		int result = 0;
		result = resByte[resByte.length - 2] << 8 & 0xff00;
		result |= resByte[resByte.length - 1] & 0xff;
		return result;
	}

	/**
	 * k[2] holds bits 8 to 15, which is the second-to-last byte, so a 0x9000 status gives 0x90
	 * (144).
	 */
	public static int getStatusHighByte(byte[] resByte) {
		int result = getLastTwoBytesAsInt(resByte);
		byte[] k = new byte[4];
		k[3] = (byte) (result >>> 0 & 0xff);
		k[2] = (byte) (result >>> 8 & 0xff);
		k[1] = (byte) (result >>> 16 & 0xff);
		k[0] = (byte) (result >>> 24 & 0xff);
		return bytesToInt(new byte[] { k[2] });
	}

	/**
	 * Removes the trailing two status bytes; input shorter than two bytes gives an empty array.
	 */
	public static byte[] stripStatusWord(byte[] src) {
		if (src.length >= 2) {
			byte[] res = new byte[src.length - 2];
			for (int i = 0; i < src.length - 2; i++) {
				res[i] = src[i];
			}
			return res;
		} else {
			return new byte[0];
		}
	}
}
