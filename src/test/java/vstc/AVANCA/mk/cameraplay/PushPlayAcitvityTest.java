package vstc.AVANCA.mk.cameraplay;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import vstc.AVANCA.client.R;
import vstc.AVANCA.mk.cameraplay.model.PushBean;
import vstc.AVANCA.push.data.PushTools;
import vstc.AVANCA.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: a push opens the live view of its camera; frames from the library show; a second push goes to the screen. */
@RunWith(RobolectricTestRunner.class)
public class PushPlayAcitvityTest {

    /** An encoded picture (PNG) of the given size, as a camera without decoding sends it. */
    public static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void pushOpensStreamShowsFramesAndTakesNextPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("system_firm", 0).edit().putString("VSTB000002XYZ", "48.60.1.2").commit();
        NativeCaller.sent.clear();
        PushTools.startPushPlay(app, new PushBean("VSTA000001ABC", "admin", "pw1"));
        ActivityController<PushPlayAcitvity> c = Robolectric.buildActivity(PushPlayAcitvity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        PushPlayAcitvity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeCaller.sent.contains("StartPPPPLivestream VSTA000001ABC 10 2"));
        assertEquals("VSTA000001ABC: online", ((TextView) a.findViewById(R.id.push_play_status)).getText().toString());

        BridgeService bridge = Robolectric.setupService(BridgeService.class);
        byte[] frame = png(64, 48);
        bridge.VideoData("VSTA000001ABC", frame, 0, frame.length, 0, 0, 0, frame.length, 0);
        ImageView video = (ImageView) a.findViewById(R.id.push_play_video);
        Bitmap shown = ((BitmapDrawable) video.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());

        // A second push, for a fisheye camera, is handed to the screen in front instead of a new one.
        PushTools.startPushPlay(app, new PushBean("VSTB000002XYZ", "admin", "pw2"));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        int stop = NativeCaller.sent.indexOf("StopPPPPLivestream VSTA000001ABC");
        assertTrue(stop > 0 && NativeCaller.sent.indexOf("StartPPPPLivestream VSTB000002XYZ 10 2") > stop);
        assertEquals(View.VISIBLE, a.findViewById(R.id.push_play_gl).getVisibility());
        assertEquals(View.GONE, video.getVisibility());

        c.pause();
        assertNull(PushPlayAcitvity.getUpdateHandlerIntance());
        c.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeCaller.sent.lastIndexOf("StopPPPPLivestream VSTB000002XYZ")
                > NativeCaller.sent.indexOf("StartPPPPLivestream VSTB000002XYZ 10 2"));
    }
}
