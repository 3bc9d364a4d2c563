/*
 * Robolectric tests that run DemoIntentService on intents the tests either capture or build, then
 * check what it commits, saves or shows. The first test logs user u11g in against a StubServer
 * from PushRuns and sets up BSplashActivity. It takes the service intent the launcher started and
 * runs it in a new service, so the clientid extra travels to the token commit. The other tests
 * fake a task list with BSplashActivity on top, start the service with a JSON payload as bytes,
 * and inspect the next started activity or the latest alert dialog. PushRuns.quiet runs after
 * every test, including failed ones.
 */
package com.getui.demo;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
import vstc.AVANCA.push.TakePicDoorBellPushActivity;
import vstc.AVANCA.utils.MySharedPreferenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vstc.AVANCA.push.console.PushRuns.*;

/** Token commit through Getui: the client id the launcher's set-up brings reaches the token commit; a D1 payload opens its screen once. */
@RunWith(RobolectricTestRunner.class)
public class DemoIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        quiet();
    }

    @Test
    public void getuiClientIdFromTheLauncherIsCommitted() throws Exception {
        StubServer server = server();
        login(app, "u11g", 0);
        MySharedPreferenceUtil.savePushType(app, 0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(BSplashActivity.class).setup();
        Intent started;
        // getNextStartedService pops started services in order, so services other than
        // DemoIntentService are skipped. If none is left it returns null and getComponent throws,
        // which fails the test instead of looping forever.
        do started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(DemoIntentService.class.getName()));
        // The client id is read before the service runs because it is the value expected at both
        // ends: the server's "gt" token for u11g and the local gt_token preference.
        String id = started.getStringExtra("clientid");
        // Android hands the Getui stand-in's intent to the service
        Robolectric.buildService(DemoIntentService.class, started).create().startCommand(0, 1);
        // Both conditions go to waitFor together, so the test passes only when the server copy and
        // the saved copy both equal the captured id.
        waitFor("getui token", () -> id.equals(token(server, "u11g", "gt"))
                && id.equals(MySharedPreferenceUtil.getString(app, "gt_token", null)));
    }

    /**
     * Sets a single running task whose top and base activity are BSplashActivity, so the
     * ActivityManager reports the app as in front.
     */
    private void inFront() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, BSplashActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void d1PayloadOpensTheDoorbellScreenOnce() {
        inFront();
        Intent payload = new Intent(app, DemoIntentService.class).putExtra("payload",
                "{\"event\":\"D1\",\"time\":\"1600000123\",\"alert\":\"visitor\",\"uid\":\"VSTA1\",\"imgurl\":\"http://127.0.0.1:1/a.jpg\",\"dz\":\"4003\"}".getBytes());
        Robolectric.buildService(DemoIntentService.class, payload).create().startCommand(0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(TakePicDoorBellPushActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("VSTA1", screen.getStringExtra("uid"));
        assertEquals("visitor", screen.getStringExtra("alert"));
        // A new service instance gets the identical payload with the same time. The test therefore
        // expects the once-only rule to hold across service instances.
        Robolectric.buildService(DemoIntentService.class, payload).create().startCommand(0, 1); // same time: shown once
        // null means no second activity was queued after the first one was popped.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Push show rules through Getui: a notice that arrives while the app is in front is shown by its alarm code. */
    @Test
    public void noticeInFrontIsShownByItsAlarmCode() {
        inFront();
        app.getSharedPreferences("vstc_settings", 0).edit().putBoolean("isexit", true).commit();
        // startApp is a static field, so it is set explicitly here rather than left to whatever an
        // earlier test did.
        BSplashActivity.startApp = true;
        Intent payload = new Intent(app, DemoIntentService.class).putExtra("payload",
                "{\"event\":\"notice\",\"time\":\"1600000200\",\"alert\":\"motion\",\"dz\":\"18\"}".getBytes());
        Robolectric.buildService(DemoIntentService.class, payload).create().startCommand(0, 1);
        // Runs work posted to the main looper, so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shows the payload's alert text: "motion", sent with dz 18.
        assertEquals("motion", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
