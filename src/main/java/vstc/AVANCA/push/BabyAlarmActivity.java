/*
 * Baby-cry alarm screen: it fills the shared alarm view from its start extras, and updateEvent
 * forwards a later cry to whichever alarm screen is in front.
 */
package vstc.AVANCA.push;

import android.os.Bundle;

import vstc.AVANCA.client.R;

/**
 * Baby-cry screen started by PushTools.showBabyWindowDiolog (the time comes as "data", dz as
 * "name", the label as "event"); a new cry while it is in front comes through updateEvent.
 */
public class BabyAlarmActivity extends PushAlarmActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The format arguments go in the order did, time, dz, the same order updateEvent passes
        // them.
        show(getIntent().getStringExtra("event"), R.string.push_alarm_text, getIntent().getStringExtra("did"),
                getIntent().getStringExtra("data"), getIntent().getStringExtra("name"));
    }

    /** Shows a new baby-cry event on the screen in front. */
    public static void updateEvent(String did, String user, String pwd, String dz, String label, String time) {
        update(label, R.string.push_alarm_text, did, time, dz);
    }
}
