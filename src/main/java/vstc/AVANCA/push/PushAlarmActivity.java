package vstc.AVANCA.push;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import vstc.AVANCA.client.R;
import vstc.AVANCA.push.data.PushTools;

/**
 * What the lock, doorbell and baby-cry alarm screens share: the activity_push_alarm views, the
 * close button, and the open screen of each type that a new event in front is shown on.
 */
abstract class PushAlarmActivity extends Activity {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<Class<?>, PushAlarmActivity> open = new HashMap<>();
    private TextView titleTv;
    private TextView textTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_alarm);
        titleTv = (TextView) findViewById(R.id.alarm_title_tv);
        textTv = (TextView) findViewById(R.id.alarm_text_tv);
        findViewById(R.id.alarm_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes of types 1-3 with status 2 open the app when the screen is closed; the
                // baby screen's intent carries no push type, so it just closes.
                PushTools.startPushPlay(PushAlarmActivity.this, getIntent().getIntExtra("pushType", 0),
                        getIntent().getIntExtra("pushStatus", 0), getIntent().getStringExtra("customContent"));
                finish();
            }
        });
        open.put(getClass(), this);
    }

    void show(String title, int textId, Object... args) {
        titleTv.setText(title);
        textTv.setText(getString(textId, args));
    }

    @Override
    protected void onDestroy() {
        if (open.get(getClass()) == this) {
            open.remove(getClass());
        }
        super.onDestroy();
    }

    /** Shows an event on the open screen of the given type, if any, from the main thread. */
    static void update(final Class<? extends PushAlarmActivity> type, final String title, final int textId, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PushAlarmActivity screen = open.get(type);
                if (screen != null) {
                    screen.show(title, textId, args);
                }
            }
        });
    }
}
