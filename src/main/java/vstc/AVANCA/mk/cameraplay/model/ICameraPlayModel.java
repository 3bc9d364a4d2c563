/*
 * Commands the live view sends to one camera's player; the player reports back only through the
 * callback set with setICameraPlayModelCallBack. PushPlayAcitvity shows the call order it relies
 * on: the callback first, then password, user and uid, then setStatus, and release when the screen
 * is destroyed.
 */
package vstc.AVANCA.mk.cameraplay.model;

import android.graphics.Bitmap;

/**
 * Live play of one camera: stream, pictures, recording, sound, PTZ and camera switch.
 */
public interface ICameraPlayModel {
	void setICameraPlayModelCallBack(ICameraPlayModelCallBack callBack);

	void openLiveStream();

	/**
	 * Paired with openLiveStream; PushPlayAcitvity calls it before switching to another camera.
	 */
	void closeLiveSteam();

	/** Starts the stream without the open/close bookkeeping. */
	void forceOpenLiveStream();

	/** Takes the next frame as a photo. */
	void sendTakePhoto();

	void sendTakeVideo(boolean isRecording);

	void savePhoto(Bitmap fullImg);

	void sendListen(boolean isListen);

	void sendSpeak(boolean isSpeak, int type);

	void changeFullRelease();

	/**
	 * The last call on the model; PushPlayAcitvity makes it in onDestroy.
	 */
	void release();

	/** Plays entry index of the list given by getOtherCameraList. */
	void sendChangeToOther(int index);

	void sendMove2(int cm);

	void sendPanVerticalCruise(boolean isStart);

	void sendPanHorizontalCruise(boolean isStart);

	void sendPanRresetCruise(boolean isStart);

	void sendC34Cmd(int cmd, int param);

	void initOtherList();

	String getName();

	String getUser();

	void setUID(String uid);

	void setCUser(String username);

	void setCName(String name);

	void setPwd(String pwd);

	void resetPwd(String pwd);

	String getUid();

	String getPwd();

	/**
	 * PushPlayAcitvity passes 2, after uid and credentials are set, to start the stream.
	 */
	void setStatus(int status);

	/** Goes to preset index (1-5), storing a picture for it first when it has none. */
	void setResetCruise(int index);

	void deletePresetCruise(int index);

	String getPresetBitmapFilePath(int index);

	void sendLight(boolean isOn);

	void sendSiren(boolean isOn);

	void setMultiStreamValue(int pos);

	int getMultiStreamValue();

	void sendPrivacyPosition(boolean isOn);

	void setC46sWatchPosition(int pos);
}
