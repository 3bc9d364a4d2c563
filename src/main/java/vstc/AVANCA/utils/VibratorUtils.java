/*
 * One shared instance holds the Vibrator last used, so cancle() can stop the vibration that
 * vibrator() started.
 */
package vstc.AVANCA.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the phone in a repeating pattern until cancelled.
 */
public class VibratorUtils {
    private static final VibratorUtils ins = new VibratorUtils();
    private Vibrator vibrator;

    public static VibratorUtils getIns() {
        return ins;
    }

    public void vibrator(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 500 ms, then vibrates 1000 ms; repeat index 0 loops it from the start
        // until cancel.
        vibrator.vibrate(new long[]{500, 1000}, 0);
    }

    /**
     * Does nothing before the first vibrator() call.
     */
    public void cancle() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
