/*
 * Robolectric tests of the ConfigurationManager singleton, which sets up a push channel from a
 * ConfigurationPara whose number picks it: 0 Getui, 1 Mi, 2 Huawei, 3 Google and 6 a mix. Each
 * test calls initPush, then reads the helper it stored (mGeConfig, mMiConfig, mMixConfig and so
 * on) to check started services, tokens and the connect status in the console's shared CommonPush.
 * unInitPush is expected to clear those tokens. The singleton and CommonPush carry over between
 * tests, so each test sets the state it checks, such as connect status false before an init.
 */
package vstc.AVANCA.push.configuration;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import vstc.AVANCA.push.console.PushConsoleManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push channel set-up: each push type reaches its SDK; mismatched types do nothing; mix registers each channel. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Singleton: its helper fields persist from one test to the next, so each test re-inits the
     * channel it reads.
     */
    private final ConfigurationManager cm = ConfigurationManager.getInstance();
    /**
     * The console's shared push state; initPush of Huawei or of a mix is expected to set its
     * connect status true.
     */
    private final PushConsoleManager.CommonPush common = PushConsoleManager.getInstance().mCommonPush;
    /**
     * The constructor number selects the channel type; none uses the no-argument constructor and
     * matches no channel, so checkPush is expected to be false for it.
     */
    private final ConfigurationPara ge = new ConfigurationPara(0), mi = new ConfigurationPara(1),
            hua = new ConfigurationPara(2), google = new ConfigurationPara(3), none = new ConfigurationPara();

    /**
     * Pops the next service the app started, so each call sees a service only once; gives null
     * when the queue is empty.
     */
    private String started() {
        Intent service = shadowOf(app).getNextStartedService();
        return service == null ? null : service.getComponent().getClassName();
    }

    @Test
    public void eachTypeReachesItsSdk() {
        // Cleared first so the later assertTrue on connect status shows that the Huawei init set
        // it, not an earlier test.
        common.setConnectStatus(false);
        cm.initPush(app, ge);
        ConfigurationManager.GeConfig geConfig = cm.mGeConfig;
        geConfig.registerService(app, ge);
        assertEquals(DemoPushService.class.getName(), started());
        geConfig.registerIntentService(app, ge);
        // Peeked, not popped, so started() below still consumes it; the same intent is then read
        // for its client id extra.
        Intent id = shadowOf(app).peekNextStartedService();
        assertEquals(DemoIntentService.class.getName(), started());
        assertEquals(geConfig.getToken(app, ge), id.getStringExtra("clientid"));
        cm.unInitPush(app, ge);
        assertNull(geConfig.getToken(app, ge));
        // unInitPush drops the helper field itself; the local geConfig kept above is what lets the
        // token be checked afterwards.
        assertNull(cm.mGeConfig);
        assertEquals(DemoPushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        cm.initPush(app, mi);
        ConfigurationManager.MiConfig miConfig = cm.mMiConfig;
        assertNotNull(miConfig.getToken(app, mi));
        cm.unInitPush(app, mi);
        assertNull(miConfig.getToken(app, mi));

        cm.initPush(app, hua);
        assertTrue(common.getConnectStatus());

        cm.initPush(app, google);
        assertNotNull(cm.mGoogleConfig);
        assertFalse(cm.checkPush(app, google));
        cm.initPush(app, none);
        assertFalse(cm.checkPush(app, none));
    }

    @Test
    public void mismatchedTypesDoNothing() {
        cm.initPush(app, mi);
        String regId = cm.mMiConfig.getToken(app, mi);
        // Each para of another type must leave the Mi registration alone; asked with a non-Mi
        // para, the Mi helper answers "0" instead of a token.
        for (ConfigurationPara other : new ConfigurationPara[]{ge, hua, google, none}) {
            cm.unInitPush(app, other);
            assertEquals("0", cm.mMiConfig.getToken(app, other));
        }
        assertEquals(regId, cm.mMiConfig.getToken(app, mi));
        cm.initPush(app, ge);
        cm.mGeConfig.registerIntentService(app, mi); // a Mi para on the Getui helper: nothing started
        assertNull(started());
    }

    @Test
    public void mixRegistersEachListedChannel() {
        common.setConnectStatus(false);
        ConfigurationPara mix = new ConfigurationPara(6);
        // 9 matches none of the channel numbers above; only the four known channels are checked.
        mix.mixSetPara(new int[]{1, 2, 3, 0, 9});
        cm.initPush(app, mix);
        ConfigurationManager.MixConfig config = cm.mMixConfig;
        assertNotNull(config.mGeConfig);
        assertNotNull(config.mGoogleConfig);
        assertNotNull(config.mMiConfig.getToken(app, mix));
        assertTrue(common.getConnectStatus());
        assertNull(started()); // Getui waits for its own registration
        config.mGeConfig.registerIntentService(app, mix);
        assertEquals(DemoIntentService.class.getName(), started());
        cm.unInitPush(app, mix);
        assertNull(config.mMiConfig.getToken(app, mix));
        assertNull(config.mGeConfig.getToken(app, mix));
    }

    @Test
    public void asyncHuaweiTokenIsKept() throws Exception {
        HuaweiConfiguration huawei = new HuaweiConfiguration();
        huawei.registerPush(app); // connected: getTokenSync's thread keeps the first token
        Field token = HuaweiConfiguration.class.getDeclaredField("mToken");
        token.setAccessible(true);
        // registerPush gets the token on its own thread, so this polls up to 250 times 20 ms,
        // about 5 s, for mToken to be set.
        for (int i = 0; i < 250 && token.get(huawei) == null; i++) Thread.sleep(20);
        SharedPreferences hms = app.getSharedPreferences("hms_push", 0);
        hms.edit().clear().commit(); // HMS dropped it: the next request gets a new token
        huawei.getTokenAsyn();
        // getTokenAsyn must replace the kept token with the new one HMS stored under "token".
        assertEquals(hms.getString("token", null), token.get(huawei));
    }

    @Test
    public void emptyHuaweiTokenAsksTheChannelAgain() {
        HuaweiConfiguration huawei = new HuaweiConfiguration();
        huawei.registerPush(app);
        huawei.unRegisterPush(app); // the HMS connection dropped
        // Wraps the disconnected instance so huatuiCommit reaches this one through the manager.
        cm.mHuaweiConfig = cm.new HuaweiConfig(huawei);
        common.setPushType(2);
        common.setCommitStatus(true);
        common.setConnectStatus(false);
        // With type 2 in use, an empty token is expected to drop the commit flag and reconnect the
        // channel.
        PushConsoleManager.getInstance().huatuiCommit(app, "");
        assertFalse(common.getCommitStatus());
        assertTrue(common.getConnectStatus());
    }
}
