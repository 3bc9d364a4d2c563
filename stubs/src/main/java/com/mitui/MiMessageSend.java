// Stand-in for the Xiaomi push client wrapper com.mitui.MiMessageSend (over Xiaomi's MiPushClient), which cannot be
// had here. It keeps this install's Xiaomi push state in the app's preferences, as the SDK keeps it on the phone:
// the app id, a reg id made on registration (dropped on unregistration), the aliases, accounts and topics set, the
// accept time and whether push is paused. Each call is logged through the logger set with Logger.setLogger.
package com.mitui;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MiMessageSend {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = prefs(context);
        if (sp.getString("regid", null) == null || !appId.equals(sp.getString("appid", null))) {
            sp.edit().putString("appid", appId).putString("regid", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        Logger.log("registerPush appId=" + appId + " regId=" + sp.getString("regid", null));
    }

    public static void unRegisterPush(Context context) {
        prefs(context).edit().remove("regid").commit();
        Logger.log("unRegisterPush");
    }

    /** This install's reg id, null while not registered. */
    public static String getRegId(Context context) {
        return prefs(context).getString("regid", null);
    }

    public static void setAlias(Context context, String alias) {
        change(context, "alias", alias, true);
    }

    public static void unSetAlias(Context context, String alias) {
        change(context, "alias", alias, false);
    }

    public static void setAccount(Context context, String account) {
        change(context, "account", account, true);
    }

    public static void unSetAccount(Context context, String account) {
        change(context, "account", account, false);
    }

    public static void setTopic(Context context, String topic) {
        change(context, "topic", topic, true);
    }

    public static void unSetTopic(Context context, String topic) {
        change(context, "topic", topic, false);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin) {
        prefs(context).edit().putString("accept_time", startHour + ":" + startMin + "-" + endHour + ":" + endMin).commit();
        Logger.log("setAcceptTime " + startHour + ":" + startMin + "-" + endHour + ":" + endMin);
    }

    public static void pausePush(Context context) {
        prefs(context).edit().putBoolean("paused", true).commit();
        Logger.log("pausePush");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("paused", false).commit();
        Logger.log("resumePush");
    }

    /** Adds the value to (or removes it from) the stored set under key. */
    private static void change(Context context, String key, String value, boolean add) {
        Set<String> values = new HashSet<String>(prefs(context).getStringSet(key, new HashSet<String>()));
        if (add) {
            values.add(value);
        } else {
            values.remove(value);
        }
        prefs(context).edit().putStringSet(key, values).commit();
        Logger.log((add ? "set " : "unset ") + key + " " + value);
    }
}
