package vstc.AVANCA.widgets.recordsliderview;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vstc.AVANCA.activity.CloudStorageActivity;
import vstc.AVANCA.bean.results.RsTimeBarData;
import vstc.AVANCA.client.R;

import static android.view.MotionEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The time bar in CloudStorageActivity, and TimeFragment's window, toast and go() rules. */
@RunWith(RobolectricTestRunner.class)
public class TimeFragmentTest {
    private static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;
    private static final int SECOND = 1 << ACTION_POINTER_INDEX_SHIFT;
    private CloudStorageActivity activity;
    private TimeFragment fragment;
    private RecordSliderView bar;

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(CloudStorageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (TimeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_time);
        bar = (RecordSliderView) activity.findViewById(R.id.fragment_timebar_view);
    }

    /** Touch at the given x positions, one per finger. */
    private void touch(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 40;
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private String info() {
        return ((TextView) activity.findViewById(R.id.tv_timebar_info)).getText().toString();
    }

    private void show(boolean hasData, List<RecordAlarmTimeSegment> clips, long time) {
        fragment.setListdata(new RsTimeBarData(hasData, clips), time);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeBarJob() {
        CloudStorageActivity.is7DayCycle = true;
        long now = System.currentTimeMillis(), last = now - 2 * HOUR;
        TimeObject clips = new TimeObject(Arrays.asList(new RecordAlarmTimeSegment(now - 5 * HOUR, now - 4 * HOUR),
                new RecordAlarmTimeSegment(last, last + HOUR)));
        start(new Intent(RuntimeEnvironment.getApplication(), CloudStorageActivity.class)
                .putExtra("records", clips).putExtra("time", now));
        // the time is held to the last clip's start; the bar spans 3 days before it to 2 days after
        assertEquals(last, fragment.getCurrentTime());
        assertEquals(last - 3 * DAY, bar.getMostLeftTimeInMillisecond());
        assertEquals(last + 2 * DAY, bar.getMostRightTimeInMillisecond());

        touch(ACTION_DOWN, 200);
        touch(ACTION_MOVE, 100);
        long moved = fragment.getCurrentTime();
        assertTrue(moved > last);
        assertEquals(activity.getString(R.string.timebar_moving, TimeStringUtils.getDateFormat(moved)), info());
        touch(ACTION_UP, 100);
        assertEquals(activity.getString(R.string.timebar_chosen, TimeStringUtils.getDateFormat(moved)), info());
        fragment.go(now);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(now, fragment.getCurrentTime());

        // fingers spread from 50 to 150 px apart: a third of the span shown, reported as zoom in; a pinch as zoom out
        touch(ACTION_DOWN, 100);
        touch(ACTION_POINTER_DOWN | SECOND, 100, 150);
        touch(ACTION_MOVE, 50, 200);
        touch(ACTION_POINTER_UP | SECOND, 50, 200);
        touch(ACTION_UP, 50);
        assertEquals(5 * DAY / 3, bar.getScreenRightTimeInMillisecond() - bar.getScreenLeftTimeInMillisecond());
        assertEquals(activity.getString(R.string.timebar_zoom_in), info());
        touch(ACTION_DOWN, 50);
        touch(ACTION_POINTER_DOWN | SECOND, 50, 200);
        touch(ACTION_POINTER_UP | SECOND, 100, 150);
        touch(ACTION_UP, 100);
        assertEquals(activity.getString(R.string.timebar_zoom_out), info());

        activity.findViewById(R.id.rl_choose_date).performClick();
        assertEquals(activity.getString(R.string.timebar_calendar), info());
    }

    @Test
    public void cycleWindowAndToasts() {
        CloudStorageActivity.is7DayCycle = true;
        start(new Intent(RuntimeEnvironment.getApplication(), CloudStorageActivity.class));
        long now = System.currentTimeMillis(), old = now - 6 * DAY;
        List<RecordAlarmTimeSegment> clips = Arrays.asList(new RecordAlarmTimeSegment(old, old + HOUR));
        // 3 days before the clip is past the 7-day limit: the bar starts at the limit and spans 5.5 days
        show(true, clips, now);
        assertEquals(old, fragment.getCurrentTime());
        assertEquals(now - 7 * DAY, bar.getMostLeftTimeInMillisecond(), 5000);
        assertEquals(5 * DAY + 12 * HOUR, bar.getMostRightTimeInMillisecond() - bar.getMostLeftTimeInMillisecond());
        CloudStorageActivity.is7DayCycle = false;
        show(true, clips, now);
        assertEquals(old - 3 * DAY, bar.getMostLeftTimeInMillisecond());
        assertEquals(old + 2 * DAY, bar.getMostRightTimeInMillisecond());

        // data flagged but no clips: out of range past the cycle, no video inside it
        String outOfRange = activity.getString(R.string.cloud_out_of_range);
        String noVideo = activity.getString(R.string.cloud_novideo_try);
        List<RecordAlarmTimeSegment> none = new ArrayList<>();
        show(true, none, now - 8 * DAY);
        assertEquals(noVideo, ShadowToast.getTextOfLatestToast());
        show(true, none, now - 31 * DAY);
        assertEquals(outOfRange, ShadowToast.getTextOfLatestToast());
        CloudStorageActivity.is7DayCycle = true;
        show(true, none, now - 6 * DAY);
        assertEquals(noVideo, ShadowToast.getTextOfLatestToast());
        show(true, none, now - 8 * DAY);
        assertEquals(outOfRange, ShadowToast.getTextOfLatestToast());
        // no data: the bar is set around the time and nothing is said
        int toasts = ShadowToast.shownToastCount();
        show(false, none, now - 8 * DAY);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(now - 8 * DAY, fragment.getCurrentTime());
    }

    @Test
    public void goIgnoredWhileDragging() {
        start(new Intent(RuntimeEnvironment.getApplication(), CloudStorageActivity.class));
        long now = System.currentTimeMillis();
        touch(ACTION_DOWN, 200);
        touch(ACTION_MOVE, 100);
        long moved = fragment.getCurrentTime();
        fragment.go(now - HOUR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(moved, fragment.getCurrentTime());
        // new data ends the drag's hold on go()
        show(false, new ArrayList<RecordAlarmTimeSegment>(), now);
        fragment.go(now - HOUR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(now - HOUR, fragment.getCurrentTime());
    }
}
