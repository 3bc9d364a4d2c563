/*
 * An immutable pair of clip start and end times in epoch milliseconds, which RecordSliderView
 * reads to draw the recorded spans. Being Serializable, lists of them can be put in a Bundle.
 */
package vstc.AVANCA.widgets.recordsliderview;

import java.io.Serializable;

/**
 * One record clip on the time bar, from its start to its end time in milliseconds.
 */
public class RecordAlarmTimeSegment implements Serializable {
    private long startTimeInMillisecond;
    private long endTimeInMillisecond;

    /**
     * Nothing checks that the start comes before the end.
     */
    public RecordAlarmTimeSegment(long startTimeInMillisecond, long endTimeInMillisecond) {
        this.startTimeInMillisecond = startTimeInMillisecond;
        this.endTimeInMillisecond = endTimeInMillisecond;
    }

    public long getStartTimeInMillisecond() {
        return startTimeInMillisecond;
    }

    public long getEndTimeInMillisecond() {
        return endTimeInMillisecond;
    }
}
