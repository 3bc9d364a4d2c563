/*
 * Builds an AlertDialog for a push message, adds a play button when a PushBean is given, and
 * changes the window type when the context is not an activity.
 */
package vstc.AVANCA.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

import vstc.AVANCA.client.R;
import vstc.AVANCA.mk.cameraplay.model.PushBean;
import vstc.AVANCA.push.data.PushTools;

/**
 * Shows a push as a dialog: its title and text with a close button, and for a camera push a play
 * button that opens the pushed camera. Outside an activity (a push service or receiver) the dialog
 * goes over the other apps.
 */
public class PopWindowManager {

    public static void setPopWindowManager(Context context, String title, String data, boolean isReport) {
        // Passes no PushBean, so the dialog has only the close button.
        setPopWindowManager(context, title, data, isReport, null);
    }

    public static void setPopWindowManager(final Context context, String title, String data, boolean isReport, final PushBean pushBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(data)
                .setNegativeButton(R.string.close, null);
        if (pushBean != null) {
            builder.setPositiveButton(R.string.play, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PushTools.startPushPlay(context, pushBean);
                }
            });
        }
        AlertDialog dialog = builder.create();
        // A non-activity context has no window token, so the dialog becomes an overlay window
        // (TYPE_APPLICATION_OVERLAY from Android 8, TYPE_SYSTEM_ALERT before). Showing it needs
        // the permission to draw over other apps.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }
}
