/*
 * Plays one camera at a time and can switch cameras without restarting the screen. onCreate
 * registers the model with BridgeService and plays the push the screen was launched with. While
 * the activity is resumed, a static Handler lets other code pass in a later push, which play()
 * switches to. Model callbacks arrive on other threads, so every view change is posted to the UI
 * thread. The GL renderer is built the first time the model reports a VR camera.
 */
package vstc.AVANCA.mk.cameraplay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import vstc.AVANCA.bean.RziInfraredDevice;
import vstc.AVANCA.client.R;
import vstc.AVANCA.fisheye.FisheyeRenderer;
import vstc.AVANCA.mk.cameraplay.model.CameraPlayModel;
import vstc.AVANCA.mk.cameraplay.model.CameraType;
import vstc.AVANCA.mk.cameraplay.model.ICameraPlayModelCallBack;
import vstc.AVANCA.mk.cameraplay.model.PushBean;
import vstc.AVANCA.service.BridgeService;
import vstc.AVANCA.utils.ToastUtils;
import vstc2.nativecaller.PPPManager;

/**
 * Live view of the camera a push names (extra "pushBean"), played through CameraPlayModel. Frames
 * show in an image view, or for a VR (fisheye) camera on a GLSurfaceView through FisheyeRenderer,
 * where a one-finger drag turns the view and a two-finger pinch zooms it.
 * While shown, a new push is handed to getUpdateHandlerIntance() and played here instead.
 */
public class PushPlayAcitvity extends Activity implements ICameraPlayModelCallBack {
	/**
	 * Non-null only between onResume and onPause, so a push sent while the screen is hidden or
	 * gone is not delivered here; callers must check for null.
	 */
	private static Handler updateHandler;
	/** The model registered with BridgeService last. */
	private static CameraPlayModel registered;

	private CameraPlayModel model;
	private ImageView videoView;
	private GLSurfaceView glView;
	FisheyeRenderer renderer;
	private ScaleGestureDetector pinch;
	private float lastX, lastY;
	private TextView statusView;
	/**
	 * Volatile because it is written on the UI thread and read in videoData on the callback
	 * thread.
	 */
	private volatile boolean isVr;

	/** The live view's handler while it is shown (message.obj: a PushBean), else null. */
	public static Handler getUpdateHandlerIntance() {
		return updateHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_play);
		videoView = (ImageView) findViewById(R.id.push_play_video);
		glView = (GLSurfaceView) findViewById(R.id.push_play_gl);
		statusView = (TextView) findViewById(R.id.push_play_status);
		model = new CameraPlayModel(this);
		model.setICameraPlayModelCallBack(this);
		startService(new Intent(this, BridgeService.class));
		register(model);
		// The "pushBean" extra must be present: play() reads it without a null check.
		play((PushBean) getIntent().getSerializableExtra("pushBean"));
	}

	private static void register(CameraPlayModel m) {
		registered = m;
		// Passing null clears all five BridgeService hooks at once, as onDestroy does.
		BridgeService.setCameraPlayDao(m);
		BridgeService.setBabyCallInterface(m);
		BridgeService.setDB1NotifyInterface(m);
		BridgeService.setLowPwerInterface(m);
		BridgeService.setCameraPresetInterface(m);
	}

	/** Closes the camera playing (if any) and opens the one of the bean: status 2 starts its stream. */
	private void play(PushBean bean) {
		// The previous stream is closed before the credentials change, and status 2 comes last,
		// after uid, user and password are all set.
		model.closeLiveSteam();
		model.setPwd(bean.getPwd());
		model.setCUser(bean.getUser());
		model.setUID(bean.getUid());
		model.setStatus(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new Handler on the main looper is made on each resume, so play() always runs on the UI
		// thread.
		updateHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj instanceof PushBean) {
					play((PushBean) msg.obj);
				}
			}
		};
		// GLSurfaceView's onResume and onPause need a renderer set, so they are skipped until
		// isVrCamera has built one.
		if (renderer != null) {
			glView.onResume();
		}
	}

	@Override
	protected void onPause() {
		// Cleared first, so no further push is handed in once the screen starts to leave.
		updateHandler = null;
		if (renderer != null) {
			glView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		model.release();
		// Another instance may have registered its own model since; in that case its hooks stay in
		// place.
		if (registered == model) {
			register(null);
		}
		super.onDestroy();
	}

	private void show(final String text) {
		// Callbacks arrive off the UI thread, so text changes are posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				statusView.setText(text);
			}
		});
	}

	private String onOff(boolean on) {
		return getString(on ? R.string.push_play_on : R.string.push_play_off);
	}

	@Override
	public void videoData(byte[] videobuf, int h264Data, int len, int width, int height) {
		// VR frames go to the renderer unconverted; isVr only becomes true after the renderer
		// exists.
		if (isVr) {
			renderer.update(videobuf, width, height, h264Data);
			return;
		}
		final Bitmap bmp;
		// Decoded frames (h264Data 1 or more) are converted to RGB 565 in a bitmap of width by
		// height. Anything else is an encoded picture of len bytes; one that BitmapFactory cannot
		// decode yields null, which clears the view.
		if (h264Data >= 1) {
			PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
			frame.videoBuffer = videobuf;
			frame.width = width;
			frame.height = height;
			frame.h264Data = h264Data;
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmp.copyPixelsFromBuffer(PPPManager.shareInstance().getRgb565(frame));
		} else {
			bmp = BitmapFactory.decodeByteArray(videobuf, 0, len);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				videoView.setImageBitmap(bmp);
			}
		});
	}

	@Override
	public void isVrCamera(final boolean vr) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The GL view is set up only once; a later VR report just switches visibility.
				if (vr && renderer == null) {
					// The client version has to be set before setRenderer, as GLSurfaceView
					// requires.
					glView.setEGLContextClientVersion(2);
					renderer = new FisheyeRenderer(PushPlayAcitvity.this, glView, FisheyeRenderer.DEVICE_A);
					glView.setRenderer(renderer);
					glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
					pinch = new ScaleGestureDetector(PushPlayAcitvity.this,
							new ScaleGestureDetector.SimpleOnScaleGestureListener() {
								@Override
								public boolean onScale(ScaleGestureDetector detector) {
									// signum turns the scale factor into one wheel step: 1.05
									// gives +1 (fingers apart), 0.95 gives -1, and exactly 1 gives
									// 0.
									renderer.wheelEvent(Math.signum(detector.getScaleFactor() - 1));
									return true;
								}
							});
					glView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent e) {
							// Every event goes to the pinch detector, while dragging needs a
							// single pointer, so a two-finger gesture only zooms.
							pinch.onTouchEvent(e);
							// A tenth of a degree per pixel moved.
							if (e.getPointerCount() == 1 && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
								// Example: a move of 50 px right and 20 px down adds 5 to the X
								// angle and 2 to the Y angle.
								renderer.MoveAngle(renderer.getAngleX() + (e.getX() - lastX) / 10,
										renderer.getAngleY() + (e.getY() - lastY) / 10);
							}
							// Updated on every event, including the first touch, so a drag's first
							// move is measured from where the finger went down.
							lastX = e.getX();
							lastY = e.getY();
							return true;
						}
					});
				}
				glView.setVisibility(vr ? View.VISIBLE : View.GONE);
				videoView.setVisibility(vr ? View.GONE : View.VISIBLE);
				// Set last: this volatile write publishes the new renderer, so a frame thread that
				// reads isVr as true also sees it.
				isVr = vr;
			}
		});
	}

	@Override
	public void updateCameraState(int status) {
		String uid = model.getUid();
		// Status 2 is shown as online; any other value is shown as its number, for example 3 in
		// the state text.
		show(status == 2 ? getString(R.string.push_play_online, uid)
				: getString(R.string.push_play_state, uid, status));
	}

	@Override
	public void videoSpeed(String speed) {
		show(getString(R.string.push_play_speed, speed));
	}

	@Override
	public void toRestPwd(String uid) {
		ToastUtils.showInThread(this, getString(R.string.push_play_reset_pwd, uid));
	}

	@Override
	public void worngPwd() {
		ToastUtils.showInThread(this, getString(R.string.push_play_wrong_pwd));
	}

	@Override
	public void savePhtoSucess() {
		ToastUtils.showInThread(this, getString(R.string.push_play_photo_saved));
	}

	@Override
	public void savePresetPhtoSucess() {
		ToastUtils.showInThread(this, getString(R.string.push_play_preset_saved));
	}

	@Override
	public void updateLightState(boolean isOn) {
		show(getString(R.string.push_play_light, onOff(isOn)));
	}

	@Override
	public void updateSirenState(boolean isOn) {
		show(getString(R.string.push_play_siren, onOff(isOn)));
	}

	@Override
	public void updateC46s(boolean isPrivacy) {
		show(getString(R.string.push_play_privacy, onOff(isPrivacy)));
	}

	@Override
	public void updateC46sWatchPosition(int pos) {
		show(getString(R.string.push_play_watch, pos));
	}

	@Override
	public void isPowerInfo(String power, String charge) {
		show(getString(R.string.push_play_battery, power, charge));
	}

	@Override
	public void updatebaby(String temp, String humidity, String power, int charge) {
		// The charge value is not shown.
		show(getString(R.string.push_play_baby, temp, humidity, power));
	}

	// This screen has no controls for the camera's other features: nothing to show for these.

	@Override
	public void initStutsView(int state) {
	}

	@Override
	public void getOtherCameraList(List<Map<String, Object>> list, int index) {
	}

	@Override
	public void cameraType(CameraType type) {
	}

	@Override
	public void is265Camera(boolean is265) {
	}

	@Override
	public void isPicturesCamera(boolean isPictures) {
	}

	@Override
	public void cancelEcho(boolean cancel) {
	}

	@Override
	public void is54Camera(int type) {
	}

	@Override
	public void haveHron(boolean have) {
	}

	@Override
	public void haveMic(boolean have) {
	}

	@Override
	public void isCameraFocus(boolean focus) {
	}

	@Override
	public void isCameraEnlarge(boolean enlarge) {
	}

	@Override
	public void isC46s(boolean isC46s) {
	}

	@Override
	public void isPowerDevice(boolean isPower) {
	}

	@Override
	public void isAlarmDevice(boolean isAlarm) {
	}

	@Override
	public void isDBCamera(boolean isDB) {
	}

	@Override
	public void updateRziDev(List<RziInfraredDevice> list) {
	}

	@Override
	public void updateQlity(int pos) {
	}
}
