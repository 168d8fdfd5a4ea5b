/*
 * Walks the hex string with a character index, two characters per byte, producing entries in
 * script order.
 */
package cn.com.lanlenor.nfc.parser.tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a card script (apduSeq of 2611, 2612, BCZ1, BCZ2, BQC1, BQC2) into its entries. The
 * script is hex: per entry one tag byte, a length and that many value bytes. The length is one
 * byte below 0x80; 0x81 is followed by one length byte and 0x82 by two.
 */
public class TlvParser {

	public static List<STLVObject> parseTlv(String hex) {
		List<STLVObject> list = new ArrayList<STLVObject>();
		if (hex == null) {
			return list;
		}
		hex = hex.trim();
		int pos = 0;
		// Four characters are needed for tag and length; one to three trailing characters are
		// ignored, and a null or empty script gives an empty list.
		while (pos + 4 <= hex.length()) {
			String tag = hex.substring(pos, pos + 2).toUpperCase();
			pos += 2;
			int length = Integer.parseInt(hex.substring(pos, pos + 2), 16);
			pos += 2;
			if (length == 0x81 || length == 0x82) {
				// 0x81 adds two length characters and 0x82 four: for 01 82 0102 the value is
				// 0x0102 = 258 bytes, 516 characters.
				int lengthChars = (length - 0x80) * 2;
				length = Integer.parseInt(hex.substring(pos, pos + lengthChars), 16);
				pos += lengthChars;
			}
			int end = pos + length * 2;
			if (end > hex.length()) {
				throw new IllegalArgumentException("TLV value runs past the end: " + hex);
			}
			list.add(new STLVObject(tag, hex.substring(pos, end).toUpperCase()));
			pos = end;
		}
		return list;
	}
}
