package com.lorreno.opensdk.base.event;

/**
 * Play finished event: the end of a recording or file was reached.
 */
public class PlayFinishedEvent {
    private String context;

    public PlayFinishedEvent(String context) {
        super();
        this.context = context;
    }

    public String getContext() {
        return context;
    }
}
