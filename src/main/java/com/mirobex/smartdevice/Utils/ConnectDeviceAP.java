/*
 * Joins the phone to a named open access point and reports success or failure through a callback.
 * startConnect finds or creates a network configuration for the SSID and reports at once if the
 * phone is already connected to it. Otherwise it enables the network, registers a receiver for
 * network-state broadcasts and arms a 20-second timeout. The receiver and the timeout share the
 * static callback, connectSSID and connectRunnable, so only one connection attempt can run at a
 * time. stopConnect cancels the timeout and unregisters the receiver.
 */
package com.mirobex.smartdevice.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class ConnectDeviceAP {

    private static Runnable connectRunnable;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread whatever thread calls
     * startConnect.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static MessageCallback callback;
    private static String connectSSID;
    /**
     * Last state the receiver handled; because it starts as SCANNING, an initial SCANNING
     * broadcast is ignored.
     */
    private static NetworkInfo.DetailedState netState = NetworkInfo.DetailedState.SCANNING;

    public interface MessageCallback {
        void message(boolean success, String info);
    }

    public static void startConnect(Activity act, String ssid, MessageCallback msgCallback) {
        callback = msgCallback;
        WifiManager wifiManager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        int tempId = -1;
        // The test uses contains because stored SSIDs carry quotes; if several configurations
        // match, the last one's id wins.
        for (WifiConfiguration config : configs) {
            if (config.SSID != null && config.SSID.contains(ssid)) {
                tempId = config.networkId;
            }
        }
        if (tempId == -1) {
            WifiConfiguration temp = new WifiConfiguration();
            temp.allowedAuthAlgorithms.clear();
            temp.allowedGroupCiphers.clear();
            temp.allowedKeyManagement.clear();
            temp.allowedPairwiseCiphers.clear();
            temp.allowedProtocols.clear();
            // The SSID is wrapped in double quotes, the form WifiConfiguration uses for a
            // plain-text name.
            temp.SSID = "\"" + ssid + "\"";
            // KeyMgmt.NONE with no key makes this an open network, so it only suits access points
            // without a password.
            temp.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            tempId = wifiManager.addNetwork(temp);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The phone is already on the target network with a COMPLETED supplicant state, so success
        // is reported without registering the receiver or the timeout.
        if (wifiInfo.getSSID().contains(ssid) && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            callback.message(true, "已连接到网络:" + wifiInfo.getSSID());
        } else {
            // Passing true asks the system to disable other networks so that it switches to this
            // one.
            boolean success = wifiManager.enableNetwork(tempId, true);
            if (success) {
                connectSSID = ssid;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                act.registerReceiver(netWorkStateChangedReceiver, intentFilter);
                // 20 000 ms; the receiver clears this timeout when a matching CONNECTED broadcast
                // arrives.
                startConnectTimeOut(1000 * 20);
            } else {
                callback.message(false, "需要手动连接设备AP:" + ssid);
            }
        }
    }

    private static void startConnectTimeOut(int time) {
        // Any earlier pending timeout is cancelled first, so at most one is ever queued.
        if (connectRunnable != null) mainHandler.removeCallbacks(connectRunnable);
        connectRunnable = new Runnable() {
            @Override
            public void run() {
                if (connectRunnable != null) mainHandler.removeCallbacks(connectRunnable);
                // Nulling the field marks that no timeout is pending, so a later
                // clearConnectTimeOut does nothing.
                connectRunnable = null;
                callback.message(false, "连接设备AP超时,手动连接设备AP");
            }
        };
        mainHandler.postDelayed(connectRunnable, time);
    }

    private static void clearConnectTimeOut() {
        if (connectRunnable != null) mainHandler.removeCallbacks(connectRunnable);
        connectRunnable = null;
    }

    /**
     * 删除广播接收
     */
    public static void stopConnect(Context c) {
        clearConnectTimeOut();
        try {
            // unregisterReceiver throws if the receiver is not registered; the empty catch lets
            // stopConnect be called in any state.
            c.unregisterReceiver(netWorkStateChangedReceiver);
        } catch (Exception e) {
        }
    }


    /**
     * WIFI状态修改广播
     */
    private static BroadcastReceiver netWorkStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored until startConnect has set a target SSID.
            if (connectSSID == null) return;
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo wifiInfo;
            // Only state changes are handled; repeated broadcasts carrying the same detailed state
            // are dropped.
            if (info.getDetailedState() == netState) return;
            netState = info.getDetailedState();
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            if (info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
                // A CONNECTED event can belong to another network, so the current SSID is checked
                // before success is reported.
                if (wifiInfo.getSSID().contains(connectSSID)) {
                    callback.message(true, "已连接到网络:" + wifiInfo.getSSID());
                    clearConnectTimeOut();
                }
            } else {
                NetworkInfo.DetailedState itemState = info.getDetailedState();
                // FAILED is reported only for the target network; states of other networks are
                // ignored.
                if (!wifiInfo.getSSID().contains(connectSSID)) return;
                if (itemState == NetworkInfo.DetailedState.FAILED) {
                    callback.message(false, "连接失败" + wifiInfo.getSSID() + ",手动连接设备AP");
                }
            }
        }
    };
}
