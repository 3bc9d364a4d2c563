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
import java.util.List;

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
        String a = "VSTA000001ABC", b = "VSTB000002XYZ";
        List<String> sent = NativeCaller.sent;
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("system_firm", 0).edit().putString(b, "48.60.1.2").commit();
        sent.clear();
        PushTools.startPushPlay(app, new PushBean(a, "admin", "pw1"));
        ActivityController<PushPlayAcitvity> c = Robolectric.buildActivity(PushPlayAcitvity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        PushPlayAcitvity act = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.contains("StartPPPPLivestream " + a + " 10 2"));
        assertEquals(a + ": online", ((TextView) act.findViewById(R.id.push_play_status)).getText().toString());

        byte[] frame = png(64, 48);
        Robolectric.setupService(BridgeService.class).VideoData(a, frame, 0, frame.length, 0, 0, 0, frame.length, 0);
        ImageView video = (ImageView) act.findViewById(R.id.push_play_video);
        Bitmap shown = ((BitmapDrawable) video.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());

        // A second push, for a fisheye camera, goes to the screen in front, not to a new one.
        PushTools.startPushPlay(app, new PushBean(b, "admin", "pw2"));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        int stop = sent.indexOf("StopPPPPLivestream " + a), start = sent.indexOf("StartPPPPLivestream " + b + " 10 2");
        assertTrue(stop > 0 && start > stop);
        assertEquals(View.VISIBLE, act.findViewById(R.id.push_play_gl).getVisibility());
        assertEquals(View.GONE, video.getVisibility());

        c.pause();
        assertNull(PushPlayAcitvity.getUpdateHandlerIntance());
        c.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.lastIndexOf("StopPPPPLivestream " + b) > start);
    }
}
