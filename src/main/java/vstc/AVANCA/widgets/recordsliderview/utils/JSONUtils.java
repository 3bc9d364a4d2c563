/*
 * One-key helpers over org.json: read a key from JSON text, or build an object with a single pair.
 * Both return null on JSONException.
 */
package vstc.AVANCA.widgets.recordsliderview.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /** The value under key in the JSON object text, as a string; null when absent or not JSON. */
    public static String getString(String json, String key) {
        try {
            // getString turns a number or boolean into text; a missing key or bad text throws and
            // yields null.
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A JSON object text holding the one pair key: value. */
    public static String getJson(String key, Object value) {
        try {
            // A NaN or infinite number throws and gives null; a null value leaves the object
            // empty, "{}".
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
