package vstc.AVANCA.push;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vstc.AVANCA.bean.affair.DorrBellAffiar;
import vstc.AVANCA.client.R;
import vstc.AVANCA.push.data.PushTools;

/**
 * Doorbell alarm screen started by PushTools.showDoorWindowDiolog with a DorrBellAffiar and the
 * snapshot url; a new doorbell event while it is in front comes through updateEvent.
 */
public class DoorBellAlarmActivity extends Activity {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static DoorBellAlarmActivity instance;
    private TextView titleTv;
    private TextView textTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_alarm);
        titleTv = (TextView) findViewById(R.id.alarm_title_tv);
        textTv = (TextView) findViewById(R.id.alarm_text_tv);
        DorrBellAffiar doorbell = (DorrBellAffiar) getIntent().getSerializableExtra("doorbell");
        show(doorbell.getCid(), doorbell.getDid(), doorbell.getLabel(), doorbell.getEvent());
        String imgurl = getIntent().getStringExtra("imgurl");
        if (imgurl != null) {
            ImageView imgIv = (ImageView) findViewById(R.id.alarm_img_iv);
            imgIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgurl, imgIv);
        }
        findViewById(R.id.alarm_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes of types 1-3 with status 2 open the app when the screen is closed.
                PushTools.startPushPlay(DoorBellAlarmActivity.this, getIntent().getIntExtra("pushType", 0),
                        getIntent().getIntExtra("pushStatus", 0), getIntent().getStringExtra("customContent"));
                finish();
            }
        });
        instance = this;
    }

    private void show(String cid, String did, String label, String event) {
        titleTv.setText(label);
        textTv.setText(getString(R.string.push_doorbell_text, cid, did, event));
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Shows a new doorbell event on the screen in front. */
    public static void updateEvent(final String cid, String user, String pwd, final String did, final String label, final String event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.show(cid, did, label, event);
                }
            }
        });
    }
}
