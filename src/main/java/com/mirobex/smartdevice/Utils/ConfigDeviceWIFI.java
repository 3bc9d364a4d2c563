package com.mirobex.smartdevice.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ConfigDeviceWIFI {

    /**
     * Only the newest attempt is held here; older threads keep running until they next check their
     * flag.
     */
    private static ConfigRunnable configRunnable;

    public interface MessageCallback {
        void message(boolean success, String info);
    }

    public static void startConfig(String ssid, String pwd, MessageCallback callback) {
        // Clearing the flag stops the old thread before its next try, but a request already in
        // flight still finishes, and the old callback still receives the final failure message.
        if (configRunnable != null) configRunnable.isRun = false;
        configRunnable = new ConfigRunnable(ssid, pwd, callback);
        new Thread(configRunnable).start();
    }

    public static void stopConfig() {
        if (configRunnable != null) {
            configRunnable.isRun = false;
            // Nulling the callback as well as the flag means the loop's final failure message is
            // dropped instead of delivered after stop.
            configRunnable.callback = null;
        }
    }

    private static class ConfigRunnable implements Runnable {
        private String ssid = null;
        private String pwd = null;
        /**
         * volatile so writes from startConfig and stopConfig on the caller's thread are seen by
         * the worker thread.
         */
        private volatile boolean isRun;
        private volatile MessageCallback callback;
        private int count = 0;

        private ConfigRunnable(String ssid, String pwd, MessageCallback callback) {
            this.ssid = ssid;
            this.pwd = pwd;
            isRun = true;
            this.callback = callback;
        }

        @Override
        public void run() {
            // count runs 0 to 4, so if every try fails there are five tries two seconds apart
            // before failure is reported.
            while (count < 5 && isRun) {
                try {
                    // Both values are URL-encoded so a space or & in the password cannot break the
                    // query string.
                    URL url = new URL(System.getProperty("vstc.device.url", "http://192.168.4.1") + "/conwifi.html?ssid=" + URLEncoder.encode(ssid, "utf-8")
                            + "&pwd=" + URLEncoder.encode(pwd, "utf-8"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        byte[] buf = new byte[1024 * 4];
                        // A single read of at most 4096 bytes; a longer reply is cut short.
                        int len = inputStream.read(buf);
                        conn.disconnect();
                        String result = new String(buf, 0, len, "utf-8");
                        if (callback != null) callback.message(true, "配置成功:" + result);
                        return;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                count++;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (callback != null) callback.message(false, "无法配置设备WIFI,添加失败");
        }
    }

}
