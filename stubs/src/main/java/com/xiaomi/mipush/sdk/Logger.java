// Stand-in for Xiaomi push's Logger (com.xiaomi.mipush.sdk), which cannot be had here: keeps the logger the app
// sets; the Xiaomi stand-in (com.mitui.MiMessageSend) writes its log lines to it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    public static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
