/*
 * End-to-end test of PushPlayAcitvity, driven by pushes through PushTools.startPushPlay.
 * NativeCaller keeps the commands sent to the library in its static sent list and holds the
 * callback context. The first push starts the screen and a live stream. The test creates the
 * requested BridgeService and feeds one I420 frame through VideoData, then checks the shown bitmap
 * and the JPEG saved for the camera. Later pushes reuse the screen in front: a fisheye camera
 * switches it to the GL view that touches steer, and a factory password raises a toast. Pausing
 * and destroying stop the stream.
 */
package vstc.AVANCA.mk.cameraplay;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

import vstc.AVANCA.client.R;
import vstc.AVANCA.fisheye.FisheyeRenderer;
import vstc.AVANCA.mk.cameraplay.model.PushBean;
import vstc.AVANCA.push.data.PushTools;
import vstc.AVANCA.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A push opens the live view of its camera; frames from the library show; a second push goes to the screen. */
@RunWith(RobolectricTestRunner.class)
public class PushPlayAcitvityTest {

    /** A decoded (I420) frame as the library hands it over: the left half black, the right half red. */
    public static byte[] i420(int w, int h) {
        // Y plane w*h, then U and V at q bytes each. For w=16 the Y columns 0..7 are 16 and 8..15
        // are 82. Chroma rows are 8 wide, so c % 8 >= 4 marks the right half: U 90 and V 240
        // there, neutral 128 elsewhere. Y 16 with neutral chroma is black, and 82/90/240 is BT.601
        // red. w must be a multiple of 4.
        int ySize = w * h, q = ySize / 4;
        byte[] d = new byte[ySize * 3 / 2];
        for (int i = 0; i < ySize; i++) {
            d[i] = (byte) (i % w < w / 2 ? 16 : 82);
        }
        for (int c = 0; c < q; c++) {
            boolean right = c % (w / 2) >= w / 4;
            d[ySize + c] = (byte) (right ? 90 : 128);
            d[ySize + q + c] = (byte) (right ? 240 : 128);
        }
        return d;
    }

    /**
     * The host's graphics runtime fills its java.nio class table on the first pixel copy, and aborts the JVM when two
     * threads make that first copy at once (a device does it at start). One copy on the test thread does it before
     * the app's frame threads run.
     */
    public static void firstPixelCopy() {
        // A 1x1 RGB_565 bitmap takes exactly 2 bytes.
        Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565).copyPixelsFromBuffer(ByteBuffer.allocate(2));
    }

    private static void touch(View v, int action, float x1, float x2) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        c[0].x = x1;
        c[1].x = x2;
        c[0].y = c[1].y = 300;
        // Pointer 0 sits at x1 and pointer 1 at x2, both at y 300. A negative x2 sends a
        // single-pointer event, otherwise both pointers.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x2 < 0 ? 1 : 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pushOpensStreamShowsFramesAndTakesNextPush() throws Exception {
        String a = "VSTA000001ABC", b = "VSTB000002XYZ", c = "VSTC000003QRS";
        List<String> sent = NativeCaller.sent;
        Application app = RuntimeEnvironment.getApplication();
        // Stored for b before any push, and read when b's push arrives.
        app.getSharedPreferences("system_firm", 0).edit().putString(b, "48.60.1.2").commit();
        // sent is static and shared by every test, so it is emptied before the first push.
        sent.clear();
        PushTools.startPushPlay(app, new PushBean(a, "admin", "pw1"));
        ActivityController<PushPlayAcitvity> ctl = Robolectric.buildActivity(PushPlayAcitvity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        PushPlayAcitvity act = ctl.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.contains("StartPPPPLivestream " + a + " 10 2"));
        assertEquals(a + ": online", ((TextView) act.findViewById(R.id.push_play_status)).getText().toString());

        // The host starts the service the screen asked for; the library then calls back into it.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BridgeService.class.getName(), service.getComponent().getClassName());
        // The service is created before the frame is fed, because the frame enters through
        // NativeCaller.callbackContext as a BridgeService.
        Robolectric.buildService(BridgeService.class, service).create();
        firstPixelCopy();
        byte[] frame = i420(16, 16);
        ((BridgeService) NativeCaller.callbackContext).VideoData(a, frame, 1, frame.length, 16, 16, 0, frame.length, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView video = (ImageView) act.findViewById(R.id.push_play_video);
        Bitmap shown = ((BitmapDrawable) video.getDrawable()).getBitmap();
        // Pixel (2, 8) lies in the black left half and (13, 8) in the red right half.
        assertEquals(Color.BLACK, shown.getPixel(2, 8));
        assertEquals(Color.RED, shown.getPixel(13, 8));
        File first = new File(Environment.getExternalStorageDirectory(), "M1 Doorbell/first/" + a + ".jpg");
        Bitmap saved = null;
        // The JPEG appears asynchronously. Up to 200 polls of 25 ms are made. An empty or
        // unreadable file decodes to null, so polling goes on; if it never appears, getPixel
        // throws and fails the test.
        for (int i = 0; i < 200 && saved == null; i++) {
            Thread.sleep(25);
            byte[] jpeg = first.exists() ? Files.readAllBytes(first.toPath()) : new byte[0];
            saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }
        // JPEG is lossy, so the red channel is compared against thresholds rather than exact
        // values.
        assertTrue(Color.red(saved.getPixel(2, 8)) < 40 && Color.red(saved.getPixel(13, 8)) > 200);

        // A second push, for a fisheye camera, goes to the screen in front, not to a new one.
        PushTools.startPushPlay(app, new PushBean(b, "admin", "pw2"));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        int stop = sent.indexOf("StopPPPPLivestream " + a), start = sent.indexOf("StartPPPPLivestream " + b + " 10 2");
        // Both commands must be present (indexOf gives -1 when absent), and a's stop must come
        // before b's start.
        assertTrue(stop > 0 && start > stop);
        View gl = act.findViewById(R.id.push_play_gl);
        assertEquals(View.VISIBLE, gl.getVisibility());
        assertEquals(View.GONE, video.getVisibility());

        // On the VR view a drag turns it by the movement and a spreading pinch zooms in.
        FisheyeRenderer r = act.renderer;
        r.set180Open(0);
        // The renderer is put in panorama mode and given a size by hand so touch moves have limits
        // to work with.
        r.onSurfaceChanged(null, 1920, 1080); // the host runs no GL thread
        touch(gl, MotionEvent.ACTION_DOWN, 100, -1);
        touch(gl, MotionEvent.ACTION_MOVE, 150, -1);
        // A 50 px drag gave 5 degrees: 10 px per degree on this view.
        assertEquals(5f, r.getAngleX(), 0.001f);
        r.getfinalMVPMatrix();
        float before = r.getfinalMVPMatrix()[0];
        // The second pointer goes down, with pointer index 1 encoded in the action bits.
        touch(gl, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 700);
        touch(gl, MotionEvent.ACTION_MOVE, 200, 800);
        // The pointers spread from 400 to 600 to 800 px apart; a larger matrix element [0] means a
        // zoom in.
        touch(gl, MotionEvent.ACTION_MOVE, 100, 900);
        assertTrue(r.getfinalMVPMatrix()[0] > before);

        // A camera with the factory password: the user sees the notice to set a new one.
        PushTools.startPushPlay(app, new PushBean(c, "admin", "888888"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.push_play_reset_pwd, c), ShadowToast.getTextOfLatestToast());

        ctl.pause();
        // After pause the static accessor reports no handler.
        assertNull(PushPlayAcitvity.getUpdateHandlerIntance());
        ctl.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // b's stream is stopped again after its start, once the screen is destroyed.
        assertTrue(sent.lastIndexOf("StopPPPPLivestream " + b) > start);
    }
}
