/*
 * Subclasses Notification so callers can fill its fields directly and call setLatestEventInfo. The
 * constructor copies a blank base notification through a Parcel, and on Android 8+ that base
 * carries the channel id the system requires.
 */
package vstc.AVANCA.utilss;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;

import vstc.AVANCA.BaseApplication;
import vstc.AVANCA.client.R;

/**
 * A Notification filled in field by field (icon, tickerText, when, flags, defaults) that keeps
 * setLatestEventInfo, which Android 23 removed. On Android 8+ it starts as a notification of the
 * app's own channel, so the system shows it; its title and text go where Notification.Builder puts
 * them (the extras), from which the system draws the content.
 */
public class MNotification extends Notification {
    private static final String CHANNEL_ID = "push";

    public MNotification() {
        super(channelNotification());
    }

    /** A blank notification of the app's channel, as a parcel to start this one from. */
    private static Parcel channelNotification() {
        Context context = BaseApplication.getContext();
        Notification base = new Notification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating the channel again with the same values changes nothing, so every
            // constructor call may do it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            base = new Notification.Builder(context, CHANNEL_ID).build();
        }
        Parcel parcel = Parcel.obtain();
        base.writeToParcel(parcel, 0);
        // Rewinds the parcel so the Notification(Parcel) constructor reads from the start.
        parcel.setDataPosition(0);
        return parcel;
    }

    /** Sets the title and text shown in the notification and the intent sent when it is tapped. */
    public void setLatestEventInfo(Context context, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent) {
        // The context argument is not used; only extras and contentIntent change.
        extras.putCharSequence(EXTRA_TITLE, contentTitle);
        extras.putCharSequence(EXTRA_TEXT, contentText);
        this.contentIntent = contentIntent;
    }
}
