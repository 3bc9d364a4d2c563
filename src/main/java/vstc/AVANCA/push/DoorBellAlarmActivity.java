/*
 * Doorbell alarm screen. The title is the event's label and the text is built from cid, did and
 * event, in the same order on start and through updateEvent. A snapshot appears only when an image
 * url came with the start intent.
 */
package vstc.AVANCA.push;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vstc.AVANCA.bean.affair.DorrBellAffiar;
import vstc.AVANCA.client.R;

/**
 * Doorbell alarm screen started by PushTools.showDoorWindowDiolog with a DorrBellAffiar and the
 * snapshot url; a new doorbell event while it is in front comes through updateEvent.
 */
public class DoorBellAlarmActivity extends PushAlarmActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DorrBellAffiar doorbell = (DorrBellAffiar) getIntent().getSerializableExtra("doorbell");
        // The "doorbell" extra must be present; without it doorbell is null and this line throws.
        show(doorbell.getLabel(), R.string.push_doorbell_text, doorbell.getCid(), doorbell.getDid(), doorbell.getEvent());
        String imgurl = getIntent().getStringExtra("imgurl");
        if (imgurl != null) {
            ImageView imgIv = (ImageView) findViewById(R.id.alarm_img_iv);
            imgIv.setVisibility(View.VISIBLE);
            // Universal Image Loader fetches the picture in the background and sets it on the view
            // once it arrives.
            ImageLoader.getInstance().displayImage(imgurl, imgIv);
        }
    }

    /** Shows a new doorbell event on the screen in front. */
    public static void updateEvent(String cid, String user, String pwd, String did, String label, String event) {
        update(label, R.string.push_doorbell_text, cid, did, event);
    }
}
