/*
 * Thread-safe FIFO of CustomBufferData: one thread adds blocks and the player removes them, and
 * every method locks the same instance.
 */
package vstc.AVANCA.utilss;

import java.util.LinkedList;

/** First-in first-out queue of audio blocks between the camera and the player. */
public class CustomBuffer {
	private final LinkedList<CustomBufferData> list = new LinkedList<CustomBufferData>();

	public synchronized void addData(CustomBufferData data) {
		list.add(data);
	}

	/** The oldest block, or null when empty. */
	public synchronized CustomBufferData RemoveData() {
		// poll never blocks, so a caller that gets null must wait on its own.
		return list.poll();
	}

	public synchronized void ClearAll() {
		list.clear();
	}

	/** Number of blocks waiting. */
	public synchronized int getSize() {
		return list.size();
	}
}
