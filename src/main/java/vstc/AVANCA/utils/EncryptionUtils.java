/*
 * MD5 hashing as hex text, and the request check value built from it.
 */
package vstc.AVANCA.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtils {

    /** MD5 of the text, as 32 lower-case hex digits. */
    public static String MD5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff maps the byte to 0 to 255, and %02x pads it, so each byte gives
            // exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The request check value: MD5 over the time stamp followed by the random digits. */
    public static String getRequestEncryp(long date, String ran) throws NoSuchAlgorithmException {
        // The long becomes decimal text with ran appended, so 1000 and "42" hash the text
        // "100042".
        return MD5(date + ran);
    }
}
