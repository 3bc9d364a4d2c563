/*
 * An immutable pair, built once per screen. hasData and the list are separate values: a caller may
 * pass hasData true with an empty list.
 */
package vstc.AVANCA.bean.results;

import java.util.List;

import vstc.AVANCA.widgets.recordsliderview.RecordAlarmTimeSegment;

/**
 * What the time bar shows: whether the camera has cloud records, and the record clips of the window.
 */
public class RsTimeBarData {
    private boolean hasData;
    private List<RecordAlarmTimeSegment> recordList;

    public RsTimeBarData(boolean hasData, List<RecordAlarmTimeSegment> recordList) {
        this.hasData = hasData;
        // The list is kept as given, not copied.
        this.recordList = recordList;
    }

    public boolean isHasData() {
        return hasData;
    }

    public List<RecordAlarmTimeSegment> getRecordList() {
        return recordList;
    }
}
