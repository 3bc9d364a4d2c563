/*
 * Sends the caller's intent to BSplashActivity, keeping its extras and flags.
 */
package vstc.AVANCA.utils;

import android.content.Context;
import android.content.Intent;

import vstc.AVANCA.activity.BSplashActivity;

public class Utils {

    /** Starts the app at its launcher screen, with the extras and flags the caller put on the intent. */
    public static void startApp(Context context, Intent intent) {
        // setClass replaces any component already set on the intent, so the target is always
        // BSplashActivity.
        intent.setClass(context, BSplashActivity.class);
        context.startActivity(intent);
    }
}
