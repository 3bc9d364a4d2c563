// Stand-in for Xiaomi push's LoggerInterface (com.xiaomi.channel.commonutils.logger), which cannot be had here: the
// app's sink for the SDK's log lines.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
