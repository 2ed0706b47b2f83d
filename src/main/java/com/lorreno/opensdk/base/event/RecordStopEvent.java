package com.lorreno.opensdk.base.event;

/**
 * Record stop event: local recording ended, with its error code.
 */
public class RecordStopEvent {
    private String context;
    private int error;

    public RecordStopEvent(String context, int error) {
        super();
        this.context = context;
        this.error = error;
    }

    public String getContext() {
        return context;
    }

    public int getError() {
        return error;
    }
}
