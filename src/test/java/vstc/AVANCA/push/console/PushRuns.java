/*
 * Helpers shared by the console tests. server() readies the shared StubServer and drops a
 * PushConsoleManager singleton built for another URL, and login() sets the logged-in user and
 * resets the push state. token() reads what the server stored, while waitFor() and quiet() keep
 * pace with the manager's background threads. Call server() before
 * PushConsoleManager.getInstance(), so the instance the tests use posts to this server.
 */
package vstc.AVANCA.push.console;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.StubServer;
import vstc.AVANCA.data.LoginData;
import vstc.AVANCA.utils.MySharedPreferenceUtil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: the stand-in server, a logged-in user, waiting for the app's threads. */
public class PushRuns {

    /** The shared stand-in server, device set-up cleared; a PushConsoleManager pointed elsewhere is dropped. */
    public static StubServer server() throws Exception {
        StubServer server = StubServer.shared();
        server.wifiSsid = null;
        // Both fields are private, so they are read through reflection; a null instance means none
        // exists yet.
        Field instance = PushConsoleManager.class.getDeclaredField("instance");
        Field url = PushConsoleManager.class.getDeclaredField("sGetuiTokenUrl");
        instance.setAccessible(true);
        url.setAccessible(true);
        Object manager = instance.get(null);
        // Compared with the URL this server hands out under vstc.push.token.url; on a mismatch the
        // next getInstance builds a fresh manager.
        if (manager != null && !server.urls().get("vstc.push.token.url").equals(url.get(manager))) {
            instance.set(null, null);
        }
        return server;
    }

    /** Logs the user in and starts the push state afresh with the given type. */
    public static PushConsoleManager.CommonPush login(Context ctx, String user, int pushType) {
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "key-" + user;
        MySharedPreferenceUtil.putString(ctx, "userid", user);
        PushConsoleManager.CommonPush common = PushConsoleManager.getInstance().mCommonPush;
        common.setPushType(pushType);
        common.setCommitStatus(false);
        return common;
    }

    public static String token(StubServer server, String user, String channel) {
        // Null when the user has posted nothing, or nothing on that channel.
        Map<String, String> tokens = server.tokens.get(user);
        return tokens == null ? null : tokens.get(channel);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling runs main-thread work the manager posted, then the condition is checked; this
            // repeats every 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the commit retry loops (threads of PushConsoleManager's handler) to end. */
    public static void quiet() throws InterruptedException {
        // A snapshot of live threads; each loop thread gets up to 5 s to end, and one still
        // running after that is left running.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (isLoop(thread)) {
                thread.join(5000);
            }
        }
    }

    public static boolean isLoop(Thread thread) {
        // Matches by class-name prefix, so only threads of a class declared inside
        // PushConsoleManager, such as its nested or anonymous ones, count.
        return thread.getClass().getName().startsWith(PushConsoleManager.class.getName());
    }
}
