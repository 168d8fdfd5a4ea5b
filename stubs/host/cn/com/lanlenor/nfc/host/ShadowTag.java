// Stands in for the native key library "tag" (libtag.so) behind cn.com.lanlenor.nfc.utils.Tag under
// Robolectric: the static initializer no longer loads the library, and getTag hands over the stand-in
// server's envelope public key (Base64 of its X.509 encoding), the format the app's RSACoder reads.
package cn.com.lanlenor.nfc.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "cn.com.lanlenor.nfc.utils.Tag")
public class ShadowTag {

	@Implementation
	protected static void __staticInitializer__() {
		// System.loadLibrary("tag") has nothing to load on the host.
	}

	@Implementation
	public static String getTag(boolean appRunning) {
		return StandInServer.publicKeyBase64();
	}
}
