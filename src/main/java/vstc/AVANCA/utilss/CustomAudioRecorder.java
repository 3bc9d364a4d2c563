/*
 * Reads the microphone in 640-byte blocks (320 samples, or 40 ms at 8 kHz and 16 bit) on a
 * background thread and passes each block to the AudioRecordResult. The volatile recording flag
 * starts and ends the loop, so StartRecord must come before any data arrives.
 */
package vstc.AVANCA.utilss;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the phone's microphone (PCM, 8 kHz, mono, 16 bit) for talking to the camera, handing
 * each block read to the AudioRecordResult on the recording thread.
 */
public class CustomAudioRecorder {
	/** Receives the recorded blocks. */
	public interface AudioRecordResult {
		void AudioRecordData(byte[] data, int len);

		/** The microphone gave nothing (busy or not allowed); recording has stopped. */
		void AudioNoData();
	}

	private static final int BLOCK = 640;
	private final AudioRecordResult result;
	private volatile boolean recording = false;

	/**
	 * context is not used.
	 */
	public CustomAudioRecorder(AudioRecordResult result, Context context) {
		this.result = result;
	}

	public synchronized void StartRecord() {
		if (recording) {
			return;
		}
		recording = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, BLOCK * 4));
				record.startRecording();
				// The same array is handed over for every block, so a receiver that keeps data
				// must copy it before returning.
				byte[] data = new byte[BLOCK];
				while (recording) {
					int len = record.read(data, 0, BLOCK);
					// A read of zero or an error code ends recording and reports AudioNoData on
					// the recording thread.
					if (len <= 0) {
						recording = false;
						result.AudioNoData();
						break;
					}
					result.AudioRecordData(data, len);
				}
				record.stop();
				record.release();
			}
		}, "CustomAudioRecorder").start();
	}

	/**
	 * Only clears the flag; the thread exits after its current read, then stops and releases the
	 * recorder.
	 */
	public void StopRecord() {
		recording = false;
	}

	/** Stops recording; the microphone is let go when the recording thread ends. */
	public void releaseRecord() {
		recording = false;
	}
}
