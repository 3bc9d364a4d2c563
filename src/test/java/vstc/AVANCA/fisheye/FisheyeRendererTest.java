/*
 * Tests FisheyeRenderer without a GL thread. renderer() builds it as a live view would and calls
 * the surface callbacks directly. The first test feeds 4x4 I420 frames through update, draws on a
 * spare thread and then on the test thread, and uses real sleeps plus main-looper time to drive
 * the timed switch to panorama and the sweep. The second test traces MoveAngle limits, wheelEvent
 * zoom steps and GetMaxBase for several view widths.
 */
package vstc.AVANCA.fisheye;

import android.app.Application;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The fisheye view and the renderer's rules: angle limits, zoom steps, view-width limits. */
@RunWith(RobolectricTestRunner.class)
public class FisheyeRendererTest {

    /** Set up as the live view does for a VR camera, on a 1920x1080 view; no GL thread draws, so tests call it. */
    private static FisheyeRenderer renderer() {
        Application app = RuntimeEnvironment.getApplication();
        GLSurfaceView view = new GLSurfaceView(app);
        view.setEGLContextClientVersion(2);
        FisheyeRenderer r = new FisheyeRenderer(app, view, FisheyeRenderer.DEVICE_A);
        view.setRenderer(r);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Called with null GL objects, since no GL thread will call them. 1920x1080 gives a
        // GetMaxBase of 25, as the second test checks.
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 1920, 1080);
        return r;
    }

    /** A 4x4 I420 frame: Y 0..15, U 100..103, V 200..203. */
    private static byte[] frame() {
        // 4x4 I420 needs 16 + 4 + 4 bytes. Indexes 16..19 become 100..103 and 20..23 become
        // 200..203, which wrap to negative bytes, hence (byte) 203 below.
        byte[] d = new byte[24];
        for (int i = 0; i < 24; i++) {
            d[i] = (byte) (i < 16 ? i : i < 20 ? i + 84 : i + 180);
        }
        return d;
    }

    @Test
    public void takesFramesThenTurnsToPanoramaAndSweeps() throws Exception {
        FisheyeRenderer r = renderer();
        assertEquals(1, r.get180Open());
        // 8 bytes is less than the 24 a 4x4 frame needs.
        r.update(new byte[8], 4, 4, 1); // a short frame is dropped; the next one is taken and drawn
        r.update(frame(), 4, 4, 1);
        assertEquals(15, r.ydata[15]);
        assertEquals(103, r.udata[3]);
        assertEquals((byte) 203, r.vdata[3]);
        // Drawing on a thread joined for 5 s turns a blocked draw into a failed assertion instead
        // of a hung test.
        Thread glThread = new Thread(() -> r.onDrawFrame(null));
        glThread.start();
        glThread.join(5000);
        assertFalse(glThread.isAlive());

        // The first frame starts the switch to panorama (after 250 ms), then the sweep.
        for (int i = 0; i < 50 && r.get180Open() != 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals(0, r.get180Open());
        assertTrue(r.getAngleX() > 0 && r.getAngleX() <= r.GetMaxBase() + 0.2f);

        // Panorama blanks each plane's outer rows.
        r.update(frame(), 4, 4, 1);
        // Rows 0 and 3 of the Y plane are zeroed, while row 1 keeps its value 5.
        assertEquals(0, r.ydata[0]);
        assertEquals(0, r.ydata[15]);
        assertEquals(5, r.ydata[5]);
        // U is set to -128, the byte 0x80 of neutral chroma.
        assertEquals(-128, r.udata[0]);
        r.onDrawFrame(null);

        // The sweep turns at its limit (25 degrees here).
        r.setAngleX(24.9f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(r.getAngleX() < 25.2f && r.getAngleX() > 24.6f);
        r.StopCruise();
        r.Open180ing(1);
        assertEquals(1, r.get180Open());
    }

    @Test
    public void angleLimitsAndZoomSteps() {
        FisheyeRenderer r = renderer();
        r.set180Open(0);
        // The surface is changed again after leaving 180 mode, so the limit is recomputed for
        // panorama: 25.
        r.onSurfaceChanged(null, 1920, 1080);
        assertEquals(25f, r.GetMaxBase(), 0f);
        // X is held to ±35 here although GetMaxBase is 25: 50 yields 35 and -50 yields -35.
        r.MoveAngle(50, 0);
        assertEquals(35f, r.getAngleX(), 0f);
        r.MoveAngle(-50, 40);
        assertEquals(-35f, r.getAngleX(), 0f);
        assertEquals(0f, r.getAngleY(), 0f);
        r.MoveAngle(10, 50); // taken, as only the current Y is checked ...
        assertEquals(50f, r.getAngleY(), 0f);
        r.MoveAngle(20, 0); // ... and pulled back on the next move, which is dropped
        assertEquals(13f, r.getAngleY(), 0f);
        assertEquals(10f, r.getAngleX(), 0f);

        assertEquals(72, r.ANGLE);
        r.wheelEvent(1);
        // One step in at 72 degrees is 4: 72 to 68, and back to 72.
        assertEquals(68, r.ANGLE);
        r.wheelEvent(-1);
        assertEquals(72, r.ANGLE);
        r.wheelEvent(-80);
        // -80 from 72 ends at 110, together with a z translation of -0.6.
        assertEquals(110, r.ANGLE);
        assertEquals(-0.6f, r.m_z_translate, 0.0001f);
        for (int i = 0; i < 60; i++) {
            r.wheelEvent(1); // zoom in stops at 3 degrees ...
        }
        assertEquals(3, r.ANGLE);
        r.wheelEvent(-1);
        // Near the floor a step is 1: it stops at 3, and one step out gives 4.
        assertEquals(4, r.ANGLE); // ... and zooms out again
        for (int i = 0; i < 60; i++) {
            r.wheelEvent(-1); // zoom out stays under 180 degrees
        }
        assertTrue(r.ANGLE >= 170 && r.ANGLE < 180);

        // Height 600 each time: width 1080 gives 26, 800 gives 32 and 600 gives 34. The width is
        // the failure message.
        for (int[] w : new int[][]{{1080, 26}, {800, 32}, {600, 34}}) {
            r.onSurfaceChanged(null, w[0], 600);
            assertEquals(w[0] + "", w[1], r.GetMaxBase(), 0f);
        }
    }
}
