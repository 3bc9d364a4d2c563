/*
 * Decides whether a received push should be shown, and records each one so that a repeat with the
 * same time is dropped. showPushMsg writes through one PushDbHelper per instance, created on first
 * use from the first context given. check and insert instead reach a message table through the
 * app's content provider, using the same time value.
 */
package vstc.AVANCA.push.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import vstc.AVANCA.widgets.recordsliderview.utils.JSONUtils;

public class ShowPushUtils {

    private PushDbHelper helper;
    private static final String PROVIDER_NAME = "vstc.AVANCA.push.PushContenProvider";
    public static ShowPushUtils ins;

    /**
     * Creates the single shared instance on first use under a class lock. It is checked again
     * inside the lock, so two threads cannot both create one.
     */
    public static ShowPushUtils getIns() {
        if (ins == null) {
            synchronized (ShowPushUtils.class) {
                if (ins == null) {
                    ins = new ShowPushUtils();
                }
            }
        }
        return ins;

    }

    public static int GE_TUI = 0x1001;
    public static int MQTT = 0x1002;
    public static int GOOGLE = 0x1003;

    /**
     * Returns true when the push should be shown. For types 0 and 4, an "expire" event is always
     * recorded and shown, and any other event only when its time is not stored yet. Types 1, 2 and
     * 3 follow the same rule, except that a repeated time with status 2 is stored again and shown.
     * Any other type, or any exception while reading content or writing, gives false.
     */
    public boolean showPushMsg(Context context, int pushType, int pushstatus, String content, String customContent) {
        try {
            boolean isShowPush = true;
            if (pushType == 4 || pushType == 0) {
                checkDbHelper(context);
                try {
                    String event = JSONUtils.getString(content, "event");
                    if ("expire".equals(event)) {
                        helper.insetNotify(event, content, pushType, pushstatus, customContent);
                    } else {
                        String time = JSONUtils.getString(content, "time");
                        // For example, with two type-0 pushes carrying the same time, the first is
                        // inserted and returns true, and the second returns false.
                        if (!helper.isExit(time)) {
                            helper.inset(time, content, pushType, pushstatus, customContent);
                        } else {
                            isShowPush = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isShowPush = false;
                }
            } else if (pushType == 3 || pushType == 1 || pushType == 2) {
                checkDbHelper(context);
                try {
                    String event = JSONUtils.getString(content, "event");
                    if ("expire".equals(event)) {
                        helper.insetNotify(event, content, pushType, pushstatus, customContent);
                    } else {
                        String time = JSONUtils.getString(content, "time");
                        if (!helper.isExit(time)) {
                            helper.inset(time, content, pushType, pushstatus, customContent);
                        } else {
                            if (pushstatus == 2) {
                                helper.inset(time, content, pushType, pushstatus, customContent);
                            } else {
                                isShowPush = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isShowPush = false;
                }
            } else {
                return false;
            }
            if (isShowPush) {
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException e) {
        }
        return false;
    }

    /**
     * The helper keeps the context of the first call; later contexts are not used.
     */
    private void checkDbHelper(Context context) {
        if (helper == null) {
            helper = new PushDbHelper(context);
        }
    }

    /**
     * Passes time as selection arguments with no selection string, so the provider decides how it
     * filters. Any returned row counts as a match, and the cursor is closed on both paths.
     */
    public static boolean check(Context context, String time) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://" + PROVIDER_NAME + "/MSGTABLE/1");
        String[] args = new String[]{time};
        Cursor cursor = contentResolver.query(uri, null, null, args, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * Stores time and content as a new row through the same provider URI that check queries.
     */
    public static void insert(Context context, String time, String Content) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://" + PROVIDER_NAME + "/MSGTABLE/1");
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("content", Content);
        contentResolver.insert(uri, values);
    }


}
