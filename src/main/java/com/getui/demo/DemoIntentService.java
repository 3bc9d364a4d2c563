/*
 * Receives the push SDK's callbacks. The client id goes straight to PushConsoleManager, and each
 * payload must pass two filters before anything is shown. ShowPushUtils.showPushMsg sees the raw
 * text first; then the parsed fields go to choiceShow. Only when both return true does the event
 * choose between the doorbell screen and the notification.
 */
package com.getui.demo;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVANCA.push.console.PushConsoleManager;
import vstc.AVANCA.push.data.PushTools;
import vstc.AVANCA.push.data.ShowPushUtils;
import vstc.AVANCA.utilss.LogTools;

/**
 * Getui's message receiver: the client id goes to the token commit; a message payload (JSON with
 * "event", "time", "alert" and the alarm code "dz") is stored once, and if the show rules (by event
 * and alarm code) let it through, a doorbell event (D1, D1-alarm) opens the doorbell screen and any
 * other event the alarm popup.
 */
public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogTools.saveLog("push_debug", "getui onReceiveClientId clientid=" + clientid);
        PushConsoleManager.getInstance().getuiCommit(context, clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Decoded with the platform default charset.
        String payload = new String(msg.getPayload());
        LogTools.saveLog("push_debug", "getui onReceiveMessageData payload=" + payload);
        // A false answer ends handling here, before the payload is even parsed.
        if (!ShowPushUtils.getIns().showPushMsg(context, 0, 0, payload, null)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payload);
            // optString gives an empty string for a missing key, so a payload without "event"
            // reaches the notification branch rather than failing.
            String event = json.optString("event");
            String time = json.optString("time");
            String alert = json.optString("alert");
            PushConsoleManager manager = PushConsoleManager.getInstance();
            if (manager.choiceShow(context, 0, event, json.optString("dz"))) {
                if (event.equals("D1") || event.equals("D1-alarm")) {
                    PushTools.startD1(context, payload, time, event, alert);
                } else {
                    PushTools.showNotify(context, manager.getPushLanguage(), alert, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
