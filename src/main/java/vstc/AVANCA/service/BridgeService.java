/*
 * Android service that makes itself the camera library's callback target when created, then relays
 * each callback to the listener held in a static field. Video, audio, connection notices and
 * command answers go to the CameraPlayDao; the other callbacks each go to their own interface.
 * Listeners are set and cleared through static setters, independent of the service instance. Every
 * relay skips a null listener, so a callback with no one registered is dropped. onBind returns
 * null, so the service is started, not bound.
 */
package vstc.AVANCA.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vstc.AVANCA.utils.MyStringUtils;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraPlayDao;

/**
 * The camera library's callback context: its callbacks land on the methods below and go on to
 * the play dao and the interfaces registered through the static setters (null unregisters).
 */
public class BridgeService extends Service {
	/**
	 * Static, so a screen can register before the service exists. There is one listener per kind,
	 * and a new set replaces the old one.
	 */
	private static CameraPlayDao cameraPlayDao;
	private static BabyCallInterface babyCallInterface;
	private static DB1NotifyInterface db1NotifyInterface;
	private static LowPwerInterface lowPwerInterface;
	private static CameraPresetInterface cameraPresetInterface;
	private static PwerInterface pwerInterface;

	/** Baby-monitor status answer (cmd=2001). */
	public interface BabyCallInterface {
		void babyCallInterface(String did, String result);
	}

	/** Low-power (DB1) device notice: 21 asleep, reconnect; 22 needs awakening. */
	public interface DB1NotifyInterface {
		void lowpowerDevMag(String cameraId, int type);
	}

	/** Low-power device state: light, siren, battery. */
	public interface LowPwerInterface {
		void LowPwerCallBack(String did, String key, String type, String doorbell_packet_add);
	}

	/** Preset and watch-position answers. */
	public interface CameraPresetInterface {
		void CallPresetBackMessages(String did, String result, int cmd);
	}

	/** Battery of a powered-by-battery camera. */
	public interface PwerInterface {
		void PwerCallBack(String did, String key, String current_power, String charge);
	}

	/** Cloud-storage (RTMP) playback frames; no screen here plays them. */
	public interface RtmpVideoCallback {
	}

	/** Cloud-storage (RTMP) playback sound; no screen here plays it. */
	public interface AudioRTMPCallback {
	}

	public static void setCameraPlayDao(CameraPlayDao dao) {
		cameraPlayDao = dao;
	}

	public static void setBabyCallInterface(BabyCallInterface i) {
		babyCallInterface = i;
	}

	public static void setDB1NotifyInterface(DB1NotifyInterface i) {
		db1NotifyInterface = i;
	}

	public static void setLowPwerInterface(LowPwerInterface i) {
		lowPwerInterface = i;
	}

	public static void setCameraPresetInterface(CameraPresetInterface i) {
		cameraPresetInterface = i;
	}

	public static void setPowerInterface(PwerInterface i) {
		pwerInterface = i;
	}

	/** The time bar only drops these (null); as none is ever set, there is nothing to drop. */
	public static void setRtmpVideoCallback(RtmpVideoCallback c) {
	}

	/**
	 * Like setRtmpVideoCallback, it keeps nothing.
	 */
	public static void setAudioRTMPCallback(AudioRTMPCallback c) {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs the library has no object to call back, so the service must be started
		// before any stream data can arrive.
		NativeCaller.PPPPSetCallbackContext(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// ---- callbacks of the camera library ----

	public void VideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height,
			int time, int flow, int b) {
		// The frame buffer and its size, format and time values pass unchanged to the dao.
		if (cameraPlayDao != null) {
			cameraPlayDao.setVideoData(did, videobuf, h264Data, len, width, height, time, flow, b);
		}
	}

	public void AudioData(byte[] pcm, int len) {
		if (cameraPlayDao != null) {
			cameraPlayDao.setAudioData(pcm, len);
		}
	}

	public void PPPPMsgNotify(String did, int type, int param) {
		if (cameraPlayDao != null) {
			cameraPlayDao.setPPPPMsgNotifyData(did, type, param);
		}
	}

	/** A trans_cmd_string.cgi answer; the baby-monitor status (cmd=2001) also goes to its interface. */
	public void CallBackTransCMDString(String did, String result) {
		if (cameraPlayDao != null) {
			cameraPlayDao.setCallBackTransCMDString(did, result);
		}
		// Comparing from the constant's side keeps a null cmd value from throwing. The dao still
		// gets every answer, and the baby interface also gets those with cmd=2001.
		if (babyCallInterface != null && "2001".equals(MyStringUtils.spitValue(result, "cmd="))) {
			babyCallInterface.babyCallInterface(did, result);
		}
	}

	public void CGIResult(String did, int cmd, String result) {
		if (cameraPresetInterface != null) {
			// The cmd number tells the preset listener which CGI request this result answers.
			cameraPresetInterface.CallPresetBackMessages(did, result, cmd);
		}
	}

	public void LowpowerDevMag(String did, int type) {
		if (db1NotifyInterface != null) {
			// type is passed on as the library gave it, such as 21 or 22.
			db1NotifyInterface.lowpowerDevMag(did, type);
		}
	}

	public void LowpowerStatus(String did, String key, String type, String value) {
		if (lowPwerInterface != null) {
			lowPwerInterface.LowPwerCallBack(did, key, type, value);
		}
	}

	public void PowerStatus(String did, String key, String current_power, String charge) {
		if (pwerInterface != null) {
			pwerInterface.PwerCallBack(did, key, current_power, charge);
		}
	}
}
