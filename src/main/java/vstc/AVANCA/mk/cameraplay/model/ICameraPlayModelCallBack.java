/*
 * Reports flow one way, from the player to the screen. Feature flags tell the screen what the
 * camera supports, and the state methods report on-off changes and status. Since calls can come
 * off the UI thread, implementers post view work to it, as PushPlayAcitvity does with
 * runOnUiThread.
 */
package vstc.AVANCA.mk.cameraplay.model;

import java.util.List;
import java.util.Map;

import vstc.AVANCA.bean.RziInfraredDevice;

/**
 * What CameraPlayModel reports to the live view. Calls may come from any thread.
 */
public interface ICameraPlayModelCallBack {
	/** Stream speed in KB/s, already formatted. */
	void videoSpeed(String speed);

	/** The camera still has the factory password. */
	void toRestPwd(String uid);

	/** One frame: decoded I420 when h264Data >= 1, else an encoded picture of len bytes. */
	void videoData(byte[] videobuf, int h264Data, int len, int width, int height);

	void savePhtoSucess();

	void savePresetPhtoSucess();

	void initStutsView(int state);

	void getOtherCameraList(List<Map<String, Object>> list, int index);

	void cameraType(CameraType type);

	void is265Camera(boolean is265);

	/**
	 * PushPlayAcitvity builds its GL renderer on the first true value.
	 */
	void isVrCamera(boolean isVr);

	void isPicturesCamera(boolean isPictures);

	void cancelEcho(boolean cancel);

	/** Control set of the camera: 2, 4, 5, 6 or 7. */
	void is54Camera(int type);

	void haveHron(boolean have);

	void haveMic(boolean have);

	void isCameraFocus(boolean focus);

	void isCameraEnlarge(boolean enlarge);

	void isC46s(boolean isC46s);

	void isPowerInfo(String power, String charge);

	void isPowerDevice(boolean isPower);

	void isAlarmDevice(boolean isAlarm);

	void isDBCamera(boolean isDB);

	void updateRziDev(List<RziInfraredDevice> list);

	void worngPwd();

	/**
	 * PushPlayAcitvity treats 2 as online.
	 */
	void updateCameraState(int status);

	void updateLightState(boolean isOn);

	void updateSirenState(boolean isOn);

	/** Privacy watch position, 0-based. */
	void updateC46sWatchPosition(int pos);

	void updateQlity(int pos);

	void updateC46s(boolean isPrivacy);

	/**
	 * power is text while charge is an int; PushPlayAcitvity shows only the first three values.
	 */
	void updatebaby(String temp, String humidity, String power, int charge);
}
