package com.getui.demo;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import stubs.server.StubServer;
import vstc.AVANCA.activity.BSplashActivity;
import vstc.AVANCA.client.R;
import vstc.AVANCA.push.TakePicDoorBellPushActivity;
import vstc.AVANCA.push.console.PushRuns;
import vstc.AVANCA.utils.MySharedPreferenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 11 through Getui: the client id reaches the commit; message payloads reach their screens once. */
@RunWith(RobolectricTestRunner.class)
public class DemoIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        PushRuns.quiet();
    }

    /** Hands the intent the Getui stand-in started to DemoIntentService, as Android would. */
    private void deliver(Intent intent) {
        Robolectric.buildService(DemoIntentService.class, intent).create().startCommand(0, 1);
    }

    private void deliverPayload(String json) {
        deliver(new Intent(app, DemoIntentService.class).putExtra("payload", json.getBytes()));
    }

    @Test
    public void job11_getuiClientIdFromTheLauncherIsCommitted() throws Exception {
        StubServer server = PushRuns.server();
        PushRuns.login(app, "u11g", 0);
        MySharedPreferenceUtil.savePushType(app, 0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(BSplashActivity.class).setup();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(DemoIntentService.class.getName()));
        String id = started.getStringExtra("clientid");
        deliver(started);
        PushRuns.waitFor("getui token", () -> id.equals(PushRuns.token(server, "u11g", "gt"))
                && id.equals(MySharedPreferenceUtil.getString(app, "gt_token", null)));
    }

    @Test
    public void payloadsOpenTheDoorbellScreenOrThePopupOnce() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, BSplashActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        String d1 = "{\"event\":\"D1\",\"time\":\"1600000123\",\"alert\":\"visitor\",\"uid\":\"VSTA1\",\"imgurl\":\"http://127.0.0.1:1/a.jpg\",\"dz\":\"4003\"}";
        deliverPayload(d1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(TakePicDoorBellPushActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("VSTA1", screen.getStringExtra("uid"));
        assertEquals("1600000123", screen.getStringExtra("time"));
        assertEquals("visitor", screen.getStringExtra("alert"));
        deliverPayload(d1); // same time: already shown
        deliverPayload("{\"event\":\"notice\",\"time\":\"1600000124\",\"alert\":\"door opened\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("door opened", ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.app_name), shadowOf(popup).getTitle().toString());
    }
}
