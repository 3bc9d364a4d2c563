/*
 * A custom View that maps time to x: the cursor time sits at the centre and screenSpan
 * milliseconds cover the width, so xOf, the drag and the scale all follow from currentTime,
 * screenSpan and getWidth(). Setters called by the owner and touch gestures change that state and
 * call invalidate(), and onDraw reads it back. Listeners get the bar's range and the current time
 * after each change, but not the span.
 */
package vstc.AVANCA.widgets.recordsliderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import vstc.AVANCA.utilss.LogTools;

/**
 * The recording time bar. The bar spans mostLeft..mostRight; the screen shows a span of time centred
 * on the current time, which the cursor in the middle marks. It draws the time scale, the record clips
 * and the cursor. One finger drags the time (clamped to the bar) and reports onBarMove, then
 * OnBarMoveFinish on release; two fingers scale the shown span and report onBarScaled, then
 * onBarScaleFinish when a finger lifts.
 */
public class RecordSliderView extends View {
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    /**
     * Scaling is clamped between 10 minutes and 31 days across the width; both bounds keep
     * screenSpan positive for the divisions below.
     */
    private static final long MIN_SCREEN_SPAN = 10 * ONE_MINUTE;
    private static final long MAX_SCREEN_SPAN = 31 * ONE_DAY;
    /** Scale steps, smallest first; the smallest whose marks lie at least 60 dp apart is drawn. */
    private static final long[] STEPS = {10 * ONE_MINUTE, 30 * ONE_MINUTE, ONE_HOUR, 2 * ONE_HOUR,
            6 * ONE_HOUR, 12 * ONE_HOUR, ONE_DAY};

    private long mostLeftTime;
    private long mostRightTime;
    private long currentTime;
    /** Time shown across the view's width, in milliseconds. */
    private long screenSpan = 2 * ONE_HOUR;
    private boolean middleCursorVisible = true;
    private List<RecordAlarmTimeSegment> clips = new ArrayList<>();
    private OnBarMoveListener moveListener;
    private OnBarScaledListener scaledListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Locale.US keeps the digits ASCII; both formats use the default time zone.
     */
    private final SimpleDateFormat hours = new SimpleDateFormat("HH:mm", Locale.US);
    private final SimpleDateFormat days = new SimpleDateFormat("MM-dd", Locale.US);
    private final float density;
    /**
     * Touch state: lastX is the last drag x, moved decides whether OnBarMoveFinish fires, and
     * startDistance and startSpan are captured when the second finger lands.
     */
    private float lastX;
    private boolean moved;
    private boolean scaling;
    private double startDistance;
    private long startSpan;

    public RecordSliderView(Context context) {
        this(context, null);
    }

    public RecordSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Labels are 10 dp high.
        paint.setTextSize(10 * density);
    }

    public interface OnBarMoveListener {
        void onBarMove(long mostLeftTime, long mostRightTime, long currentTime);

        void OnBarMoveFinish(long mostLeftTime, long mostRightTime, long currentTime);
    }

    public interface OnBarScaledListener {
        void onBarScaled(long mostLeftTime, long mostRightTime, long currentTime);

        void onBarScaleFinish(long mostLeftTime, long mostRightTime, long currentTime);
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        moveListener = listener;
    }

    public void setOnBarScaledListener(OnBarScaledListener listener) {
        scaledListener = listener;
    }

    /** Sets the bar's range and the current time. */
    public void initTimebarLengthAndPosition(long mostLeftTime, long mostRightTime, long currentTime) {
        // Does not clamp currentTime into the range, and keeps the current span.
        this.mostLeftTime = mostLeftTime;
        this.mostRightTime = mostRightTime;
        this.currentTime = currentTime;
        invalidate();
    }

    public void setRecordDataExistTimeClipsList(List<RecordAlarmTimeSegment> clips) {
        // The list is kept as given, so later changes to it show on the next draw.
        this.clips = clips;
        invalidate();
    }

    /** Shows or hides the current-time text above the cursor. */
    public void setMiddleCursorVisible(boolean visible) {
        middleCursorVisible = visible;
        invalidate();
    }

    /** Width of one hour on the scale, in pixels. */
    public float getScaleWidth() {
        // For example, 1080 px wide with 2 hours shown gives 540 px per hour.
        return (float) getWidth() * ONE_HOUR / screenSpan;
    }

    /** Scales the bar so that its whole range fills the view's width. */
    public void setScaleWidth() {
        // A 3-hour range gives a 3-hour span, a 2-minute range is raised to 10 minutes, and a
        // 60-day range is cut to 31 days. The range exactly fills the width only when currentTime
        // is at its middle.
        screenSpan = Math.max(MIN_SCREEN_SPAN, Math.min(MAX_SCREEN_SPAN, mostRightTime - mostLeftTime));
        invalidate();
    }

    public long getCurrentTimeInMillisecond() {
        return currentTime;
    }

    public void setCurrentTimeInMillisecond(long time) {
        currentTime = time;
        invalidate();
    }

    public long getMostLeftTimeInMillisecond() {
        return mostLeftTime;
    }

    public long getMostRightTimeInMillisecond() {
        return mostRightTime;
    }

    public long getScreenLeftTimeInMillisecond() {
        // Half the span lies on each side of the cursor, so the cursor is always at the view's
        // centre.
        return currentTime - screenSpan / 2;
    }

    public long getScreenRightTimeInMillisecond() {
        return currentTime + screenSpan / 2;
    }

    /** Logs the bar's state. */
    public void print() {
        LogTools.print("RecordSliderView: most " + TimeStringUtils.getDateFormat(mostLeftTime) + " - "
                + TimeStringUtils.getDateFormat(mostRightTime) + ", current "
                + TimeStringUtils.getDateFormat(currentTime) + ", screen span " + screenSpan + " ms");
    }

    private float xOf(long time) {
        // For example, with width 1000 and a 2-hour span, a time 30 minutes after currentTime
        // lands at 500 + 250 = 750 px.
        return getWidth() / 2f + (float) (time - currentTime) * getWidth() / screenSpan;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        long left = getScreenLeftTimeInMillisecond();
        long right = getScreenRightTimeInMillisecond();
        paint.setColor(0xFFEEEEEE);
        // Draws the light band only where the bar's range is on screen, clipped to the view.
        canvas.drawRect(Math.max(0, xOf(mostLeftTime)), 0, Math.min(w, xOf(mostRightTime)), h, paint);
        paint.setColor(0xFF4FC3F7);
        for (RecordAlarmTimeSegment clip : clips) {
            // Clips that overlap the visible window are drawn in the lower half; their ends may
            // lie off screen.
            if (clip.getEndTimeInMillisecond() >= left && clip.getStartTimeInMillisecond() <= right) {
                canvas.drawRect(xOf(clip.getStartTimeInMillisecond()), h / 2f,
                        xOf(clip.getEndTimeInMillisecond()), h, paint);
            }
        }
        // Falls back to one day when even an hour's marks would be less than 60 dp apart.
        long step = ONE_DAY;
        for (long s : STEPS) {
            if (getScaleWidth() * s / ONE_HOUR >= 60 * density) {
                step = s;
                break;
            }
        }
        // The zone offset puts the ticks on local clock times: with an offset of +8 h and a 6-hour
        // step, ticks fall on local 00:00, 06:00, 12:00 and 18:00.
        long offset = TimeZone.getDefault().getOffset(left);
        paint.setColor(Color.DKGRAY);
        // floorDiv rounds down even for negative times, so the first tick is at or left of the
        // screen's left edge.
        for (long t = Math.floorDiv(left + offset, step) * step - offset; t <= right; t += step) {
            float x = xOf(t);
            canvas.drawLine(x, 0, x, h / 4f, paint);
            Date date = new Date(t);
            // A tick at local midnight shows the date; other ticks show the hour.
            String label = (t + offset) % ONE_DAY == 0 ? days.format(date) : hours.format(date);
            canvas.drawText(label, x + 2 * density, h / 4f + paint.getTextSize(), paint);
        }
        paint.setColor(Color.RED);
        // A 2 dp wide cursor at the centre, drawn over the scale and the clips.
        canvas.drawRect(w / 2f - density, 0, w / 2f + density, h, paint);
        if (middleCursorVisible) {
            String text = TimeStringUtils.getDateFormat(currentTime);
            // The text is centred above the cursor, just over half the height.
            canvas.drawText(text, w / 2f - paint.measureText(text) / 2, h / 2f - 2 * density, paint);
        }
    }

    private static double distance(MotionEvent event) {
        // Distance between the first two pointers; it needs at least two.
        return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture, so later events come here.
                lastX = event.getX();
                moved = false;
                scaling = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts scaling; a third changes nothing.
                if (event.getPointerCount() == 2) {
                    scaling = true;
                    startDistance = distance(event);
                    startSpan = screenSpan;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once scaling has started, moves with one finger do not drag until the next first
                // touch down.
                if (scaling) {
                    if (event.getPointerCount() >= 2 && startDistance > 0 && distance(event) > 0) {
                        // Spreading the fingers shrinks the span: a 2-hour start span at 200 px
                        // apart becomes 1 hour at 400 px apart.
                        screenSpan = Math.max(MIN_SCREEN_SPAN, Math.min(MAX_SCREEN_SPAN,
                                (long) (startSpan * startDistance / distance(event))));
                        invalidate();
                        if (scaledListener != null) {
                            scaledListener.onBarScaled(mostLeftTime, mostRightTime, currentTime);
                        }
                    }
                } else if (event.getX() != lastX && getWidth() > 0) {
                    // Dragging right moves back in time: with width 1080 and a 2-hour span, 108 px
                    // to the right subtracts 12 minutes. The result is clamped to
                    // mostLeft..mostRight.
                    long time = currentTime - (long) ((event.getX() - lastX) * screenSpan / getWidth());
                    lastX = event.getX();
                    currentTime = Math.max(mostLeftTime, Math.min(mostRightTime, time));
                    moved = true;
                    invalidate();
                    if (moveListener != null) {
                        moveListener.onBarMove(mostLeftTime, mostRightTime, currentTime);
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the lifting finger, so 2 means two fingers
                // became one.
                if (scaling && event.getPointerCount() == 2 && scaledListener != null) {
                    scaledListener.onBarScaleFinish(mostLeftTime, mostRightTime, currentTime);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement reports nothing.
                if (moved && moveListener != null) {
                    moveListener.OnBarMoveFinish(mostLeftTime, mostRightTime, currentTime);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
