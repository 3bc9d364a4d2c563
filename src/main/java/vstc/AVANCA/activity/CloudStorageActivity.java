/*
 * Connects the time-bar fragment from the layout to this activity. onCreate hands the fragment its
 * data once, and every later change comes back through the slider callbacks, each of which only
 * rewrites the info line.
 */
package vstc.AVANCA.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vstc.AVANCA.bean.results.RsTimeBarData;
import vstc.AVANCA.client.R;
import vstc.AVANCA.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.AVANCA.widgets.recordsliderview.TimeFragment;
import vstc.AVANCA.widgets.recordsliderview.TimeObject;
import vstc.AVANCA.widgets.recordsliderview.TimeStringUtils;

/**
 * Cloud-storage screen: holds the time bar (TimeFragment) and shows what it reports in one text line.
 * Extras: "records" (TimeObject with the clips), "hasData" (default: clips given), "time" (the time to
 * show, default now); they go to the fragment through setListdata.
 */
public class CloudStorageActivity extends FragmentActivity implements TimeFragment.SliderViewListener {
    /** The storage plan keeps 7 days of records when true, 30 days otherwise. */
    public static boolean is7DayCycle;

    private TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage);
        infoView = (TextView) findViewById(R.id.tv_timebar_info);
        // The fragment is declared in activity_cloud_storage; without it, setListdata below throws
        // a NullPointerException.
        TimeFragment timeFragment = (TimeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_time);
        TimeObject records = (TimeObject) getIntent().getSerializableExtra("records");
        // A missing "records" extra becomes an empty list, never null.
        List<RecordAlarmTimeSegment> list = records == null ? new ArrayList<RecordAlarmTimeSegment>() : records.getRecordDataList();
        // hasData defaults to whether any clips came: three clips and no "hasData" extra give
        // true, while no "records" extra gives false. The time defaults to the moment the screen
        // opens.
        timeFragment.setListdata(new RsTimeBarData(getIntent().getBooleanExtra("hasData", !list.isEmpty()), list),
                getIntent().getLongExtra("time", System.currentTimeMillis()));
    }

    @Override
    public void onCalendarClick(boolean ok) {
        // The ok flag is not used; any calendar click shows the same text.
        infoView.setText(R.string.timebar_calendar);
    }

    @Override
    public void isZooOut(boolean isZoom) {
        // true when the fingers spread: the bar then shows fewer hours, so it zooms in
        infoView.setText(isZoom ? R.string.timebar_zoom_in : R.string.timebar_zoom_out);
    }

    @Override
    public void onZooFinish() {
        infoView.setText(R.string.timebar_zoom_finish);
    }

    @Override
    public void onMvoing(long indexTime) {
        // Fires again and again during a drag; onMoveFinish below shows the time finally chosen.
        infoView.setText(getString(R.string.timebar_moving, TimeStringUtils.getDateFormat(indexTime)));
    }

    @Override
    public void onMoveFinish(long indexTime) {
        infoView.setText(getString(R.string.timebar_chosen, TimeStringUtils.getDateFormat(indexTime)));
    }
}
