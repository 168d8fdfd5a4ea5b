/*
 * Immutable progress value, posted as the card load advances.
 */
package cn.com.lanlenor.nfc.event;

/**
 * 圈存进度
 */
public class TransferEvent {
	private final int progress;

	public TransferEvent(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}
}
