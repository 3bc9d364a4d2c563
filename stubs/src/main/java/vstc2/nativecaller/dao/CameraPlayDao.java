// Stand-in for the camera P2P library's play callback interface (vstc2.nativecaller.dao.CameraPlayDao):
// what the library reports for the camera being played, delivered through BridgeService.
package vstc2.nativecaller.dao;

public interface CameraPlayDao {
	/** One video frame: decoded I420 when h264Data >= 1, else an encoded picture of len bytes. */
	void setVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height,
			int time, int flow, int b);

	void setAudioData(byte[] data, int len);

	/** Connection state of a device (type 0: status, param 2 = online, 8 = wrong password). */
	void setPPPPMsgNotifyData(String did, int type, int param);

	/** A trans_cmd_string.cgi answer. */
	void setCallBackTransCMDString(String did, String result);

	void tfCardPlay(String did, byte[] photoData, int nPhotoWidth, int nPhotoHeight,
			int nFileTotalTime, int nFilePos, int nVideoTotalTime, float currentValue, float totalValue);

	void setCameraParamNotify(String did, int videoSize, int queue, int benable, int brightness,
			int contrast, int wdr, int osdtime, int mirrorflip);

	void CallBack_DatetimeParams(String did, int time_type, int timezone, int radio_value, String strServer);

	void callBack_RecordSchParams(String did, int enable, int plan, int sch);

	void callBackH264Data(String did, byte[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7);
}
