// Stands in for the phone's NFC reader under Robolectric: IsoDep (shadowed on top of Robolectric's
// ShadowIsoDep) talks to the stand-in card in the field, StandInCard.current(), instead of canned replies.
package cn.com.lanlenor.nfc.host;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

@Implements(IsoDep.class)
public class ShadowStandInIsoDep extends ShadowIsoDep {

	@Override
	@Implementation
	protected void connect() throws IOException {
		StandInCard.current().connect();
		super.connect();
	}

	@Override
	@Implementation
	protected byte[] transceive(byte[] data) throws IOException {
		if (!isConnected()) {
			throw new IllegalStateException("Call connect() first!");
		}
		return StandInCard.current().transceive(data);
	}
}
