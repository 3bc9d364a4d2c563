/*
 * Static slot for the one stop-alarm hook: whoever holds it can silence the lock alarm, and it is
 * null when no lock screen is shown.
 */
package vstc.AVANCA.push.data;

/**
 * Holds the hook through which PushTools.stopAlarm silences the alarm of the LockAlarmActivity on
 * screen; the activity sets it while shown and clears it when it goes.
 */
public class MessageReceiver {
    public interface StopLockAlarmInterface {
        void stopAlarm();
    }

    public static StopLockAlarmInterface mStopLockAlarmInterface;
}
