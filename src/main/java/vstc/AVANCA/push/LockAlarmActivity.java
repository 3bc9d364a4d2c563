/*
 * Lock and sensor alarm screen that adds a looping alarm sound to the shared alarm view. On create
 * it registers itself as MessageReceiver's stop hook. The sound starts the first time show runs,
 * and the player is released on stopAlarm or on destroy. After a stop, the next show starts a new
 * player.
 */
package vstc.AVANCA.push;

import android.media.MediaPlayer;
import android.os.Bundle;

import vstc.AVANCA.bean.affair.AlarmAffiar;
import vstc.AVANCA.client.R;
import vstc.AVANCA.push.data.MessageReceiver;
import vstc.AVANCA.push.data.PushTools;

/**
 * Lock / sensor alarm screen started by PushTools.showWindowDiolog with an AlarmAffiar. Each alarm
 * shown sounds until the screen is closed or PushTools.stopAlarm stops it through MessageReceiver;
 * a new alarm while it is in front comes through updateEvent.
 */
public class LockAlarmActivity extends PushAlarmActivity implements MessageReceiver.StopLockAlarmInterface {
    /**
     * Null while silent: show creates and starts it, and stopAlarm releases and clears it.
     */
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageReceiver.mStopLockAlarmInterface = this;
        AlarmAffiar alarm = (AlarmAffiar) getIntent().getSerializableExtra("alarm");
        // The title is the dz text from PushTools.getDZ. The text uses uid, time and alert, the
        // order updateEvent also passes.
        show(PushTools.getDZ(this, alarm.getDz()), R.string.push_alarm_text, alarm.getUid(), alarm.getTime(), alarm.getAlert());
    }

    @Override
    void show(String title, int textId, Object... args) {
        super.show(title, textId, args);
        // Only one player at a time, so a new event while the sound is running changes only the
        // text.
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.sensor_alarm);
            player.setLooping(true);
            player.start();
        }
    }

    @Override
    public void stopAlarm() {
        if (player != null) {
            player.stop();
            // release frees the native player, and nulling the field lets the next show create a
            // new one.
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopAlarm();
        // Cleared only if it still points here, so an older lock screen closing cannot remove a
        // newer one's hook.
        if (MessageReceiver.mStopLockAlarmInterface == this) {
            MessageReceiver.mStopLockAlarmInterface = null;
        }
        super.onDestroy();
    }

    /** Shows a new alarm (its dz already as text) on the screen in front and sounds it again. */
    public static void updateEvent(String uid, String user, String pwd, String time, String dzText, String alert) {
        update(dzText, R.string.push_alarm_text, uid, time, alert);
    }
}
