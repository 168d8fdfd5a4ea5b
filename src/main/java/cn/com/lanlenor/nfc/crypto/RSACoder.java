/*
 * Stateless RSA helpers; each call decodes the Base64 key again and builds a new cipher.
 */
package cn.com.lanlenor.nfc.crypto;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (Base64 of its X.509 encoding). encrypt seals the one-time key
 * of a request; decrypt opens the key block of an answer, which the server sealed with its
 * private key.
 */
public class RSACoder {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public static byte[] encrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, toPublicKey(key));
		// PKCS#1 padding caps the input at the modulus length minus 11 bytes, for example 117
		// bytes for a 1024-bit key; longer data makes doFinal throw.
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, toPublicKey(key));
		return cipher.doFinal(data);
	}

	private static Key toPublicKey(String key) throws Exception {
		byte[] encoded = Base64.decode(key, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(encoded));
	}
}
