// Stand-in for Huawei HMS's ResultCallback (com.huawei.hms.support.api.client), which cannot be had here.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
