// Stand-in for Huawei HMS's PushException (com.huawei.hms.support.api.push), which cannot be had here.
package com.huawei.hms.support.api.push;

public class PushException extends Exception {
    public PushException(String message) {
        super(message);
    }
}
