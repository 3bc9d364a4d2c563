// Stand-in for Huawei HMS's PendingResult (com.huawei.hms.support.api.client), which cannot be had here: the
// answer of an HMS call, which await() returns and setResultCallback() hands to the callback.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
