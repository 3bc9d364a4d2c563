/*
 * Routes incoming push alarms to the right screen of the app, and holds small helpers for task,
 * lock-screen and notification state. Several entry points first ask
 * ActivityManager.getRunningTasks which activity tops the current task. When the matching alarm
 * screen is already on top, they hand the new event to that screen's static updateEvent. Otherwise
 * they start the screen with the event as Intent extras and FLAG_ACTIVITY_NEW_TASK. The door-bell,
 * lock and baby-cry paths first look up the camera's user and password in the local camera table,
 * and popups are posted to the main looper through the shared static handler.
 */
package vstc.AVANCA.push.data;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;

import vstc.AVANCA.bean.affair.AlarmAffiar;
import vstc.AVANCA.bean.affair.DorrBellAffiar;
import vstc.AVANCA.client.R;
import vstc.AVANCA.mk.cameraplay.PushPlayAcitvity;
import vstc.AVANCA.mk.cameraplay.model.PushBean;
import vstc.AVANCA.push.BabyAlarmActivity;
import vstc.AVANCA.push.DoorBellAlarmActivity;
import vstc.AVANCA.push.LockAlarmActivity;
import vstc.AVANCA.push.TakePicDoorBellPushActivity;
import vstc.AVANCA.utils.MySharedPreferenceUtil;
import vstc.AVANCA.utils.Utils;
import vstc.AVANCA.utilss.DatabaseUtil;
import vstc.AVANCA.utilss.LogTools;
import vstc.AVANCA.utilss.MNotification;
import vstc.AVANCA.widgets.PopWindowManager;

public class PushTools {
    /**
     * Recreated on each showNotify call and bound to the main looper, so the posted popup code
     * runs on the UI thread.
     */
    private static Handler handler;
    /**
     * Both this notification and the manager below are built by BeginDownNotification, and each
     * call replaces both.
     */
    private static MNotification notification;
    private static NotificationManager newsMessageMgr;
    /**
     * The four-argument showNotify dismisses this dialog, if it is showing, before it shows a new
     * popup.
     */
    private static Dialog dialog;

    /**
     * Posts an auto-cancelling notification with the app icon and the backup-update text. It uses
     * R.string.app_name as the notification id, so a repeat call replaces the earlier notification
     * rather than adding a second one.
     */
    public static void BeginDownNotification(Context context) {
        newsMessageMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new MNotification();

        // 2.1.设置通知消息图标

        notification.icon = R.drawable.eye4;

        // 2.3.定义该通知消息的简短提示文本

        notification.tickerText = context.getString(R.string.backupdatetip);

        // 2.4.定义该通知消息的发布时间

        notification.when = System.currentTimeMillis();

        // 2.5.将该通知消息设置为自收消息

        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;


        // 播放铃音
        notification.defaults = Notification.DEFAULT_SOUND;

        // 震动
        notification.defaults = Notification.DEFAULT_VIBRATE;

        // 播放铃音
        notification.defaults = Notification.DEFAULT_SOUND;
        // Each assignment to defaults overwrites the one before, so DEFAULT_ALL (sound, vibration
        // and lights together) is the value that stays.
        notification.defaults = Notification.DEFAULT_ALL;
        //3. 定义该通知消息被点击后所跳转的页面

        String contentTitle = context.getString(R.string.app_name);
        String contentText = context.getString(R.string.backupdatetip);

        // An empty Intent with no target or extras. With request code 0 and FLAG_CANCEL_CURRENT, a
        // matching PendingIntent from an earlier call is cancelled and replaced.
        Intent notificationIntent = new Intent();

        // 4.每个通知消息都有一个PendingInent对象

        PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // 5.设置通知消息的详细内容
        notification.setLatestEventInfo(context, contentTitle, contentText, contentItent);
        newsMessageMgr.notify(R.string.app_name, notification);
    }

    /**
     * 判断APP是否在前台运行
     *
     * @param context
     * @return
     */
    public static boolean AppisRunningTop(Context context) {
        // Only the topmost task is requested. An empty list means no task of the app is running.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        // Compares only the package of the top activity, so any screen of this app counts as being
        // in front.
        String packageName = tasks.get(0).topActivity.getPackageName();
        if (packageName != null && packageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Narrower than AppisRunningTop: it is true only when the top activity is the home screen or
     * one of the two login screens. These are matched by full class-name text, so renaming those
     * classes silently turns the check false.
     */
    public static boolean AppisRunningTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        RunningTaskInfo taskInfo = tasks.get(0);
        String topActivity = taskInfo.topActivity.getClassName();
        if (!TextUtils.isEmpty(topActivity) &&
                (topActivity.equals("vstc.AVANCA.activity.IHomeMainActivity")
                        || topActivity.equals("vstc.AVANCA.activity.BLoginByVstarcamActivity")
                        || topActivity.equals("vstc.AVANCA.activity.BLoginByVstarcam"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断锁屏
     *
     * @param context
     * @return
     */
    public static boolean getScreenState(Context context) {
        // inKeyguardRestrictedInputMode is true while the lock screen is showing, so the method
        // returns true when the device is locked.
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        }
        return false;
    }

    /**
     * 判断页面是否是TakePicDoorBellPushActivity
     *
     * @param context
     * @return
     */
    private static boolean isD1RunningForeground(Context context) {
        // Same top-task check as the other helpers, matched against the door-bell picture screen's
        // full class name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        RunningTaskInfo taskInfo = tasks.get(0);
        String topActivity = taskInfo.topActivity.getClassName();
        if (!TextUtils.isEmpty(topActivity) && topActivity.equals("vstc.AVANCA.push.TakePicDoorBellPushActivity")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 提示窗口
     *
     * @param context
     * @param data
     * @param time
     * @param event
     * @param alert
     */
    public static void startD1(Context context, String data, String time, String event, String alert) {
        // When the door-bell picture screen is already on top, the event goes into it through its
        // static updateEvent, so no second copy is started. Otherwise that screen is started with
        // the event as extras.
        if (PushTools.isD1RunningForeground(context)) {
            try {
                // data must be a JSON object with string fields uid, imgurl and dz. A missing
                // field or bad JSON throws, the exception is caught and printed, and nothing is
                // shown.
                JSONObject json = new JSONObject(data);
                String did = json.getString("uid");
                String imgurl = json.getString("imgurl");
                String dz = json.getString("dz");
                LogTools.d("api", "d1 updateEvent");
                TakePicDoorBellPushActivity.updateEvent(did, time, imgurl, alert, event, dz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject json = new JSONObject(data);
                String did = json.getString("uid");
                String imgurl = json.getString("imgurl");
                String dz = json.getString("dz");
                Intent intent = new Intent(context, TakePicDoorBellPushActivity.class);
                // NEW_TASK is needed because the context may be a receiver or service rather than
                // an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("time", time);
                intent.putExtra("imgurl", imgurl);
                intent.putExtra("event", event);
                intent.putExtra("uid", did);
                intent.putExtra("alert", alert);
                intent.putExtra("dz", dz);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提示窗口
     *
     * @param context
     * @param data
     * @param time
     * @param event
     * @param alert
     */
    public static void startD1(Context context, String data, String time, String event, String alert, boolean isGoogle) {
        // Same flow as the five-argument startD1, but it also forwards isGoogle, both to
        // updateEvent and as an Intent extra.
        if (PushTools.isD1RunningForeground(context)) {
            try {
                LogTools.print("push_debug----isD1RunningForeground:" + isGoogle);
                JSONObject json = new JSONObject(data);
                String did = json.getString("uid");
                String imgurl = json.getString("imgurl");
                String dz = json.getString("dz");
                LogTools.d("api", "d1 updateEvent");
                TakePicDoorBellPushActivity.updateEvent(did, time, imgurl, alert, event, dz, isGoogle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogTools.print("push_debug----visiable app:" + isGoogle);
            try {
                JSONObject json = new JSONObject(data);
                String did = json.getString("uid");
                String imgurl = json.getString("imgurl");
                String dz = json.getString("dz");
                Intent intent = new Intent(context, TakePicDoorBellPushActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("time", time);
                intent.putExtra("imgurl", imgurl);
                intent.putExtra("event", event);
                intent.putExtra("uid", did);
                intent.putExtra("alert", alert);
                intent.putExtra("dz", dz);
                intent.putExtra("isGoogle", isGoogle);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always starts the door-bell picture screen without checking what is on top. dz is not read
     * from data here, and isGoogle is fixed to true next to the push type and status extras.
     */
    public static void startD1(Context context, String data, int pushType, int pushStatus, String time, String event, String alerm) {
        try {
            JSONObject json = new JSONObject(data);
            String did = json.getString("uid");
            String imgurl = json.getString("imgurl");
            Intent intent = new Intent(context, TakePicDoorBellPushActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("time", time);
            intent.putExtra("imgurl", imgurl);
            intent.putExtra("event", event);
            intent.putExtra("uid", did);
            intent.putExtra("alert", alerm);
            intent.putExtra("pushType", pushType);
            intent.putExtra("pushStatus", pushStatus);
            intent.putExtra("isGoogle", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断LockAlarmActivity界面是否显示
     *
     * @param context
     * @return
     */
    public static boolean isRunningForeground(Context context) {
        // True when the lock alarm screen or the door-bell alarm screen tops the task. The
        // six-argument showDoorWindowDiolog, the seven-argument showWindowDiolog and stopAlarm use
        // it to choose between updating the open screen and starting a new one.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        RunningTaskInfo taskInfo = tasks.get(0);
        String topActivity = taskInfo.topActivity.getClassName();
        if (!TextUtils.isEmpty(topActivity) &&
                (topActivity.equals("vstc.AVANCA.push.LockAlarmActivity")
                        || topActivity.equals("vstc.AVANCA.push.DoorBellAlarmActivity"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 门铃标签
     */
    public static void showDoorWindowDiolog(Context context, String cid, String did, String event, String imgurl, String tfcard) {
        String user = null;
        String pwd = null;
        DatabaseUtil dUtil = new DatabaseUtil(context);
        // The camera lookup is the same in both branches; the branch only decides whether the open
        // alarm screen is updated or a new one is started. Either way nothing is shown when did is
        // null, though the table is still read.
        if (isRunningForeground(context)) {
            dUtil.open();
            Cursor cursor = dUtil.fetchAllCameras();
            if (cursor != null) {
                // user and pwd are columns 3 and 4 of the row whose uid (column 2) is cid. They stay
                // null when no row matches.
                while (cursor.moveToNext()) {
                    String names = cursor.getString(1);
                    String contactId = cursor.getString(2);
                    // cid must be non-null whenever the table has rows. Matching ignores case, and
                    // if several rows match, the user and pwd of the last one remain.
                    if (cid.equalsIgnoreCase(contactId)) {
                        user = cursor.getString(3);
                        pwd = cursor.getString(4);
                    }
                }
            }
            cursor.close();
            dUtil.close();
            if (did != null) {
                // Passes the localized door-bell label as the event name. imgurl and tfcard reach
                // the screen only when it is newly started, not on this update path.
                DoorBellAlarmActivity.updateEvent(cid, user, pwd, did, context.getResources().getString(R.string.sensor_Doorbell), event);
            }
        } else {
            dUtil.open();
            Cursor cursor = dUtil.fetchAllCameras();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String names = cursor.getString(1);
                    String contactId = cursor.getString(2);
                    if (cid.equalsIgnoreCase(contactId)) {
                        user = cursor.getString(3);
                        pwd = cursor.getString(4);
                    }
                }
            }
            cursor.close();
            dUtil.close();
            if (did != null) {
                Intent intent = new Intent(context, DoorBellAlarmActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // DorrBellAffiar bundles the looked-up credentials with the event; user and pwd
                // may still be null here.
                intent.putExtra("doorbell", new DorrBellAffiar(cid, user, pwd, event, did, context.getResources().getString(R.string.sensor_Doorbell)));
                intent.putExtra("imgurl", imgurl);
                intent.putExtra("tfcard", tfcard);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Push-notification variant: it always starts the door-bell alarm screen, with no foreground
     * check, and adds the push type, status and custom content as extras.
     */
    public static void showDoorWindowDiolog(Context context, int pushType, int pushststus, String customContent, String cid, String did, String event, String imgurl, String tfcard) {
        String user = null;
        String pwd = null;
        DatabaseUtil dUtil = new DatabaseUtil(context);
        dUtil.open();
        Cursor cursor = dUtil.fetchAllCameras();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String names = cursor.getString(1);
                String contactId = cursor.getString(2);
                if (cid.equalsIgnoreCase(contactId)) {
                    user = cursor.getString(3);
                    pwd = cursor.getString(4);
                }
            }
        }
        cursor.close();
        dUtil.close();
        if (did != null) {
            Intent intent = new Intent(context, DoorBellAlarmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("doorbell", new DorrBellAffiar(cid, user, pwd, event, did, context.getResources().getString(R.string.sensor_Doorbell)));
            intent.putExtra("imgurl", imgurl);
            intent.putExtra("tfcard", tfcard);
            intent.putExtra("pushType", pushType);
            intent.putExtra("pushStatus", pushststus);
            intent.putExtra("customContent", customContent);
            context.startActivity(intent);
        }
    }

    public static void startPushPlay(Context context, PushBean pushBean) {
        // A non-null update handler means the play screen already exists. The bean is then
        // delivered to it as a Message instead of starting another instance.
        if (PushPlayAcitvity.getUpdateHandlerIntance() != null) {
            Message message = new Message();
            message.obj = pushBean;
            PushPlayAcitvity.getUpdateHandlerIntance().sendMessage(message);
        } else {
            Intent play = new Intent(context, PushPlayAcitvity.class);
            play.putExtra("pushBean", pushBean);
            play.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(play);
        }
    }

    public static void startPushPlay(Context context, int pushType, int pushStatus, String customContent) {
        // Only push types 1, 2 and 3, with status 2 and non-null customContent, launch the app
        // with the three values as extras. Any other combination does nothing; for example, type 2
        // with status 1 is ignored.
        if (pushType == 1 || pushType == 2 || pushType == 3) {
            if (pushStatus == 2 && customContent != null) {
                Intent intent = new Intent();
                intent.putExtra("pushType", pushType);
                intent.putExtra("pushStatus", pushStatus);
                intent.putExtra("customContent", customContent);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.startApp(context, intent);
            }
        }
    }

    /**
     * Turns the dz event code into display text. Codes 21, 22 and 23 are matched first as decimal
     * text. Any other value is parsed as a decimal integer and compared as lower-case hex: "10"
     * becomes "a" and "20" becomes "14", both door bell. A code with no entry, such as "15" (hex
     * "f"), returns the literal "0", and non-numeric text throws NumberFormatException.
     */
    public static String getDZ(Context context, String dz) {
        Log.e("getDZ*******", dz);
        if (dz.equals("21")) {
            return context.getResources().getString(R.string.c_device_hyperthermia);
        } else if (dz.equals("22")) {
            return context.getResources().getString(R.string.c_device_lowtemperature);
        } else if (dz.equals("23")) {
            return context.getResources().getString(R.string.c_device_lowvoltage);
        } else {
            // From here on dz holds hex text. Decimal 16 becomes "10", 18 becomes "12" and 24
            // becomes "18", so the literals below are not the decimal codes the caller sent.
            dz = Integer.toHexString(Integer.parseInt(dz));
            if (dz.equals("0")) {
                return context.getResources().getString(R.string.m0);
            } else if (dz.equals("1")) {
                return context.getResources().getString(R.string.sensor_Alarm);
            } else if (dz.equals("2")) {
                return context.getResources().getString(R.string.sensor_Lowbattery);
            } else if (dz.equals("5")) {
                return context.getResources().getString(R.string.sensor_list_Arming);
            } else if (dz.equals("6")) {
                return context.getResources().getString(R.string.sensor_list_disArming);
            } else if (dz.equals("7")) {
                return context.getResources().getString(R.string.sensor_sos);
            } else if (dz.equals("8")) {
                return context.getResources().getString(R.string.sensor_code);
            } else if (dz.equals("10")) {
                return context.getResources().getString(R.string.sensor_Delete_all_sensors);
            } else if (dz.equals("11")) {
                return context.getResources().getString(R.string.sensor_stop_code);
            } else if (dz.equals("12")) {
                return context.getResources().getString(R.string.alerm_motion_alarm);
            } else if (dz.equals("13")) {
                return context.getResources().getString(R.string.sdcard_video_gpio);
            } else if (dz.equals("a")) {
                return context.getResources().getString(R.string.sensor_Doorbell);
            } else if (dz.equals("b")) {
                return context.getResources().getString(R.string.sensor_open);
            } else if (dz.equals("c")) {
                return context.getResources().getString(R.string.alerm_motion_alarm);
            } else if (dz.equals("d")) {
                return context.getResources().getString(R.string.sensor_CameraGroups);
            } else if (dz.equals("e")) {
                return context.getResources().getString(R.string.sensor_cancel_alarm);
            } else if (dz.equals("14")) {
                return context.getResources().getString(R.string.sensor_Doorbell);
            } else if (dz.equals("18")) {
                return context.getResources().getString(R.string.sensor_babycry);
            }
        }
        return "0";
    }

    /**
     * 提示窗口
     *
     * @param ctx
     * @param uid
     * @param dz
     * @param tfcard
     * @param time
     * @param alert
     */
    public static void showWindowDiolog(final Context ctx, String uid, String dz,
                                        final String tfcard, String time, String alert, int pushType) {
        // The camera lookup runs before the foreground check, so the table is read on both paths.
        DatabaseUtil dUtil = new DatabaseUtil(ctx);
        String user = null, pwd = null;
        dUtil.open();
        Cursor cursor = dUtil.fetchAllCameras();
        if (cursor != null) {
            // user and pwd are columns 3 and 4 of the row whose uid (column 2) is uid, or null when
            // no row matches.
            while (cursor.moveToNext()) {
                String names = cursor.getString(1);
                String contactId = cursor.getString(2);
                // uid must be non-null whenever the table has rows; the last case-insensitive
                // match supplies user and pwd.
                if (uid.equalsIgnoreCase(contactId)) {
                    user = cursor.getString(3);
                    pwd = cursor.getString(4);
                }
            }
        }
        cursor.close();
        dUtil.close();
        // If a lock or door-bell alarm screen is on top, the event updates it with the translated
        // dz text, but only when time is non-null. Otherwise a new lock alarm screen starts with
        // the raw dz code inside AlarmAffiar.
        if (PushTools.isRunningForeground(ctx)) {
            if (time != null) {
                LockAlarmActivity.updateEvent(uid, user, pwd, time, getDZ(ctx, dz), alert);
            }
        } else {
            Intent intent = new Intent(ctx, LockAlarmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("alarm", new AlarmAffiar(uid, user, pwd, alert, time, dz));
            intent.putExtra("tfcard", tfcard);
            ctx.startActivity(intent);
        }
    }

    /**
     * Always starts the lock alarm screen, whatever is on top. It adds the push type, status and
     * custom content to the same alarm and tfcard extras the other overload sends.
     */
    public static void showWindowDiolog(Context context, int pushType, int pushStatus, String customContent, String uid, String dz,
                                        final String tfcard, String time, String alert, int ppcs_push) {
        String user = null, pwd = null;
        DatabaseUtil dUtil = new DatabaseUtil(context);
        dUtil.open();
        Cursor cursor = dUtil.fetchAllCameras();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String names = cursor.getString(1);
                String contactId = cursor.getString(2);
                if (uid.equalsIgnoreCase(contactId)) {
                    user = cursor.getString(3);
                    pwd = cursor.getString(4);
                }
            }
        }
        cursor.close();
        dUtil.close();
        Intent intent = new Intent(context, LockAlarmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alarm", new AlarmAffiar(uid, user, pwd, alert, time, dz));
        intent.putExtra("tfcard", tfcard);
        intent.putExtra("pushType", pushType);
        intent.putExtra("pushStatus", pushStatus);
        intent.putExtra("customContent", customContent);
        context.startActivity(intent);

    }


    /**
     * Starts the app through Utils.startApp with openMsg set to true.
     */
    public static void startMsg(Context context) {
        Intent in = new Intent();
        in.putExtra("openMsg", true);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.startApp(context, in);
    }


    /**
     * Same launch as startMsg, but with no extras.
     */
    public static void startNormal(Context context) {
        Intent in = new Intent();
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.startApp(context, in);
    }

    /**
     * 关闭LockAlarmActivity里警报
     *
     * @param context
     */
    public static void stopAlarm(Context context) {
        // Stops the alarm only while a lock or door-bell alarm screen tops the task and a listener
        // is registered in MessageReceiver; otherwise nothing happens.
        if (isRunningForeground(context)) {
            if (MessageReceiver.mStopLockAlarmInterface != null) {
                MessageReceiver.mStopLockAlarmInterface.stopAlarm();
            }
        }
    }

    /**
     * 判断BabyAlarmActivity界面是否显示
     *
     * @param context
     * @return
     */
    private static boolean isBabyRunningForeground(Context context) {
        // Matches the baby-cry alarm screen by its full class name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        RunningTaskInfo taskInfo = tasks.get(0);
        String topActivity = taskInfo.topActivity.getClassName();
        if (!TextUtils.isEmpty(topActivity) && topActivity.equals("vstc.AVANCA.push.BabyAlarmActivity")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 开启宝宝哭声
     *
     * @param context
     * @param p2pId
     * @param p2pType
     * @param did
     * @param dz
     * @param time
     */
    public static void showBabyWindowDiolog(Context context, int p2pId, boolean p2pType, String did, String dz, String time) {
        // Acts only when the per-camera preference did + "_baby_push_type" is true; for did "X1"
        // the key is "X1_baby_push_type". When the key is unset, the default false skips
        // everything.
        if (MySharedPreferenceUtil.getBoolean(context, "" + did + "_baby_push_type", false)) {
            LogTools.e("window");
            String user = null, pwd = null;
            DatabaseUtil dUtil = new DatabaseUtil(context);
            if (isBabyRunningForeground(context)) {
                dUtil.open();
                Cursor cursor = dUtil.fetchAllCameras();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Same credential lookup as the other dialogs: did must be non-null, and
                        // the last case-insensitive match on column 2 wins.
                        if (did.equalsIgnoreCase(cursor.getString(2))) {
                            user = cursor.getString(3);
                            pwd = cursor.getString(4);
                        }
                    }
                }
                cursor.close();
                dUtil.close();
                // When dz is null, neither the update nor the launch happens, even though the
                // table was read.
                if (dz != null) {
                    BabyAlarmActivity.updateEvent(did, user, pwd, dz, context.getResources().getString(R.string.sensor_babycry), time);
                }
            } else {
                dUtil.open();
                Cursor cursor = dUtil.fetchAllCameras();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(2);
                        if (did.equalsIgnoreCase(contactId)) {
                            user = cursor.getString(3);
                            pwd = cursor.getString(4);
                        }

                    }
                }
                cursor.close();
                dUtil.close();
                if (dz != null) {
                    Intent intent = new Intent(context, BabyAlarmActivity.class);
                    intent.putExtra("did", did);
                    intent.putExtra("user", user);
                    intent.putExtra("pwd", pwd);
                    // time travels under the key data and dz under the key name.
                    intent.putExtra("data", time);
                    intent.putExtra("name", dz);
                    intent.putExtra("event", context.getResources().getString(R.string.sensor_babycry));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }


    public static void showNotify(final Context context, final String contentTitle, final String data, final boolean isReport, final PushBean pushBean) {
        // A fresh main-looper handler is stored on every call, so the popup is built on the main
        // thread whatever thread calls this.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                PopWindowManager.setPopWindowManager(context, contentTitle, data, isReport, pushBean);
            }
        });
    }

    /**
     * 报警提示框
     *
     * @param context
     * @param contentTitle
     * @param data
     * @param isReport
     */
    public static void showNotify(final Context context, final String contentTitle, final String data, final boolean isReport) {
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Closes a still-showing dialog held in the shared field before the new popup is
                // made.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PopWindowManager.setPopWindowManager(context, contentTitle, data, isReport);
            }
        });
    }

    /**
     * Unlike the top-task checks, this scans up to 30 tasks and matches each task's base (root)
     * activity. It is true whenever any task was started from the home screen, even if another
     * screen is on top.
     */
    public static boolean isD1RunningForeground1(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = activityManager.getRunningTasks(30);
        RunningTaskInfo taskInfo;
        for (int i = 0; i < tasks.size(); i++) {
            taskInfo = tasks.get(i);
            if (taskInfo.baseActivity.getClassName().equals("vstc.AVANCA.activity.IHomeMainActivity")) {
                return true;
            }
        }
        return false;
    }

}
