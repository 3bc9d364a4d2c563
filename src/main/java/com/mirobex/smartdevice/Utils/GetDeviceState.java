/*
 * Polls the device's getwifiinfo.html endpoint on a background thread and reports its MAC and
 * status through a callback. Each reply is JSON with CS, MAC and TYPE fields, and the CS value
 * decides whether polling stops with success, stops with failure or goes on. startGet ends any
 * earlier poller through its flag before starting a new one. stopGet also drops the callback, so
 * nothing more is reported.
 */
package com.mirobex.smartdevice.Utils;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GetDeviceState {

    private static GetRunnable getRunnable;

    public interface MessageCallback {
        /**
         * The third argument carries TYPE on success and the last CS value on failure.
         */
        void message(boolean success, String 设备id, String 激活码);
    }

    public static void startGet(MessageCallback callback) {
        if (getRunnable != null) getRunnable.isRun = false;
        getRunnable = new GetRunnable(callback);
        new Thread(getRunnable).start();
    }

    public static void stopGet() {
        if (getRunnable != null) {
            getRunnable.isRun = false;
            getRunnable.callback = null;
        }
    }

    private static class GetRunnable implements Runnable {
        private volatile boolean isRun;
        private volatile MessageCallback callback;
        /**
         * errorCount counts non-200 replies and exceptions, up to 10; getCount counts replies
         * whose CS is "1", up to 30.
         */
        private int errorCount = 0, getCount = 0;

        private GetRunnable(MessageCallback callback) {
            isRun = true;
            this.callback = callback;
        }

        @Override
        public void run() {
            // These are declared outside the loop so that the last parsed values reach the final
            // report after the loop ends.
            String activeCode = "";
            String device_id = "";
            String result = "";
            while (errorCount < 10 && isRun) {
                try {
                    URL url = new URL(System.getProperty("vstc.device.url", "http://192.168.4.1") + "/getwifiinfo.html");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Two-second connect and read timeouts keep each attempt short, so the stop
                    // flag is checked often.
                    conn.setConnectTimeout(2 * 1000);
                    conn.setReadTimeout(2 * 1000);
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        byte[] buf = new byte[1024 * 4];
                        int len = inputStream.read(buf);
                        conn.disconnect();
                        String info = new String(buf, 0, len, "utf-8");
                        // getString throws if a key is missing, and the catch below counts that as
                        // an error.
                        JSONObject jsonObject = new JSONObject(info);
                        activeCode = jsonObject.getString("CS");
                        device_id = jsonObject.getString("MAC");
                        result = jsonObject.getString("TYPE");
                        Log.d("SmartDevice", "device_id: " + device_id + " CS:" + activeCode);
                        if ("0".equals(activeCode)) {
                            if (callback != null) callback.message(false, device_id, activeCode);
                            return;
                        }
                        if ("2".equals(activeCode)) {
                            if (callback != null) callback.message(true, device_id, result);
                            return;
                        }
                        // After the "0" and "2" checks, any value other than "1" also ends polling
                        // with failure; only "1" keeps polling.
                        if (!"1".equals(activeCode)) {
                            if (callback != null) callback.message(false, device_id, activeCode);
                            return;
                        }
                        getCount++;
                        // With "1" on every reply, replies 1 to 30 keep polling 500 ms apart, and
                        // the 31st ends with failure, about 15 seconds plus request time.
                        if (getCount > 30) {
                            if (callback != null) callback.message(false, device_id, activeCode);
                            return;
                        }
                    } else {
                        conn.disconnect();
                        // A non-200 reply counts as an error but is retried after 500 ms instead
                        // of 2 s.
                        errorCount++;
                    }

                    // Still in progress or unexpected HTTP status: poll again shortly
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Skips the error count and two-second wait below, which apply only after an
                    // exception.
                    continue;
                } catch (Exception e) {
                    Log.d("SmartDevice", "device_id: " + device_id + " CS:" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                // An exception costs one error and a two-second wait, and ten errors end the loop.
                errorCount++;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached when errors ran out or the flag was cleared: if the last parsed CS was "1",
            // success is reported with TYPE, otherwise failure with that CS.
            if ("1".equals(activeCode)) {
                if (callback != null) callback.message(true, device_id, result);
            } else {
                if (callback != null) callback.message(false, device_id, activeCode);
            }
        }
    }
}
