package vstc.AVANCA.push.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collections;

import vstc.AVANCA.activity.BSplashActivity;
import vstc.AVANCA.client.R;
import vstc.AVANCA.mk.cameraplay.PushPlayAcitvity;
import vstc.AVANCA.mk.cameraplay.model.PushBean;
import vstc.AVANCA.push.BabyAlarmActivity;
import vstc.AVANCA.push.DoorBellAlarmActivity;
import vstc.AVANCA.push.LockAlarmActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6, 7 and 14: the alarm screens PushTools routes to, and its other routes. */
@RunWith(RobolectricTestRunner.class)
public class PushToolsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sensor_alarm),
                new ShadowMediaPlayer.MediaInfo(100000, 0));
        top(BSplashActivity.class);
    }

    private void top(Class<?> c) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, c);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private <T extends Activity> T started(Class<T> c) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static MediaPlayer player(LockAlarmActivity a) throws Exception {
        Field f = LockAlarmActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(a);
    }

    @Test
    public void lockAlarmShownUpdatedAndStopped() throws Exception {
        PushTools.showWindowDiolog(app, "CAM1", "1", "1", "1500000000", "Window opened", 0);
        LockAlarmActivity a = started(LockAlarmActivity.class);
        assertEquals("Sensor alarm", text(a, R.id.alarm_title_tv));
        assertTrue(text(a, R.id.alarm_text_tv).contains("CAM1"));
        assertTrue(player(a).isPlaying());

        top(LockAlarmActivity.class);
        PushTools.showWindowDiolog(app, "CAM1", "10", "1", "1500000009", "Ring", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Doorbell", text(a, R.id.alarm_title_tv));
        assertTrue(text(a, R.id.alarm_text_tv).contains("1500000009"));
        PushTools.stopAlarm(app);
        assertNull(player(a));

        // The second form always starts the screen; closing it opens the app for a type 1-3 status 2 push.
        PushTools.showWindowDiolog(app, 2, 2, "custom", "CAM1", "7", "1", "1500000010", "SOS", 0);
        LockAlarmActivity b = started(LockAlarmActivity.class);
        assertEquals("SOS", text(b, R.id.alarm_title_tv));
        b.findViewById(R.id.alarm_close_btn).performClick();
        Intent app2 = shadowOf(app).getNextStartedActivity();
        assertEquals(BSplashActivity.class.getName(), app2.getComponent().getClassName());
        assertEquals("custom", app2.getStringExtra("customContent"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void doorbellAlarmShownAndUpdatedInFront() {
        PushTools.showDoorWindowDiolog(app, "CAM1", "S1", "D1", null, "1");
        DoorBellAlarmActivity a = started(DoorBellAlarmActivity.class);
        assertEquals("Doorbell", text(a, R.id.alarm_title_tv));
        assertTrue(text(a, R.id.alarm_text_tv).contains("S1"));

        top(DoorBellAlarmActivity.class);
        PushTools.showDoorWindowDiolog(app, "CAM1", "S2", "D1", null, "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(text(a, R.id.alarm_text_tv).contains("S2"));

        PushTools.showDoorWindowDiolog(app, 1, 2, "c", "CAM1", "S3", "D1", null, "1");
        assertTrue(text(started(DoorBellAlarmActivity.class), R.id.alarm_text_tv).contains("S3"));
    }

    @Test
    public void babyAlarmOnlyWhenEnabledAndUpdatedInFront() {
        PushTools.showBabyWindowDiolog(app, 0, false, "CAM1", "24", "1500000000");
        assertNull(shadowOf(app).getNextStartedActivity());

        app.getSharedPreferences("vstc_settings", 0).edit().putBoolean("CAM1_baby_push_type", true).commit();
        PushTools.showBabyWindowDiolog(app, 0, false, "CAM1", "24", "1500000000");
        BabyAlarmActivity a = started(BabyAlarmActivity.class);
        assertEquals("Baby crying", text(a, R.id.alarm_title_tv));
        assertTrue(text(a, R.id.alarm_text_tv).contains("1500000000"));

        top(BabyAlarmActivity.class);
        PushTools.showBabyWindowDiolog(app, 0, false, "CAM1", "24", "1500000077");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(text(a, R.id.alarm_text_tv).contains("1500000077"));
    }

    @Test
    public void routingHelpersStartAppNotifyAndPopUp() {
        PushTools.startPushPlay(app, 3, 2, "custom");
        Intent in = shadowOf(app).getNextStartedActivity();
        assertEquals(BSplashActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(3, in.getIntExtra("pushType", 0));
        PushTools.startMsg(app);
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("openMsg", false));
        PushTools.startNormal(app);
        assertEquals(BSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PushTools.BeginDownNotification(app);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
        assertEquals("New message", n.tickerText.toString());
        assertEquals("Home Camera", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        PushTools.showNotify(app, "Alarm", "Motion at the gate", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Motion at the gate", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        PushTools.showNotify(app, "Alarm", "Play it", true, new PushBean("CAM1", "admin", "pw"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Play it", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPlayAcitvity.class.getName(), play.getComponent().getClassName());
        assertEquals("CAM1", ((PushBean) play.getSerializableExtra("pushBean")).getUid());

        assertTrue(PushTools.AppisRunningTop(app));
        assertFalse(PushTools.AppisRunningTopActivity(app));
        assertFalse(PushTools.getScreenState(app));
    }

    @Test
    public void startPushPlayOpensAppOnlyForTypes1To3WithStatus2AndContent() {
        int[][] none = {{0, 2}, {4, 2}, {1, 1}, {2, 0}};
        for (int[] c : none) {
            PushTools.startPushPlay(app, c[0], c[1], "custom");
        }
        PushTools.startPushPlay(app, 1, 2, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        for (int type = 1; type <= 3; type++) {
            PushTools.startPushPlay(app, type, 2, "custom");
            assertEquals(type, shadowOf(app).getNextStartedActivity().getIntExtra("pushType", 0));
        }
    }

    @Test
    public void getDZMapsDecimalCodesThroughHex() {
        String[][] cases = {{"21", "Temperature too high"}, {"22", "Temperature too low"}, {"23", "Low voltage"},
                {"0", "Alarm"}, {"1", "Sensor alarm"}, {"10", "Doorbell"}, {"20", "Doorbell"}, {"24", "Baby crying"},
                {"16", "All sensors deleted"}, {"17", "Pairing stopped"}, {"12", "Motion alarm"}, {"18", "Motion alarm"},
                {"19", "Input alarm"}, {"14", "Alarm cancelled"}, {"3", "0"}, {"99", "0"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], PushTools.getDZ(app, c[0]));
        }
        try {
            PushTools.getDZ(app, "a");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
