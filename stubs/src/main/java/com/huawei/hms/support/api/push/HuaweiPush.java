// Stand-in for Huawei HMS push's HuaweiPush (com.huawei.hms.support.api.push), which cannot be had here. PUSH_API is
// the API a client adds; HuaweiPushApi answers a connected client that has it with this install's token (made once
// and kept in the app's preferences; deleteToken drops it, so the next request makes a new one), hands each token it
// gives out to the app's push receiver as the SDK does, and keeps whether normal messages are received.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    public static class HuaweiPushApi {
        /** Return code (not 0) of a request on a client that is not connected or lacks PUSH_API. */
        public static final int ERROR_NOT_CONNECTED = 1;

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!usable(client)) {
                return new PendingResult<TokenResult>(new TokenResult(ERROR_NOT_CONNECTED, null));
            }
            SharedPreferences sp = prefs(client);
            String token = sp.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("token", token).commit();
            }
            Context context = client.getContext();
            context.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token));
            return new PendingResult<TokenResult>(new TokenResult(0, token));
        }

        /** The SDK reports the state to the app's push receiver, which here takes only the token: nothing is sent. */
        public static void getPushState(HuaweiApiClient client) {
        }

        public static void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            if (usable(client)) {
                prefs(client).edit().putBoolean("receive_normal_msg", enable).commit();
            }
        }

        public static void deleteToken(HuaweiApiClient client, String token) throws PushException {
            if (!usable(client) || !token.equals(prefs(client).getString("token", null))) {
                throw new PushException("token not deleted");
            }
            prefs(client).edit().remove("token").commit();
        }

        private static boolean usable(HuaweiApiClient client) {
            return client.isConnected() && client.hasApi(PUSH_API);
        }

        private static SharedPreferences prefs(HuaweiApiClient client) {
            return client.getContext().getSharedPreferences("hms_push", Context.MODE_PRIVATE);
        }
    }
}
