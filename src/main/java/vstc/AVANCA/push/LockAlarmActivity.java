package vstc.AVANCA.push;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import vstc.AVANCA.bean.affair.AlarmAffiar;
import vstc.AVANCA.client.R;
import vstc.AVANCA.push.data.MessageReceiver;
import vstc.AVANCA.push.data.PushTools;

/**
 * Lock / sensor alarm screen started by PushTools.showWindowDiolog with an AlarmAffiar. It sounds
 * the alarm until it is closed or PushTools.stopAlarm stops it through MessageReceiver; a new alarm
 * while it is in front comes through updateEvent.
 */
public class LockAlarmActivity extends Activity implements MessageReceiver.StopLockAlarmInterface {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static LockAlarmActivity instance;
    private TextView titleTv;
    private TextView textTv;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_alarm);
        titleTv = (TextView) findViewById(R.id.alarm_title_tv);
        textTv = (TextView) findViewById(R.id.alarm_text_tv);
        AlarmAffiar alarm = (AlarmAffiar) getIntent().getSerializableExtra("alarm");
        show(alarm.getUid(), alarm.getTime(), PushTools.getDZ(this, alarm.getDz()), alarm.getAlert());
        findViewById(R.id.alarm_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes of types 1-3 with status 2 open the app when the alarm is closed.
                PushTools.startPushPlay(LockAlarmActivity.this, getIntent().getIntExtra("pushType", 0),
                        getIntent().getIntExtra("pushStatus", 0), getIntent().getStringExtra("customContent"));
                finish();
            }
        });
        instance = this;
        MessageReceiver.mStopLockAlarmInterface = this;
        startAlarm();
    }

    private void show(String uid, String time, String dzText, String alert) {
        titleTv.setText(dzText);
        textTv.setText(getString(R.string.push_alarm_text, uid, time, alert));
    }

    private void startAlarm() {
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
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopAlarm();
        if (instance == this) {
            instance = null;
        }
        if (MessageReceiver.mStopLockAlarmInterface == this) {
            MessageReceiver.mStopLockAlarmInterface = null;
        }
        super.onDestroy();
    }

    /** Shows a new alarm (its dz already as text) on the screen in front and sounds it again. */
    public static void updateEvent(final String uid, String user, String pwd, final String time, final String dzText, final String alert) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.show(uid, time, dzText, alert);
                    instance.startAlarm();
                }
            }
        });
    }
}
