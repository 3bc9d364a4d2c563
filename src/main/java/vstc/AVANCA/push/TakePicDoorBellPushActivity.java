/*
 * Shows a full-screen alert for a doorbell push event: a visit ("D1") or an alarm ("D1-alarm"),
 * where dz "4003" marks the smoke variant. The alert has a snapshot, a time and a device name, and
 * it rings until the user acts or 31 seconds pass. onCreate binds the views and reads the launch
 * intent into static fields, which the static handlers and sensorAlarmSound read later. While the
 * screen is open, updateEvent posts a new event to updateHandler, which rewrites those fields and
 * views and restarts the sound through handler messages. A single static MediaPlayer is shared by
 * every path, and the ringer-mode receiver adjusts volume and vibration only while that player
 * exists.
 */
package vstc.AVANCA.push;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import elle.home.database.HelperBenond;

import vstc.AVANCA.client.R;
import vstc.AVANCA.mk.widgts.EditActivity;
import vstc.AVANCA.mk.widgts.UrgentPhoneDialog;
import vstc.AVANCA.utils.DateUtils;
import vstc.AVANCA.utils.MySharedPreferenceUtil;
import vstc.AVANCA.utils.StringUtils;
import vstc.AVANCA.utils.Utils;
import vstc.AVANCA.utils.VibratorUtils;
import vstc.AVANCA.utilss.LogTools;

/**
 * Views, event fields and the player are static so the static handlers and updateEvent can reach
 * the most recently created screen without holding an instance; each onCreate overwrites them.
 */
public class TakePicDoorBellPushActivity extends Activity implements View.OnClickListener , UrgentPhoneDialog.UrgentPhoneDialogCallBack {
	private static final String TAG = "TakePicDoorBellPushActivity";
	/**
	 * Set to the current screen in onCreate; the static handlers and sensorAlarmSound use it for
	 * strings, the device-name lookup and the audio service.
	 */
	public static Context mContext;
	private static String time;
	private static String imgurl;
	private static String uid;
	private static String event;
	private static String alert;
	private static String dz;
	public static TextView atdp_nickname_tv;
	private TextView atdp_time_tv;
	private static ImageView atdp_icon_iv;
	private static ImageView atdp_push_iv;
	private static ImageView atdp_loading_iv;
	private static Button atdp_cacle_btn;
	private static Button atdp_alam_btn;
	private static Button atdp_confirm_btn;
	private static LinearLayout atdp_alam_yan_layout;
	private static RelativeLayout atdp_loading_relative;
	private static LinearLayout atdp_loading_failure;
	public static MediaPlayer sensorMediaPlayer;
	/**
	 * Becomes true only when the receiver sees vibrate ringer mode while a player exists;
	 * vibrateHandler reads it once per updateEvent call.
	 */
	private static boolean needNotice;
	/**
	 * Music-stream volume read just before the alarm raises or mutes it; mode 2 of
	 * sensorAlarmSound writes it back.
	 */
	public static int currentVolume;
	/**
	 * Assigned in sensorAlarmSound mode 1 before the player is created, so whenever
	 * sensorMediaPlayer is non-null this is set too, which mode 2 and the receiver rely on.
	 */
	public static AudioManager mAudioManager;
	private RotateAnimation refreshingAnimation;
	private static boolean isGoogle = false;        //是否用谷歌通道

	/**
	 * Its message is queued by updateEvent right after the update message, on the same thread, so
	 * it sees the isGoogle value that the seven-argument updateEvent stored.
	 */
	private static Handler vibrateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (needNotice) {// 震动模式下需要提醒
				if (isGoogle) {
					VibratorUtils.getIns().cancle();
				} else {
					VibratorUtils.getIns().vibrator(mContext);
				}
			}
		}
	};
	// 控制铃声并设置门铃名称
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message codes: 1 starts the looping alarm, 2 stops it (posted 31000 ms after an
			// event), 3 and 4 set the generic alarm and visit titles, and 5 sets the smoke-alarm
			// title with the stored device name or a generic one.
			switch (msg.what) {
			case 1:
				sensorAlarmSound(mContext, 1, true);
				break;
			case 2:
				sensorAlarmSound(mContext, 2, true);
				break;
			case 3:
				atdp_nickname_tv.setText(mContext.getString(R.string.sensor_Doorbell) + "  " + mContext.getString(R.string.be_pryed));
				break;
			case 5:
				try {
					// A failing name lookup is only logged, and the title keeps its previous text.
					HelperBenond helper = new HelperBenond(mContext);
					String name = helper.getDataName("" + uid);
					LogTools.saveLog("push_debug", "takepicDoorBell name=" + name);
					if (!StringUtils.isEmpty(name)) {
						atdp_nickname_tv.setText(name + "  " + mContext.getString(R.string.be_yan_alam));
					} else {
						atdp_nickname_tv.setText(mContext.getString(R.string.picsmoke) + "  " + mContext.getString(R.string.be_yan_alam));
					}
				} catch (Exception e) {
					LogTools.d(TAG, "获取门铃名称异常:" + e.toString());
					e.printStackTrace();
				}
				break;
			case 4:
				atdp_nickname_tv.setText(mContext.getString(R.string.sensor_Doorbell) + "  " + mContext.getString(R.string.visit));
				break;
			}
		}
	};
	// 刷新事件的状态的Handler
	public static Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Applies a pushed event to the already open screen: the bundle built by updateEvent
			// replaces event, alert, imgurl, uid and dz, while time keeps the value from the
			// launch intent.
			Bundle b = msg.getData();
			event = b.getString("event");
			alert = b.getString("alert");
			imgurl = b.getString("imgurl");
			uid = b.getString("uid");
			dz = b.getString("dz");

			LogTools.saveLog("push_debug", "takepicDoorBell updateHandler time:" + time + ",uid:" + uid + ",event:" + event + ",imgurl:" + imgurl + ", alert=" + alert + ", dz=" + dz);
			LogTools.d(TAG, "保存了-331");
			// Saves the latest snapshot url per device under an upper-cased key, for example uid
			// "abc12" gives "pic:ABC12"; uid must be non-null here or toUpperCase throws.
			MySharedPreferenceUtil.putString(mContext, "pic:" + uid.toUpperCase(), imgurl);
			// Stops whatever is ringing first, so the restart below begins with a new player and a
			// freshly saved volume.
			if (event.equals("D1-alarm") || event.equals("D1")) {
				sensorAlarmSound(mContext, 2, true);
			}
			// A D1-alarm with dz "4003" swaps in the smoke icon and the alarm/cancel pair. Any
			// other event shows the snapshot icon and the single confirm button.
			if (event.equals("D1-alarm") && "4003".equals(dz)) {
				atdp_icon_iv.setImageResource(R.drawable.ic_smoke_bell_push);
				atdp_confirm_btn.setVisibility(View.GONE);
				atdp_alam_yan_layout.setVisibility(View.VISIBLE);
			} else {
				atdp_icon_iv.setImageResource(R.drawable.ic_takepic_bell_push);
				atdp_confirm_btn.setVisibility(View.VISIBLE);
				atdp_alam_yan_layout.setVisibility(View.GONE);
			}
			// Only a successful load hides the loading overlay and shows the picture; a failure
			// stops the spinner and shows the failure layout instead. Exceptions from the loader
			// are swallowed.
			if (imgurl != null) {// imgurl不为空时,设置缩略图
				try {
					ImageLoader.getInstance().displayImage(imgurl, atdp_push_iv, null, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							LogTools.d(TAG, "加载开始 -- onLoadingStarted");
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							atdp_loading_iv.clearAnimation();
							atdp_loading_relative.setVisibility(View.GONE);
							atdp_push_iv.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);

							atdp_loading_iv.clearAnimation();
							atdp_loading_iv.setVisibility(View.GONE);
							atdp_loading_failure.setVisibility(View.VISIBLE);
						}
					});
				} catch (Exception e) {
				}
			}

			// 设置声音
			if (event.equals("D1-alarm")) {
				// For D1-alarm the sound restarts at once unless isGoogle is set; in that case
				// only vibration is cancelled and the screen stays silent after the stop above.
				if(isGoogle){
					VibratorUtils.getIns().cancle();
				}else {
					sensorAlarmSound(mContext, 1, true);
				}
				if ("4003".equals(dz)) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(3);
				}

			} else if (event.equals("D1")) {
				// For a visit the restart waits 1000 ms, and a stop within that second cancels it
				// because mode 2 removes message 1. This branch does not check isGoogle.
				handler.sendEmptyMessageDelayed(1,1000);
				handler.sendEmptyMessage(4);
			}

			// 31秒后停止振铃
			handler.removeMessages(2);
			// Removing the pending stop first means only the latest event's timer counts: events
			// at 0 s and at 20 s end the ring at 51 s, not 31 s.
			handler.sendEmptyMessageDelayed(2, 31000);
		}
	};

	@Override
	public void callPhone(String strPhone) {
		// The call is placed only when CALL_PHONE is already granted; otherwise the method returns
		// without asking for it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhone));
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
		startActivity(intent);
	}

	public void addPhone() {
		// Request code 1102 routes the edited urgent number back to onActivityResult.
		Intent intent = new Intent(this, EditActivity.class);
		startActivityForResult(intent, 1102);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stores the number under accountName + "urgent_phone", the same key the alarm button
		// reads; with an empty account name nothing is stored.
		if (requestCode == 1102 && resultCode == RESULT_OK) {
			String accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "vstarcam");

			if (!"".equals(accountName)) {
				MySharedPreferenceUtil.putString(mContext, accountName + "urgent_phone", data.getStringExtra("urgent_phone"));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takepic_doorbell_push);
		// Order matters: the views must be bound before initValues writes to them, and the
		// listeners are attached last.
		mContext = this;
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		atdp_icon_iv = (ImageView) findViewById(R.id.atdp_icon_iv);
		atdp_nickname_tv = (TextView) findViewById(R.id.atdp_nickname_tv);
		atdp_time_tv = (TextView) findViewById(R.id.atdp_time_tv);
		atdp_push_iv = (ImageView) findViewById(R.id.atdp_push_iv);
		atdp_confirm_btn = (Button) findViewById(R.id.atdp_confirm_btn);
		atdp_alam_yan_layout = (LinearLayout) findViewById(R.id.atdp_alam_yan_layout);
		atdp_alam_btn = (Button) findViewById(R.id.atdp_alam_btn);
		atdp_cacle_btn = (Button) findViewById(R.id.atdp_cacle_btn);
		atdp_loading_relative = (RelativeLayout) findViewById(R.id.atdp_loading_relative);
		atdp_loading_failure = (LinearLayout) findViewById(R.id.atdp_loading_failure);
		atdp_loading_iv = (ImageView) findViewById(R.id.atdp_loading_iv);
	}

	private void initValues() {
		Intent getData = this.getIntent();
		// time is read only here, so later updates keep the launch time on screen.
		time = getData.getStringExtra("time");
		imgurl = getData.getStringExtra("imgurl");
		uid = getData.getStringExtra("uid");
		event = getData.getStringExtra("event");
		alert = getData.getStringExtra("alert");
		dz = getData.getStringExtra("dz");

		// Defaults to false. Being static, it also governs later updates until the seven-argument
		// updateEvent replaces it.
		isGoogle = getIntent().getBooleanExtra("isGoogle",false);

		LogTools.saveLog("push_debug", "takepicDoorBell time:" + time + ",uid:" + uid + ",event:" + event + ",imgurl:" + imgurl + ", alert=" + alert + ", dz=" + dz);
		MySharedPreferenceUtil.putString(mContext, "pic:" + uid.toUpperCase(), imgurl);
		// The spinner runs over 5000 ms at even speed and is cleared only by the image listener on
		// completion or failure.
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotating);
		refreshingAnimation.setDuration(5000);
		LinearInterpolator lin = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lin);
		atdp_loading_iv.startAnimation(refreshingAnimation);

		// 设置时间
		if (time.matches("\\d{10}")) {// 判断接收到的时间是否是1420278964类型
			atdp_time_tv.setText(DateUtils.getUnixToNormal(time));// 获取时间对应的日期
		} else {
			atdp_time_tv.setText(time);
		}
		// Unlike updateHandler, the else branch leaves the icon at its layout default.
		if (event.equals("D1-alarm") && "4003".equals(dz)) {
			atdp_icon_iv.setImageResource(R.drawable.ic_smoke_bell_push);
			atdp_confirm_btn.setVisibility(View.GONE);
			atdp_alam_yan_layout.setVisibility(View.VISIBLE);
		} else {
			atdp_confirm_btn.setVisibility(View.VISIBLE);
			atdp_alam_yan_layout.setVisibility(View.GONE);
		}

		if(isGoogle){
			VibratorUtils.getIns().cancle();
		}

		// The title joins the stored device name, or a generic label when none is stored, with a
		// phrase chosen by event. D1 means visit, D1-alarm with dz "4003" means smoke and any
		// other D1-alarm means pried; any other event keeps the layout's text.
		try {
			HelperBenond helper = new HelperBenond(this);
			String name = helper.getDataName("" + uid);
			LogTools.saveLog("push_debug", "takepicDoorBell name=" + name);
			if (!StringUtils.isEmpty(name)) {
				if (event.equals("D1")) {
					atdp_nickname_tv.setText(name + "  " + getString(R.string.visit));
				} else if (event.equals("D1-alarm")) {
					if ("4003".equals(dz)) {
						atdp_nickname_tv.setText(name + "  " + getString(R.string.be_yan_alam));
					} else {
						atdp_nickname_tv.setText(name + "  " + getString(R.string.be_pryed));
					}

				}
			} else {
				if (event.equals("D1")) {
					atdp_nickname_tv.setText(getString(R.string.sensor_Doorbell) + "  " + getString(R.string.visit));
				} else if (event.equals("D1-alarm")) {
					if ("4003".equals(dz)) {
						atdp_nickname_tv.setText(getString(R.string.picsmoke) + "  " + getString(R.string.be_yan_alam));
					} else {
						atdp_nickname_tv.setText(getString(R.string.sensor_Doorbell) + "  " + getString(R.string.be_pryed));
					}
				}
			}
		} catch (Exception e) {
			LogTools.d(TAG, "获取门铃名称异常:" + e.toString());
			e.printStackTrace();
		}

		if (imgurl != null) {// imgurl不为空时,设置缩略图
			try {
				// Same listener behaviour as in updateHandler, plus logging of each stage.
				ImageLoader.getInstance().displayImage(imgurl, atdp_push_iv, null, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						LogTools.d(TAG, "加载开始 -- onLoadingStarted");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						LogTools.d(TAG, "加载完成 -- onLoadingComplete");
						atdp_loading_iv.clearAnimation();
						atdp_loading_relative.setVisibility(View.GONE);
						atdp_push_iv.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						LogTools.d(TAG, "加载失败 -- onLoadingFailed");

						atdp_loading_iv.clearAnimation();
						atdp_loading_iv.setVisibility(View.GONE);
						atdp_loading_failure.setVisibility(View.VISIBLE);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Registered here and unregistered in onDestroy, so ringer-mode changes reach the receiver
		// for the screen's whole life.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		registerReceiver(mReceiver, intentFilter);

		// On the Google channel nothing rings at launch and no 31 s stop is scheduled. Otherwise
		// both events start a looping ring, with the clip chosen inside sensorAlarmSound.
		if(!isGoogle){
			if (event.equals("D1-alarm")) {
				sensorAlarmSound(this, 1, true);
			} else if (event.equals("D1")) {
				sensorAlarmSound(this, 1, true);
			}
			// 31秒后停止振铃
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 31000);
		}

	}

	private void initListener() {
		atdp_confirm_btn.setOnClickListener(this);
		atdp_alam_btn.setOnClickListener(this);
		atdp_cacle_btn.setOnClickListener(this);
	}

	private UrgentPhoneDialog mUrgentPhoneDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.atdp_confirm_btn:// 点击门铃抓拍确认按钮
			// Each exit path stops the sound first, so the saved music volume is restored before
			// the screen closes.
			if (event.equals("D1-alarm") || event.equals("D1")) {
				sensorAlarmSound(this, 2, true);
			}
			int pushType = getIntent().getIntExtra("pushType", 0);
			int pushStatus = getIntent().getIntExtra("pushStatus", 0);
			getIntent().getStringExtra("customContent");
			// Only push types 1, 2 or 3 with status 2 also launch the app in a new task; both
			// extras default to 0, so without them the screen just closes.
			if ((pushType == 1 || pushType == 2 || pushType == 3) && pushStatus == 2) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.startApp(TakePicDoorBellPushActivity.this, intent);
			}
			finish();
			break;


		case R.id.atdp_alam_btn: // 发送紧急一键报警
			if (event.equals("D1-alarm") || event.equals("D1")) {
				sensorAlarmSound(this, 2, true);
			}
			// Reads the number saved by onActivityResult for the current account, or an empty
			// string. The dialog's callback leads to callPhone or addPhone.
			String accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "vstarcam");
			String ephone = "";
			if (!"".equals(accountName)) {
				ephone = MySharedPreferenceUtil.getString(mContext, accountName + "urgent_phone", "");
			}
			mUrgentPhoneDialog = new UrgentPhoneDialog(this);
			mUrgentPhoneDialog.showAtLocation(v, Gravity.BOTTOM, 0, 0,ephone);
			mUrgentPhoneDialog.setUrgentPhoneDialogCallBack(this);
			break;
		case R.id.atdp_cacle_btn:
			if (event.equals("D1-alarm") || event.equals("D1")) {
				sensorAlarmSound(this, 2, true);
			}
			finish();
			break;
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only while a ringtone player exists. It reapplies the volume rule of
			// sensorAlarmSound and records needNotice for vibrateHandler.
			if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
				AudioManager audioMgr = (AudioManager) TakePicDoorBellPushActivity.this.getSystemService(Context.AUDIO_SERVICE);
				int ringermode = audioMgr.getRingerMode();
				if (sensorMediaPlayer != null) {
					switch (ringermode) {
					case AudioManager.RINGER_MODE_SILENT:// 静音模式
						needNotice = false;
						if(isGoogle){
							VibratorUtils.getIns().cancle();
						}
						// Silent and vibrate modes both mute the music stream and normal mode
						// raises it to maximum, matching sensorAlarmSound mode 1; vibrate mode
						// also vibrates at once off the Google channel.
						audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

						break;
					case AudioManager.RINGER_MODE_VIBRATE:// 震动模式
						needNotice = true;
						if(isGoogle){
							VibratorUtils.getIns().cancle();
						}else {
							VibratorUtils.getIns().vibrator(context);
						}
						audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

						break;
					case AudioManager.RINGER_MODE_NORMAL:// 声音模式
						needNotice = false;
						audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
						break;
					}
				}
			}
		}
	};

	/**
	 * playMode 1 starts the ring and 2 stops it, and any other value does nothing. isLoop affects
	 * only the first player, since replacements made on completion always loop.
	 */
	public static void sensorAlarmSound(final Context context, int playMode, boolean isLoop) {
		if (playMode == 1) {// 开始播放
			// 检查当前状态
			if (sensorMediaPlayer != null) {
				// Stopping first restores the volume before it is read again. With music at 5 and
				// a maximum of 15, the first start saves 5 and sets 15, and a second start
				// restores 5 and saves 5 again rather than 15.
				sensorAlarmSound(context, 2, isLoop);
			}
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			// Silent and vibrate modes mute the music stream so the clip plays inaudibly, while
			// normal mode forces the stream to its maximum.
			switch (mAudioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:// 静音模式
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:// 震动模式
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				break;
			case AudioManager.RINGER_MODE_NORMAL:// 声音模式,设置音量为最大
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				;
				break;
			}
			// The clip follows the static event: the alarm sound for D1-alarm, the doorbell sound
			// for D1.
			if (event.equals("D1-alarm")) {
				TakePicDoorBellPushActivity.sensorMediaPlayer = MediaPlayer.create(context, R.raw.sensor_alarm);
			} else if (event.equals("D1")) {
				TakePicDoorBellPushActivity.sensorMediaPlayer = MediaPlayer.create(context, R.raw.doorbell);
			}
			;
			// On completion, which happens only when not looping, the player is reset and replaced
			// by a new looping one for the current event, so the ring continues until mode 2.
			TakePicDoorBellPushActivity.sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					TakePicDoorBellPushActivity.sensorMediaPlayer.reset();
					if (event.equals("D1-alarm")) {
						TakePicDoorBellPushActivity.sensorMediaPlayer = MediaPlayer.create(context, R.raw.sensor_alarm);
					} else if (event.equals("D1")) {
						TakePicDoorBellPushActivity.sensorMediaPlayer = MediaPlayer.create(context, R.raw.doorbell);
					}
					TakePicDoorBellPushActivity.sensorMediaPlayer.setLooping(true);
					TakePicDoorBellPushActivity.sensorMediaPlayer.start();
				}
			});
			TakePicDoorBellPushActivity.sensorMediaPlayer.setLooping(isLoop);
			TakePicDoorBellPushActivity.sensorMediaPlayer.start();
		}

		try {
			if (playMode == 2) {// 停止播放
				// Removing message 1 cancels a queued delayed restart, so a stop cannot be undone
				// by it. Volume is then restored, and the player is stopped, released and set to
				// null so the next start creates a new one.
				handler.removeMessages(1);
				if (sensorMediaPlayer != null) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					sensorMediaPlayer.stop();
					sensorMediaPlayer.prepareAsync();
					sensorMediaPlayer.release();
					sensorMediaPlayer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		// The back key stops the sound for both event types before the screen closes.
		if (event.equals("D1-alarm") || event.equals("D1")) {
			sensorAlarmSound(this, 2, true);
		}
		finish();
	};

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in initValues.
		unregisterReceiver(mReceiver);// 注销监听
		super.onDestroy();
	}

	/**
	 * @param contactId 设备uid
	 * @param type 存入"data"字段
	 * @param imgUrl 图片url
	 * @param alertType 报警类型
	 * @param event 事件类型
	 * @param customContent 存入"dz"字段
	 */
	public static void updateEvent(String contactId, String type, String imgUrl, String alertType, String event, String customContent) {
		// Wraps the event into a bundle for updateHandler and keeps the previous isGoogle value;
		// both messages are queued, so the screen changes after this returns, on the handlers'
		// thread.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("imgurl", imgUrl);
		b.putString("event", event);
		b.putString("data", type);
		b.putString("alert", alertType);
		b.putString("uid", contactId);
		b.putString("dz", customContent);
		msg.setData(b);
		updateHandler.sendMessage(msg);
		vibrateHandler.sendEmptyMessage(0);

	}

	/**
	 *
	 * @param contactId 设备uid
	 * @param type 存入"data"字段
	 * @param imgUrl 图片url
	 * @param alertType 报警类型
	 * @param event 事件类型
	 * @param customContent 存入"dz"字段
	 * @param isGoogle 是否使用google通道
	 */
	public static void updateEvent(String contactId, String type, String imgUrl, String alertType, String event, String customContent, boolean isGoogle) {
		// Same as the six-argument form, but also replaces the static isGoogle used by the
		// handlers, the receiver and later updates.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("imgurl", imgUrl);
		b.putString("event", event);
		b.putString("data", type);
		b.putString("alert", alertType);
		b.putString("uid", contactId);
		b.putString("dz", customContent);
		msg.setData(b);
		// isGoogle is set before the message is posted, so updateHandler and vibrateHandler both see the
		// new channel.
		TakePicDoorBellPushActivity.isGoogle = isGoogle;
		updateHandler.sendMessage(msg);
		vibrateHandler.sendEmptyMessage(0);
	}
}
