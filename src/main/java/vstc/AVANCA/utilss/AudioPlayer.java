/*
 * Drains a shared CustomBuffer on a background thread into a streaming AudioTrack. AudioPlayStart
 * and AudioPlayStop start and end that thread through the volatile playing flag.
 */
package vstc.AVANCA.utilss;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the camera's sound (PCM, 8 kHz, mono, 16 bit) from a CustomBuffer on a thread of its own
 * while started.
 */
public class AudioPlayer {
	private final CustomBuffer buffer;
	private volatile boolean playing = false;
	private Thread thread;

	public AudioPlayer(CustomBuffer buffer) {
		this.buffer = buffer;
	}

	public synchronized void AudioPlayStart() {
		// A second start while playing is ignored, so only one thread reads the buffer.
		if (playing) {
			return;
		}
		playing = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
						Math.max(size, 1024), AudioTrack.MODE_STREAM);
				track.play();
				while (playing) {
					CustomBufferData d = buffer.RemoveData();
					// An empty buffer is polled again every 10 ms; an interrupt from AudioPlayStop
					// ends the loop at once.
					if (d == null) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							break;
						}
						continue;
					}
					// Plays head.length bytes of the block, so head.length must not exceed
					// data.length.
					track.write(d.data, 0, d.head.length);
				}
				track.stop();
				track.release();
			}
		}, "AudioPlayer");
		thread.start();
	}

	public synchronized void AudioPlayStop() {
		// The thread finishes its current write, then stops and releases the track itself.
		playing = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
}
