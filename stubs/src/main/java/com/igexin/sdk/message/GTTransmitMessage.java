// Stand-in for the Getui push SDK's GTTransmitMessage (com.igexin.sdk.message), which cannot be had here: a
// transmitted message as the SDK hands it to GTIntentService, holding its payload bytes.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
