/*
 * Thin wrappers over android.util.Log with a fixed tag, plus saveLog, which also appends each line
 * to a file per tag.
 */
package vstc.AVANCA.utilss;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import vstc.AVANCA.BaseApplication;

/**
 * Log helpers. saveLog also appends the line to a file named after the tag in the app's files dir.
 */
public class LogTools {
    private static final String TAG = "AVANCA";

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void LogWe(String msg) {
        Log.w(TAG, msg);
    }

    public static void saveLog(String tag, String msg) {
        Log.d(tag, msg);
        // Without an application context the line goes only to logcat.
        Context context = BaseApplication.getContext();
        if (context == null) {
            return;
        }
        // Opens in append mode and closes again on every call; for example, tag "push" writes
        // files/push.log.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), tag + ".log"), true)) {
            writer.write(System.currentTimeMillis() + " " + msg + "\n");
        } catch (IOException e) {
            // A write failure is logged and never thrown to the caller.
            Log.e(tag, "saveLog: " + e);
        }
    }
}
