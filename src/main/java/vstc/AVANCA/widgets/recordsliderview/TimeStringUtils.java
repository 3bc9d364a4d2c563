/*
 * Formats epoch milliseconds as local date-time text for the bar's cursor label and logs.
 */
package vstc.AVANCA.widgets.recordsliderview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the time bar.
 */
public class TimeStringUtils {

    /** The time as local "yyyy-MM-dd HH:mm:ss". */
    public static String getDateFormat(long timeInMillisecond) {
        // Makes a new formatter per call, since a SimpleDateFormat is not safe to share between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeInMillisecond));
    }
}
