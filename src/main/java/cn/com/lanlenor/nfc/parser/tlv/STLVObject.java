/*
 * Immutable tag-value pair produced by TlvParser; both strings arrive uppercased, with the length
 * bytes already stripped from the value.
 */
package cn.com.lanlenor.nfc.parser.tlv;

/**
 * One entry of a card script: its tag ("00" send back the status word, "01" send back the whole
 * reply) and the APDU to send, both as hex.
 */
public class STLVObject {

	private final String tag;
	private final String value;

	public STLVObject(String tag, String value) {
		this.tag = tag;
		this.value = value;
	}

	public String getTag() {
		return tag;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "STLVObject [tag=" + tag + ", value=" + value + "]";
	}
}
