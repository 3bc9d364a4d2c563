/*
 * Primes shared singleton state with values the launcher has to replace: startApp false, no
 * mGoogleConfig, push type 5. It then sets up BSplashActivity and checks that the app is marked
 * started, the push type is 3 and a Google config exists. The last check reads the second child of
 * the splash layout root as the TextView showing app_name.
 */
package vstc.AVANCA.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vstc.AVANCA.client.R;
import vstc.AVANCA.push.configuration.ConfigurationManager;
import vstc.AVANCA.push.console.PushConsoleManager;

import static org.junit.Assert.*;

/** The launcher opens, marks the app started and sets up the saved push channel (none saved: 3). */
@RunWith(RobolectricTestRunner.class)
public class BSplashActivityTest {

    @Test
    public void launcherSetsUpTheDefaultPushChannel() {
        BSplashActivity.startApp = false;
        ConfigurationManager.getInstance().mGoogleConfig = null;
        PushConsoleManager.getInstance().mCommonPush.setPushType(5);
        Activity splash = Robolectric.buildActivity(BSplashActivity.class).setup().get();
        assertTrue(BSplashActivity.startApp);
        assertEquals(3, PushConsoleManager.getInstance().mCommonPush.getPushType());
        assertNotNull(ConfigurationManager.getInstance().mGoogleConfig);
        // The first child of android.R.id.content is the inflated layout root; index 1 depends on
        // the layout's child order.
        ViewGroup splashView = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), ((TextView) splashView.getChildAt(1)).getText().toString());
    }
}
