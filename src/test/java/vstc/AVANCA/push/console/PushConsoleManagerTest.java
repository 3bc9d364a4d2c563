/*
 * Robolectric tests of PushConsoleManager against the shared StubServer from PushRuns. They cover
 * which pushes are shown in each foreground state, how a channel's token is posted and saved, and
 * what commitPush and exitPush do at login and logout. Each test logs a user in through
 * PushRuns.login, triggers a commit, then polls with waitFor because posting runs off the main
 * thread. The server's per-user token map and the app's saved preferences are the evidence. setUp
 * fetches the singleton after server(), so a manager built for another server is replaced, and
 * tearDown waits for retry threads so that none posts into the next test.
 */
package vstc.AVANCA.push.console;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.server.StubServer;
import vstc.AVANCA.activity.BSplashActivity;
import vstc.AVANCA.client.R;
import vstc.AVANCA.data.LoginData;
import vstc.AVANCA.push.configuration.ConfigurationManager;
import vstc.AVANCA.push.configuration.ConfigurationPara;
import vstc.AVANCA.utils.MySharedPreferenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vstc.AVANCA.push.console.PushRuns.*;

/** Which pushes are shown, token commits per channel, login commit and exit. */
@RunWith(RobolectricTestRunner.class)
public class PushConsoleManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private PushConsoleManager manager;

    @Before
    public void setUp() throws Exception {
        server = server();
        manager = PushConsoleManager.getInstance();
        // The start flag is off by default; the show-rules test turns it on from mode 3.
        BSplashActivity.startApp = false;
    }

    @After
    public void tearDown() throws Exception {
        quiet();
    }

    /** Makes pkg/cls the top and base activity of the only running task. */
    private void top(String pkg, String cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Top and base are both set, so checks reading either one see the same activity.
        task.topActivity = task.baseActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void showRulesPerCategoryAndForegroundAndExpireStartsTheApp() {
        // event, time, shown in background, shown in front
        String[] cases = {"D1 1 TT", "alarm 1 TT", "notice 18 TT", "notice 25 FF", "notice 32 FF", "notice 99 TF",
                "expire 1 FF", "motion 1 TF"};
        // Six set-ups, each a pair: char 0 for checkRunforPublic, char 1 for checkRunforGoogle.
        String[] modes = {"FF", "FF", "FT", "FT", "TT", "FF"}; // in front for checkRunforPublic, checkRunforGoogle
        for (int mode = 0; mode < modes.length; mode++) {
            // The isexit flag is set once and stays set for modes 1 to 5.
            if (mode == 1) app.getSharedPreferences("vstc_settings", 0).edit().putBoolean("isexit", true).commit();
            // In mode 1 the app's own activity is on top but the start flag is off, and both
            // checks say not in front; mode 4 adds the flag and both say in front.
            if (mode == 1 || mode == 4) top(app.getPackageName(), "a.Top"); // 1: no start flag
            // Another package whose top class is the home screen: only the Google check counts it
            // as in front.
            if (mode == 2) top("com.other", "vstc.AVANCA.activity.IHomeMainActivity"); // the home screen's task
            if (mode == 3) top("com.other", "a.Top");
            // From mode 3 on the start flag is set; tasks and isexit also carry over from earlier
            // modes.
            BSplashActivity.startApp = mode >= 3;
            // Mode 5 keeps mode 4's tasks and flag, yet with the keyguard restricted both checks
            // are expected to say not in front.
            if (mode == 5) shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true); // locked
            char pub = modes[mode].charAt(0), google = modes[mode].charAt(1);
            assertEquals("mode " + mode, pub == 'T', manager.checkRunforPublic(app));
            assertEquals("mode " + mode, google == 'T', manager.checkRunforGoogle(app));
            for (String c : cases) {
                String[] f = c.split(" ");
                // Picks the expected answer by the mode's foreground state: in mode 4, "notice 99
                // TF" uses char 1 and must not be shown.
                assertEquals(c + " mode " + mode, f[2].charAt(pub == 'T' ? 1 : 0) == 'T', manager.choiceShow(app, 0, f[0], f[1]));
                assertEquals(c + " Google mode " + mode, f[2].charAt(google == 'T' ? 1 : 0) == 'T', manager.choiceShowGorGoogle(app, 0, f[0], f[1]));
            }
            // expire starts the app unless it is in front for both
            Intent started = shadowOf(app).getNextStartedActivity();
            // Only mode 4 is TT, so it is the only mode in which the expire cases start no
            // activity.
            assertEquals("mode " + mode, pub == 'F' || google == 'F', started != null);
            if (started != null) assertEquals(BSplashActivity.class.getName(), started.getComponent().getClassName());
            // Cleared so the next mode counts only its own starts.
            shadowOf(app).clearNextStartedActivities();
        }
        for (Locale locale : new Locale[]{Locale.CHINA, Locale.getDefault()}) { // "zh" has a branch of its own
            Locale.setDefault(locale);
            assertEquals(app.getString(R.string.app_name), manager.getPushLanguage());
        }
    }

    @Test
    public void eachChannelCommitsItsTokenOnceAndAnEmptyTokenClearsTheCommit() throws Exception {
        // Indexed by push type 0 to 3: the channel name on the server and the preference key the
        // token is saved under.
        String[] channels = {"gt", "mi", "huawei", "gcm"}, keys = {"gt_token", "xiaomi_token", "huawei_token", "google_token"};
        PushConsoleManager.CommonPush common = null;
        for (int type = 3; type >= 0; type--) { // ends on Getui for the checks below (its id via the app: DemoIntentServiceTest)
            // One user per type keeps each channel's server entry apart.
            final String user = "u11-" + type, channel = channels[type], key = keys[type];
            final int t = type;
            // Resets the commit flag, so the first commit of each type is posted.
            common = login(app, user, type);
            if (type == 0) manager.getuiCommit(app, "tokA");
            if (type == 1) manager.mituiCommit(app, "tokA");
            if (type == 2) manager.huatuiCommit(app, "tokA");
            if (type == 3) manager.googletuiCommit(app, "tokA");
            // Done only when the server holds the token, the preference key saved it and the saved
            // push type equals this type.
            waitFor(channel, () -> "tokA".equals(token(server, user, channel))
                    && "tokA".equals(MySharedPreferenceUtil.getString(app, key, null))
                    && MySharedPreferenceUtil.getPushType(app) == t);
        }
        manager.getuiCommit(app, "tokB"); // committed already: kept, not posted
        manager.mituiCommit(app, "tokM"); // not the channel in use: ignored
        // The new token is kept in the shared state even though the server still holds tokA.
        assertEquals("tokB", common.getToken());
        assertEquals("tokA", token(server, "u11-0", "gt"));
        // An empty token clears the commit flag, so the next token is posted again.
        manager.getuiCommit(app, "");
        assertFalse(common.getCommitStatus());
        manager.getuiCommit(app, "tokB");
        waitFor("tokB", () -> "tokB".equals(token(server, "u11-0", "gt")));
    }

    @Test
    public void loginCommitsTheGetuiIdExitClearsItAndNoIdYetRetries() throws Exception {
        ConfigurationManager cm = ConfigurationManager.getInstance();
        ConfigurationPara para = new ConfigurationPara(0);
        login(app, "u12", 0);
        cm.initPush(app, para);
        // Starting the intent service gives Getui a client id, which getToken then returns.
        cm.mGeConfig.registerIntentService(app, para);
        ConfigurationManager.GeConfig geConfig = cm.mGeConfig;
        String id = geConfig.getToken(app, para);
        manager.commitPush("u12");
        waitFor("commit", () -> id.equals(token(server, "u12", "gt")) && id.equals(MySharedPreferenceUtil.getString(app, "gt_token", null)));
        // Logout is expected to save "0" as gt_token and drop the Getui client id.
        manager.exitPush();
        waitFor("exit", () -> "0".equals(MySharedPreferenceUtil.getString(app, "gt_token", null)));
        assertNull(geConfig.getToken(app, para));

        login(app, "u12r", 0); // Getui on again, no client id yet: the retry loop waits for one
        cm.initPush(app, para);
        manager.commitPush("u12r");
        // Waits until a PushConsoleManager thread is alive, the loop retrying while no client id
        // exists.
        waitFor("retry loop", () -> Thread.getAllStackTraces().keySet().stream().anyMatch(PushRuns::isLoop));
        // Nothing is posted while the id is missing.
        assertNull(token(server, "u12r", "gt"));
        // Once the id appears, the running loop posts it without another commitPush.
        cm.mGeConfig.registerIntentService(app, para);
        String id2 = cm.mGeConfig.getToken(app, para);
        waitFor("commit on retry", () -> id2.equals(token(server, "u12r", "gt")));
    }

    @Test
    public void huaweiTokenFromTheAppStartIsCommittedAtLogin() throws Exception {
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = null; // nobody logged in at the start
        // Huawei is saved as the push type before the splash screen starts, so app start gets an
        // HMS token with nobody logged in.
        MySharedPreferenceUtil.savePushType(app, 2);
        Robolectric.buildActivity(BSplashActivity.class).setup();
        PushConsoleManager.CommonPush common = manager.mCommonPush;
        Callable<String> hms = () -> app.getSharedPreferences("hms_push", 0).getString("token", null);
        // HMS stores the token in its own preferences; the wait ends when the shared push state
        // holds the same value.
        waitFor("token to the app", () -> hms.call() != null && hms.call().equals(common.getToken()));
        login(app, "u12h", 2);
        manager.commitPush("u12h");
        // The token from app start, not a new one, must reach the server for this user.
        waitFor("commit", () -> hms.call().equals(token(server, "u12h", "huawei")));
    }

    @Test
    public void commitPicksGetuiOrGoogleByCountry() throws Exception {
        // country of the caller's address (none: the look-up fails; last: the data file's US), type, channel
        String[][] cases = {{"CN", "0", "gt"}, {null, "0", "gt"}, {"US", "3", "gcm"}};
        for (String[] c : cases) {
            final String user = "u12c-" + c[0];
            // With no entry for the loopback address, the server's country look-up fails.
            if (c[0] == null) server.countries.remove("127.0.0.1");
            else server.countries.put("127.0.0.1", c[0]);
            // Every case starts as Google and commitPush decides: CN or a failed look-up gives
            // Getui (0) and the "gt" channel, while US gives Google (3) and "gcm".
            PushConsoleManager.CommonPush common = login(app, user, 3);
            manager.commitPush(user);
            waitFor(user, () -> token(server, user, c[2]) != null);
            assertEquals(Integer.parseInt(c[1]), common.getPushType());
            assertEquals(Integer.parseInt(c[1]), MySharedPreferenceUtil.getPushType(app));
            // Waits for this case's retry threads so none posts under the next case's user.
            quiet();
        }
    }
}
