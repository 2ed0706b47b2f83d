/*
 * Carries the context string of a network-disconnected report; the constructor sets it and nothing
 * changes it later.
 */
package com.lorreno.opensdk.base.event;

/**
 * Network disconnected event.
 */
public class NetworkDisconnectedEvent {
    private String context;

    public NetworkDisconnectedEvent(String context) {
        super();
        this.context = context;
    }

    public String getContext() {
        return context;
    }
}
