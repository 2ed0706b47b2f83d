/*
 * Carries the context string of a frame-lost report, set once at construction.
 */
package com.lorreno.opensdk.base.event;

/**
 * Frame lost event.
 */
public class FrameLostEvent {
    private String context;

    public FrameLostEvent(String context) {
        super();
        this.context = context;
    }

    public String getContext() {
        return context;
    }
}
