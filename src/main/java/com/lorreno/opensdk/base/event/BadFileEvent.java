package com.lorreno.opensdk.base.event;

/**
 * Bad file event: the file being played can't be read.
 */
public class BadFileEvent {
    private String context;

    public BadFileEvent(String context) {
        super();
        this.context = context;
    }

    public String getContext() {
        return context;
    }
}
