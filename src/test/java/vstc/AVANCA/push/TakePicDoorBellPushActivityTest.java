/*
 * Starts TakePicDoorBellPushActivity through PushTools.startD1, just as a push does. The ring is
 * the static sensorMediaPlayer, and the tests check when it plays and when it becomes null: after
 * confirm, cancel, back, the 31 s timer, or a second screen. A push that arrives while this screen
 * is on top updates it in place and starts no new activity. The urgent-call popup edits the stored
 * number through EditActivity and places a call only when CALL_PHONE is granted.
 */
package vstc.AVANCA.push;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import elle.home.database.HelperBenond;
import vstc.AVANCA.client.R;
import vstc.AVANCA.mk.widgts.EditActivity;
import vstc.AVANCA.push.data.PushTools;
import vstc.AVANCA.utils.DateUtils;
import vstc.AVANCA.utils.MySharedPreferenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vstc.AVANCA.push.data.PushToolsTest.sounds;
import static vstc.AVANCA.push.data.PushToolsTest.top;

/** The doorbell push screen and its urgent call; the ring's stops. */
@RunWith(RobolectricTestRunner.class)
public class TakePicDoorBellPushActivityTest {
    private Application app;
    private String snap;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sounds(R.raw.sensor_alarm, R.raw.doorbell);
        // A real 4 by 4 PNG, so the snapshot can load from a file URL.
        File png = File.createTempFile("snap", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        snap = "file://" + png.getPath();
        // With some other activity on top, each push starts a new screen.
        top(Activity.class);
    }

    private void push(String uid, String img, String dz, String time, String event) {
        // uid, imgurl and dz go into the JSON payload; time and event are passed apart from it.
        PushTools.startD1(app, "{\"uid\":\"" + uid + "\",\"imgurl\":\"" + img + "\",\"dz\":\"" + dz + "\"}", time, event, "alert");
    }

    /** Starts the screen as a push does. */
    private TakePicDoorBellPushActivity start(String img, String event, String dz) {
        push("CAM1", img, dz, "1500000000", event);
        // Builds the screen from the intent that the push started.
        return Robolectric.buildActivity(TakePicDoorBellPushActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Polls up to 250 times at 20 ms, running the main looper each time; it never asserts, so the
     * caller checks the result.
     */
    private void waitFor(View v) throws InterruptedException {
        for (int i = 0; i < 250 && v.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private int icon(Activity a) {
        // The resource id of the drawable that the icon view was created from.
        return shadowOf(((ImageView) a.findViewById(R.id.atdp_icon_iv)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A view of the urgent-phone popup. */
    private View popup(int id) {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void doorbellPushShowsNameDateSnapshotAndRings() throws Exception {
        new HelperBenond(app).getWritableDatabase().execSQL("INSERT INTO device(uid, name) VALUES(?, ?)", new Object[]{"CAM1", "Gate"});
        TakePicDoorBellPushActivity a = start(snap, "D1", "1");
        // The name comes from the device table and is followed by two spaces; dz 1 with event D1
        // reads as a visitor.
        assertEquals("Gate  has a visitor", text(a, R.id.atdp_nickname_tv));
        assertEquals(DateUtils.getUnixToNormal("1500000000"), text(a, R.id.atdp_time_tv));
        assertEquals(R.drawable.ic_takepic_bell_push, icon(a));
        // The ring starts as soon as the screen is set up.
        assertTrue(TakePicDoorBellPushActivity.sensorMediaPlayer.isPlaying());
        waitFor(a.findViewById(R.id.atdp_push_iv));
        // The loading layout is hidden once the snapshot is shown.
        assertEquals(View.GONE, a.findViewById(R.id.atdp_loading_relative).getVisibility());

        // In front, a new push (smoke alarm, nameless device) updates the screen in place.
        top(TakePicDoorBellPushActivity.class);
        push("CAM2", snap, "4003", "1500000001", "D1-alarm");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The device has no name, so the text is built from dz 4003 alone.
        assertEquals("Smoke detector  smoke alarm", text(a, R.id.atdp_nickname_tv));
        assertEquals(R.drawable.ic_smoke_bell_push, icon(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.atdp_alam_yan_layout).getVisibility());

        a.findViewById(R.id.atdp_confirm_btn).performClick();
        // Confirm releases the ring and finishes the screen.
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);
        assertTrue(a.isFinishing());
    }

    @Test
    public void currentUnixTimeShownAsDate() {
        push("CAM1", snap, "1", "1760000000", "D1");
        Activity a = Robolectric.buildActivity(TakePicDoorBellPushActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Compared through the same formatter, so the check does not depend on the time zone.
        assertEquals(DateUtils.getUnixToNormal("1760000000"), text(a, R.id.atdp_time_tv));
    }

    @Test
    public void badSnapshotUrlShowsFailureLayoutAndCancelStopsRing() throws Exception {
        TakePicDoorBellPushActivity a = start("file:///no/such.png", "D1-alarm", "1");
        // With dz 1, the D1-alarm event gives the pried-open text.
        assertEquals("Doorbell  was pried open", text(a, R.id.atdp_nickname_tv));
        waitFor(a.findViewById(R.id.atdp_loading_failure));
        assertEquals(View.VISIBLE, a.findViewById(R.id.atdp_loading_failure).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.atdp_push_iv).getVisibility());
        a.findViewById(R.id.atdp_cacle_btn).performClick();
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);
        assertTrue(a.isFinishing());
    }

    @Test
    public void ringStopsOnBackAndAfter31Seconds() {
        // The 31 s stop is posted while the screen starts, between t0 and t1.
        long t0 = SystemClock.uptimeMillis();
        start(snap, "D1", "1");
        long t1 = SystemClock.uptimeMillis();
        // The stop falls due between t0+31000 and t1+31000. The first idle ends at t0+30000,
        // before any possible due time, and the second ends at t1+31000, the latest one.
        shadowOf(Looper.getMainLooper()).idleFor(t0 + 30000 - t1, TimeUnit.MILLISECONDS);
        assertTrue(TakePicDoorBellPushActivity.sensorMediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(t1 + 31000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);

        // Back releases the ring of a fresh screen at once.
        start(snap, "D1", "1").onBackPressed();
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);
    }

    @Test
    public void laterEventRingsItsOwn31Seconds() {
        start(snap, "D1", "1");
        top(TakePicDoorBellPushActivity.class);
        // The second push comes 20 s in. At 40 s the first stop would have fired but the ring goes
        // on, and at 52 s, 32 s after the second push, it has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        push("CAM1", snap, "1", "1500000020", "D1");
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        assertNotNull(TakePicDoorBellPushActivity.sensorMediaPlayer); // the first event's stop is dropped
        shadowOf(Looper.getMainLooper()).idleFor(12, TimeUnit.SECONDS);
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);
    }

    @Test
    public void closedWithinASecondOfAnUpdateStaysQuiet() {
        TakePicDoorBellPushActivity a = start(snap, "D1", "1");
        top(TakePicDoorBellPushActivity.class);
        push("CAM1", snap, "1", "1500000001", "D1");
        shadowOf(Looper.getMainLooper()).idle(); // the update rings again a second later
        a.findViewById(R.id.atdp_confirm_btn).performClick();
        // Two seconds covers the delayed re-ring, which must not bring the player back after
        // confirm.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);
    }

    @Test
    public void secondScreenReleasesTheFirstRingAndKeepsTheVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set to 3 so the test can check it is unchanged after the second
        // screen ends the first player and is confirmed.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        start(snap, "D1", "1");
        MediaPlayer first = TakePicDoorBellPushActivity.sensorMediaPlayer;
        start(snap, "D1", "1").findViewById(R.id.atdp_confirm_btn).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void urgentCallAddsNumberAndCallsOnlyWithPermission() {
        MySharedPreferenceUtil.putString(app, "accountname", "bob");
        // The urgent number is stored under the account name followed by "urgent_phone".
        MySharedPreferenceUtil.putString(app, "bob" + "urgent_phone", "110");
        TakePicDoorBellPushActivity a = start(snap, "D1-alarm", "4003");
        ShadowActivity sa = shadowOf(a);
        // The alarm button stops the ring and opens a popup showing the stored number.
        a.findViewById(R.id.atdp_alam_btn).performClick();
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);
        assertEquals("110", ((TextView) popup(R.id.urgent_phone_tv)).getText().toString());

        popup(R.id.urgent_add_btn).performClick();
        Intent editIntent = sa.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editIntent.getComponent().getClassName());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().get();
        ((TextView) edit.findViewById(R.id.edit_phone_et)).setText("12345");
        edit.findViewById(R.id.edit_ok_btn).performClick();
        // The edit result is handed back by hand; the screen then stores the new number.
        sa.receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("12345", MySharedPreferenceUtil.getString(app, "bob" + "urgent_phone", ""));

        // Call: nothing without CALL_PHONE, ACTION_CALL with it.
        a.findViewById(R.id.atdp_alam_btn).performClick();
        popup(R.id.urgent_call_btn).performClick();
        // Without the permission, no activity is started.
        assertNull(sa.getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.atdp_alam_btn).performClick();
        popup(R.id.urgent_call_btn).performClick();
        Intent call = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345", call.getDataString());
    }
}
