/*
 * Carries only a static flag, false until other code sets it, and no screen content.
 */
package vstc.AVANCA.activity;

import android.app.Activity;

/**
 * A start screen of another brand's build; the push rules read whether it started the app.
 */
public class BLoginByVstarcamActivity extends Activity {
    public static boolean startApp = false;
}
