/*
 * Pairs a context string with len, the count of received bytes; both are fixed at construction and
 * read through getters.
 */
package com.lorreno.opensdk.base.event;

/**
 * Receive data event: bytes of stream received.
 */
public class ReceiveDataEvent {
    private String context;
    private int len;

    public ReceiveDataEvent(String context, int len) {
        super();
        this.context = context;
        this.len = len;
    }

    public String getContext() {
        return context;
    }

    public int getLen() {
        return len;
    }
}
