/*
 * Formats a unix time given in seconds as yyyy-MM-dd HH:mm:ss in the phone's own time zone and
 * locale.
 */
package vstc.AVANCA.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** A unix time in seconds, such as "1420278964", as local date and time text. */
    public static String getUnixToNormal(String unixTime) {
        // trim allows surrounding spaces; text that is not a whole number throws
        // NumberFormatException.
        long seconds = Long.parseLong(unixTime.trim());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
