/*
 * Converts between cloud-storage key text and millisecond stamps, always in GMT. getSqliteId
 * strips a key to its digits, pads it to yyyyMMddHHmmss and parses it; long2string and string2long
 * convert stamps both ways. Each call builds its own strict formatter.
 */
package vstc.AVANCA.mvp.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time stamps of the cloud-storage map. A map key is a Greenwich (GMT) time text, yyyyMMddHH with or
 * without minutes and seconds (other characters are ignored); its row id is that time in milliseconds
 * plus GreemTime, the local zone's offset, so the id written as GMT text reads as local time.
 */
public class CTimeHelper {
    /** Offset of the local time zone from Greenwich, in milliseconds. */
    public static long GreemTime = TimeZone.getDefault().getOffset(System.currentTimeMillis());

    /**
     * A fresh formatter per call, because a SimpleDateFormat is not safe to share between threads.
     * Non-lenient, so an impossible field such as month 13 fails instead of rolling over.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        format.setLenient(false);
        return format;
    }

    /** The key's GMT time in milliseconds; a shorter key (yyyyMMdd, yyyyMMddHH) counts from its start. */
    public static long getSqliteId(String key) {
        // A 10-digit yyyyMMddHH key gets four zeros, giving that hour at minute 0, second 0.
        StringBuilder digits = new StringBuilder(key.replaceAll("\\D", ""));
        while (digits.length() < 14) {
            digits.append('0');
        }
        return string2long(digits.toString());
    }

    /** The stamp as yyyyMMddHHmmss text (read in GMT, so a shifted id gives local time). */
    public static String long2string(long time) {
        return format().format(new Date(time));
    }

    /** Inverse of long2string. */
    public static long string2long(String text) {
        try {
            return format().parse(text).getTime();
        } catch (ParseException e) {
            // Wraps the checked ParseException so callers need no try block; the message carries
            // the rejected text.
            throw new IllegalArgumentException("not a yyyyMMddHHmmss time: " + text, e);
        }
    }
}
