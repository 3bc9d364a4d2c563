/*
 * Hosts a RecordSliderView time bar, sets its visible range and clip data from RsTimeBarData, and
 * passes bar gestures to the host activity through SliderViewListener. onAttach requires the host
 * context to implement that listener. setListdata must run after onCreateView. It posts the range
 * setup, the clip drawing and the listener wiring to the main looper, in that order. While a drag
 * is in progress, isMoving makes go() ignore cursor moves until the drag ends or new data arrives.
 */
package vstc.AVANCA.widgets.recordsliderview;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import vstc.AVANCA.activity.CloudStorageActivity;
import vstc.AVANCA.bean.results.RsTimeBarData;
import vstc.AVANCA.client.R;
import vstc.AVANCA.service.BridgeService;
import vstc.AVANCA.utils.ToastUtils;
import vstc.AVANCA.utilss.LogTools;

public class TimeFragment extends Fragment {

    // Time constants
    private static long ONE_MINUTE_IN_MS = 60 * 1000;
    private static long ONE_HOUR_IN_MS = 60 * ONE_MINUTE_IN_MS;
    /**
     * Derived as 60 * 60,000 = 3,600,000 ms per hour and 24 * 3,600,000 = 86,400,000 ms per day.
     */
    private static long ONE_DAY_IN_MS = 24 * ONE_HOUR_IN_MS;
    /**
     * Shared across instances; in this class it is only reset to 0, in onDestroy.
     */
    public static long tempTime;

    private View mView;
    /**
     * Set to the host context in onAttach and cleared to null in onDetach.
     */
    public SliderViewListener slideListener;
    private RecordSliderView my_timebar_view;
    private RelativeLayout rl_choose_date;
    /**
     * True between onBarMove and OnBarMoveFinish; setListdata also resets it.
     */
    private boolean isMoving=false;
    /**
     * Requested time from setListdata, possibly pulled back to the start of the last clip.
     */
    private  long indexTime=0;
    /**
     * Finger distance in pixels when the second finger lands, compared when a finger lifts.
     */
    private double nLenStart = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_time, container, false);
        my_timebar_view = (RecordSliderView) mView.findViewById(R.id.fragment_timebar_view);
        rl_choose_date = (RelativeLayout) mView.findViewById(R.id.rl_choose_date);

        setListenner();
        return mView;
    }

    private void setListenner(){
        // Tapping the date row asks the host to open its calendar, passing true.
        rl_choose_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slideListener != null) {
                    slideListener.onCalendarClick(true);
                }
            }
        });
    }

    /**
     * Data flagged with no clips gets the no-video or out-of-range toast. The bar work is posted to the main
     * looper, so this may be called from any thread once onCreateView has run.
     */
    public void setListdata(final RsTimeBarData rsTimeBarData, long Time) {
        isMoving=false;
        my_timebar_view.getScaleWidth();
        indexTime = Time;
        // If clips exist and the requested time is after the last clip's start, it snaps to that
        // start; a request for 12:00 with the last clip starting at 10:00 becomes 10:00.
        // rsTimeBarData must be non-null.
        if (rsTimeBarData.isHasData() && rsTimeBarData.getRecordList() != null && rsTimeBarData.getRecordList().size() > 0 && indexTime > rsTimeBarData.getRecordList().get(rsTimeBarData.getRecordList().size() - 1).getStartTimeInMillisecond())
            indexTime = rsTimeBarData.getRecordList().get(rsTimeBarData.getRecordList().size() - 1).getStartTimeInMillisecond();
        // The runnable reads the indexTime field when it runs, not when it was posted.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                setBarAera(rsTimeBarData, indexTime);
                setBarData(rsTimeBarData,indexTime);
                setBarListenner();
            }
        });
    }


    /**
     * 监听器
     */
    private void setBarListenner() {

        // Each drag step reports the current time and clears both BridgeService RTMP callbacks,
        // video and audio.
        my_timebar_view.setOnBarMoveListener(new RecordSliderView.OnBarMoveListener() {
            @Override
            public void onBarMove(long mostLeftTime, long mostRightTime, long currentTime) {
                isMoving=true;
                slideListener.onMvoing(currentTime);
                BridgeService.setRtmpVideoCallback(null);
                BridgeService.setAudioRTMPCallback(null);
            }

            @Override
            public void OnBarMoveFinish(long mostLeftTime, long mostRightTime, long currentTime) {
                // Clearing the flag lets go() move the cursor again.
                isMoving=false;
                slideListener.onMoveFinish(currentTime);
            }
        });

        // After a pinch ends, this only logs the span of the whole range and of the on-screen
        // range.
        my_timebar_view.setOnBarScaledListener(new RecordSliderView.OnBarScaledListener() {
            @Override
            public void onBarScaled(long mostLeftTime, long mostRightTime, long currentTime) {
            }

            @Override
            public void onBarScaleFinish(long mostLeftTime, long mostRightTime, long currentTime) {
                LogTools.print("my_timebar_view==--------------------------------------");
                LogTools.print("my_timebar_view==most:"+ (my_timebar_view.getMostRightTimeInMillisecond()-my_timebar_view.getMostLeftTimeInMillisecond()));
                LogTools.print("my_timebar_view==screen:"+(my_timebar_view.getScreenRightTimeInMillisecond()-my_timebar_view.getScreenLeftTimeInMillisecond()));
                my_timebar_view.print();
            }
        });
        // Called on every setListdata run, so the touch listener is replaced each time.
        setOnTouchListener();

    }

    /**
     * 绘制数据
     * @param rstimebardata
     */
    private void setBarData(RsTimeBarData rstimebardata, long Time) {
        // If there is no data, nothing is drawn and no toast is shown.
        if (!rstimebardata.isHasData())
            return;
        if (rstimebardata.getRecordList() != null && rstimebardata.getRecordList().size() > 0) {
            my_timebar_view.setRecordDataExistTimeClipsList(rstimebardata.getRecordList());
            LogTools.print("绘制有视频部分：" + rstimebardata.getRecordList().size() + "条数据--" +
                    "Start=" + TimeStringUtils.getDateFormat(rstimebardata.getRecordList().get(0).getStartTimeInMillisecond())
                    + "--End=" + TimeStringUtils.getDateFormat(rstimebardata.getRecordList().get(rstimebardata.getRecordList().size() - 1).getEndTimeInMillisecond()));
        } else {
            LogTools.print("没有视频列表的情况下");
           // An empty or null clip list with hasData set ends up here and shows one of the two
           // toasts.
           TimeJudgment(Time);
        }

    }

    /**
     * Returns false with the out-of-range toast when inputTime is older than the cycle, otherwise
     * true with the no-video toast. Example on a 7-day cycle: an input 8 days old gives a
     * difference of 8 days, which is more than 7, so the result is false. Exactly 7 or 30 days old
     * still counts as in range, because both checks are strict.
     */
    private boolean TimeJudgment(long inputTime) {


        if (CloudStorageActivity.is7DayCycle && (System.currentTimeMillis() - inputTime) > 7 * ONE_DAY_IN_MS) {
            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.cloud_out_of_range));
            return false;
        } else if (!CloudStorageActivity.is7DayCycle &&(System.currentTimeMillis()-30*ONE_DAY_IN_MS) > inputTime ){
            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.cloud_out_of_range));
            return false;
        }
      ToastUtils.showInThread(getActivity(), getActivity().getString(R.string.cloud_novideo_try));
        return true;
    }

    /**
     * With data, the window runs from 3 days before indexTime to 2 days after it. Without data but
     * with a non-zero time, the window is 5.5 days. With no data and time 0, the bar is left
     * untouched.
     */
    private void setBarAera(RsTimeBarData rstimebardata, long indexTime) {
        if (rstimebardata.isHasData()) {
            long newVideoEndTime = indexTime + 2 * ONE_DAY_IN_MS;
            long newVideoStartTime= indexTime - 3 * ONE_DAY_IN_MS;
            long newesetvideoTime = indexTime;
            if (indexTime == 0) {
                newesetvideoTime = newVideoEndTime;
            }
            my_timebar_view.print();
            // 不早于云存储周期的起点
            if (newVideoStartTime<cycleDayLimit()){
                newVideoStartTime = cycleDayLimit();
                newVideoEndTime = newVideoStartTime+5*ONE_DAY_IN_MS+12*ONE_HOUR_IN_MS;
            }
            my_timebar_view.initTimebarLengthAndPosition(newVideoStartTime, newVideoEndTime, newesetvideoTime);
            my_timebar_view.setMiddleCursorVisible(false);
            my_timebar_view.setScaleWidth();
        } else if (indexTime != 0) {
            long newVideoEndTime = indexTime + 2 * ONE_DAY_IN_MS+12*ONE_HOUR_IN_MS;
            long newVideoStartTime= indexTime - 3 * ONE_DAY_IN_MS;
            my_timebar_view.print();
            if (newVideoStartTime<cycleDayLimit()){
                newVideoStartTime = cycleDayLimit();
                newVideoEndTime = newVideoStartTime+5*ONE_DAY_IN_MS+12*ONE_HOUR_IN_MS;
            }
            my_timebar_view.initTimebarLengthAndPosition(newVideoStartTime, newVideoEndTime, indexTime);
            my_timebar_view.setMiddleCursorVisible(false);
            my_timebar_view.setScaleWidth();
        }
    }

    /**
     * Earliest time allowed by the cycle, 7 or 30 days before now. It is recomputed on each call,
     * so two calls can differ by a few milliseconds.
     */
    private long cycleDayLimit(){
        if (CloudStorageActivity.is7DayCycle) {
            return System.currentTimeMillis() - 7 * ONE_DAY_IN_MS;
        } else {
            return System.currentTimeMillis() - 30 * ONE_DAY_IN_MS;
        }
    }

    /**
     * Needs onCreateView to have run, since the bar is only assigned there.
     */
    public long getCurrentTime(){
       return my_timebar_view.getCurrentTimeInMillisecond();
    }

    /**
     * 判断手指有几根
     */
    private void setOnTouchListener() {
        my_timebar_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int nCout = event.getPointerCount();
                // ACTION_MASK strips the pointer-index bits, so this matches any finger. A count
                // of 2 means the second finger has just landed.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == nCout) {
                    Point p[] = new Point[nCout];
                    for (int i = 0; i < nCout; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        p[i] = new Point((int) x, (int) y);
                    }
                    // Straight-line distance between the fingers; fingers at (100,200) and
                    // (400,600) give dx 300 and dy 400, so the distance is 500.
                    int xSpace = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int ySpace = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    nLenStart = Math.sqrt(((double) xSpace * xSpace + (double) ySpace * ySpace));

                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == nCout) {
                    double nLenNew = 0;
                    Point p[] = new Point[nCout];
                    for (int i = 0; i < nCout; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        p[i] = new Point((int) x, (int) y);
                    }
                    int xSpace = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int ySpace = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    nLenNew = Math.sqrt(((double) xSpace * xSpace + (double) ySpace * ySpace));
                    // A larger final distance means the fingers spread apart and reports true; an
                    // equal or smaller distance reports false.
                    if (nLenNew > nLenStart) {
                        slideListener.isZooOut(true);
                    } else {
                        slideListener.isZooOut(false);
                    }
                }
                // Returning false leaves the event to the bar's own drag and scale handling.
                return false;
            }
        });
    }

    /**
     * Slider View Listener
     */
    public interface SliderViewListener {
        /**
         * Receives true each time the date row is tapped.
         */
        void onCalendarClick(boolean ok);
        /**
         * True if the pinch ended wider than it started, otherwise false.
         */
        void isZooOut(boolean isZoom);
        void onZooFinish();
        /**
         * Called on every drag step with the bar's current time.
         */
        void onMvoing(long indexTime);
        /**
         * Called once when a drag ends, with the final time.
         */
        void onMoveFinish(long indexTime);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof SliderViewListener) {
            slideListener = (SliderViewListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MyTimeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer refers to the host.
        slideListener = null;
    }

    public void go(final long time){
        // Ignored during a user drag so that outside position updates do not pull the cursor away
        // from the finger.
        if (isMoving)return;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Guards against calls made before onCreateView has assigned the bar.
                if (my_timebar_view==null)return;
                my_timebar_view.setCurrentTimeInMillisecond(time);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static on destroy.
        tempTime =0;
    }
}
