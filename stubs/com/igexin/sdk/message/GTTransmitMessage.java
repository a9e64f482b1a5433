// Stand-in for the push SDK's pushed message: the payload bytes.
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
