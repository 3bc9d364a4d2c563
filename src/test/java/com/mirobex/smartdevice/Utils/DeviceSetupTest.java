/*
 * Robolectric test of the device set-up chain. SearchDeviceAP looks for an access point matching a
 * key, ConnectDeviceAP joins it, ConfigDeviceWIFI sends the home Wi-Fi to the device (a StubServer
 * from PushRuns), and GetDeviceState polls the device until it reports a result. Wi-Fi is faked
 * through shadow WifiManager scan results, connection info and NETWORK_STATE_CHANGED broadcasts.
 * Search and connect callbacks are collected in order in got. The config and state callbacks
 * arrive asynchronously and go through the blocking queue async. Each search and connect is
 * stopped before the next step starts.
 */
package com.mirobex.smartdevice.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.server.StubServer;
import vstc.AVANCA.push.console.PushRuns;

@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {
    /**
     * Results of the search and connect callbacks, compared as one ordered list at the end of each
     * test.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Filled from the asynchronous callbacks. poll with a 20 s limit returns null when nothing
     * arrives, so a missing answer fails the assertion instead of hanging.
     */
    private final LinkedBlockingQueue<String> async = new LinkedBlockingQueue<>();
    private StubServer device;
    private Activity act;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        device = PushRuns.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        wifi = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static ScanResult ap(String ssid) {
        // Fixed BSSID, empty capabilities, level -40 and frequency 2412 (channel 1 of the 2.4 GHz
        // band); only the SSID varies between results.
        return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "", -40, 2412);
    }

    private void netState(String ssid, NetworkInfo.DetailedState state) {
        // The connection info gets the SSID before the broadcast, so a receiver that reads it
        // during the broadcast sees the new network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        act.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.UNKNOWN)));
        // Idling runs the receivers before the method returns, so callers can assert right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Device set-up: AP found in a later scan, joined, sent the Wi-Fi, state polled to success. */
    @Test
    public void setsUpDeviceOverItsAccessPoint() throws Exception {
        // The first scan has only HomeNet, so starting the search reports nothing, as the next
        // assertion checks.
        shadowOf(wifi).setScanResults(Arrays.asList(ap("HomeNet")));
        // The key ELLE is expected to pick elle_0A1B2C but not HomeNet. The 60000 ms time-out is
        // far longer than the test.
        SearchDeviceAP.startSearch(act, "ELLE", 60000, (ok, info) -> got.add("search " + ok + " " + info));
        assertTrue(got.isEmpty());
        // the scan started finishes with the device's AP in range
        shadowOf(wifi).setScanResults(Arrays.asList(ap("HomeNet"), ap("elle_0A1B2C")));
        shadowOf(Looper.getMainLooper()).idle();
        SearchDeviceAP.stopSearch(act);

        ConnectDeviceAP.startConnect(act, "elle_0A1B2C", (ok, info) -> got.add("connect " + ok));
        // startConnect must already have enabled a network: the id of the last enabled one is
        // looked up and checked.
        assertTrue(shadowOf(wifi).isNetworkEnabled(shadowOf(wifi).getLastEnabledNetwork().first));
        netState("elle_0A1B2C", NetworkInfo.DetailedState.CONNECTED);
        ConnectDeviceAP.stopConnect(act);
        assertEquals(Arrays.asList("search true elle_0A1B2C", "connect true"), got);

        // The space, "&" and "=" in the credentials would break naive form or query encoding; the
        // device's received values are checked unchanged below.
        ConfigDeviceWIFI.startConfig("Home Net", "p&ss=1", (ok, info) -> async.add(ok + " " + info));
        assertTrue(async.poll(20, TimeUnit.SECONDS).startsWith("true "));
        assertEquals("Home Net", device.wifiSsid);
        assertEquals("p&ss=1", device.wifiPwd);
        long start = System.currentTimeMillis();
        GetDeviceState.startGet((ok, id, code) -> async.add(ok + " " + id + " " + code));
        assertEquals("true 5CCF7F0A1B2C plug", async.poll(20, TimeUnit.SECONDS));
        // it kept polling while the device answered "1" (joining)
        assertTrue(System.currentTimeMillis() - start >= 1000);
    }

    /** Failure answers: CS "0" (no set-up), a page that never answers 200, no AP before the time-out, a failed join. */
    @Test
    public void reportsSetupFailures() throws Exception {
        // Against the stub's default state the device answers CS "0", which gives ok false with
        // code 0.
        GetDeviceState.startGet((ok, id, code) -> async.add(ok + " " + id + " " + code));
        assertEquals("false 5CCF7F0A1B2C 0", async.poll(20, TimeUnit.SECONDS));
        // a device page that keeps answering other than 200 (here 404) is polled a bounded number of times
        String url = System.getProperty("vstc.device.url");
        // GetDeviceState reads its device address from vstc.device.url. Appending /none makes
        // every poll get 404.
        System.setProperty("vstc.device.url", url + "/none");
        GetDeviceState.startGet((ok, id, code) -> async.add(ok + " " + id + " " + code));
        String answer = async.poll(20, TimeUnit.SECONDS);
        GetDeviceState.stopGet();
        // The property is restored before the assertion, so a failure cannot leave the wrong URL
        // for later tests.
        System.setProperty("vstc.device.url", url);
        // "false  " is false followed by an empty id and an empty code, each after a space. A null
        // id would have printed "null".
        assertEquals("false  ", answer);

        shadowOf(wifi).setScanResults(Arrays.asList(ap("HomeNet")));
        SearchDeviceAP.startSearch(act, "ELLE", 3000, (ok, info) -> got.add("search " + ok));
        // Advancing the main looper clock by 3000 ms fires the search time-out without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        SearchDeviceAP.stopSearch(act);

        ConnectDeviceAP.startConnect(act, "elle_FF", (ok, info) -> got.add("connect " + ok));
        // A FAILED state for the joined SSID makes the connect callback report false.
        netState("elle_FF", NetworkInfo.DetailedState.FAILED);
        ConnectDeviceAP.stopConnect(act);
        assertEquals(Arrays.asList("search false", "connect false"), got);
    }
}
