// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which cannot be had here. It keeps the SDK's
// state for this install (push on/off, the user push service, the registered intent service, the alias) and a
// client id made once per install and kept in the app's preferences. As the SDK does, it hands the client id to
// the registered intent service (started with an intent) once push is on.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static PushManager instance;
    private boolean pushOn = false;
    private Class userPushService;
    private Class<? extends GTIntentService> intentService;
    private String alias;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts the SDK with the app's push service. */
    public void initialize(Context context, Class userPushService) {
        this.userPushService = userPushService;
        context.startService(new Intent(context, userPushService));
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        deliverClientId(context);
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /** Turns push off and stops the app's push service. */
    public void stopService(Context context) {
        pushOn = false;
        if (userPushService != null) {
            context.stopService(new Intent(context, userPushService));
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        deliverClientId(context);
    }

    /** This install's client id while push is on; null while it is off, as the SDK has none then. */
    public String getClientid(Context context) {
        return pushOn ? clientId(context) : null;
    }

    /** Binds the alias to this client; false while push is off. */
    public boolean bindAlias(Context context, String alias) {
        if (!pushOn) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    private void deliverClientId(Context context) {
        if (pushOn && intentService != null) {
            Intent intent = new Intent(context, intentService);
            intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context));
            context.startService(intent);
        }
    }

    private static String clientId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
        String id = sp.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", id).commit();
        }
        return id;
    }
}
