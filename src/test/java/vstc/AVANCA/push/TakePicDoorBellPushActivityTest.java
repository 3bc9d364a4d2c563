package vstc.AVANCA.push;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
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

/** Jobs 2 and 3: the doorbell push screen and its urgent call; the ring's stops. */
@RunWith(RobolectricTestRunner.class)
public class TakePicDoorBellPushActivityTest {
    private Application app;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (int raw : new int[]{R.raw.sensor_alarm, R.raw.doorbell}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(100000, 0));
        }
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/snap.png", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        top(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void top(Class<?> c) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, c);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Starts the screen as a push does, through PushTools.startD1. */
    private TakePicDoorBellPushActivity start(String img, String event, String dz) {
        PushTools.startD1(app, "{\"uid\":\"CAM1\",\"imgurl\":\"" + img + "\",\"dz\":\"" + dz + "\"}", "1500000000", event, "alert");
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TakePicDoorBellPushActivity.class, intent).setup().get();
    }

    private void waitFor(View v) throws InterruptedException {
        for (int i = 0; i < 250 && v.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.atdp_icon_iv)).getDrawable()).getCreatedFromResId();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void doorbellPushShowsNameDateSnapshotAndRings() throws Exception {
        new HelperBenond(app).getWritableDatabase().execSQL("INSERT INTO device(uid, name) VALUES(?, ?)", new Object[]{"CAM1", "Gate"});
        TakePicDoorBellPushActivity a = start(base + "/snap.png", "D1", "1");
        assertEquals("Gate  has a visitor", text(a, R.id.atdp_nickname_tv));
        assertEquals(DateUtils.getUnixToNormal("1500000000"), text(a, R.id.atdp_time_tv));
        assertEquals(R.drawable.ic_takepic_bell_push, icon(a));
        assertTrue(TakePicDoorBellPushActivity.sensorMediaPlayer.isPlaying());
        waitFor(a.findViewById(R.id.atdp_push_iv));
        assertEquals(View.GONE, a.findViewById(R.id.atdp_loading_relative).getVisibility());

        // A new push while the screen is in front updates it in place: a smoke alarm from a nameless device.
        top(TakePicDoorBellPushActivity.class);
        PushTools.startD1(app, "{\"uid\":\"CAM2\",\"imgurl\":\"" + base + "/snap.png\",\"dz\":\"4003\"}", "1500000001", "D1-alarm", "alert");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Smoke detector  smoke alarm", text(a, R.id.atdp_nickname_tv));
        assertEquals(R.drawable.ic_smoke_bell_push, icon(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.atdp_alam_yan_layout).getVisibility());

        a.findViewById(R.id.atdp_confirm_btn).performClick();
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);
        assertTrue(a.isFinishing());
    }

    @Test
    public void badSnapshotUrlShowsFailureLayout() throws Exception {
        TakePicDoorBellPushActivity a = start(base + "/missing.png", "D1-alarm", "1");
        assertEquals("Doorbell  was pried open", text(a, R.id.atdp_nickname_tv));
        waitFor(a.findViewById(R.id.atdp_loading_failure));
        assertEquals(View.VISIBLE, a.findViewById(R.id.atdp_loading_failure).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.atdp_push_iv).getVisibility());
    }

    @Test
    public void ringStopsOnCancelBackAndAfter31Seconds() {
        // The stop is posted while the screen starts, between t0 and t1.
        long t0 = SystemClock.uptimeMillis();
        start(base + "/snap.png", "D1", "1");
        long t1 = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(t0 + 30000 - t1, TimeUnit.MILLISECONDS);
        assertTrue(TakePicDoorBellPushActivity.sensorMediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(t1 + 31000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);

        TakePicDoorBellPushActivity a = start(base + "/snap.png", "D1-alarm", "4003");
        a.findViewById(R.id.atdp_cacle_btn).performClick();
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);
        assertTrue(a.isFinishing());

        a = start(base + "/snap.png", "D1", "1");
        a.onBackPressed();
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);
    }

    @Test
    public void urgentCallAddsNumberAndCallsOnlyWithPermission() {
        MySharedPreferenceUtil.putString(app, "accountname", "bob");
        MySharedPreferenceUtil.putString(app, "bob" + "urgent_phone", "110");
        TakePicDoorBellPushActivity a = start(base + "/snap.png", "D1-alarm", "4003");
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.atdp_alam_btn).performClick();
        assertNull(TakePicDoorBellPushActivity.sensorMediaPlayer);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertEquals("110", ((TextView) pop.getContentView().findViewById(R.id.urgent_phone_tv)).getText().toString());

        pop.getContentView().findViewById(R.id.urgent_add_btn).performClick();
        Intent editIntent = sa.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editIntent.getComponent().getClassName());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().get();
        ((TextView) edit.findViewById(R.id.edit_phone_et)).setText("12345");
        edit.findViewById(R.id.edit_ok_btn).performClick();
        sa.receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("12345", MySharedPreferenceUtil.getString(app, "bob" + "urgent_phone", ""));

        a.findViewById(R.id.atdp_alam_btn).performClick();
        pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.urgent_call_btn).performClick();
        assertNull(sa.getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.atdp_alam_btn).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.urgent_call_btn).performClick();
        Intent call = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345", call.getDataString());
    }
}
