package vstc.AVANCA.push.console;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

import stubs.server.StubServer;
import vstc.AVANCA.activity.BSplashActivity;
import vstc.AVANCA.client.R;
import vstc.AVANCA.push.configuration.ConfigurationManager;
import vstc.AVANCA.push.configuration.ConfigurationPara;
import vstc.AVANCA.utils.MySharedPreferenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vstc.AVANCA.push.console.PushRuns.*;

/** Jobs 10-12: which pushes are shown, token commits per channel, login commit and exit. */
@RunWith(RobolectricTestRunner.class)
public class PushConsoleManagerTest {
    private Application app;
    private StubServer server;
    private PushConsoleManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = server();
        manager = PushConsoleManager.getInstance();
        BSplashActivity.startApp = false;
    }

    @After
    public void tearDown() throws Exception {
        quiet();
    }

    /** The app counts as in front when "isexit" is set, a start flag is up and topPackage (if any) is on top. */
    private void front(String topPackage, String baseClass) {
        app.getSharedPreferences("vstc_settings", 0).edit().putBoolean("isexit", true).commit();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(topPackage, baseClass);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void job10_doorbellShownInBackgroundAndExpireStartsTheApp() {
        assertTrue(manager.choiceShow(app, 0, "D1", "1700000000"));
        assertFalse(manager.choiceShow(app, 0, "expire", "1700000001"));
        assertEquals(BSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showCategoriesInAndOutOfForeground() {
        // event, time, shown in background, shown in front
        String[][] cases = {{"D1", "1", "T", "T"}, {"D1-alarm", "1", "T", "T"}, {"D2", "1", "T", "T"},
                {"doorbell", "1", "T", "T"}, {"alarm", "1", "T", "T"}, {"notice", "18", "T", "T"},
                {"notice", "handmove", "T", "T"}, {"notice", "25", "F", "F"}, {"notice", "32", "F", "F"},
                {"notice", "99", "T", "F"}, {"expire", "1", "F", "F"}, {"motion", "1", "T", "F"}};
        for (int mode = 0; mode < 3; mode++) {
            if (mode == 1) {
                BSplashActivity.startApp = true;
                front(app.getPackageName(), "a.Top");
            } else if (mode == 2) {
                front("com.other", "a.Top"); // another app on top: in front only for the Google rules
            }
            for (String[] c : cases) {
                String why = c[0] + "/" + c[1] + " mode " + mode;
                assertEquals(why, (mode == 1 ? c[3] : c[2]).equals("T"), manager.choiceShow(app, 0, c[0], c[1]));
                assertEquals(why, (mode == 0 ? c[2] : c[3]).equals("T"), manager.choiceShowGorGoogle(app, 0, c[0], c[1]));
            }
            // expire starts the app only while it is not in front
            boolean started = shadowOf(app).getNextStartedActivity() != null;
            shadowOf(app).clearNextStartedActivities();
            assertEquals(mode != 1, started);
        }
    }

    @Test
    public void checkRunNeedsExitFlagUnlockedScreenAndAStart() {
        assertFalse(manager.checkRunforPublic(app));
        assertFalse(manager.checkRunforGoogle(app));
        front("com.other", "vstc.AVANCA.activity.IHomeMainActivity"); // no start flag, but the home screen's task
        assertFalse(manager.checkRunforPublic(app));
        assertTrue(manager.checkRunforGoogle(app));
        front(app.getPackageName(), "a.Top");
        assertFalse(manager.checkRunforGoogle(app));
        BSplashActivity.startApp = true;
        assertTrue(manager.checkRunforPublic(app));
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertFalse(manager.checkRunforPublic(app));
        assertFalse(manager.checkRunforGoogle(app));
    }

    @Test
    public void pushLanguageIsTheAppNameInEveryLocale() {
        Locale before = Locale.getDefault();
        try {
            for (Locale locale : new Locale[]{Locale.CHINA, Locale.US, Locale.GERMANY}) {
                Locale.setDefault(locale);
                assertEquals(app.getString(R.string.app_name), manager.getPushLanguage());
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void job11_eachChannelCommitsItsTokenAndType() throws Exception {
        String[] channels = {"gt", "mi", "huawei", "gcm"};
        String[] keys = {"gt_token", "xiaomi_token", "huawei_token", "google_token"};
        for (int type = 1; type < 4; type++) { // Getui's (0) comes through DemoIntentService: DemoIntentServiceTest
            final String user = "u11-" + type, token = "tok" + type, channel = channels[type], key = keys[type];
            final int t = type;
            login(app, user, type);
            if (type == 1) manager.mituiCommit(app, token);
            if (type == 2) manager.huatuiCommit(app, token);
            if (type == 3) manager.googletuiCommit(app, token);
            waitFor(channel, () -> token.equals(token(server, user, channel))
                    && token.equals(MySharedPreferenceUtil.getString(app, key, null))
                    && MySharedPreferenceUtil.getPushType(app) == t);
        }
    }

    @Test
    public void commitSkipsOnceCommittedAndEmptyTokenClearsTheCommit() throws Exception {
        PushConsoleManager.CommonPush common = login(app, "u11r", 0);
        manager.getuiCommit(app, "tokA");
        waitFor("tokA", () -> "tokA".equals(token(server, "u11r", "gt")) && common.getCommitStatus());
        manager.getuiCommit(app, "tokB"); // committed already: kept, not posted
        manager.mituiCommit(app, "tokM"); // not the channel in use: ignored
        assertEquals("tokB", common.getToken());
        assertEquals("tokA", token(server, "u11r", "gt"));
        manager.getuiCommit(app, "");
        assertFalse(common.getCommitStatus());
        manager.getuiCommit(app, "tokB");
        waitFor("tokB", () -> "tokB".equals(token(server, "u11r", "gt")));
    }

    @Test
    public void job12_loginCommitsTheGetuiIdAndExitClearsIt() throws Exception {
        login(app, "u12", 0);
        ConfigurationPara para = new ConfigurationPara(0);
        ConfigurationManager.getInstance().initPush(app, para);
        ConfigurationManager.getInstance().mGeConfig.registerIntentService(app, para);
        ConfigurationManager.GeConfig geConfig = ConfigurationManager.getInstance().mGeConfig;
        String id = geConfig.getToken(app, para);
        manager.commitPush("u12");
        waitFor("commit", () -> id.equals(token(server, "u12", "gt")) && id.equals(MySharedPreferenceUtil.getString(app, "gt_token", null)));
        manager.exitPush();
        waitFor("exit", () -> "0".equals(MySharedPreferenceUtil.getString(app, "gt_token", null)));
        assertNull(geConfig.getToken(app, para));
    }

    @Test
    public void commitRetriesUntilTheChannelHasAToken() throws Exception {
        login(app, "u12r", 0);
        ConfigurationPara para = new ConfigurationPara(0);
        ConfigurationManager.getInstance().initPush(app, para);
        ConfigurationManager.getInstance().unInitPush(app, para); // Getui off: no client id yet
        ConfigurationManager.getInstance().initPush(app, para);
        manager.commitPush("u12r");
        waitFor("retry loop", () -> Thread.getAllStackTraces().keySet().stream().anyMatch(PushRuns::isLoop));
        assertNull(token(server, "u12r", "gt"));
        ConfigurationManager.getInstance().mGeConfig.registerIntentService(app, para);
        String id = ConfigurationManager.getInstance().mGeConfig.getToken(app, para);
        waitFor("commit on retry", () -> id.equals(token(server, "u12r", "gt")));
    }

    @Test
    public void commitPicksGetuiOrGoogleByCountry() throws Exception {
        String before = server.countries.get("127.0.0.1");
        // country of the caller's address (none: the look-up fails), push type and channel chosen
        String[][] cases = {{"US", "3", "gcm"}, {"CN", "0", "gt"}, {null, "0", "gt"}};
        try {
            for (String[] c : cases) {
                final String user = "u12c-" + c[0];
                final int type = Integer.parseInt(c[1]);
                if (c[0] == null) server.countries.remove("127.0.0.1");
                else server.countries.put("127.0.0.1", c[0]);
                PushConsoleManager.CommonPush common = login(app, user, 3);
                manager.commitPush(user);
                waitFor(user, () -> token(server, user, c[2]) != null);
                assertEquals(type, common.getPushType());
                assertEquals(type, MySharedPreferenceUtil.getPushType(app));
                quiet();
            }
        } finally {
            if (before != null) server.countries.put("127.0.0.1", before);
        }
    }
}
