/*
 * Shows short toasts, either directly on the UI thread or posted to an activity's UI thread from a
 * background thread.
 */
package vstc.AVANCA.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Must run on a thread with a Looper, normally the UI thread; other threads use showInThread.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Shows the toast on the activity's UI thread, from whatever thread calls it. */
    public static void showInThread(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(activity, msg);
            }
        });
    }
}
