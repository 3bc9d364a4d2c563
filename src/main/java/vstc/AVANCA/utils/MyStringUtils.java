/*
 * Pulls one value out of a camera CGI answer by key, taking the first occurrence of the key and
 * stopping at the first ';', '&', CR or LF.
 */
package vstc.AVANCA.utils;

public class MyStringUtils {

    /**
     * The value after key (such as "presetid=") in a camera CGI answer, up to the next ';', '&' or
     * line end; "" when the key is absent.
     */
    public static String spitValue(String result, String key) {
        int start = result.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = start;
        // For "presetid=3;name=a" and key "presetid=", start is 9 and the loop stops at the ';',
        // giving "3".
        while (end < result.length() && ";&\r\n".indexOf(result.charAt(end)) < 0) {
            end++;
        }
        return result.substring(start, end).trim();
    }
}
