/*
 * Base of the alarm screens. It sets the shared layout and close button and keeps, in a static
 * field, the last resumed alarm screen. Subclasses' static updateEvent methods reach that screen
 * through update, which posts to the main thread. show fills the title and a formatted text, and
 * LockAlarmActivity overrides it to add sound.
 */
package vstc.AVANCA.push;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import vstc.AVANCA.client.R;
import vstc.AVANCA.push.data.PushTools;

/**
 * What the lock, doorbell and baby-cry alarm screens share: the activity_push_alarm views, the
 * close button, and the alarm screen in front (the one last resumed) that a new event is shown on.
 */
abstract class PushAlarmActivity extends Activity {
    /**
     * Bound to the main looper, so update can be called from any thread and still touch views on
     * the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only on the main thread: in lifecycle calls and in update's posted
     * runnable.
     */
    private static PushAlarmActivity front;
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
                // The screen closes after startPushPlay returns, whatever that call did.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume rather than on create, so the screen last brought forward receives new
        // events.
        front = this;
    }

    void show(String title, int textId, Object... args) {
        titleTv.setText(title);
        // args fill the placeholders of the textId string in order, so each subclass passes them
        // in the order that string expects.
        textTv.setText(getString(textId, args));
    }

    @Override
    protected void onDestroy() {
        // Cleared only if this screen is still the front one, so an older screen ending does not
        // drop the newer one.
        if (front == this) {
            front = null;
        }
        super.onDestroy();
    }

    /**
     * Shows an event on the alarm screen in front, if any, from the main thread: PushTools sends a
     * lock alarm here while the doorbell screen is in front too, and the reverse.
     */
    static void update(final String title, final int textId, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // front is read when the runnable runs, not when update was called. If no alarm
                // screen exists by then, the event is dropped.
                PushAlarmActivity screen = front;
                if (screen != null) {
                    screen.show(title, textId, args);
                }
            }
        });
    }
}
