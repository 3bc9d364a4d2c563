package vstc.AVANCA.push;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import vstc.AVANCA.client.R;

/**
 * Baby-cry screen started by PushTools.showBabyWindowDiolog (the time comes as "data", dz as
 * "name", the label as "event"); a new cry while it is in front comes through updateEvent.
 */
public class BabyAlarmActivity extends Activity {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static BabyAlarmActivity instance;
    private TextView titleTv;
    private TextView textTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_alarm);
        titleTv = (TextView) findViewById(R.id.alarm_title_tv);
        textTv = (TextView) findViewById(R.id.alarm_text_tv);
        show(getIntent().getStringExtra("did"), getIntent().getStringExtra("data"),
                getIntent().getStringExtra("name"), getIntent().getStringExtra("event"));
        findViewById(R.id.alarm_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        instance = this;
    }

    private void show(String did, String time, String dz, String label) {
        titleTv.setText(label);
        textTv.setText(getString(R.string.push_alarm_text, did, time, dz));
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Shows a new baby-cry event on the screen in front. */
    public static void updateEvent(final String did, String user, String pwd, final String dz, final String label, final String time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.show(did, time, dz, label);
                }
            }
        });
    }
}
