package com.lorreno.opensdk.base.event;

/**
 * Play began event: the first frame is shown.
 */
public class PlayBeganEvent {
    private String context;

    public PlayBeganEvent(String context) {
        super();
        this.context = context;
    }

    public String getContext() {
        return context;
    }
}
