/*
 * Reads and writes the app's settings in the private preferences file vstc_settings. It holds
 * plain string and boolean access, a key per push service for its token, the chosen push type, and
 * per-camera values stored under uid_key.
 */
package vstc.AVANCA.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one preferences file.
 */
public class MySharedPreferenceUtil {
    private static final String NAME = "vstc_settings";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk on the calling thread before returning, so a value read right
        // afterwards already sees it.
        sp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveGTToken(Context context, String token) {
        putString(context, "gt_token", token);
    }

    public static void saveXiaoMiToken(Context context, String token) {
        putString(context, "xiaomi_token", token);
    }

    public static void saveHuaWeiToken(Context context, String token) {
        putString(context, "huawei_token", token);
    }

    public static void saveGoogleToken(Context context, String token) {
        putString(context, "google_token", token);
    }

    public static void savePushType(Context context, int type) {
        // Stored as an int, the form getPushType reads back.
        sp(context).edit().putInt("push_type", type).commit();
    }

    /** The saved push type; 3 while none is saved. */
    public static int getPushType(Context context) {
        return sp(context).getInt("push_type", 3);
    }

    /** A camera's stored detail, "" while none is stored. */
    public static String getDeviceInformation(Context context, String uid, String key) {
        // The key is the uid, an underscore and the key: uid "A" with key "model" gives "A_model".
        // So getModel reads the same value as getDeviceInformation with "model".
        return getString(context, uid + "_" + key, "");
    }

    public static String getModel(Context context, String uid) {
        return getString(context, uid + "_model", "");
    }

    public static void savePrivacySupport(Context context, String uid, boolean support) {
        // Stored under uid_privacy, in the same per-camera key scheme.
        sp(context).edit().putBoolean(uid + "_privacy", support).commit();
    }
}
