/*
 * Serializable holder for a list of RecordAlarmTimeSegment. The constructor and the setter store
 * the given list reference directly, and the getter returns that same reference, so changes
 * through any holder of the list are visible here.
 */
package vstc.AVANCA.widgets.recordsliderview;

import java.io.Serializable;
import java.util.List;

public class TimeObject implements Serializable {
    private  List<RecordAlarmTimeSegment> recordDataList;

    public TimeObject(List<RecordAlarmTimeSegment> recordDataList) {
        this.recordDataList = recordDataList;
    }

    public List<RecordAlarmTimeSegment> getRecordDataList() {
        return recordDataList;
    }

    public void setRecordDataList(List<RecordAlarmTimeSegment> recordDataList) {
        this.recordDataList = recordDataList;
    }
}
