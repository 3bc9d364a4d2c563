// Stand-in for Huawei HMS push's PushReceiver (com.huawei.hms.support.api.push), which cannot be had here: the base
// of the app's push receiver, declared in the app's manifest. The SDK broadcasts each token it gives out to the
// app's package (ACTION_TOKEN), and the receiver hands it to onToken.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String EXTRA_TOKEN = "device_token";

    public abstract void onToken(Context context, String token, Bundle extras);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), intent.getExtras());
        }
    }
}
