/*
 * Drives live playback of one camera at a time. Native callbacks deliver video frames, audio and
 * device notices, and the code passes them to the registered ICameraPlayModelCallBack; in the
 * other direction it sends stream, talk, record, pan-tilt and CGI commands to the camera named by
 * uid, using pwd and cuser. Flags such as needPhoto and isOpening link the command methods to the
 * next frame that arrives in setVideoData. Register the callback before calling setUID, because
 * setUID reports capabilities only when a callback exists. setStatus(2) then starts the stream
 * through startPPPPLiveHandler. release() stops everything and adds the traffic of this session to
 * the stored totals.
 */
package vstc.AVANCA.mk.cameraplay.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.AVANCA.bean.RziInfraredDevice;
import vstc.AVANCA.client.R;
import vstc.AVANCA.data.LocalCameraData;
import vstc.AVANCA.data.SharedFlowData;
import vstc.AVANCA.mk.utils.Tools;
import vstc.AVANCA.service.BridgeService;
import vstc.AVANCA.utils.MySharedPreferenceUtil;
import vstc.AVANCA.utils.MyStringUtils;
import vstc.AVANCA.utilss.AudioPlayer;
import vstc.AVANCA.utilss.CustomAudioRecorder;
import vstc.AVANCA.utilss.CustomBuffer;
import vstc.AVANCA.utilss.CustomBufferData;
import vstc.AVANCA.utilss.CustomBufferHead;
import vstc.AVANCA.utilss.DatabaseUtil;
import vstc.AVANCA.utilss.DisplayStatusUtil;
import vstc.AVANCA.utilss.LogTools;
import vstc.AVANCA.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;
import vstc2.nativecaller.PPPManager;
import vstc2.nativecaller.dao.CameraPlayDao;

/**
 * 主要实现了播放视频数据回调，播放音频数据回调，获取预览图以及云台控制
 */
public class CameraPlayModel implements ICameraPlayModel, CameraPlayDao,
		CustomAudioRecorder.AudioRecordResult, BridgeService.BabyCallInterface, BridgeService.DB1NotifyInterface,
		BridgeService.LowPwerInterface, BridgeService.CameraPresetInterface {
	/**
	 * Only the exact CameraPlayModel class writes this, in setUID. release() compares against it
	 * to decide whether to post the unconditional stop message.
	 */
	public static String synchronPlayinguid = "";

	/**
	 * Holds the runtime class name. openLiveStream tests it for "PushPlayModel" to skip the
	 * password check for that class.
	 */
	protected String tag = getClass().getName();
	protected Context mContext;
	protected ICameraPlayModelCallBack mModelCallBack;
	// 播放状态
	protected int status;
	// 这两个值为当前播放摄像头
	protected String uid = "";
	/**
	 * This value stays in use until setPwd or resetPwd replaces it.
	 */
	protected String pwd = "12346";
	protected String cuser = "";
	protected String name = "";
	private GetBabyThread mGetBabyThread;
	/**
	 * Holds references to the maps from LocalCameraData.listItems, not copies. The status and
	 * password writes in resetPwd and setPPPPMsgNotifyData therefore change those shared maps too.
	 */
	private List<Map<String, Object>> allCameraDataList = new ArrayList<Map<String, Object>>();
	protected DatabaseUtil databaseUtils;
	/**
	 * Set by a successful native start or by the first matching frame. The handler reads it so
	 * that repeated start or stop messages do nothing.
	 */
	protected boolean isOpening = false;
	/**
	 * -1 means no preset picture is waiting. setResetCruise sets a slot number, and the snapshot
	 * task resets it to -1 after saving.
	 */
	protected int savePresetPhotoIndex = -1;

	private Timer speedTimer = new Timer();
	/**
	 * Sums the flow bytes of the current camera between ticks of speedTimer. Each tick resets it
	 * to zero.
	 */
	private double sunVideoSpeed = 0;
	private SoundPool sp;
	// 是否需要抓拍
	private boolean needTakePhoto = false;
	// 类型为true,取一帧设置为预制位图片,其他情况下首帧
	private boolean needSavePreserPhoto = false;
	// 总控
	private boolean needPhoto = false;

	private Bitmap photoBmp;
	private String strRecord;
	private boolean isfristCamera = true;
	/**
	 * 自定义音频播放
	 */
	private CustomBuffer AudioBuffer = null;

	private AudioPlayer audioPlayer = null;
	/**
	 * 自定义音频对讲录制
	 */
	private CustomAudioRecorder customAudioRecorder = null;
	private boolean tempIsListen = false;

	private resetCruiseRun mresetCruiseRun;
	// 自动巡航
	private boolean isRresetCruise = false;

	private boolean tempTakeVideo = false;

	private boolean tempTakeCurise = false;

	private boolean tempTakeSpeak = false;

	private ExecutorService executor;

	private boolean isPrivacy = false;

	@Override
	public void setICameraPlayModelCallBack(ICameraPlayModelCallBack callBack) {
		mModelCallBack = callBack;
	}

	public CameraPlayModel(Context context) {
		mContext = context;
		// The first tick comes after 2.5 s and the next ones every 5 s. MKSpeedTimerTask divides
		// by 5 to match this window.
		speedTimer.schedule(new MKSpeedTimerTask(), 2500, 5 * 1000);
		databaseUtils = new DatabaseUtil(context);
		// This pool is shared by snapshot, cruise, baby polling, RZI lookup and camera list tasks.
		// release() shuts it down, which is why initOtherCameraList checks isShutdown first.
		executor = Executors.newFixedThreadPool(10);
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// The pool keeps one stream, and this shutter sound is the only one loaded. The play(1,
		// ...) calls refer to it.
		sp.load(mContext, R.raw.cutpic, 1);
		netType = getAPNType(context);
		// netType picks which pair of stored totals is loaded, Wi-Fi or mobile. release() writes
		// the session traffic back to the same pair.
		if (netType == 1) {
			countFlow = SharedFlowData.getSharedPreferencewifiFlowData(context);
			monthFlow = SharedFlowData
					.getSharedPreferencewifiMonthFlowData(context);
		} else {
			countFlow = SharedFlowData.getSharedPreference3gFlowData(context);
			monthFlow = SharedFlowData
					.getSharedPreference3gMonthFlowData(context);
		}
		// userId names the preference file in which the multi-stream quality of each camera is
		// kept.
		userId = MySharedPreferenceUtil.getString(context, "userid",
				"vstarcam");
	}

	class MKSpeedTimerTask extends TimerTask {

		@Override
		public void run() {
			// Converts the summed bytes to KB per second over the 5 s window. For example, 61440
			// bytes gives 12, formatted "12"; 63000 bytes gives 12.3046…, formatted "12.3". Speeds
			// of 1 or less are not reported.
			double speed = sunVideoSpeed / 1024 / 5;
			DecimalFormat decimalFormat = new DecimalFormat("0.##");
			String p = decimalFormat.format(speed);
			if (mModelCallBack != null && speed > 1) {
				mModelCallBack.videoSpeed(p);
			}
			sunVideoSpeed = 0;
		}
	}

	@Override
	public void openLiveStream() {
		// With this password the stream is not opened, and the callback is asked to reset the
		// password instead, unless the tag marks a PushPlayModel.
		if (pwd.equals("888888") && !tag.contains("PushPlayModel")) {
			mModelCallBack.toRestPwd(uid);
			return;
		}
		LogTools.d(tag, "openLiveStream==>" + uid);
		// Starting and stopping go through the handler, so the native calls and the isOpening
		// changes run one after another on its looper thread.
		Message msg = startPPPPLiveHandler.obtainMessage();
		msg.what = 1;
		msg.obj = uid;
		msg.sendToTarget();

	}

	@Override
	public void closeLiveSteam() {
		LogTools.d(tag, "closeLiveSteam" + uid);
		if (uid.equals(""))
			return;
		Message msg = startPPPPLiveHandler.obtainMessage();
		msg.what = 0;
		msg.obj = uid;
		msg.sendToTarget();

	}

	/**
	 * Each audio buffer head is stamped with this start code in setAudioData.
	 */
	int audio_buffer_start_code = 0x00FF00FF;

	@Override
	public void setVideoData(String did,
			byte[] videobuf, int h264Data, int len, int width, int height,
			int time, int flow, int b) {
		LogTools.d(tag, "setVideoData" + uid + "did" + did
				+ "==> h264Data" + h264Data + len);
		
		// Traffic is counted for every device before the uid filter. The speed sum below counts
		// only the current camera.
		currentFlow += flow;
		if (!did.equals(uid))
			return;
		// The first frame marks the stream as open, so a later openLiveStream does not start it
		// again.
		if (isfristCamera) {
			isfristCamera = false;
			isOpening = true;
		}
		sunVideoSpeed += flow;
		if (mModelCallBack != null) {
			mModelCallBack.videoData(videobuf, h264Data, len, width, height);
		}

		// needPhoto is the master switch. It is cleared at once so that only one frame is
		// captured. needTakePhoto then decides whether a snapshot is saved, and
		// needSavePreserPhoto whether a preset picture is saved.
		if (needPhoto) {
			needPhoto = false;
			executor.execute(new Runnable() {

				@Override
				public void run() {
					Bitmap m264Bmp = createVideoImg(videobuf, h264Data, width,
							height, len);
					if (mModelCallBack != null) {
						if (needTakePhoto) {
							mModelCallBack.savePhtoSucess();
							Tools.savePicToSDcard(mContext, uid, m264Bmp);
							needTakePhoto = false;
						}
						if (needSavePreserPhoto) {
							// The path returned by the save is stored under the pending slot
							// number, so getPresetBitmapFilePath finds it and cruising treats the
							// slot as set.
							savePresetBitmapFilePath(
									Tools.savePresetPicToSDcard(mContext, uid,
											savePresetPhotoIndex, m264Bmp),
									savePresetPhotoIndex);
							mModelCallBack.savePresetPhtoSucess();
							savePresetPhotoIndex = -1;
							needSavePreserPhoto = false;
						}
					}
				}
			});
		}

		// savecache
		if (!saveUidImg.equals(did)) {
			// A thumbnail is cached once each time frames start to come from a different device.
			// saveUidImg records the last device that got one.
			new Thread() {

				@Override
				public void run() {
					super.run();
					// Frames with h264Data of 1 or more and a positive size are converted from raw
					// video. Any other buffer is decoded as a compressed image.
					if (h264Data >= 1 && width > 0 && height > 0) {
						Bitmap m264Bmp = createVideoImg(videobuf, h264Data,
								width, height, len);
						Tools.saveFirstVideoPicToSDcard(uid, m264Bmp);
					} else {
						Bitmap m264Bmp = BitmapFactory.decodeByteArray(
								videobuf, 0, len);
						Tools.saveFirstVideoPicToSDcard(uid, m264Bmp);
					}
				}
			}.start();
			saveUidImg = did;
		}

	}

	private String saveUidImg = "";

	protected String userId = "";

	/**
	 * Builds a Bitmap from one frame. Raw video goes through PPPManager into RGB565 pixels;
	 * otherwise the bytes are decoded with BitmapFactory.
	 */
	private Bitmap createVideoImg(byte[] videobuf, int h264Data, int width,
			int height, int len) {
		Bitmap m264Bmp;
		if (h264Data >= 1 && width > 0 && height > 0) {
			PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
			frame.videoBuffer = videobuf;
			frame.width = width;
			frame.height = height;
			frame.h264Data = h264Data;
			ByteBuffer mFrameBuffer = PPPManager.shareInstance()
					.getRgb565(frame);
			m264Bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			// An RGB565 bitmap needs 2 bytes per pixel, so a 640×360 frame must fill a buffer of
			// 460800 bytes.
			m264Bmp.copyPixelsFromBuffer(mFrameBuffer);
		} else {
			m264Bmp = BitmapFactory.decodeByteArray(videobuf, 0, len);
		}
		return m264Bmp;
	}

	@Override
	public void setAudioData(byte[] data, int len) {
		// Wraps each chunk with its length and the start code and queues it for AudioPlayer. If
		// sendListen(true) has not yet created the buffer, the call ends in the catch block and
		// the chunk is dropped.
		try {
			CustomBufferHead head = new CustomBufferHead();
			CustomBufferData audioBuf = new CustomBufferData();
			head.length = len;
			head.startcode = audio_buffer_start_code;
			audioBuf.head = head;
			audioBuf.data = data;
			AudioBuffer.addData(audioBuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendTakePhoto() {
		// Plays the shutter sound and sets the flags. The image itself is taken from the next
		// frame of the current camera in setVideoData.
		sp.play(1, 1, 1, 1, 0, 1f);
		needTakePhoto = true;
		needPhoto = true;
	}

	@Override
	public void sendTakeVideo(boolean isRecording) {
		LogTools.d(tag, "sendTakeVideo" + uid + "==>" + isRecording);
		if (uid.equals(""))
			return;
		tempTakeVideo = isRecording;
		if (isRecording) {
			// The file is named after the camera and the date, with an .mp4 ending, in a folder
			// under DCIM. RecordLocal with flag 1 starts recording to it.
			File mDirectory = new File(Environment.getExternalStorageDirectory(),
					"DCIM/M1 Doorbell");
			if (!mDirectory.exists()) {
				mDirectory.mkdirs();
			}
			String strDate = Tools.getStrDate();
			String filename = LocalCameraData.getCameraName(uid) + "_" + strDate;
			strRecord = new File(mDirectory,
					filename).getAbsolutePath() + ".mp4";
			LogTools.d("", NativeCaller.RecordLocal(uid, strRecord, 1) + "");
		} else {
			// strRecord is null when no recording was started, so a stop request without a start
			// sends nothing.
			if (strRecord == null)
				return;
			NativeCaller.RecordLocal(uid, "", 0);
			strRecord = null;
		}
	}

	@Override
	public void savePhoto(Bitmap fullImg) {
		sp.play(1, 1, 1, 1, 0, 1f);
		Tools.savePicToSDcard(mContext, uid, fullImg);
	}

	@Override
	synchronized public void sendListen(boolean isListen) {
		// The buffer and player are created on the first listen and reused after that. The buffer
		// is cleared before starting so that old samples are not played.
		tempIsListen = isListen;
		if (isListen) {
			if (AudioBuffer == null) {
				AudioBuffer = new CustomBuffer();
				audioPlayer = new AudioPlayer(AudioBuffer);
			}
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStart();
			NativeCaller.PPPPStartAudio(uid);
		} else {
			if (AudioBuffer == null)
				return;
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStop();
			NativeCaller.PPPPStopAudio(uid);
		}
	}

	@Override
	synchronized public void sendSpeak(boolean isSpeak, int type) {
		// The recorder is created only by a speak request. A stop before any start returns at the
		// null check.
		if (customAudioRecorder == null && isSpeak) {
			customAudioRecorder = new CustomAudioRecorder(this, mContext);
		}
		if (uid.equals("") || customAudioRecorder == null)
			return;
		if (isSpeak) {
			customAudioRecorder.StartRecord();
			NativeCaller.PPPPStartTalk2(uid, type);
		} else {
			customAudioRecorder.StopRecord();
			NativeCaller.PPPPStopTalk(uid);
		}

	}

	@Override
	public void AudioRecordData(byte[] data, int len) {
		// The recorder calls this for each captured chunk, and the code sends it as talk audio to
		// the current camera.
		NativeCaller.PPPPTalkAudioData(uid, data, len);
	}



	/**
	 * Nothing happens when the recorder reports that there is no data.
	 */
	@Override
	public void AudioNoData() {

	}

	/**
	 * Message codes: 1 starts and 0 stops, each guarded by isOpening; 3 stops without any check
	 * and is used by release(). The uid comes from msg.obj, so it is the camera that was current
	 * when the message was posted.
	 */
	protected Handler startPPPPLiveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String uid = (String) msg.obj;
			switch (msg.what) {
			case 1:
				if (!isOpening) {
					// A result above 0 counts as success. The stream quality comes from
					// getMultiStreamValue.
					if (NativeCaller.StartPPPPLivestream(uid, 10,
							getMultiStreamValue()) > 0) {
						isOpening = true;
						LogTools.d(tag, "StartPPPPLivestream" + uid);
					}
				}

				break;

			case 0:
				if (isOpening) {
					if (NativeCaller.StopPPPPLivestream(uid) > 0) {
						isOpening = false;
						LogTools.d(tag, "StopPPPPLivestream" + uid);
					}
				}

				break;
			case 3:
				NativeCaller.StopPPPPLivestream(uid);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the stored firmware string of a camera, or "0" if there is none. setUID and the
	 * quality logic pass it to the SystemVer checks.
	 */
	protected String getSystemVer(String uid) {
		return mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(uid, "0");
	}

	@Override
	public void changeFullRelease() {

		// Stops recording, listening, talking and cruising like release() does. The stream, timer,
		// executor and callback are kept.
		sendTakeVideo(false);

		sendListen(false);

		sendSpeak(false, 0);

		if (customAudioRecorder != null) {
			customAudioRecorder.releaseRecord();
		}
		closePanCruise();
	}

	@Override
	public void release() {
		// Saves whether listening was on. initOtherCameraList reads it back through
		// getTalkOrListener to call initStutsView(1).
		if (tempIsListen) {
			saveTalkOrListener(1);
		} else {
			saveTalkOrListener(0);
		}
		if (speedTimer != null) {
			speedTimer.cancel();
		}
		sendTakeVideo(false);
		sendListen(false);
		sendSpeak(false, 0);
		if (customAudioRecorder != null) {
			customAudioRecorder.releaseRecord();
		}
		closePanCruise();
		sendBabyCMD(false);
		sp.release();
		// Pending start or stop messages are removed before the final stop is posted, so a queued
		// start cannot run after release.
		startPPPPLiveHandler.removeCallbacksAndMessages(null);
		setICameraPlayModelCallBack(null);
		if (isOpening && uid.equals(synchronPlayinguid)) {
			Message msg = startPPPPLiveHandler.obtainMessage();
			msg.what = 3;
			msg.obj = uid;
			msg.sendToTarget();
			isOpening = false;
		}
		// shutdownNow interrupts running tasks, such as the sleeps in the cruise and baby loops.
		executor.shutdownNow();
		// Converts bytes to MB. For example, 5242880 bytes gives 5.0, which is added to both the
		// total and the monthly figure.
		float flow = (float) (currentFlow / 1024.0 / 1024.0);
		if (netType == 1) {
			SharedFlowData.setSharedPreferencewifiFlowData(countFlow + flow,
					mContext);
			SharedFlowData.setSharedPreferencewifiMonthFlowData(monthFlow
					+ flow, mContext);
		} else {
			SharedFlowData.setSharedPreference3gFlowData(countFlow + flow,
					mContext);
			SharedFlowData.setSharedPreference3gMonthFlowData(monthFlow + flow,
					mContext);
		}
	}

	@Override
	synchronized public void sendChangeToOther(int index) {
		// The stop message carries the old uid, so it targets the previous camera. The password
		// and user are set before setUID because setUID sends CGI requests with pwd. setStatus
		// comes last and opens the new stream if the stored status is 2.
		closeLiveSteam();

		name = (String) allCameraDataList.get(index).get("camera_name");
		setPwd((String) allCameraDataList.get(index).get("camera_pwd"));
		setCUser((String) allCameraDataList.get(index).get("camera_user"));
		setUID((String) allCameraDataList.get(index).get("cameraid"));

		setStatus((Integer) (allCameraDataList.get(index).get("pppp_status")));
	}

	@Override
	public void sendMove2(int cm) {
		NativeCaller.PPPPPTZControl(uid, cm);
	}

	@Override
	public void sendPanVerticalCruise(final boolean isStart) {
		// Vertical cruising sends code 26 to start and 27 to stop, from a pool thread.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (isStart) {
					NativeCaller.PPPPPTZControl(uid, 26);
				} else {
					NativeCaller.PPPPPTZControl(uid, 27);
				}
			}
		});
	}

	@Override
	public void sendPanHorizontalCruise(final boolean isStart) {
		// Horizontal cruising uses codes 28 and 29 the same way.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (isStart) {
					NativeCaller.PPPPPTZControl(uid, 28);
				} else {
					NativeCaller.PPPPPTZControl(uid, 29);
				}

			}
		});

	}

	@Override
	public void sendPanRresetCruise(boolean isStart) {
		// The state toggles on each call, and isStart is not read. closePanCruise therefore calls
		// this only while cruising is on, so the toggle turns it off.
		isRresetCruise = !isRresetCruise;
		if (isRresetCruise) {
			mresetCruiseRun = new resetCruiseRun();
			executor.execute(mresetCruiseRun);
		} else if (mresetCruiseRun != null) {
			mresetCruiseRun.closeRun();
		}
	}

	/**
	 * 关闭巡航
	 */
	private void closePanCruise() {
		sendPanVerticalCruise(false);
		sendPanHorizontalCruise(false);
		if (isRresetCruise) {
			sendPanRresetCruise(false);
		}
	}

	/**
	 * Makes one pass over preset slots 1 to 5. For each slot with a stored picture it sends the
	 * call code 30 + 2(i−1) + 1 and waits 5 s; slots without a picture are skipped. With pictures
	 * in slots 2 and 4 it sends 33, waits, sends 37, waits, then ends and clears isRresetCruise.
	 */
	class resetCruiseRun implements Runnable {
		private int i = 1;
		private boolean isRun = true;

		@Override
		public void run() {
			while (isRun) {
				if (getPresetBitmapFilePath(i) == null) {
					i++;
				} else {
					NativeCaller.PPPPPTZControl(uid, 30 + 2 * (i - 1) + 1);
					i++;
					try {
						Thread.sleep(5 * 1000);// 暂停5秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (i > 5) {
					isRun = false;
					isRresetCruise = false;
				}
			}
		}

		public void closeRun() {
			isRun = false;
		}
	}

	@Override
	public void babyCallInterface(String did, String result) {
		// Reads the sensor values from the reply text. The charge value must be numeric because
		// Integer.valueOf parses it.
		String current_temp = MyStringUtils.spitValue(result, "current_temp=");
		String current_rh = MyStringUtils.spitValue(result, "current_rh=");
		String current_power = MyStringUtils
				.spitValue(result, "current_power=");
		String current_charge = MyStringUtils.spitValue(result,
				"current_charge=");
		if (mModelCallBack != null) {
			mModelCallBack.updatebaby(current_temp, current_rh, current_power,
					Integer.valueOf(current_charge));
		}
	}

	/**
	 * True starts a new polling task. False stops the last one started, if any.
	 */
	protected void sendBabyCMD(boolean isSend) {
		if (isSend) {
			mGetBabyThread = new GetBabyThread();
			executor.execute(mGetBabyThread);
		} else if (mGetBabyThread != null) {
			mGetBabyThread.closeRun();
		}
	}

	/**
	 * Every 10 s, sends the cmd=2001 request with the current credentials until closeRun is
	 * called. Replies arrive through babyCallInterface.
	 */
	class GetBabyThread implements Runnable {
		private boolean isRun = true;

		@Override
		public void run() {
			while (isRun) {
				NativeCaller
						.TransferMessage(
								uid,
								"trans_cmd_string.cgi?cmd=2001&command=0&loginuse="
										+ cuser + "&loginpas=" + pwd, 1);
				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void closeRun() {
			isRun = false;
		}
	}

	/**
	 * 初始化其他摄像头列表
	 */
	private void initOtherCameraList() {
		if (executor.isShutdown())
			return;
		// Runs on a pool thread, so getOtherCameraList and initStutsView are called off the looper
		// thread.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (getTalkOrListener() == 1) {
					mModelCallBack.initStutsView(1);
				}
				allCameraDataList.clear();
				int index = 0;
				if (LocalCameraData.listItems == null
						||LocalCameraData.listItems.size() <= 0) {
					mModelCallBack.getOtherCameraList(allCameraDataList, index);
					return;
				}

				for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
					Map<String, Object> map = LocalCameraData.listItems.get(i);
					Integer pppp_status = (Integer) map.get("pppp_status");
					// 跳过未连接成功的摄像头
					if (pppp_status != 4
							&& pppp_status != 3
							&& pppp_status != 7
							&& pppp_status != 5
							&& pppp_status != 6
							&& pppp_status != 20) {
						allCameraDataList.add(map);
						if (((String) map.get("cameraid")).equals(uid)) {
							index = allCameraDataList.size() - 1;
						}
					}
				}
				if (index < 0) {
					index = 0;
				}
				mModelCallBack.getOtherCameraList(allCameraDataList, index);
			}
		});
	}

	@Override
	public void sendC34Cmd(int cmd, int param) {
		// Codes 16, 19 and 20 go out as pan-tilt commands. Codes 17 and 18 go out as camera
		// controls with param. Any other code is ignored.
		if (cmd == 19
				|| cmd == 20) {
			NativeCaller.PPPPPTZControl(uid, cmd);
		}
		if (cmd == 16) {
			NativeCaller.PPPPPTZControl(uid, 16);
		}
		if (cmd == 18
				|| cmd == 17) {
			NativeCaller.PPPPCameraControl(uid, cmd, param);
		}
	}

	@Override
	public void initOtherList() {
		initOtherCameraList();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUser() {
		return cuser;
	}

	@Override
	public void setUID(String uid) {
		// Subclasses do not update the shared playing uid.
		if (getClass().getSimpleName().equals("CameraPlayModel")) {
			synchronPlayinguid = uid;
		}
		this.uid = uid;

		// Every capability report below depends on the callback being set at this point.
		if (mModelCallBack != null) {
			if (SystemVer.isMP3Ver(uid, getSystemVer(uid))) {
				mModelCallBack.cameraType(CameraType.MP3);
			} else if (SystemVer.isBaByVer(uid, getSystemVer(uid))) {
				mModelCallBack.cameraType(CameraType.BABY);
			} else {
				mModelCallBack.cameraType(CameraType.NORMAL);
			}
			mModelCallBack.is265Camera(SystemVer.support265(uid,
					getSystemVer(uid)));
			if (SystemVer.supportVR60(uid, getSystemVer(uid)) ) {
				mModelCallBack.isVrCamera(true);
			} else {
				mModelCallBack.isVrCamera(false);
			}

			// Model type "2" forces VR mode on and marks the device as a pictures camera, whatever
			// the firmware check above found.
			if (MySharedPreferenceUtil.getDeviceInformation(mContext, uid, "device_model_type").equals("2")) {
				mModelCallBack.isVrCamera(true);
				mModelCallBack.isPicturesCamera(true);
			} else {
				mModelCallBack.isPicturesCamera(false);
			}

			String model = MySharedPreferenceUtil.getModel(mContext, uid);
			// The first comparison is always false, so the stored echo-cancel flag is used only
			// for devices that are neither DB1 nor low-power.
			if (!("AVANCA".equalsIgnoreCase("genius")) && !"DB1".equals(model) && !SystemVer.supportLowPower(getSystemVer(uid))) {
				String echocancelVer = MySharedPreferenceUtil.getDeviceInformation(
						mContext, uid, "camera_echocancel_lationVer");
				if (echocancelVer.equals("1")) {
					mModelCallBack.cancelEcho(true);
				} else {
					mModelCallBack.cancelEcho(false);
				}
			} else {
				mModelCallBack.cancelEcho(false);
			}

			// Chooses the value for is54Camera. support54 gives 2. Light-and-siren firmware gives
			// 7 with OEMO9 or 6 without, and the current light and siren state is requested.
			// Otherwise camera_havemotor decides: "1" gives 5, unknown ("-1" or empty) gives 5
			// without preset support or 4 with it, and any other value gives 4.
			if (SystemVer.support54(uid, getSystemVer(uid))) {
				mModelCallBack.is54Camera(2);
			} else if (SystemVer.supportLightAndSiren(getSystemVer(uid))) {
				if (SystemVer.supportOEMO9(getSystemVer(uid))) {
					mModelCallBack.is54Camera(7);
				} else {
					mModelCallBack.is54Camera(6);
				}
				Native_CGI.getLightAndSirenStatte(uid, pwd);
			} else {
				String havemotor = MySharedPreferenceUtil.getDeviceInformation(
						mContext, uid, "camera_havemotor");
				if ("-1".equals(havemotor) || "".equals(havemotor)) {
					if (!SystemVer.supportPreset(uid, getSystemVer(uid))) {
						mModelCallBack.is54Camera(5);
					} else {
						mModelCallBack.is54Camera(4);
					}
				} else if ("1".equals(havemotor)) {
					mModelCallBack.is54Camera(5);
				} else {
					mModelCallBack.is54Camera(4);
				}
			}

			String havehron = MySharedPreferenceUtil.getDeviceInformation(
					mContext, uid, "camera_havehorn");
			String havemic = MySharedPreferenceUtil.getDeviceInformation(
					mContext, uid, "camera_havemic");
			// Horn and mic are reported only when the stored flag is known. An empty or "-1" value
			// leaves the callback's state unchanged.
			if (!havehron.equals("") && !havehron.equals("-1")) {
				if (havehron.equals("1")) {
					mModelCallBack.haveHron(true);
				} else {
					mModelCallBack.haveHron(false);
				}
			}
			if (!havemic.equals("") && !havemic.equals("-1")) {
				if (havemic.equals("1")) {
					mModelCallBack.haveMic(true);
				} else {
					mModelCallBack.haveMic(false);
				}
			}
			mModelCallBack.isCameraFocus(SystemVer.isSupportFocus(uid,
					getSystemVer(uid)));
			mModelCallBack.isCameraEnlarge(SystemVer.isSupportEnlarge(
					getSystemVer(uid)));

			if (SystemVer.isSupportRzi(uid, getSystemVer(uid)) || SystemVer.isSupportRzi_zigbee(uid,getSystemVer(uid))) {
				getRziDeviceData(uid);
			}
			if (SystemVer.supportC46s(uid, getSystemVer(uid))) {
				Native_CGI.getPrivacyState(uid, pwd);
				mModelCallBack.isC46s(true);
			} else {
				mModelCallBack.isC46s(false);
			}

			if (SystemVer.supportPowerInfo(getSystemVer(uid))) {
				// The battery listener reports only "batteryRate" results for this uid. The
				// get_status request below asks the camera for them.
				BridgeService.setPowerInterface(new BridgeService.PwerInterface() {

					@Override
					public void PwerCallBack(String did, String key,
							String current_power, String charge) {
						if (did.equals(uid) && mModelCallBack != null
								&& key.equals("batteryRate")) {
							mModelCallBack.isPowerInfo(current_power, charge);
						}
					}
				});
				mModelCallBack.isPowerDevice(true);
				NativeCaller.TransferMessage(uid, "get_status.cgi?"
						+ "loginuse=admin&loginpas=" + this.pwd + "&user="
						+ "admin" + "&pwd=" + this.pwd, 1);
			} else {
				mModelCallBack.isPowerDevice(false);

			}
			mModelCallBack
					.isAlarmDevice(SystemVer.supportAlarm(uid, getSystemVer(uid)));
			// Low-power or DB1 devices that are not S1 are treated as DB cameras, and the saved
			// listen state is set to 1 for them.
			if(SystemVer.supportLowPower(getSystemVer(uid)) || "DB1".equals(model)){
				if(!SystemVer.isS1Deices(getSystemVer(uid))){
					saveTalkOrListener(1);
					mModelCallBack.isDBCamera(true);
				}else {
					mModelCallBack.isDBCamera(false);
				}
			}else {
				mModelCallBack.isDBCamera(false);
			}
			// Polling starts for baby firmware. For any other firmware it stops a poll left over
			// from an earlier camera.
			sendBabyCMD(SystemVer.isBaByVer(uid, getSystemVer(uid)));
		}
	}

	protected void getRziDeviceData(final String uid) {

		executor.execute(new Runnable() {

			@Override
			public void run() {
				// Joins two tables. All infrared rows are kept. Zigbee rows are kept only when
				// mark starts with 80, 71 or 42, which become bulb, socket or environment types.
				// The list reaches the callback from a pool thread.
				final List<RziInfraredDevice> list = new ArrayList<RziInfraredDevice>();
				databaseUtils.open();
				Cursor c = databaseUtils.findRZIDev(uid);
				while (c.moveToNext()) {
					RziInfraredDevice data = new RziInfraredDevice();
					data.mac = c.getString(c
							.getColumnIndex("mac"));
					data.name = c.getString(c
							.getColumnIndex("name"));
					data.type = c.getString(c
							.getColumnIndex("type"));
					list.add(data);
				}
				Cursor d = databaseUtils.findRZIZIGBEEDev(uid);
				while (d.moveToNext()) {
					String mark = d.getString(d
							.getColumnIndex("mark"));
					if (mark.startsWith("80") || mark.startsWith("71") || mark.startsWith("42")) {
						RziInfraredDevice data = new RziInfraredDevice();
						data.mac = d.getString(d
								.getColumnIndex("mac"));
						data.name = d.getString(d
								.getColumnIndex("name"));
						if (mark.startsWith("80")) {
							data.type = "Zigbee_Bulb";
						}else if (mark.startsWith("71")) {
							data.type = "Zigbee_Socket";
						}else if (mark.startsWith("42")){
							data.type = "Zigbee_Environment";
						}
						list.add(data);
					}
				}
				d.close();
				c.close();
				if (mModelCallBack != null) {
					mModelCallBack.updateRziDev(list);
				}
			}
		});

	}

	@Override
	public void setCUser(String username) {
		cuser = username;

	}

	@Override
	public void setCName(String name) {
		this.name = name;

	}

	@Override
	public void setPwd(String pwd) {
		this.pwd = pwd;

	}

	@Override
	public void resetPwd(String pwd) {
		// Writes the new password into the matching list entry so that switching back uses it,
		// then reconnects the camera.
		this.pwd = pwd;
		for (int i = 0; i < allCameraDataList.size(); i++) {
			String uid = (String) allCameraDataList.get(i).get("cameraid");
			if (this.uid.equals(uid)) {
				allCameraDataList.get(i).put("camera_pwd", pwd);
			}
		}
		DisplayStatusUtil.connectByService(uid, pwd, mContext);
	}

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public String getPwd() {
		return pwd;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;

		// Status 2 opens the stream and status 8 reports a wrong password. A low-power device
		// stored with value 22 is also woken up, and the status is then passed to the callback
		// when one is set.
		if (status == 2) {
			openLiveStream();
		} else if (status == 8
				&& mModelCallBack != null) {
			mModelCallBack.worngPwd();
		}
		if (LocalCameraData.LowerPowerDevices.containsKey(uid)
				) {
			if (LocalCameraData.LowerPowerDevices.get(uid)==22) {
				NativeCaller.MagLowpowerAwakenDevice(uid);
			}
		}
		if (mModelCallBack != null) {
			mModelCallBack.updateCameraState(status);
		}
	}

	@Override
	public void setResetCruise(final int index) {
		// Preset slots map to code 30 + 2(index−1). For index 3 with no stored picture, 34 is sent
		// and the capture flags are set, so the next frame is saved as the slot's picture. If a
		// picture exists, 35 is sent.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (getPresetBitmapFilePath(index) == null) {
					savePresetPhotoIndex = index;
					needPhoto = true;
					needSavePreserPhoto = true;
					NativeCaller.PPPPPTZControl(uid, 30 + 2 * (index - 1));

				} else {
					NativeCaller.PPPPPTZControl(uid, 30 + 2 * (index - 1) + 1);
				}

			}
		});

	}

	@Override
	public void deletePresetCruise(int index) {
		// Acts only on slots that have a stored picture. It deletes the file and the preference
		// entry, refreshes the callback, and sends 62 + 2(index−1); for index 3 that is 66.
		String path = getPresetBitmapFilePath(index);
		if (path != null) {
			File file = new File(path);
			if (file != null) {
				file.delete();
			}

			mContext.getSharedPreferences(uid + "_preset", Context.MODE_PRIVATE)
					.edit().remove(uid + "_" + index).commit();
			if (mModelCallBack != null) {
				mModelCallBack.savePresetPhtoSucess();
			}
			NativeCaller.PPPPPTZControl(uid, 62 + 2 * (index - 1));
		}

	}

	@Override
	public String getPresetBitmapFilePath(int index) {
		// Preset pictures are kept in the file uid_preset under the key uid_index. null means the
		// slot has no picture, and cruising and setResetCruise read that as unset.
		return mContext.getSharedPreferences(uid + "_preset", Context.MODE_PRIVATE)
				.getString(uid + "_" + index, null);

	}

	private void savePresetBitmapFilePath(String path, int index) {
		mContext.getSharedPreferences(uid + "_preset", Context.MODE_PRIVATE)
				.edit().putString(uid + "_" + index, path).commit();

	}

	@Override
	public void sendLight(boolean isOn) {
		Native_CGI.setLightState(uid, pwd, isOn);
	}

	@Override
	public void sendSiren(boolean isOn) {
		Native_CGI.setSireState(uid, pwd, isOn);
	}

	@Override
	public void LowPwerCallBack(String did, String key, String type, String doorbell_packet_add) {
		// Handles the light and siren keys using "1" for on. For key 2109 with type 2, the first
		// character of the value is the light code and the second the siren code, with "0" meaning
		// off, so the value needs at least two characters.
		if (did.equals(uid) && mModelCallBack != null) {
			if (key.equals("o10_light")) {
				mModelCallBack.updateLightState(doorbell_packet_add
						.equals("1"));
			} else if (key.equals("o10_siren")) {
				mModelCallBack.updateSirenState(doorbell_packet_add
						.equals("1"));
			} else if (key.equals("batteryRate")) {
			}else if (key.equals("2109")&&type.equals("2")) {
				// DB1 light 亮度码和警号音量码
				String lightCode = doorbell_packet_add.substring(0, 1);
				String sirenCode= doorbell_packet_add.substring(1, 2);
				mModelCallBack
						.updateLightState(lightCode.equals("0") ? false : true);
				mModelCallBack
						.updateSirenState(sirenCode.equals("0") ? false : true);
				
			}
		
		}

	}

	@Override
	public void CallPresetBackMessages(String did, String result, int cmd) {
		switch (cmd) {
		// The camera's presetid counts from 1, so 1 is subtracted before passing it to the
		// callback. For example, presetid=2 becomes position 1.
		case 24761: // 0x60B9
			if (mModelCallBack != null&&did.equals(uid)) {
				String pos = MyStringUtils.spitValue(result, "presetid=");
				LogTools.saveLog("play_debug", "model ：callback c46 privacy position="+pos);
				mModelCallBack.updateC46sWatchPosition(Integer.valueOf(pos) - 1);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void setMultiStreamValue(int pos) {
		// The quality is stored as text per user and camera, then sent to the camera as control 16
		// with the chosen position.
		mContext.getSharedPreferences(userId + "_Device_MultiStream",Context.MODE_PRIVATE)
				.edit().putString(uid, pos + "").commit();
		NativeCaller.PPPPCameraControl(uid, 16, pos);
	}

	@Override
	public int getMultiStreamValue() {

		// Reads the stored position, or -1 if none. -1 becomes 1 or 2 depending on isDefaultQ. On
		// H.265 cameras, phones with at least 2.8 of total memory on Android M or later have 1
		// raised to 2. For example, nothing stored with isDefaultQ true gives 1, which becomes 2
		// on such a phone.
		int pos = Integer.valueOf(mContext
				.getSharedPreferences(userId + "_Device_MultiStream",Context.MODE_PRIVATE)
				.getString(uid, "-1"));

		if (pos == -1) {
			if(SystemVer.isDefaultQ(getSystemVer(uid))){
				pos = 1;
			}else{
				pos = 2;
			}
		}

		if (SystemVer.support265(uid, getSystemVer(uid))) {
			if (Tools.getPhoneTotalMemory() >= 2.8
					&& Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.M) {
				if (pos == 1) {
					pos = 2;
				}
			}
		}
		if (mModelCallBack != null) {
			mModelCallBack.updateQlity(pos);
		}

		return pos;
	}
	

	
	
	/**
	 * Result of getAPNType: 1 is Wi-Fi, 2 or 3 is mobile, -1 is none. Every value other than 1
	 * uses the mobile totals.
	 */
	private int netType = -1;
	/**
	 * 当前网络流量
	 */
	public float currentFlow = 0;
	/**
	 * 累加上一次的网络流量
	 */
	public float countFlow = 0;
	/**
	 * 近一月的流量
	 * */
	public float monthFlow = 0;
	
	/**
	 * Mobile networks give 3 when the extra info is "cmnet" in any case and 2 otherwise, and -1
	 * when the extra info is null. Wi-Fi gives 1. Other types or no active network give -1.
	 */
	public int getAPNType(Context context) {
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetState = connMgr.getActiveNetworkInfo();

		if (mNetState != null) {
			int nType = mNetState.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = mNetState.getExtraInfo();
				if (extraInfo == null)
					return -1;
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = 3;
				} else {
					netType = 2;
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			}
		}
		return netType;
	}
	
	@Override
	public void setPPPPMsgNotifyData(String did, int type, int param) {
		// For type 0 on the current camera, param 2 opens the stream and any other value closes
		// it. The list entry's status is updated only while this model's own status is 2.
		if( did.equals(uid) ){
			LogTools.d(tag, "setPPPPMsgNotifyData db1" + uid + "did"
				+ did + "==> msgType" + type + "param" + param);
			if (type == 0) {
				if (param == 2) {
					openLiveStream();
				} else if (param != 2) {
					closeLiveSteam();
				}
				if (status == 2) {
					for (int i = 0; i < allCameraDataList.size(); i++) {
						String uid = (String) allCameraDataList.get(i).get("cameraid");
						if (this.uid.equals(uid)) {
							allCameraDataList.get(i).put("pppp_status", param);
						}
					}
				}
			}
		}
		
		if (did.equals(uid) && type == 0 && param == 8 && mModelCallBack != null) {
			mModelCallBack.worngPwd();
		}
	}

	
	@Override
	public void setCallBackTransCMDString(String did, String result) {
		if (mModelCallBack != null) {
			String cmd = MyStringUtils.spitValue(result, "cmd=");
			String command = MyStringUtils.spitValue(result, "command=");
			String privacyFlag = MyStringUtils.spitValue(result, "privacyflag=");
			// Only a cmd 2013 reply with command 2 is used. Its privacy flag updates the view and
			// is saved for the current uid.
			if (cmd.equals("2013") && command.equals("2")) {
				isPrivacy = privacyFlag.equals("1");
				mModelCallBack.updateC46s(isPrivacy);
				MySharedPreferenceUtil.savePrivacySupport(mContext, uid, isPrivacy);
			}
		}
		
	}
	
	@Override
	public void lowpowerDevMag(String cameraId, int type) {
		LogTools.d(tag, "setPPPPMsgNotifyData db1" + cameraId
				+ "==> lowpowerDevMag" + type);
		if (cameraId.equals(uid)) {
			// Type 21 tries to reconnect until connectByService returns 1. Because the call is
			// tested before the counter, there are at most six attempts. Type 22 wakes the device.
			if (type == 21) {
				int i = 0;
				while (DisplayStatusUtil.connectByService(uid, pwd, mContext) != 1
						&& i < 5) {
					i++;
					LogTools.d(tag, "setPPPPMsgNotifyData db1 restart PPP "
							+ uid + " pwd " + pwd);
				}
			}else if (type==22) {
				NativeCaller.MagLowpowerAwakenDevice(uid);
			}

		}

	}

	/**
	 * These notifications are accepted and ignored by this model.
	 */
	@Override
	public void tfCardPlay(String did, byte[] photoData,
			int nPhotoWidth, int nPhotoHeight, int nFileTotalTime,
			int nFilePos, int nVideoTotalTime, float currentValue,
			float totalValue) {
	}
	
	@Override
	public void setCameraParamNotify(String did, int videoSize, int queue,
			int benable, int brightness, int contrast, int wdr, int osdtime,
			int mirrorflip) {

	}

	@Override
	public void CallBack_DatetimeParams(String did, int time_type,
			int timezone, int radio_value, String strServer) {

	}

	@Override
	public void callBack_RecordSchParams(String did, int enable, int plan,
			int sch) {

	}

	@Override
	public void callBackH264Data(String did, byte[] arg1, int arg2, int arg3,
			int arg4, int arg5, int arg6, int arg7) {

	}


	
	/**
	 * Uses a separate preference file per camera, keyed by uid. getTalkOrListener returns 0 when
	 * nothing is saved.
	 */
	private void saveTalkOrListener(int state) {

		mContext.getSharedPreferences(uid + "TalkOrListener",
				Context.MODE_PRIVATE).edit().putInt(uid, state).commit();
	}


	private int getTalkOrListener() {
		return mContext.getSharedPreferences(uid + "TalkOrListener",
				Context.MODE_PRIVATE).getInt(uid, 0);
	}

	@Override
	public void forceOpenLiveStream() {
		// Starts the stream directly, without the handler, the isOpening guard or the password
		// check, and does not change isOpening.
		NativeCaller.StartPPPPLivestream(uid, 10, getMultiStreamValue());
	}

	@Override
	public void sendPrivacyPosition(boolean isOn) {
		// Toggles the stored privacy state without reading isOn. The state is saved only when a
		// callback is set.
		isPrivacy = !isPrivacy;
		Native_CGI.setPrivacy(uid, pwd, isPrivacy);
		if (mModelCallBack != null) {
			mModelCallBack.updateC46s(isPrivacy);
			MySharedPreferenceUtil.savePrivacySupport(mContext, uid, isPrivacy);
		}
	}

	@Override
	public void setC46sWatchPosition(int pos) {
		// Passes the position to the camera as given. Position replies come back through
		// CallPresetBackMessages with 1 subtracted.
		Native_CGI.setC64WatchPosition(uid, pwd, pos);
	}

	
}
