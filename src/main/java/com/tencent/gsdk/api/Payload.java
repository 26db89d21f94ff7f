/*
 * Holder for a single int, carried as msg.obj with MainHandler code 0.
 */
package com.tencent.gsdk.api;

final class Payload {
    int value;

    public Payload(GSDKSystem owner, int value) {
        this.value = value;
    }
}
