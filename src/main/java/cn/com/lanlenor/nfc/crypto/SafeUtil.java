/*
 * Wraps a string for transport with a fresh random key: the Java-serialized text is encrypted with
 * DesAlaorithm under that key, and the key itself is encrypted with RSACoder using the material
 * from Tag.getTag(true). encrypt and decrypt are the public entry points. serialize and
 * deserialize handle the object stream and hex steps. Any failure reaches callers as a
 * MyHttpException, code 18008 for encrypt and 18009 for decrypt.
 */
package cn.com.lanlenor.nfc.crypto;

import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.utils.Tag;
import cn.com.lanlenor.nfc.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.UUID;

public class SafeUtil {

	// Decodes the string, decrypts it with the DES key and reads back the serialized string.
	private static Object deserialize(String data, String key)
			throws Exception {
		// Null is rejected here. An empty string would instead go on to hexToBytes and decryption.
		if (data == null) {
			throw new IllegalArgumentException("str can not null.");
		} else {
			ObjectInputStream stream = null;

			try {
				byte[] bytes = Utils.hexToBytes(data);
				bytes = DesAlaorithm.decrypt(bytes, key);
				ByteArrayInputStream input = new ByteArrayInputStream(
						bytes);
				// resolveClass is overridden so that only java.lang.String can be resolved from
				// the stream. Any other class descriptor aborts with InvalidClassException before
				// an instance is built.
				stream = new ObjectInputStream(input) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!String.class.getName().equals(desc.getName())) {
							throw new InvalidClassException(desc.getName(),
									"Unexpected serialized class");
						}
						return super.resolveClass(desc);
					}
				};
				Object result = stream.readObject();
				// A serialized null passes this check and is returned as null.
				if (result != null && !(result instanceof String)) {
					throw new InvalidClassException(result.getClass().getName(),
							"Unexpected serialized class");
				}
				return result;
			} catch (Exception e) {
				throw e;
			} finally {
				// stream stays null when decoding, decryption or stream construction failed, so
				// close is skipped then. A failing close is only printed, not rethrown.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	// Serializes the object, encrypts it with the DES key and encodes the result as a string.
	private static String serialize(Object value, String key) throws Exception {
		String result = null;
		// A null value skips serialization and encryption, so null is returned.
		if (value != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			ObjectOutputStream stream = null;

			try {
				stream = new ObjectOutputStream(output);
				stream.writeObject(value);
				result = Utils.bytesToHex(DesAlaorithm
						.encrypt(output.toByteArray(), key));
			} catch (Exception e) {
				throw e;
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}

		return result;
	}

	// Output: "umpay", the RSA-encrypted one-time DES key, then the DES-encrypted payload.
	public static String encrypt(String text) throws MyHttpException {
		try {
			// A random UUID without its dashes gives a 32-character hex string, used as the
			// one-time DES key.
			String key = UUID.randomUUID().toString().replace("-", "");
			String result = Utils
					.bytesToHex(RSACoder.encrypt(key.getBytes(), Tag
							.getTag(true)));
			String payload = serialize(text, key);
			result = "umpay" + result;
			result = result + payload;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new MyHttpException(18008);
		}
	}

	// The first 256 characters hold the RSA-encrypted DES key, the rest the DES-encrypted payload.
	public static String decrypt(String text) throws MyHttpException {
		try {
			// The split is at a fixed 256 hex characters, which is 128 bytes of RSA ciphertext.
			// Input shorter than that throws, and the catch reports it as code 18009.
			byte[] keyBytes = Utils.hexToBytes(
					text.substring(0, 256));
			keyBytes = RSACoder.decrypt(keyBytes, Tag.getTag(true));
			// The key bytes become a String in the platform default charset, the same charset
			// key.getBytes() uses in encrypt.
			String key = new String(keyBytes);
			return (String) deserialize(text.substring(256), key);
		} catch (Exception e) {
			e.printStackTrace();
			throw new MyHttpException(18009);
		}
	}
}
