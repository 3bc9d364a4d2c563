package vstc.AVANCA.receiver;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDebug;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import vstc.AVANCA.activity.BSplashActivity;
import vstc.AVANCA.bean.results.PushBean;
import vstc.AVANCA.client.R;
import vstc.AVANCA.utilss.DatabaseUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications, device names and the alarm broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MessageHelperTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void notificationsAndDeviceNames() throws Exception {
        Notification alarm = MessageHelper.getMNotification(app, new PushBean("CAM1", "motion detected"));
        assertEquals("CAM1 motion detected", alarm.tickerText.toString());
        assertEquals(R.drawable.eye4, alarm.icon);
        assertTrue((alarm.defaults & Notification.DEFAULT_LIGHTS) != 0);

        Notification other = MessageHelper.getMNotification(app);
        assertEquals("Home Camera: a camera went offline", other.tickerText.toString());
        assertEquals("M1 Doorbell", other.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        other.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(BSplashActivity.class.getName(), tap.getComponent().getClassName());

        new DatabaseUtil(app).open().close();
        app.openOrCreateDatabase("camera.db", 0, null).execSQL("INSERT INTO cameralist(name, uid, user, pwd) VALUES"
                + " ('Hall', '', 'admin', ''), ('Garden', 'CAM2', 'admin', '1')");
        int open = openCameraDbs();
        assertEquals("Garden", MessageHelper.getDeviceNameForUid(app, "CAM2"));
        assertTrue(openCameraDbs() <= open); // the lookup closed the database it opened
        assertEquals("您的摄像机设备", MessageHelper.getDeviceNameForUid(app, "CAM9"));
        assertEquals("您的摄像机设备", MessageHelper.getDeviceNameForUid(app, ""));
    }

    /** Databases open on camera.db, as SQLite's debug info lists their connection pools. */
    private static int openCameraDbs() {
        int n = 0;
        for (SQLiteDebug.DbStats s : SQLiteDebug.getDatabaseInfo().dbStats) {
            if (s.arePoolStats && s.dbName.endsWith("camera.db")) n++;
        }
        return n;
    }

    @Test
    public void alarmBroadcastReadsStartPushOpen() {
        final List<String> read = new ArrayList<>();
        Context ctx = new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                read.add(name);
                return super.getSharedPreferences(name, mode);
            }
        };
        app.getSharedPreferences("startPush", 0).edit().putBoolean("open", false).commit();
        new AlarmInfoBroadCastReceiver().onReceive(ctx, new Intent("alarm"));
        assertEquals("[startPush]", read.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
