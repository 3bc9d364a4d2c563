// Stand-in for Huawei HMS's HuaweiApiClient (com.huawei.hms.api), which cannot be had here: a client built with
// its APIs and listeners. connect() connects at once and reports onConnected to the connection callbacks;
// disconnect() drops the connection.
package com.huawei.hms.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Object> apis;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected = false;

    private HuaweiApiClient(Builder builder) {
        context = builder.context.getApplicationContext();
        apis = builder.apis;
        callbacks = builder.callbacks;
    }

    public Context getContext() {
        return context;
    }

    /** Whether the API was added when the client was built. */
    public boolean hasApi(Object api) {
        return apis.contains(api);
    }

    public void connect() {
        connected = true;
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected();
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final Context context;
        private final List<Object> apis = new ArrayList<Object>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Object api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
