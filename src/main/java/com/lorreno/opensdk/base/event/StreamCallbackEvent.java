/*
 * Holds a context, a byte array and len; the array is stored and returned by reference, so later
 * writes to it show through getData.
 */
package com.lorreno.opensdk.base.event;

/**
 * Stream callback event: raw stream data.
 */
public class StreamCallbackEvent {
    private String context;
    private byte[] data;
    private int len;

    public StreamCallbackEvent(String context, byte[] data, int len) {
        super();
        this.context = context;
        this.data = data;
        this.len = len;
    }

    public String getContext() {
        return context;
    }

    public byte[] getData() {
        return data;
    }

    public int getLen() {
        return len;
    }
}
