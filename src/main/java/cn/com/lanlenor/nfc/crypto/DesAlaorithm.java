/*
 * Symmetric helpers that build a new DES cipher on every call and hold no state; encrypt and
 * decrypt must get the same key string for data to round-trip.
 */
package cn.com.lanlenor.nfc.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding; the key is the first 8 bytes of the UTF-8 key string.
 */
public class DesAlaorithm {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, toKey(key));
		return cipher.doFinal(data);
	}

	private static SecretKey toKey(String key) throws Exception {
		// DESKeySpec uses the first 8 bytes and ignores the rest, so keys that differ only after
		// the eighth UTF-8 byte act the same; a key shorter than 8 bytes throws.
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}
}
