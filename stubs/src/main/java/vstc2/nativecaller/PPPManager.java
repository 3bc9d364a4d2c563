// Stand-in for the camera P2P library's frame converter (vstc2.nativecaller.PPPManager): turns a
// decoded I420 frame (Y plane, then quarter-size U and V planes) into RGB565 pixels.
package vstc2.nativecaller;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PPPManager {
	private static final PPPManager instance = new PPPManager();

	/** One decoded frame as the library hands it over. */
	public static class VideoFrame {
		public byte[] videoBuffer;
		public int width;
		public int height;
		public int h264Data;
	}

	public static PPPManager shareInstance() {
		return instance;
	}

	/**
	 * Converts with the BT.601 limited-range formulas (Y - 16) * 1.164, U and V centred on 128.
	 * Each pixel is one native-order short (R5 G6 B5), as Bitmap.copyPixelsFromBuffer reads it.
	 */
	public ByteBuffer getRgb565(VideoFrame frame) {
		int w = frame.width, h = frame.height, ySize = w * h;
		byte[] d = frame.videoBuffer;
		ByteBuffer out = ByteBuffer.allocate(ySize * 2).order(ByteOrder.nativeOrder());
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int c = (j / 2) * (w / 2) + i / 2;
				float y = ((d[j * w + i] & 0xff) - 16) * 1.164f;
				int u = (d[ySize + c] & 0xff) - 128;
				int v = (d[ySize + ySize / 4 + c] & 0xff) - 128;
				int r = clamp(y + 1.596f * v), g = clamp(y - 0.813f * v - 0.392f * u), b = clamp(y + 2.017f * u);
				out.putShort((short) (((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3)));
			}
		}
		out.position(0);
		return out;
	}

	private static int clamp(float x) {
		return x < 0 ? 0 : x > 255 ? 255 : (int) x;
	}
}
