/*
 * Robolectric tests of PushTools, the static helpers that turn a push into an alarm screen, a
 * notification, a dialog or a start of the app. Each test sets the running task with top(), calls
 * a PushTools method, then reads the next started activity from the shadow application and builds
 * it with started() to check its title and text. When the matching alarm screen is already on top,
 * inFront() checks that the push updates the existing activity and starts nothing. sounds() and
 * top() are public so other screen tests can reuse them.
 */
package vstc.AVANCA.push.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import vstc.AVANCA.bean.affair.AlarmAffiar;
import vstc.AVANCA.bean.affair.DorrBellAffiar;
import vstc.AVANCA.client.R;
import vstc.AVANCA.mk.cameraplay.PushPlayAcitvity;
import vstc.AVANCA.mk.cameraplay.model.PushBean;
import vstc.AVANCA.push.BabyAlarmActivity;
import vstc.AVANCA.push.DoorBellAlarmActivity;
import vstc.AVANCA.push.LockAlarmActivity;
import vstc.AVANCA.push.TakePicDoorBellPushActivity;
import vstc.AVANCA.utilss.DatabaseUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The alarm screens PushTools routes to, and its other routes. */
@RunWith(RobolectricTestRunner.class)
public class PushToolsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The lock alarm screen plays this clip; without registered media info the shadow player
        // cannot open it.
        sounds(R.raw.sensor_alarm);
        // By default the splash screen is on top: the app is in front, but no alarm screen is.
        top(BSplashActivity.class);
    }

    /** Lets MediaPlayer.create open these raw clips (also used by the doorbell push screen test). */
    public static void sounds(int... raws) {
        for (int raw : raws) {
            // The URI has the form MediaPlayer.create uses for a raw resource; the info gives a
            // 100000 ms clip with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                    + "/" + raw), new ShadowMediaPlayer.MediaInfo(100000, 0));
        }
    }

    /** Puts activity c on top of the running task, as PushTools' foreground checks read it. */
    public static void top(Class<?> c) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Built from the app, so the component carries the app's own package.
        task.topActivity = task.baseActivity = new ComponentName(app, c);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private <T extends Activity> T started(Class<T> c) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        // Builds the activity from the very intent PushTools sent and runs it to resumed, so its
        // views show the pushed values.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Sends a push while screen c is on top; it must update in place, not start a screen. */
    private void inFront(Class<?> c, Runnable push) {
        top(c);
        push.run();
        idle();
        // The update must happen in the existing activity; a started screen here fails the test.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the alarm screen's title and that its text holds part. */
    private static void shows(Activity a, String title, String part) {
        assertEquals(title, ((TextView) a.findViewById(R.id.alarm_title_tv)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.alarm_text_tv)).getText().toString().contains(part));
    }

    private static MediaPlayer player(LockAlarmActivity a) throws Exception {
        // The player field is private; reading it shows whether the alarm sound runs.
        Field f = LockAlarmActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(a);
    }

    @Test
    public void lockAlarmShownUpdatedAndStopped() throws Exception {
        // The arguments are camera uid, code, a flag, push time, text and a last int; code "1" is
        // expected to give the sensor alarm title.
        PushTools.showWindowDiolog(app, "CAM1", "1", "1", "1500000000", "Window opened", 0);
        LockAlarmActivity a = started(LockAlarmActivity.class);
        shows(a, "Sensor alarm", "CAM1");
        assertTrue(player(a).isPlaying());

        // The same screen instance a now shows the new code's title and the new time.
        inFront(LockAlarmActivity.class, () -> PushTools.showWindowDiolog(app, "CAM1", "10", "1", "1500000009", "Ring", 0));
        shows(a, "Doorbell", "1500000009");
        // Stopping releases the sound: the activity's player field becomes null.
        PushTools.stopAlarm(app);
        assertNull(player(a));

        // The second form always starts the screen; closing it opens the app for a type 1-3 status 2 push.
        PushTools.showWindowDiolog(app, 2, 2, "custom", "CAM1", "7", "1", "1500000010", "SOS", 0);
        LockAlarmActivity b = started(LockAlarmActivity.class);
        shows(b, "SOS", "1500000010");
        // Closing the screen starts the app with the push's custom content and finishes the alarm
        // screen.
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
        shows(a, "Doorbell", "S1");

        // A second doorbell push while its screen is on top changes the text in place.
        inFront(DoorBellAlarmActivity.class, () -> PushTools.showDoorWindowDiolog(app, "CAM1", "S2", "D1", null, "1"));
        shows(a, "Doorbell", "S2");

        // The doorbell screen is still on top, yet this form starts a new screen anyway.
        PushTools.showDoorWindowDiolog(app, 1, 2, "c", "CAM1", "S3", "D1", null, "1");
        shows(started(DoorBellAlarmActivity.class), "Doorbell", "S3");
    }

    @Test
    public void alarmOfTheOtherKindShownOnTheAlarmScreenInFront() {
        PushTools.showDoorWindowDiolog(app, "CAM1", "S1", "D1", null, "1");
        DoorBellAlarmActivity door = started(DoorBellAlarmActivity.class);
        // A lock alarm arriving over the doorbell screen is shown on that screen, with its own
        // title and time.
        inFront(DoorBellAlarmActivity.class, () -> PushTools.showWindowDiolog(app, "CAM1", "7", "1", "1500000020", "SOS", 0));
        shows(door, "SOS", "1500000020");

        // Back to the splash screen, so the next alarm starts its screen instead of updating one.
        top(BSplashActivity.class);
        PushTools.showWindowDiolog(app, "CAM1", "1", "1", "1500000000", "Window opened", 0);
        LockAlarmActivity lock = started(LockAlarmActivity.class);
        inFront(LockAlarmActivity.class, () -> PushTools.showDoorWindowDiolog(app, "CAM1", "S2", "D1", null, "1"));
        shows(lock, "Doorbell", "S2");
    }

    @Test
    public void alarmScreensGetTheCredentialsOfTheirOwnCamera() {
        // Opening DatabaseUtil creates camera.db and its tables; two cameras with different user
        // and password check that the right row is picked.
        new DatabaseUtil(app).open().close();
        SQLiteDatabase db = app.openOrCreateDatabase("camera.db", 0, null);
        db.execSQL("INSERT INTO cameralist(name, uid, user, pwd) VALUES ('Hall', 'CAM1', 'admin', 'p1'), ('Gate', 'CAM2', 'guest', 'p2')");
        db.close();
        PushTools.showDoorWindowDiolog(app, "CAM1", "S1", "D1", null, "1");
        // The screen's intent carries the camera details as a serializable extra; CAM1's pair, not
        // CAM2's, must be there.
        DorrBellAffiar door = (DorrBellAffiar) shadowOf(app).getNextStartedActivity().getSerializableExtra("doorbell");
        assertEquals("admin p1", door.getUser() + " " + door.getPwd());
        PushTools.showWindowDiolog(app, "CAM1", "1", "1", "1500000000", "Window opened", 0);
        AlarmAffiar alarm = (AlarmAffiar) shadowOf(app).getNextStartedActivity().getSerializableExtra("alarm");
        assertEquals("admin p1", alarm.getUser() + " " + alarm.getPwd());
    }

    @Test
    public void pushWithNoRunningTaskStartsItsScreen() {
        // No running task at all, so nothing is in front.
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        // The push content is JSON with the camera uid, an image address and the code.
        PushTools.startD1(app, "{\"uid\":\"CAM1\",\"imgurl\":\"x\",\"dz\":\"1\"}", "1500000000", "D1", "Ring");
        assertEquals(TakePicDoorBellPushActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void babyAlarmOnlyWhenEnabledAndUpdatedInFront() {
        // Baby alarms are off for a camera until its flag is set, so nothing starts.
        PushTools.showBabyWindowDiolog(app, 0, false, "CAM1", "24", "1500000000");
        assertNull(shadowOf(app).getNextStartedActivity());

        // The flag key is the camera uid followed by "_baby_push_type".
        app.getSharedPreferences("vstc_settings", 0).edit().putBoolean("CAM1_baby_push_type", true).commit();
        PushTools.showBabyWindowDiolog(app, 0, false, "CAM1", "24", "1500000000");
        BabyAlarmActivity a = started(BabyAlarmActivity.class);
        shows(a, "Baby crying", "1500000000");

        inFront(BabyAlarmActivity.class, () -> PushTools.showBabyWindowDiolog(app, 0, false, "CAM1", "24", "1500000077"));
        shows(a, "Baby crying", "1500000077");
    }

    @Test
    public void routingHelpersStartAppNotifyAndPopUp() {
        // startPushPlay opens the app only for types 1-3 with status 2 and content.
        for (int[] c : new int[][]{{0, 2}, {4, 2}, {1, 1}}) {
            PushTools.startPushPlay(app, c[0], c[1], "custom");
        }
        PushTools.startPushPlay(app, 1, 2, null);
        // None of the four calls above may have started anything.
        assertNull(shadowOf(app).getNextStartedActivity());
        PushTools.startPushPlay(app, 3, 2, "custom");
        Intent in = shadowOf(app).getNextStartedActivity();
        assertEquals(BSplashActivity.class.getName(), in.getComponent().getClassName());
        // The push type travels to the app as the pushType extra.
        assertEquals(3, in.getIntExtra("pushType", 0));
        PushTools.startMsg(app);
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("openMsg", false));
        PushTools.startNormal(app);
        assertEquals(BSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PushTools.BeginDownNotification(app);
        // The notification is posted under the app name's resource id; its ticker and title are
        // fixed texts.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
        assertEquals("New message", n.tickerText.toString());
        assertEquals("Home Camera", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        PushTools.showNotify(app, "Alarm", "Motion at the gate", false);
        // The dialog appears only after the main looper runs the work showNotify posted.
        idle();
        assertEquals("Motion at the gate", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        PushTools.showNotify(app, "Alarm", "Play it", true, new PushBean("CAM1", "admin", "pw"));
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Play it", shadowOf(d).getMessage().toString());
        // The positive button of the playable form opens the player screen with the PushBean it
        // was given.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPlayAcitvity.class.getName(), play.getComponent().getClassName());
        assertEquals("CAM1", ((PushBean) play.getSerializableExtra("pushBean")).getUid());

        // With the splash screen on top the app counts as in front, while AppisRunningTopActivity
        // and the screen state are expected to be false.
        assertTrue(PushTools.AppisRunningTop(app));
        assertFalse(PushTools.AppisRunningTopActivity(app));
        assertFalse(PushTools.getScreenState(app));
    }

    @Test
    public void getDZMapsDecimalCodesThroughHex() {
        // 21-23 match as decimal text; other codes are looked up as hex: "20" is 0x14, "16" is 0x10.
        assertEquals("Temperature too high", PushTools.getDZ(app, "21"));
        assertEquals("Doorbell", PushTools.getDZ(app, "20"));
        assertEquals("All sensors deleted", PushTools.getDZ(app, "16"));
        // A code with no match gives "0".
        assertEquals("0", PushTools.getDZ(app, "99"));
        try {
            // Text that is not a number is not caught inside getDZ: the parse error reaches the
            // caller.
            PushTools.getDZ(app, "a");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
