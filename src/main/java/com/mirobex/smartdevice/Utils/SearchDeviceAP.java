/*
 * Searches nearby Wi-Fi for an access point whose upper-cased SSID contains given text, and
 * reports the hit or a failure through a callback. startSearch requests a scan and checks the
 * results already available; if none match, it arms a timeout and registers a receiver for
 * scan-result and network-state broadcasts. The receiver requests a new scan every 5 s until a
 * broadcast matches or five broadcasts have passed. It also reports success when the phone joins a
 * matching network. All state is static, so only one search can run at a time; stopSearch cancels
 * the timeout and unregisters the receiver.
 */
package com.mirobex.smartdevice.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceAP {

    private static Runnable searchRunnable;
    private static long searchTime;
    private static int searchCount = 0;
    /**
     * Uses the looper of the thread that first loads this class, so that thread must have one; the
     * rescans and the timeout run on it.
     */
    private static Handler mainHandler = new Handler(Looper.myLooper());
    private static MessageCallback callback;
    /**
     * SSIDs from the latest scan results, cleared and refilled on each pass.
     */
    public static List<String> wifis = new ArrayList<>();
    private static String searchAp;
    /**
     * startSearch sets this to true; the receiver ignores scan results while it is false.
     */
    private static boolean isScan = true;
    /**
     * Starts as SCANNING, so an initial SCANNING broadcast is ignored.
     */
    private static NetworkInfo.DetailedState netState = NetworkInfo.DetailedState.SCANNING;

    public interface MessageCallback {
        void message(boolean success, String info);
    }

    /**
     * 搜索周围的AP
     */
    public static void startSearch(Activity act, String ap, int timeOutTime, MessageCallback msgCallback) {
        callback = msgCallback;
        searchAp = ap;
        WifiManager wifiManager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If startScan returns false, no scan was requested and failure is reported at once.
        if (wifiManager.startScan()) {
            searchCount = 0;
            isScan = true;
            searchTime = System.currentTimeMillis();
            String result = null;
            // These results were already available and may predate the new scan; the new scan's
            // results arrive later through the broadcast.
            List<ScanResult> wifiScanResultList = wifiManager.getScanResults();
            wifis.clear();
            for (ScanResult i : wifiScanResultList) {
                wifis.add(i.SSID);
                // Only the SSID is upper-cased, so ap must be given in upper case; for example
                // "DEV" matches an SSID "dev_01", but "dev" does not.
                if (i.SSID.toUpperCase().contains(searchAp)) {
                    // If several SSIDs match, the last one in the list is reported.
                    result = i.SSID;
                }
            }
            if (result != null) {
                callback.message(true, result);
            } else {
                // The timeout is armed before the receiver is registered, so the receiver finds
                // searchRunnable set and keeps rescanning.
                startSearchTimeOut(timeOutTime);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                act.registerReceiver(scanResultReceiver, intentFilter);
            }
        } else {
            callback.message(false, "无法搜索WIFI,手动连接设备AP");
        }
    }

    private static void startSearchTimeOut(int time) {
        if (searchRunnable != null) mainHandler.removeCallbacks(searchRunnable);
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // searchRunnable keeps its value after this runs, so later scan broadcasts still
                // take the rescan branch.
                callback.message(false, "搜索设备AP超时,手动连接设备AP");
            }
        };
        mainHandler.postDelayed(searchRunnable, time);
    }

    private static void clearSearchTimeOut() {
        if (searchRunnable != null) mainHandler.removeCallbacks(searchRunnable);
        searchRunnable = null;
    }

    /**
     * 删除广播接收
     */
    public static void stopSearch(Context c) {
        clearSearchTimeOut();
        try {
            // Unregistering a receiver that is not registered throws, and the empty catch lets
            // stopSearch run in any state.
            c.unregisterReceiver(scanResultReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 广播监听
     */
    private static BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context mContext, Intent intent) {
            final String action = intent.getAction();
            String result = null;
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                if (!isScan) return;
                final WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> scanResultList = wifiManager.getScanResults();
                wifis.clear();
                for (ScanResult i : scanResultList) {
                    wifis.add(i.SSID);
                    if (i.SSID.toUpperCase().contains(searchAp)) {
                        result = i.SSID;
                    }
                }
                // searchCount counts scan broadcasts since startSearch; the fifth one without a
                // match reports not found, so there are at most four rescans, 5 s apart.
                searchCount++;
                // Rescans are scheduled only while nothing has matched and a timeout is still
                // pending.
                if (result == null && searchRunnable != null) {
                    if (searchCount >= 5) {
                        callback.message(false, "未找到设备AP,手动连接设备AP");
                    } else {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on mainHandler after 5 s, and its results come back as
                                // another SCAN_RESULTS_AVAILABLE broadcast.
                                boolean success = wifiManager.startScan();
                                if (!success) {
                                    callback.message(false, "无法搜索WIFI,手动连接设备AP");
                                }
                            }
                        }, 5 * 1000);
                    }
                } else {
                    clearSearchTimeOut();
                    callback.message(true, result);
                }
            }
            // Joining a matching network also ends the search, even if no scan found it.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Repeated broadcasts with the same detailed state are skipped, as in the connect
                // receiver.
                if (info.getDetailedState() == netState) return;
                netState = info.getDetailedState();
                final WifiInfo wifiInfo;
                WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager.getConnectionInfo();
                if (info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
                    if (wifiInfo.getSSID().toUpperCase().contains(searchAp)) {
                        clearSearchTimeOut();
                        callback.message(true, wifiInfo.getSSID());
                    }
                }
            }
        }
    };
}
